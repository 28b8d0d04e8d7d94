/*
 * Holds a maker profile's string fields, keeping the praise and focus states as "1"-flag strings
 * and their counts as decimal text. isPraised and isFocused test the flags. updatePraiseCount and
 * updateFocusCount move the matching count by one in the direction opposite to the current flag,
 * so they must be called before setIsPraised or setIsFocused flips that flag.
 */
package com.cydaren.makerstar.entity;

import android.text.TextUtils;

public class MakersV2 {
    private String id;
    private String company_picture;
    private String isFocused;
    private String name;
    private String state;
    private String isPraised;
    private String company_overview;
    private String city;
    private String focusCount;
    private String praiseCount;
    private String companyDetail;

    public String getCompanyDetail() {
        return companyDetail;
    }

    public void setCompanyDetail(String companyDetail) {
        this.companyDetail = companyDetail;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompany_picture() {
        return company_picture;
    }

    public void setCompany_picture(String company_picture) {
        this.company_picture = company_picture;
    }

    public String getIsFocused() {
        return isFocused;
    }

    public void setIsFocused(String isFocused) {
        this.isFocused = isFocused;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getIsPraised() {
        return isPraised;
    }

    public void setIsPraised(String isPraised) {
        this.isPraised = isPraised;
    }

    public String getCompany_overview() {
        return company_overview;
    }

    public void setCompany_overview(String company_overview) {
        this.company_overview = company_overview;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getFocusCount() {
        return focusCount;
    }

    public void setFocusCount(String focusCount) {
        this.focusCount = focusCount;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    /**
     * True only when the stored flag is exactly "1"; null, "0" or any other text gives false.
     * TextUtils.equals accepts null on either side without throwing.
     */
    public boolean isPraised(){
        return TextUtils.equals(isPraised, "1");
    }

    public boolean isFocused(){
        return TextUtils.equals(isFocused, "1");
    }

    /**
     * Reads the flag as it stands before any change. If currently praised, the count drops by one;
     * otherwise it rises by one. For example, praiseCount "5" with isPraised "1" becomes "4".
     * Calling this after toggling the flag would move the count the other way.
     */
    public void updatePraiseCount(){
        try {
            int count = Integer.parseInt(praiseCount);
            if(isPraised()){
                count--;
            }else {
                count++;
            }
            praiseCount = String.valueOf(count);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Follows the same rule as updatePraiseCount but uses the focus flag and focusCount. For
     * example, focusCount "0" when not focused becomes "1".
     */
    public void updateFocusCount(){
        try {
            int count = Integer.parseInt(focusCount);
            if(isFocused()){
                count--;
            }else {
                count++;
            }
            // There is no lower bound here, so a count of "0" with the flag set becomes "-1".
            focusCount = String.valueOf(count);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
