/*
 * Builds the home screen: a banner slideshow, a horizontal list of recommended users and a grid of
 * courses, all filled from one index_list response held in mHomePageInfo, plus a message icon
 * whose image comes from a separate remind request. onCreateView shows the loading dialog, binds
 * views and listeners, then getDatas fetches the full page, while onResume refreshes the message
 * icon and rebuilds only the course grid. Both requests treat code 1000 as success and on code
 * 1004 call secondaryLogin with a flag that secondaryAction maps back to the matching request, up
 * to five tries counted in secondaryLoginTimes. Clicks on the grid and the user list read the
 * tapped entry from mHomePageInfo by position, and the header tiles open other screens.
 */
package com.hq88.enterprise.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.AdapterContacts;
import com.hq88.enterprise.adapter.AdapterNewsLearn;
import com.hq88.enterprise.config.PublicData;
import com.hq88.enterprise.diyview.HorizontalListView;
import com.hq88.enterprise.diyview.MyNestedGridView;
import com.hq88.enterprise.diyview.SlideShowView;
import com.hq88.enterprise.model.bean.CourseList;
import com.hq88.enterprise.model.bean.HomePageInfo;
import com.hq88.enterprise.model.bean.RecommendList;
import com.hq88.enterprise.model.bean.RemindInfo;
import com.hq88.enterprise.ui.base.FragmentBase;
import com.hq88.enterprise.ui.college.ActivityCollegePage;
import com.hq88.enterprise.ui.discover.ActivityDiscoverGame;
import com.hq88.enterprise.ui.mine.ActivityMineHomePage;
import com.hq88.enterprise.utility.CommonUtils;
import com.hq88.enterprise.utility.DensityUtil;
import com.hq88.enterprise.utility.JsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * FragmentHome
 *
 * @describe 首页
 */

public class FragmentHome extends FragmentBase implements View.OnClickListener {

