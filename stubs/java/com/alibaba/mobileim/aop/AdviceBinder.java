// Stand-in for the Alibaba IM SDK's UI customisation hook: there is no IM UI here to customise.
package com.alibaba.mobileim.aop;

public class AdviceBinder {
    public static void bindAdvice(PointCutEnum pointCut, Class<?> advice) {
    }
}
