/*
 * Shows the user's play history as a paged list with pull-to-refresh and load-more. bindData
 * starts at page 1, and loadGameData GETs one page with uuid, ticket and pageNo. Page 1 replaces
 * the adapter; later pages are appended to it. refreshType records which gesture started the
 * request (0 none, 1 refresh, 2 load more) so the callback can close the matching indicator.
 * stopFailLoad turns any gesture still pending into a failure.
 */
package com.hq88.enterprise.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.AdapterPlayRecord;
import com.hq88.enterprise.diyview.pullableview.PullToRefreshLayout;
import com.hq88.enterprise.diyview.pullableview.PullableListView;
import com.hq88.enterprise.model.bean.CourseInfo;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.utility.JsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ActivityRecord extends ActivityFrame implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener{
    private PullableListView lv_record;
    private PullToRefreshLayout refresh_view;
    private RelativeLayout no_content_view;

    private AdapterPlayRecord adapterLearn;
    /**
     * Last parsed page; its totalPages sets pageCount.
     */
    private CourseInfo mCourseInfo;
    /**
     * 1-based page being requested. onLoadMore raises it before the request, and stopFailLoad
     * lowers it again if that request fails.
     */
    private int pageNo;
    private int pageCount;
    /**
     * 0 idle, 1 pull refresh, 2 load more. Success paths reset it to 0 before stopFailLoad runs.
     */
    private int refreshType;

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
        // The content view is set here, before initView looks up views. The loading dialog shown
        // here is closed by hidDialog in either callback.
        setContentView(R.layout.activity_record);
        dialog = createLoadingDialog(this, getString(R.string.waiting_loading));
        dialog.show();
    }

    @Override
    protected void initView() {
        lv_record = (PullableListView)findViewById(R.id.lv_record);
        refresh_view = (PullToRefreshLayout)findViewById(R.id.refresh_view);
        no_content_view = (RelativeLayout)findViewById(R.id.no_content_view);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        refresh_view.setOnRefreshListener(this);
    }

    @Override
    protected void bindData() {
        pageNo = 1;
        loadGameData();
    }

    private void loadGameData(){
        OkHttpUtils.get().url(getString(R.string.study_playHistory))
                .addParams("uuid", pref.getString("uuid", ""))
                .addParams("ticket", pref.getString("ticket", ""))
                .addParams("pageNo", pageNo+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e,int id) {
                        hidDialog();
                        stopFailLoad();
                    }

                    @Override
                    public void onResponse(String result, int id) {
                        try {
                            mCourseInfo = JsonUtil.parseJson(result, CourseInfo.class);
                            if (mCourseInfo != null) {// 请求成功
                                if (mCourseInfo.getCode() == 1000) {// 正常

                                    // Taken from each successful page, so onLoadMore compares
                                    // against the server's latest total.
                                    pageCount = mCourseInfo.getTotalPages();
                                    // Page 1 builds a new adapter, dropping rows from earlier
                                    // pages. An empty or null list shows the empty-content view
                                    // instead.
                                    if(pageNo == 1){
                                        if(mCourseInfo.getCourseList() != null && mCourseInfo.getCourseList().size()>0){
                                            adapterLearn = new AdapterPlayRecord(ActivityRecord.this, mCourseInfo.getCourseList());
                                            lv_record.setAdapter(adapterLearn);
                                            no_content_view.setVisibility(View.GONE);
                                            lv_record.setVisibility(View.VISIBLE);
                                        }else{
                                            no_content_view.setVisibility(View.VISIBLE);
                                            lv_record.setVisibility(View.GONE);
                                        }
                                        if(refreshType == 1){
                                            refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                                            refreshType = 0;
                                        }
                                    }else{
                                        // A later page that arrives with no adapter yet, as after
                                        // an empty first page, is dropped.
                                        if(adapterLearn != null){
                                            adapterLearn.addList(mCourseInfo.getCourseList());
                                            adapterLearn.notifyDataSetChanged();
                                        }
                                        if(refreshType == 2){
                                            refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                            refreshType = 0;
                                        }
                                    }
                                } else {
                                    // A code other than 1000 leaves refreshType set, so the
                                    // stopFailLoad call below marks the gesture as failed.
                                    showMsg(mCourseInfo.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hidDialog();
                            stopFailLoad();
                        }
                        // Runs on every response. After a success refreshType is already 0, so
                        // stopFailLoad only resets it. After a caught exception it runs a second
                        // time and finds nothing left to undo.
                        hidDialog();
                        stopFailLoad();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finishActivityByBtn();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Restarting at page 1 makes the response replace the whole list.
        pageNo = 1;
        refreshType = 1;
        loadGameData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Example: with pageCount 3, a pageNo of 1 or 2 loads the next page. At 3 the footer shows
        // no more, and nothing is requested.
        if(pageNo < pageCount){
            refreshType = 2;
            pageNo++;
            loadGameData();
        }else{
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.NO_MORE);
            refreshType = 0;
            showMsg(R.string.refresh_no_more_message);
        }
    }

    private void stopFailLoad(){
        // Example: a load-more from page 2 raised pageNo to 3; if that request fails, case 2
        // brings it back to 2.
        switch (refreshType){
            case 1:
                refresh_view.refreshFinish(PullToRefreshLayout.FAIL);
                break;
            case 2:
                refresh_view.loadmoreFinish(PullToRefreshLayout.FAIL);
                pageNo--; // the failed page is asked again on the next pull
                break;
        }
        refreshType = 0;
    }
}
