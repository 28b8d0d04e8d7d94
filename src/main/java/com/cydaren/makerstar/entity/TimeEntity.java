/*
 * Describes one selectable time slot with an integer start, display text, select and enable flags,
 * and integer start and end durations. Its accessors only store and return values and apply no
 * range or order checks.
 */
package com.cydaren.makerstar.entity;

public class TimeEntity {
    private int start;
    private String showText;
    private boolean isSelect;
    private boolean enable;
    private int startDur;
    private int endDur;  // 结束时间

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * The isSelect field is exposed as the property select through isSelect and setSelect.
     */
    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getStartDur() {
        return startDur;
    }

    public void setStartDur(int startDur) {
        this.startDur = startDur;
    }

    public int getEndDur() {
        return endDur;
    }

    public void setEndDur(int endDur) {
        this.endDur = endDur;
    }

}
