package com.cydaren.makerstar.base;

import java.io.Serializable;

/**
 * 事件总线上传递的业务事件/数据的基类
 */
public class BaseEvent implements Serializable {
}
