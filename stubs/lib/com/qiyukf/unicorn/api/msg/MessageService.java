// Stand-in for Qiyu customer service SDK (com.qiyukf.unicorn.api.msg.MessageService): no chat service here,
// messages are dropped.
package com.qiyukf.unicorn.api.msg;

public class MessageService {

    private MessageService() {
    }

    public static void sendMessage(UnicornMessageBuilder.TextMessage message) {
    }
}
