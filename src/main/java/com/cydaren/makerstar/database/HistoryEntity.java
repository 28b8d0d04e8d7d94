package com.cydaren.makerstar.database;

/**
 * 搜索记录: a search word and the module ("3" main search, "4" team search) it belongs to.
 */
public class HistoryEntity {
    private int _id;
    private String name;
    private String module;

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
