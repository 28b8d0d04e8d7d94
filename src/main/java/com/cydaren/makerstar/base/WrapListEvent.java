/*
 * A bus event whose sole payload is a list read through getList.
 */
package com.cydaren.makerstar.base;

import java.util.List;

/**
 * 列表数据事件：包装一页 T 的列表
 */
public class WrapListEvent<T> extends BaseEvent {

    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
