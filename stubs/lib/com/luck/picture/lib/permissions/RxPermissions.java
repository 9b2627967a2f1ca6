// Stand-in for PictureSelector 2.x (com.luck.picture.lib.permissions.RxPermissions): reports, for each permission, whether
// the app already holds it. It does not ask the user; the app asks through EasyPermissions when it is not granted.
package com.luck.picture.lib.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEach(String... permissions) {
        List<Permission> result = new ArrayList<>();
        for (String permission : permissions) {
            result.add(new Permission(ContextCompat.checkSelfPermission(activity, permission)
                    == PackageManager.PERMISSION_GRANTED));
        }
        return Observable.fromIterable(result);
    }
}
