// Stand-in for the Alibaba IM SDK's conversation (the app only passes it along).
package com.alibaba.mobileim.conversation;

public class YWConversation {
}
