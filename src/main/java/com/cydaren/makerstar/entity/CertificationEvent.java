/*
 * Describes one designer qualification with id, name, picture, audit status and a select flag, and
 * nests child qualifications of the same type in child_list to form a tree. Fields are public and
 * also have accessors.
 */
package com.cydaren.makerstar.entity;

import com.cydaren.makerstar.base.BaseEvent;

import java.util.List;

/**
 * @Description: 认证设计师资质
 */
public class CertificationEvent extends BaseEvent {
    private static final long serialVersionUID = -1332552087376276005L;
    /**
     * id
     */
    public String id;
    /**
     * qualificationName
     */
    public String  qualificationName;
    /**
     * childList
     */
    public List<CertificationEvent> child_list;
    /**
     * 图片
     */
    public String  pic;
    /**
     * 资质审核结果	1:待审核，2:通过，3:没通过
     */
    public String audit_status;
    /**
     *选中
     */
    public boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQualificationName() {
        return qualificationName;
    }

    public void setQualificationName(String qualificationName) {
        this.qualificationName = qualificationName;
    }

    /**
     * Returns the stored list itself, so changes to it show in this node; it stays null until
     * setChild_list is called.
     */
    public List<CertificationEvent> getChild_list() {
        return child_list;
    }

    public void setChild_list(List<CertificationEvent> childList) {
        this.child_list = childList;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getAudit_status() {
        return audit_status;
    }

    public void setAudit_status(String audit_status) {
        this.audit_status = audit_status;
    }

    /**
     * select starts false and changes only through setSelect or direct field writes.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
