/*
 * Shows a paged training plan list with pull-to-refresh and load-more, fetched one page at a time
 * from studyMyAssignLog_plan. pageNo, pageCount and refreshType are shared between the request
 * callback and the two refresh hooks: onRefresh restarts at page 1, and onLoadMore advances only
 * while pageNo is below pageCount. Page 1 replaces the adapter or shows the empty view, and later
 * pages append to the existing adapter. stopFailLoad closes a pending refresh or load-more as
 * failed and, for a load-more, steps pageNo back.
 */
package com.hq88.enterprise.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.AdapterTrainPlain;
import com.hq88.enterprise.diyview.CustomProgressDialog;
import com.hq88.enterprise.diyview.pullableview.PullToRefreshLayout;
import com.hq88.enterprise.diyview.pullableview.PullableListView;
import com.hq88.enterprise.model.bean.TrainingPlanInfo;
import com.hq88.enterprise.ui.base.FragmentBase;
import com.hq88.enterprise.utility.JsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * FragmentTrainingPlan
 *
 * @describe 培训计划页面
 */

public class FragmentTrainingPlan extends FragmentBase implements PullToRefreshLayout.OnRefreshListener {


    /**
     * Page sent in the next request; starts at 1 in onCreateView and is moved only by onRefresh,
     * onLoadMore and stopFailLoad.
     */
    private int pageNo;
    /**
     * 0 means no gesture is pending, so the callbacks leave the refresh header alone.
     */
    private int refreshType; // 当前刷新方式 1.下拉刷新 2.上拉加载更多
    /**
     * Updated from getTotalPages on each code 1000 response and compared with pageNo before
     * loading more.
     */
    private int pageCount;//总页数
    private PullableListView lv_training_plan;
    private RelativeLayout no_content_view;
    private PullToRefreshLayout refresh_view;
    private TrainingPlanInfo mTrainingPlanInfo;
    private AdapterTrainPlain adapterLearn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View HomeView = inflater.inflate(R.layout.fragment_training_plan, null);
        // Each response or error later closes this dialog through dismissProgressDialog.
        CustomProgressDialog.createDialog(getActivity(), null, true);
        setViews(HomeView);
        setListener();
        pageNo = 1;
        loadGameData();
        return HomeView;
    }

    /**
     * This fragment never calls secondaryLogin, and any flag is ignored.
     */
    @Override
    public int secondaryAction(int flag) {
        return 0;
    }

    private void setViews(View HomeView) {
        lv_training_plan = (PullableListView) HomeView.findViewById(R.id.lv_training_plan);
        refresh_view = (PullToRefreshLayout) HomeView.findViewById(R.id.refresh_view);
        no_content_view = (RelativeLayout) HomeView.findViewById(R.id.no_content_view);
    }

    private void setListener() {
        refresh_view.setOnRefreshListener(this);
    }

    /**
     * 培训计划列表
     */
    private void loadGameData() {
        OkHttpUtils.get()
                .url(getString(R.string.studyMyAssignLog_plan))//培训计划打卡列表
                .addParams("uuid", pref.getString("uuid", ""))
                .addParams("ticket", pref.getString("ticket", ""))
                .addParams("pageNo", "" + pageNo)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CustomProgressDialog.dismissProgressDialog();
                        stopFailLoad();
                    }

                    @Override
                    public void onResponse(String result, int id) {

                        try {
                            mTrainingPlanInfo = JsonUtil.parseJson(result, TrainingPlanInfo.class);
                            if (mTrainingPlanInfo != null) {
                                if (mTrainingPlanInfo.getCode() == 1000) {
                                    pageCount = mTrainingPlanInfo.getTotalPages();
                                    // Page 1 comes from the first load or a pull-down; a null or
                                    // empty list shows no_content_view and leaves any earlier
                                    // adapter in place.
                                    if (pageNo == 1) {
                                        if (mTrainingPlanInfo.getList() != null && mTrainingPlanInfo.getList().size() > 0) {
                                            adapterLearn = new AdapterTrainPlain(getActivity(), mTrainingPlanInfo.getList());
                                            lv_training_plan.setAdapter(adapterLearn);
                                            no_content_view.setVisibility(View.GONE);
                                            lv_training_plan.setVisibility(View.VISIBLE);
                                        } else {
                                            no_content_view.setVisibility(View.VISIBLE);
                                            lv_training_plan.setVisibility(View.GONE);
                                        }
                                        if (refreshType == 1) {
                                            refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                                            refreshType = 0;
                                        }
                                    } else {//当是上拉加载的时候
                                        // adapterLearn is null when no non-empty page 1 has been
                                        // shown, and then the extra page is dropped.
                                        if (adapterLearn != null) {
                                            adapterLearn.addList(mTrainingPlanInfo.getList());
                                            adapterLearn.notifyDataSetChanged();
                                        }
                                        if (refreshType == 2) {//上拉加载更多
                                            refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                            refreshType = 0;
                                        }
                                    }
                                } else {
                                    // A code other than 1000 leaves refreshType set, so the
                                    // stopFailLoad call below reports the gesture as failed.
                                    showMsg(mTrainingPlanInfo.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            stopFailLoad();
                            CustomProgressDialog.dismissProgressDialog();
                        }
                        // Runs after every response. After success refreshType is already 0, so
                        // stopFailLoad does nothing; e.g. a page 3 load-more answered with a code
                        // other than 1000 reports FAIL and pageNo returns to 2.
                        CustomProgressDialog.dismissProgressDialog();
                        stopFailLoad();
                    }
                });
    }

    /**
     * 下拉刷新
     *
     * @param pullToRefreshLayout
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A pull-down always restarts at page 1, so its response replaces the adapter.
        pageNo = 1;
        refreshType = 1;
        loadGameData();
    }

    /**
     * 上拉加载
     *
     * @param pullToRefreshLayout
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // E.g. with pageCount 3, pageNo 2 loads page 3; at pageNo 3 the footer shows NO_MORE and
        // no request is sent.
        if (pageNo < pageCount) {
            refreshType = 2;
            pageNo++;
            loadGameData();
        } else {//没有数据的时候
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.NO_MORE);
            refreshType = 0;
            showMsg(R.string.refresh_no_more_message);
        }
    }

    /**
     * 刷新失败,重置标记；上拉加载失败时页码退回
     */
    private void stopFailLoad() {
        // A second call right after the first does nothing, because refreshType is reset to 0 at
        // the end.
        switch (refreshType) {
            case 1:
                refresh_view.refreshFinish(PullToRefreshLayout.FAIL);
                break;
            case 2:
                refresh_view.loadmoreFinish(PullToRefreshLayout.FAIL);
                // Undoes the increment from onLoadMore so the same page is requested on the next
                // try.
                pageNo--;
                break;
            default:
                break;
        }
        refreshType = 0;
    }
}
