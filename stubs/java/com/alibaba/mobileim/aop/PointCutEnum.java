// Stand-in for the Alibaba IM SDK's UI customisation points (the one the app binds).
package com.alibaba.mobileim.aop;

public enum PointCutEnum {
    CONVERSATION_FRAGMENT_UI_POINTCUT
}
