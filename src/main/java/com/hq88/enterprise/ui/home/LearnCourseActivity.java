/*
 * Lists the courses available to learn in a pull-to-refresh grid, paging through the course list
 * request. bindData shows the loading dialog, sets pageNo to 1 and calls loadGameData. Each call
 * fetches the page in pageNo with type 0, builds a new adapter for page 1 or appends for later
 * pages, and toggles an empty-state view. onRefresh and onLoadMore set pageNo and refreshType
 * before each further call, and the response handler or stopFailLoad ends the pending gesture. The
 * search icon opens SearchActivity with fixed extras, and the back icon closes the screen.
 */
package com.hq88.enterprise.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.AdapterNewsLearn;
import com.hq88.enterprise.diyview.pullableview.PullToRefreshLayout;
import com.hq88.enterprise.diyview.pullableview.PullableGridView;
import com.hq88.enterprise.model.bean.CourseInfo;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.utility.JsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 学习课程
 */
public class LearnCourseActivity extends ActivityFrame implements PullToRefreshLayout.OnRefreshListener {
    private RelativeLayout no_content_view;
    private PullToRefreshLayout refresh_view;
    private PullableGridView lv_GridView_course;// 带上拉加载的GridView
    private AdapterNewsLearn adapterLearn;
    private CourseInfo mCourseInfo;
    private int pageNo;// 当前页码
    /**
     * Stays 0 until the first successful response, so a load-more before then only shows the
     * no-more message.
     */
    private int pageCount;// 分页个数
    /**
     * 0 idle, 1 refresh pending, 2 load-more pending; cleared once the response ends the gesture.
     */
    private int refreshType;// 刷新类型
    private ImageView iv_back;
    private ImageView iv_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        initView();
        initListener();
        bindData();
    }

    @Override
    public int secondaryAction(int flag) {
        return 0;
    }

    @Override
    protected void initVariable() {
        setContentView(R.layout.activity_learn_course);
    }

    @Override
    protected void initView() {
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        no_content_view = (RelativeLayout) findViewById(R.id.no_content_view);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        lv_GridView_course = (PullableGridView) findViewById(R.id.lv_GridView_course);
    }

    @Override
    protected void initListener() {
        refresh_view.setOnRefreshListener(this);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Searchintent = new Intent(LearnCourseActivity.this, SearchActivity.class);
                // type "1" and friendType "0" are the same extras MyCourseActivity sends from its
                // search icon.
                Searchintent.putExtra("type","1");
                Searchintent.putExtra("friendType","0");
                openActivity(Searchintent);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityByBtn();
            }
        });
    }

    @Override
    protected void bindData() {
        dialog = createLoadingDialog(this, getString(R.string.waiting_loading));
        dialog.show();
        // pageNo must be 1 before the first call so that the response builds the adapter rather
        // than appending to it.
        pageNo = 1;
        loadGameData();
    }

    // 获取课程列表
    private void loadGameData() {
        String uuid = pref.getString("uuid", "");
        String ticket = pref.getString("ticket", "");
        OkHttpUtils
                .get()
                .url(getString(R.string.course_list))
                .addParams("uuid", uuid)
                .addParams("ticket", ticket)
                .addParams("pageNo", pageNo + "")
                .addParams("type", 0 + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hidDialog();
                        stopFailLoad();
                    }

                    @Override
                    public void onResponse(String result, int id) {
                        try {
                            mCourseInfo = JsonUtil.parseJson(result,
                                    CourseInfo.class);
                            if (mCourseInfo != null) {
                                if (mCourseInfo.getCode()==1000) {
                                    pageCount = mCourseInfo.getTotalPages();
                                    if (pageNo == 1) {
                                        // A non-empty first page replaces the adapter and shows
                                        // the grid. An empty one swaps in the no-content view but
                                        // keeps the old adapter.
                                        if (mCourseInfo.getList()!=null&&mCourseInfo.getList().size() > 0) {
                                            adapterLearn = new AdapterNewsLearn(LearnCourseActivity.this,mCourseInfo.getList());
                                            lv_GridView_course.setAdapter(adapterLearn);
                                            no_content_view.setVisibility(View.GONE);
                                            lv_GridView_course.setVisibility(View.VISIBLE);
                                        }else {
                                            no_content_view.setVisibility(View.VISIBLE);
                                            lv_GridView_course.setVisibility(View.GONE);
                                        }
                                        if (refreshType == 1) {
                                            refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                                            refreshType = 0;
                                        }
                                    } else {
                                        // Pages after the first are appended only if the adapter
                                        // exists; otherwise their rows are dropped.
                                        if (adapterLearn != null) {
                                            adapterLearn.addList(mCourseInfo.getList());
                                            adapterLearn.notifyDataSetChanged();
                                        }
                                        if (refreshType == 2) {
                                            refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                            refreshType = 0;
                                        }
                                    }
                                } else if(mCourseInfo.getCode()==1004){
                                    showMsg(mCourseInfo.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hidDialog();
                            stopFailLoad();
                        }
                            // Runs after every response. A success has already reset refreshType
                            // to 0, so only a null parse or a non-1000 code reaches the failure
                            // branch, which for a load-more moves pageNo back one page.
                            hidDialog();
                            stopFailLoad();
                    }
                });
    }
    // 下拉刷新
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        pageNo = 1;
        refreshType = 1;
        loadGameData();// 加载课程信息
    }

    // 上拉加载
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // With pageCount 4 and pageNo 4 no request is sent; the layout gets NO_MORE and showMsg
        // reports it.
        if (pageNo < pageCount) {
            refreshType = 2;
            pageNo++;
            loadGameData();
        } else {
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.NO_MORE);
            refreshType = 0;
            showMsg(R.string.refresh_no_more_message);
        }
    }

    /**
     * Closes a pending refresh (1) or load-more (2) with status 1 and resets refreshType to 0. A
     * failed load-more steps pageNo back, so the next one asks for the same page again.
     */
    private void stopFailLoad() {
        switch (refreshType) {
            case 1:
                refresh_view.refreshFinish(PullToRefreshLayout.FAIL);
                break;
            case 2:
                refresh_view.loadmoreFinish(PullToRefreshLayout.FAIL);
                pageNo--;
                break;
        }
        refreshType = 0;
    }
}
