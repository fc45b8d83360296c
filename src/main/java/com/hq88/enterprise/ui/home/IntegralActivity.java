/*
 * Shows the user's points screen: opening it first sends a sign-in request, then pages the points
 * history into a list inside a pull-to-refresh layout. initView fires the sign-in call, and its
 * response sets pageNo to 1 and calls loadGameData. loadGameData fetches one page per call and
 * either builds the adapter (page 1) or appends to it. onRefresh and onLoadMore set pageNo and
 * refreshType before calling loadGameData, and the response handler or stopFailLoad ends the
 * gesture and clears refreshType. The loading dialog opened in initVariable stays up until one of
 * these network callbacks hides it.
 */
package com.hq88.enterprise.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.AdapterIntegral;
import com.hq88.enterprise.diyview.IntegralTipsDialog;
import com.hq88.enterprise.diyview.pullableview.PullToRefreshLayout;
import com.hq88.enterprise.diyview.pullableview.PullableListView;
import com.hq88.enterprise.model.bean.IntegralInfo;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.ui.base.AlertDialog;
import com.hq88.enterprise.utility.JsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 积分
 */
public class IntegralActivity extends ActivityFrame implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    private PullToRefreshLayout refresh_view;
    private PullableListView lv_integral;
    private IntegralInfo mIntegralInfo;
    private AdapterIntegral adapterLearn;
    /**
     * Page last requested, starting at 1; onLoadMore raises it and stopFailLoad lowers it again
     * after a failed load-more.
     */
    private int pageNo;
    /**
     * Total page count from the last successful list response; it is 0 until then, so a load-more
     * before the first page arrives reports no more data.
     */
    private int pageCount;
    /**
     * 0 = idle, 1 = pull-down refresh pending, 2 = load-more pending; tells the list callbacks
     * which gesture to close.
     */
    private int refreshType;
    private TextView integral_num;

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
        setContentView(R.layout.activity_integral);
        dialog = createLoadingDialog(this, getString(R.string.waiting_loading));
        dialog.show();
    }

    @Override
    protected void initView() {
        lv_integral = (PullableListView) findViewById(R.id.lv_integral);
        // The header holds the total-score text and scrolls with the list rows.
        View headerView = getLayoutInflater().inflate(R.layout.list_integral_top,null);
        lv_integral.addHeaderView(headerView);
        integral_num = (TextView) headerView.findViewById(R.id.integral_num);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        String uuid = pref.getString("uuid", "");
        String ticket = pref.getString("ticket", "");
        // The list is loaded only from this request's success callback, so if the sign-in call
        // fails the dialog is hidden and the list stays empty until the user pulls to refresh.
        OkHttpUtils
                .get()
                .url(getString(R.string.myIntegral_sign))
                .addParams("uuid", uuid)
                .addParams("ticket", ticket)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hidDialog();
                    }
                    @Override
                    public void onResponse(String result, int id) {
                        IntegralInfo mIntegralInfo = JsonUtil.parseJson(result, IntegralInfo.class);
                        // The first list page is requested before the null check, so the history
                        // still loads when the sign-in body does not parse.
                        pageNo = 1;
                        loadGameData();
                        if (mIntegralInfo == null) {
                            return;
                        }
                        // Flag "1" opens the dialog activity with the score added by this sign-in.
                        if("1".equals(mIntegralInfo.getFlag())){
                            Intent intent =new Intent(IntegralActivity.this,
                                    AlertDialog.class);
                            intent.putExtra("msg", "签到成功！");
                            intent.putExtra("cancel", false);
                            intent.putExtra("msg", "添加积分: "+mIntegralInfo.getAddScore());
                            startActivityForResult(intent, 40);
                        }
                        integral_num.setText(mIntegralInfo.getTotalScore());
                    }
                });
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_help).setOnClickListener(this);
        refresh_view.setOnRefreshListener(this);
    }

    @Override
    protected void bindData() {

    }

    // 获取积分列表
    private void loadGameData() {
        String uuid = pref.getString("uuid", "");
        String ticket = pref.getString("ticket", "");
        OkHttpUtils
                .get()
                .url(getString(R.string.infoCenter_myScoreList))
                .addParams("uuid", uuid)
                .addParams("ticket", ticket)
                .addParams("pageNo", pageNo + "")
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
                            mIntegralInfo = JsonUtil.parseJson(result,
                                    IntegralInfo.class);
                            if (mIntegralInfo != null) {
                                if (mIntegralInfo.getCode() == 1000) {
                                    // pageCount bounds onLoadMore: with totalPages 3, load-more
                                    // asks for pages 2 and 3, then reports no more.
                                    pageCount = mIntegralInfo.getTotalPages();
                                    if (pageNo == 1) {
                                        // An empty first page leaves the existing adapter in
                                        // place, so a refresh that returns no rows still shows the
                                        // previous rows.
                                        if (mIntegralInfo.getList() != null && mIntegralInfo.getList().size() > 0) {
                                            adapterLearn = new AdapterIntegral(IntegralActivity.this, mIntegralInfo.getList());
                                            lv_integral.setAdapter(adapterLearn);
                                        }
                                        if (refreshType == 1) {
                                            refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                                            refreshType = 0;
                                        }
                                    } else {
                                        // Later pages are appended only when a first page has
                                        // already built the adapter; otherwise their rows are
                                        // dropped.
                                        if (adapterLearn != null) {
                                            adapterLearn.addList(mIntegralInfo.getList());
                                            adapterLearn.notifyDataSetChanged();
                                        }
                                        if (refreshType == 2) {
                                            refresh_view
                                                    .loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                            refreshType = 0;
                                        }
                                    }
                                } else {
                                    // A code other than 1000 shows the server message. The gesture
                                    // is then ended as failed by the stopFailLoad call below,
                                    // because refreshType is still set.
                                    showMsg(mIntegralInfo.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hidDialog();
                            stopFailLoad();
                        }
                        // Runs after every response. After a success refreshType is already 0, so
                        // this does nothing. After a null parse or a non-1000 code it ends the
                        // gesture as failed and, for a load-more, steps pageNo back. After the
                        // catch branch it finds refreshType 0 and does nothing more.
                        stopFailLoad();
                        hidDialog();
                    }
                });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finishActivityByBtn();
                break;
            case R.id.tv_help://帮助
                final IntegralTipsDialog dialog = new IntegralTipsDialog(this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

    // 下拉刷新
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        pageNo = 1;
        refreshType = 1;
        loadGameData();// 加载积分列表
    }

    // 上拉加载
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Example: pageNo 2 of pageCount 3 requests page 3. At pageNo 3 no request is sent; the
        // layout gets NO_MORE and showMsg reports it.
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
     * Ends whichever gesture is pending with status 1 and returns to idle. A failed load-more
     * steps pageNo back, so the next one asks for the same page again.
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
