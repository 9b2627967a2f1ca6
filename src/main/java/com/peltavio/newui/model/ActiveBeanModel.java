/*
 * Wraps one nested data object holding Strings, an int and a list of nested entries, where each
 * entry pairs a boolean with a String. Callers reach the entries through getData() and then
 * getQlist(). Either step returns null when nothing was set, so both must be checked before
 * iterating.
 */
package com.peltavio.newui.model;

import java.util.List;


public class ActiveBeanModel {

    private DataBean data;
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * These two fields are public and have no accessors, so they are read and written
         * directly, unlike the private fields below.
         */
        public String token;
        public String mobile;
        private String question;
        /**
         * Primitive int, so it reads as 0 when never set and cannot be told apart from an explicit
         * zero.
         */
        private int hasQuest;
        private String isSetPwd;
        private List<QlistBean> qlist;

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public int getHasQuest() {
            return hasQuest;
        }

        public void setHasQuest(int hasQuest) {
            this.hasQuest = hasQuest;
        }

        public String getIsSetPwd() {
            return isSetPwd;
        }

        public void setIsSetPwd(String isSetPwd) {
            this.isSetPwd = isSetPwd;
        }

        public List<QlistBean> getQlist() {
            return qlist;
        }

        /**
         * Stores the caller's list reference as is, so later changes to that list show through
         * getQlist.
         */
        public void setQlist(List<QlistBean> qlist) {
            this.qlist = qlist;
        }

        public static class QlistBean {
            /**
             * Defaults to false; its getter follows the is-prefix convention as isCheckImageView.
             */
            private boolean checkImageView;


            private String member_mobile;


            public void setCheckImageView(boolean checkImageView) {
                this.checkImageView = checkImageView;
            }

            public boolean isCheckImageView() {
                return checkImageView;
            }


            public String getMember_mobile() {
                return member_mobile;
            }

            public void setMember_mobile(String member_mobile) {
                this.member_mobile = member_mobile;
            }

        }

    }
}
