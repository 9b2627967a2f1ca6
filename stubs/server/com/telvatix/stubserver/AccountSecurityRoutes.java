// Stand-in for the shop's back end (the real server can't be reached here), written for the tests and the README's start command.
package com.telvatix.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The account's security: a third-party account bound to a mobile, passwords (set, forgotten, reset), a new mobile,
 * dormant accounts to activate, and cancelling the account. Answers the older tasks (DoBindPhoneTask, DoSetPwdTask,
 * DoCheckPwdIsEmptyTask, CheckTokenTask, DoValidateCodeTask, GetForgetPwdCodeTask, GetbackPwdTask, ReSetPwdTask,
 * GetOldMobileVerifyCodeTask, SubmitChangeMobileVerifycodeTask) and the beans ActiveBeanModel, VerfiyBeanModel,
 * AccountBeanModel. Codes come as MD5(code + secret); 200004 is the tasks' "wrong code".
 */
final class AccountSecurityRoutes {

    /** A dormant account, seeded from the data file's "activation": it signs in again once its owner answers. */
    private static final class Activation {
        String mobile;
        String question;
        List<String> choices = new ArrayList<>();
        List<String> answers = new ArrayList<>();
        /** set when an SMS code sign-in reached the account: only then may it be activated */
        boolean codeChecked;
    }

    private static final Map<Members.Member, Activation> DORMANT = Collections.synchronizedMap(new WeakHashMap<>());
    /** members that proved their mobile by a code (member/validate-code): they may set a new password once */
    private static final Set<Members.Member> CODE_CHECKED =
            Collections.newSetFromMap(Collections.synchronizedMap(new WeakHashMap<>()));

    private AccountSecurityRoutes() {
    }

    static void install(ShopServer s) {
        s.route("member/bind-phone", AccountSecurityRoutes::bindPhone);
        s.route("member/set-pwd", AccountSecurityRoutes::setPwd);
        s.route("member/check-pwd-empty", AccountSecurityRoutes::checkPwdEmpty);
        s.route("member/check-token", AccountSecurityRoutes::checkToken);
        s.route("member/validate-code", AccountSecurityRoutes::validateCode);
        s.route("member/forget-pwd-code", AccountSecurityRoutes::forgetPwdCode);
        s.route("member/getback-pwd", AccountSecurityRoutes::getbackPwd);
        s.route("member/reset-pwd", AccountSecurityRoutes::resetPwd);
        s.route("member/old-mobile-code", AccountSecurityRoutes::oldMobileCode);
        s.route("member/change-mobile", AccountSecurityRoutes::changeMobile);
        s.route("login/res-check", AccountSecurityRoutes::resCheck);
        s.route("login/res-check-ok", AccountSecurityRoutes::resCheckOk);
        s.route("login/log-out", AccountSecurityRoutes::logOut);
        JsonObject data = CatalogRoutes.load(JsonObject.class);
        if (data.has("activation")) {
            for (JsonElement e : data.getAsJsonArray("activation")) {
                Activation a = Reply.GSON.fromJson(e, Activation.class);
                DORMANT.put(s.members.create(a.mobile), a);
            }
        }
    }

    static boolean isDormant(Members.Member m) {
        return DORMANT.containsKey(m);
    }

    /** An SMS code reached a dormant account: 201, and login/res-check may go on. */
    static Reply toActivate(Members.Member m) {
        DORMANT.get(m).codeChecked = true;
        return Reply.of(201, "该账号长期未使用，需激活后登录");
    }

    // mobile, code, openId, type (0 QQ, 1 WeChat), reg = 1: a new mobile becomes a member
    private static Reply bindPhone(Req req) {
        Members members = req.server.members;
        String mobile = req.str("mobile");
        if (!AccountRoutes.MOBILE.matcher(mobile).matches()) {
            return Reply.fail("手机号格式不正确");
        }
        if (!req.has("openId") || !req.has("type")) {
            return Reply.fail("参数错误");
        }
        if (members.byOpenId(req.str("type"), req.str("openId")) != null) {
            return Reply.fail("该账号已绑定手机号");
        }
        if (!req.server.codes.useSigned(mobile, req.str("code"))) {
            return Reply.fail("验证码错误或已过期");
        }
        Members.Member m = members.byMobile(mobile);
        if (m == null && !"1".equals(req.str("reg"))) {
            return Reply.fail("该手机号未注册");
        }
        if (m == null) {
            m = members.create(mobile);
        } else if (isDormant(m)) {
            return toActivate(m);
        }
        members.bindOpenId(m, req.str("type"), req.str("openId"));
        return Reply.ok("绑定成功", AccountRoutes.loginData(m, members.login(m)));
    }

    // token, password, rePassword: a member with a password proves the mobile first (member/validate-code)
    private static Reply setPwd(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        String password = req.raw("password");
        if (password.isEmpty()) {
            return Reply.fail("密码不能为空");
        }
        if (!password.equals(req.raw("rePassword"))) {
            return Reply.fail("两次输入的密码不一致");
        }
        if (m.hasPassword() && !CODE_CHECKED.remove(m)) {
            return Reply.fail("请先验证手机号");
        }
        m.setPassword(password);
        return Reply.ok("密码设置成功", new JsonObject());
    }

    // token: data.data "1" when the member has no password
    private static Reply checkPwdEmpty(Req req) {
        Members.Member m = req.member();
        return m == null ? Reply.notLogin() : Reply.ok(Reply.obj("data", m.hasPassword() ? "0" : "1"));
    }

