/*
 * Wraps a login result whose data holds a mobile number, a token and an isSetPwd flag, all Strings
 * read through getters only; data is null when absent.
 */
package com.peltavio.newui.entity;

public class LoginEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String mobile;
        private String token;
        private String isSetPwd;

        public String getMobile() {
            return mobile;
        }

        public String getToken() {
            return token;
        }

        public String getIsSetPwd() {
            return isSetPwd;
        }
    }
}
