/*
 * Records one @-mention or link found in post text: where it starts and ends, the raw mark and the
 * text and id taken from it. Every field has a getter and a setter. compareTo orders marks by
 * start, so a sorted list can be walked from left to right.
 */
package com.cydaren.makerstar.entity;

/**
 * 动态正文里的一段 @ 或链接标记：在正文中的起止位置、原始标记串和解析出的文字、id。
 * type 1 为 @成员（id 为成员 id），2 为链接（text 为地址）
 */
public class AtEntity implements Comparable<AtEntity> {
    private int start;
    private int end;
    private int type;
    private String str;
    private String text;
    private String id;

    /**
     * 按起始位置升序，拼接正文时依次处理
     */
    @Override
    public int compareTo(AtEntity another) {
        // Only start is compared: start 5 against start 12 gives -1. Two marks with the same start
        // compare as 0 even when their end or type differ.
        return start < another.start ? -1 : (start == another.start ? 0 : 1);
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
