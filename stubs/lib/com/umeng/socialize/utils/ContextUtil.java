// Stand-in for Umeng share/auth SDK (com.umeng.socialize.utils.ContextUtil): the running application's package name.
package com.umeng.socialize.utils;

import android.app.Application;

public class ContextUtil {

    private ContextUtil() {
    }

    /** 当前应用的包名，取自正在运行的 Application；取不到时为 null。 */
    public static String getPackageName() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app instanceof Application ? ((Application) app).getPackageName() : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
