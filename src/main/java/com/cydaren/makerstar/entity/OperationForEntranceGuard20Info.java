/*
 * Holds the reply to a scanned door code, wrapped as response, then data. handle_type is text, so
 * compare it with equals rather than ==; the other three fields are inputs for whichever action it
 * names.
 */
package com.cydaren.makerstar.entity;

/**
 * 扫门禁码后的操作指令（整个应答）：handle_type 决定开门、跳转申请页等
 */
public class OperationForEntranceGuard20Info {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String handle_type;
        private String office_meeting_room_id;
        private String apply_url;
        private String password;

        public String getHandle_type() {
            return handle_type;
        }

        public String getOffice_meeting_room_id() {
            return office_meeting_room_id;
        }

        public String getApply_url() {
            return apply_url;
        }

        public String getPassword() {
            return password;
        }
    }
}
