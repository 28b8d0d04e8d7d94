/*
 * Wraps a result code, a message and a DataBean; check the code first with "0000".equals(code),
 * and guard data, which is null if it was not filled.
 */
package com.cydaren.makerstar.entity;

/**
 * 按手机号查是否有公寓在住的应答（整个应答，code "0000" 为成功）
 */
public class IsStayByPhoneInfo {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        // 1 有公寓在住
        private int is_stay;

        /**
         * is_stay reads 0 when absent, which is not the in-residence value.
         */
        public int getIs_stay() {
            return is_stay;
        }
    }
}
