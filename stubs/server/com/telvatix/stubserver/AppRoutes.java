// Stand-in for the shop's back end (the real server can't be reached here), written for the tests and the README's start command.
package com.telvatix.stubserver;

import java.nio.charset.StandardCharsets;

/**
 * The app's releases: app/check-version compares the installed version code with the data file's appVersion, and
 * app/download serves that release's package. There is no real build of the next version here: the package is a
 * placeholder file named after the version, made in memory.
 */
final class AppRoutes {

    /** The data file's appVersion. */
    static final class Version {
        String package_version;
        int package_code;
        String upgrade_way;
        String remark;
    }

    static final class Data {
        Version appVersion;
    }

    private final Version version;

    private AppRoutes(Version version) {
        this.version = version;
    }

    static void install(ShopServer s) {
        AppRoutes r = new AppRoutes(CatalogRoutes.load(Data.class).appVersion);
        s.route("app/check-version", r::checkVersion);
        s.route("app/download", r::download);
    }

    // package_code (the installed version code), app_type -> {is_update, version_info}
    private Reply checkVersion(Req req) {
        int installed = CartRoutes.intOf(req.str("package_code"), -1);
        if (installed < 0) {
            return Reply.fail("参数错误");
        }
        return Reply.ok(Reply.obj("is_update", installed < version.package_code ? "1" : "0",
                "version_info", Reply.obj("package_version", version.package_version,
                        "package_code", String.valueOf(version.package_code),
                        "package_url", req.abs("index.php?r=app/download&code=" + version.package_code),
                        "upgrade_way", version.upgrade_way, "upgrade_image", "", "remark", version.remark,
                        "app_type", req.str("app_type"))));
    }

    // code: the release's package
    private Reply download(Req req) {
        if (CartRoutes.intOf(req.str("code"), -1) != version.package_code) {
            return Reply.fail("安装包不存在");
        }
        return Reply.file("application/vnd.android.package-archive", placeholder().getBytes(StandardCharsets.UTF_8));
    }

    /** The placeholder package of the release. */
    private String placeholder() {
        return "WisdomBookstore " + version.package_version + " (" + version.package_code + ") placeholder package";
    }
}