    private AdapterContacts mAdapterContacts;
    private ScrollView myScrollView;
    private HorizontalListView contacts_list;
    private MyNestedGridView lv_GridView_course;
    private SlideShowView slideshowView;
    private AdapterNewsLearn adapterLearn;
    /**
     * Usable row width in pixels, set once in setViews and used only to size the horizontal user
     * list.
     */
    private int width;
    private ImageView iv_messsage;
    private int userType;
    /**
     * Read in getDatas before any index_list request, since both home requests send it as a
     * parameter.
     */
    private String appVersion;
    private ImageView iv_right_icon;
    /**
     * Latest index_list response; each successful or failed parse overwrites it, and the click
     * handlers index into its lists.
     */
    private HomePageInfo mHomePageInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // container.
        View HomeView = inflater.inflate(R.layout.fragment_home, null);
        // Stays visible until hidDialog runs in an index_list or remind callback.
        dialog = createLoadingDialog(getActivity(), getString(R.string.waiting_loading));
        dialog.show();
        setViews(HomeView);
        setListener(HomeView);
        // Must follow setViews, because the response callbacks write into the views bound there.
        getDatas();
        return HomeView;

    }

    /**
     * Receives the flag given to secondaryLogin: 1 repeats the full home request, 2 repeats the
     * message check; any other value does nothing, and the flag is returned unchanged.
     */
    @Override
    public int secondaryAction(int flag) {
        switch (flag) {
            case 1:
                gethomedate();
                break;
            case 2:
                updateMessage();
                break;
            default:
                break;
        }
        return flag;
    }

    @Override
    public void onResume() {
        super.onResume();
        //消息列表
        updateMessage();
        // Same endpoint and parameters as gethomedate, but success only rebuilds the course grid;
        // the banner and recommended users keep the data from the last gethomedate. onResume also
        // runs right after onCreateView, so the first display sends this request as well as the
        // one from getDatas.
        OkHttpUtils.get().
                url(getString(R.string.index_list))
                .addParams("uuid", pref.getString("uuid", ""))
                .addParams("ticket", pref.getString("ticket", ""))
                .addParams("appVersion", appVersion)
                .addParams("showType", "android")
                .build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hidDialog();
                        showMsg("请求服务器失败，请重新登录！");
                    }

                    @Override
                    public void onResponse(String result, int id) {

                        try {
                            // Replaces the shared mHomePageInfo, so later grid and user-list taps
                            // index into this response's lists.
                            mHomePageInfo = JsonUtil.parseJson(result, HomePageInfo.class);
                            if (mHomePageInfo != null) {
                                if (mHomePageInfo.getCode() == 1000) {
                                    adapterLearn = new AdapterNewsLearn(getActivity(), mHomePageInfo.getCourseList());
                                    lv_GridView_course.setAdapter(adapterLearn);
                                    // Keeps the grid from taking focus after its adapter is
                                    // replaced.
                                    lv_GridView_course.setFocusable(false);
                                } else if (mHomePageInfo.getCode() == 1004) {
                                    // secondaryLoginTimes is shared with updateMessage and only
                                    // ever incremented here, so re-logins from both requests count
                                    // toward the same limit of five.
                                    if (secondaryLoginTimes < 5) {
                                        secondaryLoginTimes++;
                                        secondaryLogin(1);
                                    } else {
                                        showMsg("请求服务器失败，请重新登录！");
                                    }
                                } else {
                                    showMsg(mHomePageInfo.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hidDialog();
                        }
                        // Runs on every response path, including after the catch already called
                        // it, so the dialog is closed whatever the code was.
                        hidDialog();
                    }
                });
    }

    private void setViews(View view) {
        iv_messsage = (ImageView) view.findViewById(R.id.iv_messsage);
        iv_right_icon = (ImageView) view.findViewById(R.id.iv_right_icon);
        iv_right_icon.setVisibility(View.GONE);
        myScrollView = (ScrollView) view.findViewById(R.id.myScrollView);
        slideshowView = (SlideShowView) view.findViewById(R.id.slideshowView);
        contacts_list = (HorizontalListView) view.findViewById(R.id.contacts_list);
        lv_GridView_course = (MyNestedGridView) view.findViewById(R.id.lv_GridView_course);
        // Screen width minus 40 dp; e.g. getwidth 1080 and dip2px(40) 120 give width 960.
        width = (DensityUtil.getwidth(mContext) - DensityUtil.dip2px(getActivity(), 40));
        ViewGroup.LayoutParams lp = contacts_list.getLayoutParams();
        // A quarter of that width plus 25 dp: with width 960 and dip2px(25) 75 the list is 240 +
        // 75 = 315 px tall.
        lp.height = width / 4 + DensityUtil.dip2px(getActivity(), 25);
        contacts_list.setLayoutParams(lp);
    }

    private void setListener(View view) {
        view.findViewById(R.id.iv_messsage).setOnClickListener(this);
        view.findViewById(R.id.learn).setOnClickListener(this);
        view.findViewById(R.id.report_form).setOnClickListener(this);
        view.findViewById(R.id.sign).setOnClickListener(this);
        view.findViewById(R.id.game).setOnClickListener(this);
        view.findViewById(R.id.college).setOnClickListener(this);
        // Grid positions map onto getCourseList() of mHomePageInfo; the course, company flag,
        // chapter and study time of that entry go to the detail screen.
        lv_GridView_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getActivity(), ActivityCourseDetail.class);
                intent.putExtra("courseUuid", mHomePageInfo.getCourseList().get(position).getCourseUuid());
                intent.putExtra("isCompany", mHomePageInfo.getCourseList().get(position).getIsCompany());
                intent.putExtra("chapterUuid", mHomePageInfo.getCourseList().get(position).getChapterUuid());
                intent.putExtra("playTime", mHomePageInfo.getCourseList().get(position).getStudyTime());//视频已经播放时长
                openActivity(intent);
            }
        });
        contacts_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getActivity(), ActivityMineHomePage.class);
                // Positions index getRecommendList() of mHomePageInfo, the list AdapterContacts
                // was built from in gethomedate.
                intent.putExtra(PublicData.userUuid, mHomePageInfo.getRecommendList().get(position).getUserUuid());
                intent.putExtra("truename", mHomePageInfo.getRecommendList().get(position).getUserName());
                openActivity(intent);
            }
        });
    }

    private void getDatas() {
        appVersion = CommonUtils.getVersionInfo(getActivity());
        gethomedate();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.learn://在线学习
                // Reread from preferences on each tap; the default 0 and the value 3 open
                // MyCourseActivity, any other value opens LearnCourseActivity.
                userType = pref.getInt("userType", 0);
                if (userType == 0 || userType == 3) {
                    openActivity(MyCourseActivity.class);//我的课程
                } else {
                    openActivity(LearnCourseActivity.class);//学习课程
                }
                break;
            case R.id.report_form://报表  跳转到h5页面
                String uuid = pref.getString("uuid", "");
                String ticket = pref.getString("ticket", "");
                String bigScreen = "0";
                // The report page gets uuid and ticket as query parameters, with bigScreen fixed
                // at "0".
                String url = getString(R.string.reportU_load) + "?" + "uuid=" + uuid + "&ticket=" + ticket + "&bigScreen=" + bigScreen;
                openActivity(ReportFormActivity.class, url);
                break;
            case R.id.sign: //积分及签到活动
                openActivity(IntegralActivity.class);
                break;
            case R.id.game: //游戏
                openActivity(ActivityDiscoverGame.class);
                break;
            case R.id.college: //商学院
                openActivity(ActivityCollegePage.class);
                break;
            case R.id.iv_messsage: //消息通知页面
                openActivity(CourseReviewActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 课程消息
     */
    private void updateMessage() {
        // Called from onResume and from secondaryAction(2) after a re-login; only the message icon
        // image changes.
        OkHttpUtils.get()
                .url(getString(R.string.courseMessage_messageRemind))
                .addParams("uuid", pref.getString("uuid", ""))
                .addParams("ticket", pref.getString("ticket", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Also closes the loading dialog, which may still be shown from
                        // onCreateView if this request fails first.
                        hidDialog();
                        showMsg("请求服务器失败11111！");
                    }

                    @Override
                    public void onResponse(String result, int id) {

                        try {
                            RemindInfo mRemindInfo = JsonUtil.parseJson(result, RemindInfo.class);
                            if (mRemindInfo != null) {
                                if (mRemindInfo.getCode() == 1000) {
                                    //1表示有新消息
                                    if ("1".equals(mRemindInfo.getRemind())) {
                                        iv_messsage.setImageResource(R.drawable.message_img);
                                    } else {
                                        // Any remind value other than "1", null included, shows
                                        // btn_message.
                                        iv_messsage.setImageResource(R.drawable.btn_message);
                                    }
                                } else if (mRemindInfo.getCode() == 1004) {
                                    // Flag 2 makes secondaryAction rerun only this message
                                    // request.
                                    if (secondaryLoginTimes < 5) {
                                        secondaryLoginTimes++;
                                        secondaryLogin(2);
                                    } else {
                                        showMsg("请求服务器失败，请重新登录！");
                                    }
                                } else {
                                    showMsg(mRemindInfo.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            // No dialog handling in this callback; on success it never closes the
                            // loading dialog.
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Loads the whole page on code 1000, replacing the banner data and both adapters; called from
     * getDatas and from secondaryAction(1).
     */
    private void gethomedate() {
        OkHttpUtils.get().
                url(getString(R.string.index_list))
                .addParams("uuid", pref.getString("uuid", ""))
                .addParams("ticket", pref.getString("ticket", ""))
                .addParams("appVersion", appVersion)
                .addParams("showType", "android")
                .build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hidDialog();
                        showMsg("请求服务器失败，请重新登录！");
                    }

                    @Override
                    public void onResponse(String result, int id) {

                        try {
                            mHomePageInfo = JsonUtil.parseJson(result, HomePageInfo.class);
                            if (mHomePageInfo != null) {
                                if (mHomePageInfo.getCode() == 1000) {

                                    //获取广告栏数据
                                    slideshowView.initData(mHomePageInfo.getNewsList());
                                    //获取推荐数据
                                    mAdapterContacts = new AdapterContacts(getActivity(), mHomePageInfo.getRecommendList());
                                    contacts_list.setAdapter(mAdapterContacts);
                                    //获取公司推荐的课程
                                    adapterLearn = new AdapterNewsLearn(getActivity(), mHomePageInfo.getCourseList());
                                    lv_GridView_course.setAdapter(adapterLearn);
                                    //滚动到顶部附近，避免默认停在网格视图处
                                    myScrollView.smoothScrollTo(0, 20);
                                } else if (mHomePageInfo.getCode() == 1004) {
                                    if (secondaryLoginTimes < 5) {
                                        secondaryLoginTimes++;
                                        secondaryLogin(1);
                                    } else {
                                        showMsg("请求服务器失败，请重新登录！");
                                    }
                                } else {
                                    showMsg(mHomePageInfo.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hidDialog();
                        }
                        // Closes the dialog on every response path, so a code other than 1000 or a
                        // null parse still dismisses it.
                        hidDialog();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the bitmaps held by the banner slideshow.
        slideshowView.destoryBitmaps();
    }
}
