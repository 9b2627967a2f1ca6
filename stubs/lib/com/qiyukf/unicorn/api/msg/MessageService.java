// Stand-in for Qiyu customer service SDK (com.qiyukf.unicorn.api.msg.MessageService): no chat service here,
// messages go nowhere; the last one sent is kept (lastSent).
package com.qiyukf.unicorn.api.msg;

public class MessageService {

    private MessageService() {
    }

    private static UnicornMessageBuilder.TextMessage last;

    public static void sendMessage(UnicornMessageBuilder.TextMessage message) {
        last = message;
    }

    /** 最近发出的消息（没有则为 null）。 */
    public static UnicornMessageBuilder.TextMessage lastSent() {
        return last;
    }
}
