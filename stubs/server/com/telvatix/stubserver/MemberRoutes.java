// Stand-in for the shop's back end (the real server can't be reached here), written for the tests and the README's start command.
package com.telvatix.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The member's profile extras: member/bind-superior (the superior's invitation code, once), member/set-pic (the
 * avatar, a multipart upload kept in memory and served back by member/avatar as the member's face URL) and
 * member/feedback (text, contact and an optional picture, kept per member).
 */
public final class MemberRoutes {

    /** An uploaded file: its content type and bytes. */
    static final class Picture {
        final String type;
        final byte[] bytes;

        Picture(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** One feedback a member sent. */
    public static final class Feedback {
        public final String content;
        public final String contact;
        /** the picture's bytes, or null */
        public final byte[] picture;

        Feedback(String content, String contact, byte[] picture) {
            this.content = content;
            this.contact = contact;
            this.picture = picture;
        }
    }

    private static final Map<Members.Member, Picture> AVATARS = new WeakHashMap<>();
    private static final Map<Members.Member, List<Feedback>> FEEDBACK = new WeakHashMap<>();
    private static int uploads;

    private MemberRoutes() {
    }

    static void install(ShopServer s) {
        s.route("member/bind-superior", MemberRoutes::bindSuperior);
        s.route("member/set-pic", MemberRoutes::setPic);
        s.route("member/avatar", MemberRoutes::avatar);
        s.route("member/feedback", MemberRoutes::feedback);
    }

    /** The feedback the member with this mobile sent, oldest first. */
    public static List<Feedback> feedback(ShopServer s, String mobile) {
        synchronized (s) {
            Members.Member m = s.members.byMobile(mobile);
            List<Feedback> list = m == null ? null : FEEDBACK.get(m);
            return list == null ? Collections.emptyList() : new ArrayList<>(list);
        }
    }

    /**
     * The files of a multipart/form-data body (which ShopServer hands on as ISO-8859-1 text), by field name; its text
     * fields, and each file's name, go into the request's parameters. Empty for other bodies.
     */
    static Map<String, Picture> upload(Req req) {
        Map<String, Picture> files = new HashMap<>();
        int eol = req.body.indexOf("\r\n");
        if (!req.body.startsWith("--") || eol < 0) {
            return files;
        }
        String delimiter = "\r\n" + req.body.substring(0, eol);
        for (String part : ("\r\n" + req.body).split(Pattern.quote(delimiter))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String name = attribute(headers, "name");
            byte[] content = part.substring(head + 4).getBytes(StandardCharsets.ISO_8859_1);
            if (name == null) {
                continue;
            }
            if (attribute(headers, "filename") != null) {
                String type = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        type = line.substring(13).trim();
                    }
                }
                files.put(name, new Picture(type, content));
                req.params.computeIfAbsent(name, k -> new ArrayList<>()).add(attribute(headers, "filename"));
            } else {
                req.params.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
            }
        }
        return files;
    }

    /** name="value" in a part's Content-Disposition, or null. */
    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    // token, superiorCode: the invitation code of the member's superior; once, and not the member's own
    private static Reply bindSuperior(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        if (!m.superiorCode.isEmpty()) {
            return Reply.fail("您已绑定过推荐人");
        }
        Members.Member superior = req.server.members.byInvitation(req.str("superiorCode"));
        if (superior == null) {
            return Reply.fail("推荐码不存在");
        }
        if (superior == m) {
            return Reply.fail("不能填写自己的邀请码");
        }
        m.superiorCode = superior.invitationCode;
        return Reply.ok("绑定成功", null);
    }

    // multipart: token, file -> {url}: the picture becomes the member's face
    private static Reply setPic(Req req) {
        Picture file = upload(req).get("file");
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        if (file == null || file.bytes.length == 0) {
            return Reply.fail("请选择图片");
        }
        AVATARS.put(m, file);
        m.face = req.abs("index.php?r=member/avatar&id=" + m.id + "&v=" + ++uploads);
        return Reply.ok("上传成功", Reply.obj("url", m.face));
    }

    // id: the member's avatar picture
    private static Reply avatar(Req req) {
        Members.Member m = req.server.members.byId(req.str("id"));
        Picture p = m == null ? null : AVATARS.get(m);
        return p == null ? Reply.fail("图片不存在") : Reply.file(p.type, p.bytes);
    }

    // token, content, mobile (a contact), file (optional, multipart)
    private static Reply feedback(Req req) {
        Picture file = upload(req).get("file");
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        if (!req.has("content")) {
            return Reply.fail("请输入反馈内容");
        }
        FEEDBACK.computeIfAbsent(m, k -> new ArrayList<>())
                .add(new Feedback(req.str("content"), req.str("mobile"), file == null ? null : file.bytes));
        return Reply.ok("感谢您的反馈", null);
    }
}
