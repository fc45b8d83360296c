// Stand-in for the Alibaba IM SDK's core: its conversation service lists no conversations.
package com.alibaba.mobileim;

import com.alibaba.mobileim.conversation.IYWConversationService;

import java.util.ArrayList;

public class YWIMCore {
    public IYWConversationService getConversationService() {
        return () -> new ArrayList<>();
    }
}
