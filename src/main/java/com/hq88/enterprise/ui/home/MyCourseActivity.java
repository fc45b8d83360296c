/*
 * Hosts five course tabs in a ViewPager and keeps a row of header views in step with the visible
 * page. initVariable builds the fragment list, initView hands it to the pager adapter,
 * initMsgTitle collects the header views, and initListener wires the tab buttons. A tab click
 * moves the pager to that index, and onPageSelected marks the header view at the same index as
 * selected. The order of fragmentsList, topTxtList and the onClick indices must therefore match.
 */
package com.hq88.enterprise.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.MainFragmentPagerAdapter;
import com.hq88.enterprise.ui.base.ActivityFrame;

import java.util.ArrayList;

/**
 * 我的课程
 */
public class MyCourseActivity extends ActivityFrame implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager CourseViewPager;
    private Fragment mAllCourseFragment = null; // 全部课程
    private Fragment mPostCourseFragment = null; // 岗位课程
    private Fragment mEnterpriseCourseFragment = null; // 企业公开课
    private Fragment mFragmentTrainingPlan = null; //实训计划
    private Fragment mFragmentApplyCourse = null;  //申领课程
    /**
     * Order sets the page index: 0 all, 1 post, 2 enterprise, 3 training plan, 4 apply course.
     * onClick's setCurrentItem values depend on it.
     */
    private ArrayList<Fragment> fragmentsList;
    /**
     * Header views indexed like fragmentsList. onPageSelected reads this list, so it must be
     * filled before the first page change.
     */
    private ArrayList<View> topTxtList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        initView();
        initMsgTitle();
        initListener();
        bindData();
    }

    @Override
    public int secondaryAction(int flag) {
        return 0;
    }

    @Override
    protected void initVariable() {
        setContentView(R.layout.activity_mycourse);
        mAllCourseFragment = FragmentCourse.newInstance("0");// 参数0是全部课程
        mPostCourseFragment = FragmentCourse.newInstance("1"); // 参数1是岗位课程
        mEnterpriseCourseFragment = FragmentCourse.newInstance("2");// 参数2是企业公开课
        // The training plan page is its own fragment type; the other four are FragmentCourse
        // instances told apart by their string argument.
        mFragmentTrainingPlan = new FragmentTrainingPlan();//实训计划
        mFragmentApplyCourse = FragmentCourse.newInstance("3");// 参数3是申领课程
        fragmentsList = new ArrayList<Fragment>();
        fragmentsList.add(mAllCourseFragment);
        fragmentsList.add(mPostCourseFragment);
        fragmentsList.add(mEnterpriseCourseFragment);
        fragmentsList.add(mFragmentTrainingPlan);
        fragmentsList.add(mFragmentApplyCourse);
    }

    @Override
    protected void initView() {
        CourseViewPager = (ViewPager) findViewById(R.id.viewPager_course);
        // The adapter needs fragmentsList, so initVariable must run first, as it does in onCreate.
        CourseViewPager.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
        CourseViewPager.setOnPageChangeListener(this);
        CourseViewPager.setCurrentItem(0);
    }

    private void initMsgTitle() {
        topTxtList = new ArrayList<View>();
        topTxtList.add(findViewById(R.id.whole));
        topTxtList.add(findViewById(R.id.post_ourse));
        topTxtList.add(findViewById(R.id.enterprise_ourse));
        topTxtList.add(findViewById(R.id.training_plan));
        topTxtList.add(findViewById(R.id.line_apply_course));
        // Marks the first header selected directly, to match page 0 set in initView.
        findViewById(R.id.whole).setSelected(true);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        findViewById(R.id.line_whole).setOnClickListener(this);
        findViewById(R.id.line_post_ourse).setOnClickListener(this);
        findViewById(R.id.line_enterprise_ourse).setOnClickListener(this);
        findViewById(R.id.line_training_plan).setOnClickListener(this);
        findViewById(R.id.line_apply_course).setOnClickListener(this);
    }

    @Override
    protected void bindData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishActivityByBtn();
                break;
            case R.id.iv_search:
                // Same SearchActivity extras as LearnCourseActivity's search icon.
                Intent Searchintent = new Intent(this, SearchActivity.class);
                Searchintent.putExtra("type","1");
                Searchintent.putExtra("friendType","0");
                openActivity(Searchintent);
                break;
            case R.id.line_whole:
                CourseViewPager.setCurrentItem(0);
                break;
            case R.id.line_post_ourse:
                CourseViewPager.setCurrentItem(1);
                break;
            case R.id.line_enterprise_ourse:
                CourseViewPager.setCurrentItem(2);
                break;
            case R.id.line_training_plan:
                CourseViewPager.setCurrentItem(3);
                break;
            case R.id.line_apply_course:
                CourseViewPager.setCurrentItem(4);
                break;
            default:
                break;
        }
    }

    /**
     * 此方法是在状态改变的时候调用,其中arg0这个参数有三种状态（0，1，2）。arg0 ==1的时，表示正在滑动，
     * arg0==2的时候表示滑动完毕了，arg0==0的时候表示什么都没做，就是停在那。
     **/
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * 这个方法会在屏幕滚动过程不断被调用。 position :当前页面，及你点击滑动的页面
     * positionOffset:当前页面偏移的百分比 positionOffsetPixels:当前页面偏移的像素位置
     **/
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * 此方法是页面跳转完后得到调用，arg0是你当前选中的页面的Position（位置编号）。
     **/
    @Override
    public void onPageSelected(int position) {
        // Selects exactly one header: for position 2 only the third view is selected and all the
        // others are cleared.
        for (int i = 0; i < topTxtList.size(); i++) {
            if (position == i) {
                topTxtList.get(i).setSelected(true);
            } else {
                topTxtList.get(i).setSelected(false);
            }
        }
    }
}
