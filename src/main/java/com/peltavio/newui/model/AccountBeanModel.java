/*
 * Data holder for a response whose data object carries one message string; it has getters and
 * setters only, and data stays null until set.
 */
package com.peltavio.newui.model;

/** 注销账号 login/log-out */
public class AccountBeanModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
