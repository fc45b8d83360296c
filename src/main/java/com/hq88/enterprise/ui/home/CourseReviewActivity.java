/*
 * Shows the user's course messages a page at a time in a pull-to-refresh list, sends the all-read
 * request on opening, and empties the list after the user confirms in a dialog activity. onCreate
 * runs initVariable, initView, initListener and bindData in that order, and bindData loads page 1
 * and fires the all-read request. loadGameData fetches the page held in pageNo, building a new
 * adapter for page 1 and appending for later pages. pageNo, pageCount and refreshType are shared
 * by the pull callbacks and the response handler, and stopFailLoad closes any pull that the
 * response did not finish.
 */
package com.hq88.enterprise.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.AdapterCourseReview;
import com.hq88.enterprise.diyview.pullableview.PullToRefreshLayout;
import com.hq88.enterprise.diyview.pullableview.PullableListView;
import com.hq88.enterprise.model.bean.MeaasgeInfo;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.ui.base.AlertDialog;
import com.hq88.enterprise.utility.JsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 课程消息列表
 */
public class CourseReviewActivity extends ActivityFrame implements
        View.OnClickListener,PullToRefreshLayout.OnRefreshListener {
    private PullableListView lv_course_review;
    private PullToRefreshLayout refresh_view;
    private AdapterCourseReview adapterLearn;
    private MeaasgeInfo mMeaasgeInfo;
    /**
     * refreshType is 0 when no pull is pending, 1 during a pull to refresh and 2 during a load
     * more; pageCount holds the last totalPages reported by the server.
     */
    private int pageCount,pageNo,refreshType;
    private RelativeLayout no_content_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initVariable calls setContentView, so it must run before initView, or the findViewById
        // lookups there would return null.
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
        setContentView(R.layout.activity_course_review);
        dialog = createLoadingDialog(CourseReviewActivity.this,
                getString(R.string.waiting_loading));
        dialog.show();
    }

    @Override
    protected void initView() {
        lv_course_review = (PullableListView) findViewById(R.id.lv_course_review);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        no_content_view = (RelativeLayout) findViewById(R.id.no_content_view);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_empty).setOnClickListener(this);
        refresh_view.setOnRefreshListener(this);
    }

    @Override
    protected void bindData() {
        pageNo = 1;
        loadGameData();

        // 标记全部消息为已读
        OkHttpUtils.get()
                .url(getString(R.string.courseMessage_messageAllRead))
                .addParams("uuid", pref.getString("uuid", ""))
                .addParams("ticket", pref.getString("ticket", "")).build()
                .execute(new StringCallback() {
                    // Both callbacks are empty, so the outcome of the all-read request never
                    // reaches the screen, and it runs independently of the list load started just
                    // before it.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String result, int id) {
                    }
                });

    }

    /**
     * Requests the page in pageNo; the loading dialog is closed and stopFailLoad runs on every
     * path, whether the request errors, parses or throws.
     */
    private void loadGameData(){
        OkHttpUtils.get().url(getString(R.string.courseMessage_newMessage))
                .addParams("uuid", pref.getString("uuid", ""))
                .addParams("ticket", pref.getString("ticket", ""))
                .addParams("pageNo", pageNo+"").build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hidDialog();
                        stopFailLoad();
                    }

                    @Override
                    public void onResponse(String result, int id) {
                        try {
                            mMeaasgeInfo = JsonUtil.parseJson(
                                    result, MeaasgeInfo.class);
                            // A null parse result or any code other than 1000 leaves refreshType
                            // set, so the stopFailLoad call further down reports the pull as
                            // failed and, for a load more, steps pageNo back. Example: a load more
                            // from page 1 sets pageNo to 2; a reply with a non-1000 code shows its
                            // message, then stopFailLoad returns pageNo to 1.
                            if(mMeaasgeInfo != null){
                                if (mMeaasgeInfo.getCode() == 1000) {
                                    pageCount = mMeaasgeInfo.getTotalPages();
                                    // Page 1 gets a fresh adapter, so a refresh drops the pages
                                    // appended before it; an empty first page hides the list and
                                    // shows no_content_view instead.
                                    if(pageNo==1){
                                        if (mMeaasgeInfo.getMessageList() != null && mMeaasgeInfo.getMessageList().size()>0){
                                            adapterLearn = new AdapterCourseReview(
                                                    CourseReviewActivity.this,
                                                    mMeaasgeInfo.getMessageList());
                                            lv_course_review.setAdapter(adapterLearn);
                                            no_content_view.setVisibility(View.GONE);
                                            lv_course_review.setVisibility(View.VISIBLE);
                                        }else{
                                            no_content_view.setVisibility(View.VISIBLE);
                                            lv_course_review.setVisibility(View.GONE);
                                        }
                                        // Resetting refreshType here is what makes the later
                                        // stopFailLoad call do nothing on success.
                                        if (refreshType == 1) {
                                            refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                                            refreshType = 0;
                                        }
                                    }else{
                                        // Later pages are added to the adapter built from page 1.
                                        if(adapterLearn != null){
                                            adapterLearn.addList(mMeaasgeInfo.getMessageList());
                                            adapterLearn.notifyDataSetChanged();
                                        }
                                        if (refreshType == 2){
                                            refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                            refreshType = 0;
                                        }
                                    }
                                }else{
                                    showMsg(mMeaasgeInfo.getMessage());
                                }
                            }
                            hidDialog();
                            stopFailLoad();
                        } catch (Exception e) {
                            e.printStackTrace();
                            hidDialog();
                            stopFailLoad();
                        }
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the confirmation started from tv_empty in onClick; the clean
        // request is sent only when that dialog returns RESULT_OK.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) { //回調(清空)
            dialog = createLoadingDialog(mContext, getString(R.string.waiting_loading));
            dialog.show();
            OkHttpUtils.get().url(getString(R.string.courseMessage_cleanMessage))
                    .addParams("uuid", pref.getString("uuid", ""))
                    .addParams("ticket", pref.getString("ticket", ""))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    hidDialog();
                }
                @Override
                public void onResponse(String result, int id) {
                    try {
                        MeaasgeInfo cleared = JsonUtil.parseJson(result, MeaasgeInfo.class);
                        // A null parse result throws here and falls to the catch, which closes the
                        // dialog. On success the list is swapped for an empty adapter and the
                        // empty view is shown, while pageNo and pageCount keep their old values.
                        if (cleared.getCode() == 1000) {
                            adapterLearn = new AdapterCourseReview(
                                    CourseReviewActivity.this,new ArrayList<>());
                            lv_course_review.setAdapter(adapterLearn);
                            no_content_view.setVisibility(View.VISIBLE);
                            lv_course_review.setVisibility(View.GONE);
                        } else {
                            showMsg(cleared.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        hidDialog();
                    }
                hidDialog();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishActivityByBtn();
                break;
            case R.id.tv_empty:    //清空讨论
                // The dialog's answer comes back through onActivityResult under request code 1.
                Intent intent_deleteCourseCache = new Intent(this, AlertDialog.class);
                intent_deleteCourseCache.putExtra("msg","确认清空吗？");
                intent_deleteCourseCache.putExtra("cancel", true);
                startActivityForResult(intent_deleteCourseCache, 1);
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Refresh always restarts from page 1, and refreshType 1 lets the response finish the pull
        // indicator as a refresh.
        pageNo = 1;
        refreshType = 1;
        loadGameData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Example: with pageCount 3, pageNo 1 becomes 2 and page 2 is requested; with pageNo 3 no
        // request is sent and the pull ends as NO_MORE. Before the first response pageCount is 0,
        // so a load more then also ends as NO_MORE.
        if (pageNo < pageCount) {
            refreshType = 2;
            pageNo = pageNo + 1;
            loadGameData();
        } else {
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.NO_MORE);
            refreshType = 0;
            showMsg(R.string.refresh_no_more_message);
        }
    }

    /**
     * Ends whichever pull is pending with result 1 and clears refreshType; a failed load more
     * steps pageNo back, so the next one asks for the same page. Does nothing when refreshType is 0.
     */
    private void stopFailLoad(){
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
