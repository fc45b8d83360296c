package com.hq88.enterprise.ui.home;

/**
 * 课程考试：在 WebView 中打开 ActivityCourseDetail 经 "activity" extra 传来的考试页地址
 * （已带 uuid、ticket、courseUuid、chapterUuid、isCompany）。
 */
public class ActivityExam extends ReportFormActivity {
}