    // token, mobile: 200002 makes the app sign out
    private static Reply checkToken(Req req) {
        Members.Member m = req.member();
        if (m == null || !m.mobile.equals(req.str("mobile"))) {
            return Reply.of(200002, "登录已失效，请重新登录");
        }
        return Reply.ok(new JsonObject());
    }

    // mobile, code (sent by member/get-validate-code)
    private static Reply validateCode(Req req) {
        Members.Member m = req.server.members.byMobile(req.str("mobile"));
        if (m == null) {
            return Reply.fail("该手机号未注册");
        }
        if (!req.server.codes.useSigned(m.mobile, req.str("code"))) {
            return Reply.fail("验证码错误或已过期");
        }
        CODE_CHECKED.add(m);
        return Reply.ok("验证成功", new JsonObject());
    }

    // mobile: sends a code to a member's mobile
    private static Reply forgetPwdCode(Req req) {
        Members.Member m = req.server.members.byMobile(req.str("mobile"));
        if (m == null) {
            return Reply.fail("该手机号未注册");
        }
        req.server.sendCode(m.mobile);
        return Reply.ok("验证码已发送", new JsonObject());
    }

    // mobile, code, password
    private static Reply getbackPwd(Req req) {
        Members.Member m = req.server.members.byMobile(req.str("mobile"));
        if (m == null) {
            return Reply.fail("该手机号未注册");
        }
        if (req.raw("password").isEmpty()) {
            return Reply.fail("密码不能为空");
        }
        if (!req.server.codes.useSigned(m.mobile, req.str("code"))) {
            return Reply.of(200004, "验证码错误");
        }
        m.setPassword(req.raw("password"));
        return Reply.ok("密码已重置", new JsonObject());
    }

    // token, oldPassword, password
    private static Reply resetPwd(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        if (!m.passwordMatches(req.raw("oldPassword"))) {
            return Reply.fail("原密码错误");
        }
        if (req.raw("password").isEmpty()) {
            return Reply.fail("密码不能为空");
        }
        m.setPassword(req.raw("password"));
        return Reply.ok("密码修改成功", new JsonObject());
    }

    // token: sends a code to the member's mobile; data is MD5(code + salt), which the app compares with the input
    private static Reply oldMobileCode(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        return Reply.ok("验证码已发送", Codes.md5(req.server.sendCode(m.mobile) + "SALT_PLACEHOLDER"));
    }

    // token, mobile (the new one), validcode (sent to it by member/app-register-check)
    private static Reply changeMobile(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        String mobile = req.str("mobile");
        if (!AccountRoutes.MOBILE.matcher(mobile).matches()) {
            return Reply.fail("手机号格式不正确");
        }
        if (req.server.members.byMobile(mobile) != null) {
            return Reply.fail("该手机号已注册");
        }
        if (!req.server.codes.useSigned(mobile, req.str("validcode"))) {
            return Reply.of(200004, "验证码错误");
        }
        req.server.members.changeMobile(m, mobile);
        return Reply.ok("手机号已修改", new JsonObject());
    }

    /** A dormant account that an SMS code sign-in reached, or null. */
    private static Activation reached(Members.Member m) {
        Activation a = m == null ? null : DORMANT.get(m);
        return a != null && a.codeChecked ? a : null;
    }

    // mobile, is_not = 1 to activate now: data.data {hasQuest, question, qlist[{member_mobile}]}, or signed in
    private static Reply resCheck(Req req) {
        Members.Member m = req.server.members.byMobile(req.str("mobile"));
        Activation a = reached(m);
        if (a == null) {
            return Reply.fail("请先用验证码登录");
        }
        if (!"1".equals(req.str("is_not"))) {
            return Reply.fail("账号未激活");
        }
        if (a.question == null) {
            DORMANT.remove(m);
            JsonObject data = AccountRoutes.loginData(m, req.server.members.login(m));
            data.getAsJsonObject("data").addProperty("hasQuest", 0);
            return Reply.ok("激活成功", data);
        }
        List<JsonElement> qlist = new ArrayList<>();
        for (String c : a.choices) {
            qlist.add(Reply.obj("member_mobile", c));
        }
        return Reply.ok(Reply.obj("data", Reply.obj("hasQuest", 1, "question", a.question, "qlist", Reply.arr(qlist))));
    }

    // mobile = the chosen answers joined by ",", phone = the account: data.data {mobile, token, isSetPwd}
    private static Reply resCheckOk(Req req) {
        Members.Member m = req.server.members.byMobile(req.str("phone"));
        Activation a = reached(m);
        if (a == null) {
            return Reply.fail("请先用验证码登录");
        }
        Set<String> chosen = new HashSet<>(Arrays.asList(req.str("mobile").split(",")));
        chosen.remove("");
        if (!chosen.equals(new HashSet<>(a.answers))) {
            a.codeChecked = false;
            return Reply.fail("身份验证失败，请重新登录");
        }
        DORMANT.remove(m);
        return Reply.ok("激活成功", AccountRoutes.loginData(m, req.server.members.login(m)));
    }

    // member_id: cancels the account
    private static Reply logOut(Req req) {
        Members.Member m = req.server.members.byId(req.str("member_id"));
        if (m == null) {
            return Reply.fail("会员不存在");
        }
        req.server.members.remove(m);
        return Reply.ok(Reply.obj("data", Reply.obj("message", "账号已注销")));
    }
}
