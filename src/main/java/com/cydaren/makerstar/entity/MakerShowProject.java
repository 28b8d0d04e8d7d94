/*
 * Holds four project strings and turns the stored state code into a display label when it is read.
 * setState stores the raw code, and only getState maps it.
 */
package com.cydaren.makerstar.entity;

import android.text.TextUtils;

public class MakerShowProject {

    private String name;
    private String intro;
    private String project_field;
    private String state;

    /**
     * Maps the codes "1" to "4" to fixed Chinese stage labels, and any other non-empty code gives
     * an empty string. For example, a state of "3" returns 运营中, while "5" returns "".
     */
    public String getState() {

        String str = "";
        if(!TextUtils.isEmpty(state)){
            if(state.equals("1")){
                str = "idea阶段";
            }else if(state.equals("2")){
                str = "产品研发中";
            }else if(state.equals("3")){
                str = "运营中";
            }else if(state.equals("4")){
                str = "已关闭";
            }
        }else {
            // Reached only when state is null or "", so this passes that same value back, and
            // getState returns null for a null state.
            str = state;
        }

        return str;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getProject_field() {
        return project_field;
    }

    public void setProject_field(String project_field) {
        this.project_field = project_field;
    }

}
