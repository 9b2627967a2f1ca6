/*
 * Holds a version check answer: is_update as text plus a VersionInfoBean with package version,
 * code, download url, upgrade way and image, remark and app type. All values are Strings with
 * getters and setters and no checks, and nothing here decides whether to update.
 */
package com.peltavio.newui.entity;

/** 版本更新 app/check-version */
public class UpAdpk {
    /**
     * A String, so a check compares text; null when absent.
     */
    private String is_update;
    /**
     * Null when not set, so reading any version detail needs a null check on it first.
     */
    private VersionInfoBean version_info;

    public String getIs_update() {
        return is_update;
    }

    public void setIs_update(String is_update) {
        this.is_update = is_update;
    }

    public VersionInfoBean getVersion_info() {
        return version_info;
    }

    public void setVersion_info(VersionInfoBean version_info) {
        this.version_info = version_info;
    }

    public static class VersionInfoBean {
        private String package_version;
        /**
         * Also a String; comparing codes numerically needs parsing, since as text "10" sorts
         * before "9".
         */
        private String package_code;
        private String package_url;
        private String upgrade_way;
        private String upgrade_image;
        private String remark;
        private String app_type;

        public String getPackage_version() {
            return package_version;
        }

        public void setPackage_version(String package_version) {
            this.package_version = package_version;
        }

        public String getPackage_code() {
            return package_code;
        }

        public void setPackage_code(String package_code) {
            this.package_code = package_code;
        }

        public String getPackage_url() {
            return package_url;
        }

        public void setPackage_url(String package_url) {
            this.package_url = package_url;
        }

        public String getUpgrade_way() {
            return upgrade_way;
        }

        public void setUpgrade_way(String upgrade_way) {
            this.upgrade_way = upgrade_way;
        }

        public String getUpgrade_image() {
            return upgrade_image;
        }

        public void setUpgrade_image(String upgrade_image) {
            this.upgrade_image = upgrade_image;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getApp_type() {
            return app_type;
        }

        public void setApp_type(String app_type) {
            this.app_type = app_type;
        }
    }
}
