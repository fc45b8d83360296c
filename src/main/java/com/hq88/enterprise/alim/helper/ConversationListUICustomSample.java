package com.hq88.enterprise.alim.helper;

/**
 * 会话列表界面的定制（FragmentFriends通过AdviceBinder绑定）。页面自带标题栏，列表沿用IM默认样式，无需改动。
 */
public class ConversationListUICustomSample {
}
