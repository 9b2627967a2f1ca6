/*
 * Holds the data object of a verification response: the mobile, token and isSetPwd strings, with
 * getters and setters, all null until set.
 */
package com.peltavio.newui.model;

/** 激活码验证登录 login/res-check-ok */
public class VerfiyBeanModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String mobile;
        private String token;
        /**
         * isSetPwd is a string rather than a boolean, so callers compare its text to decide.
         */
        private String isSetPwd;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getIsSetPwd() {
            return isSetPwd;
        }

        public void setIsSetPwd(String isSetPwd) {
            this.isSetPwd = isSetPwd;
        }
    }
}
