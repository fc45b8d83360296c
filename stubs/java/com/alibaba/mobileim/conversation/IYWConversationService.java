// Stand-in for the Alibaba IM SDK's conversation service.
package com.alibaba.mobileim.conversation;

import java.util.List;

public interface IYWConversationService {
    List<YWConversation> getConversationList();
}
