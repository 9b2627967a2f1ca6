// Stand-in for the shop's back end (the real server can't be reached here), written for the tests and the README's start command.
package com.telvatix.stubserver;

import com.google.gson.JsonObject;

import java.util.regex.Pattern;

/**
 * Login, registration, SMS codes and member info. Each route serves both app layers:
 * the Retrofit beans (LoginEntity, VcCode, PersonInfoBeanEntity, ServiceEntity) and the older tasks'
 * convertJson (LoginTask, DoVerifCodeLoginTask, RegisterVerifyCodeTask, SubmitRegisterInfoTask,
 * DoCheckBindPhoneTask, GetPersonInfoTask).
 */
final class AccountRoutes {

    static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private AccountRoutes() {
    }

    static void install(ShopServer s) {
        s.route("login/login", AccountRoutes::login);
        s.route("login/login-by-code", AccountRoutes::loginByCode);
        s.route("member/get-validate-code", AccountRoutes::getValidateCode);
        s.route("member/app-register-check", AccountRoutes::appRegisterCheck);
        s.route("member/register", AccountRoutes::register);
        s.route("member/is-bind", AccountRoutes::isBind);
        s.route("member/get-member-info", AccountRoutes::getMemberInfo);
    }

    /** data.data {mobile, token, isSetPwd}: LoginEntity and the older login tasks. */
    static JsonObject loginData(Members.Member m, String token) {
        return Reply.obj("data", Reply.obj("mobile", m.mobile, "token", token, "isSetPwd", m.isSetPwd()));
    }

    // mobile, password
    private static Reply login(Req req) {
        Members.Member m = req.server.members.byMobile(req.str("mobile"));
        if (m == null || !m.passwordMatches(req.raw("password"))) {
            return Reply.fail("手机号或密码错误");
        }
        return Reply.ok("登录成功", loginData(m, req.server.members.login(m)));
    }

    // mobile, code = MD5(code + secret); an unknown mobile becomes a new member without a password
    private static Reply loginByCode(Req req) {
        String mobile = req.str("mobile");
        if (!MOBILE.matcher(mobile).matches()) {
            return Reply.fail("手机号格式不正确");
        }
        if (!req.server.codes.useSigned(mobile, req.str("code"))) {
            return Reply.fail("验证码错误或已过期");
        }
        Members.Member m = req.server.members.byMobile(mobile);
        if (m == null) {
            m = req.server.members.create(mobile);
        } else if (AccountSecurityRoutes.isDormant(m)) {
            return AccountSecurityRoutes.toActivate(m);
        }
        return Reply.ok("登录成功", loginData(m, req.server.members.login(m)));
    }

    // mobile: sends a login code
    private static Reply getValidateCode(Req req) {
        String mobile = req.str("mobile");
        if (!MOBILE.matcher(mobile).matches()) {
            return Reply.fail("手机号格式不正确");
        }
        req.server.sendCode(mobile);
        return Reply.ok("验证码已发送", new JsonObject());
    }

    // mobile, random = MD5(mobile + secret): sends a code (registration, code login, new mobile)
    private static Reply appRegisterCheck(Req req) {
        String mobile = req.str("mobile");
        if (!MOBILE.matcher(mobile).matches()) {
            return Reply.fail("手机号格式不正确");
        }
        if (!Codes.signedMatches(req.str("random"), mobile)) {
            return Reply.fail("请求校验失败");
        }
        req.server.sendCode(mobile);
        return Reply.ok("验证码已发送", new JsonObject());
    }

    // mobile, validcode (as typed), password, qpassword, nickname, storeId, invitationCode
    private static Reply register(Req req) {
        String mobile = req.str("mobile");
        String password = req.raw("password");
        if (!MOBILE.matcher(mobile).matches()) {
            return Reply.fail("手机号格式不正确");
        }
        if (req.server.members.byMobile(mobile) != null) {
            return Reply.fail("该手机号已注册");
        }
        if (req.params.containsKey("qpassword") && !req.raw("qpassword").equals(password)) {
            return Reply.fail("两次输入的密码不一致");
        }
        String storeId = req.str("storeId");
        if (!storeId.isEmpty() && req.server.catalog.store(storeId) == null) {
            return Reply.fail("门店不存在");
        }
        Members.Member superior = null;
        if (req.has("invitationCode")) {
            superior = req.server.members.byInvitation(req.str("invitationCode"));
            if (superior == null) {
                return Reply.fail("邀请码不存在");
            }
        }
        if (!req.server.codes.usePlain(mobile, req.str("validcode"))) {
            return Reply.fail("验证码错误或已过期");
        }
        Members.Member m = req.server.members.create(mobile);
        String generated = null;
        if (password.isEmpty()) {
            // the older layer may register without a password: make one and send it back
            generated = Members.randomDigits(6);
            password = generated;
        }
        m.setPassword(password);
        m.nickname = req.str("nickname");
        m.storeId = storeId;
        if (superior != null) {
            m.superiorCode = superior.invitationCode;
        }
        JsonObject data = loginData(m, req.server.members.login(m));
        if (generated != null) {
            data.addProperty("password", generated);
        }
        return Reply.ok("注册成功", data);
    }

    // openId, type: data.data {mobile, token} when a member is bound to it, else {}
    private static Reply isBind(Req req) {
        if (!req.has("openId") || !req.has("type")) {
            return Reply.fail("参数错误");
        }
        Members.Member m = req.server.members.byOpenId(req.str("type"), req.str("openId"));
        if (m == null) {
            return Reply.ok("未绑定手机号", new JsonObject());
        }
        return Reply.ok("登录成功", loginData(m, req.server.members.login(m)));
    }

    // token
    private static Reply getMemberInfo(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        Catalog catalog = req.server.catalog;
        Catalog.Store store = m.storeId.isEmpty() ? null : catalog.store(m.storeId);
        return Reply.ok(Reply.obj(
                "user_id", String.valueOf(m.id),
                "mobile", m.mobile,
                "nickname", m.nickname,
                "sex", m.sex,
                "birthday", m.birthday,
                "face", m.face,
                "storeId", m.storeId,
                "storeName", store == null ? "" : store.name,
                "cityId", store == null ? "" : store.cityId,
                "invitationCode", m.invitationCode,
                "superiorCode", m.superiorCode.isEmpty() ? "0" : m.superiorCode,
                "gift_card_url", catalog.homeText("gift_card_url"),
                "fukuan_url", catalog.homeText("fukuan_url"),
                "member_qrcode", catalog.homeText("member_qrcode"),
                "isBindGiftCard", m.bindGiftCard ? 1 : 0));
    }
}
