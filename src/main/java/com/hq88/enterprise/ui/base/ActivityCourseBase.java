package com.hq88.enterprise.ui.base;

/**
 * 课程页面的基类（课程详情等播放页面），公用方法与ActivityBase相同
 */
public abstract class ActivityCourseBase extends ActivityBase {
}
