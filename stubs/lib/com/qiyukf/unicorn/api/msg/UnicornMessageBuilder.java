// Stand-in for Qiyu customer service SDK (com.qiyukf.unicorn.api.msg.UnicornMessageBuilder): builds chat messages.
package com.qiyukf.unicorn.api.msg;

public class UnicornMessageBuilder {

    private UnicornMessageBuilder() {
    }

    public static TextMessage buildTextMessage(String sessionId, String text) {
        return new TextMessage(sessionId, text);
    }

    public static class TextMessage {

        public final String sessionId;
        public final String text;

        TextMessage(String sessionId, String text) {
            this.sessionId = sessionId;
            this.text = text;
        }
    }
}
