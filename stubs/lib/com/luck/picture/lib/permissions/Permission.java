// Stand-in for PictureSelector 2.x (com.luck.picture.lib.permissions.Permission): whether a permission is granted.
package com.luck.picture.lib.permissions;

public class Permission {

    public final boolean granted;

    Permission(boolean granted) {
        this.granted = granted;
    }
}
