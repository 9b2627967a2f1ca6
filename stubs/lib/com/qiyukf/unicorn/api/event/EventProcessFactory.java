// Stand-in for Qiyu customer service SDK (com.qiyukf.unicorn.api.event.EventProcessFactory): chat event hook,
// called by the SDK once a session has started (event 1).
package com.qiyukf.unicorn.api.event;

public interface EventProcessFactory {

    /** 按事件类型给出处理者，可为 null。 */
    Object eventOf(int eventType);
}
