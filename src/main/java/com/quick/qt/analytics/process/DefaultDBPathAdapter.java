/*
 * Supplies an empty prefix, business name and postfix, so database file names get no extra parts.
 */
package com.quick.qt.analytics.process;

public class DefaultDBPathAdapter implements DBPathAdapter {

    @Override
    public String getPrefix4DBPath() {
        return "";
    }

    @Override
    public String getBusinessName4DBPath() {
        return "";
    }

    @Override
    public String getPostfix4DBPath() {
        return "";
    }

}
