/*
 * Shows a paged grid of courses of one type, with pull to refresh and load more. newInstance
 * stores the type in the fragment arguments, and onCreate reads it back. onCreateView inflates the
 * layout, opens a progress dialog, wires the views and loads page 1. loadGameData sends pageNo and
 * type, rebuilding the grid on page 1 or appending on later pages. pageNo, pageCount and
 * refreshType tie the pull callbacks to the response, and stopFailLoad ends any pull left pending.
 */
package com.hq88.enterprise.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.AdapterNewsLearn;
import com.hq88.enterprise.diyview.CustomProgressDialog;
import com.hq88.enterprise.diyview.pullableview.PullToRefreshLayout;
import com.hq88.enterprise.diyview.pullableview.PullableGridView;
import com.hq88.enterprise.model.bean.CourseInfo;
import com.hq88.enterprise.ui.base.FragmentBase;
import com.hq88.enterprise.utility.JsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 课程
 */
public class FragmentCourse extends FragmentBase implements PullToRefreshLayout.OnRefreshListener {

    private PullableGridView lv_GridView_course;
    private PullToRefreshLayout refresh_view;
    private AdapterNewsLearn adapterLearn;
    private CourseInfo mCourseInfo;
    private int pageCount, pageNo, refreshType;
    /**
     * Null when the fragment has no arguments or no "type" entry; it is sent as the type parameter
     * of every page request.
     */
    private String type;
    private RelativeLayout no_content_view;

    public static Fragment newInstance(String type) {
        Fragment fragment = new FragmentCourse();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View HomeView = inflater.inflate(R.layout.fragment_course, null);
        // The dialog opened here is closed by CustomProgressDialog.dismissProgressDialog on each
        // path of the loadGameData response.
        CustomProgressDialog.createDialog(getActivity(), null, true);
        setViews(HomeView);
        setListener();

        // Each newly created view starts again from page 1, whatever page was loaded before.
        pageNo = 1;
        loadGameData();

        return HomeView;
    }

    @Override
    public int secondaryAction(int flag) {
        return 0;
    }

    private void setViews(View HomeView) {
        lv_GridView_course = (PullableGridView) HomeView.findViewById(R.id.lv_GridView_course);
        refresh_view = (PullToRefreshLayout) HomeView.findViewById(R.id.refresh_view);
        no_content_view = (RelativeLayout) HomeView.findViewById(R.id.no_content_view);
    }

    private void setListener() {
        refresh_view.setOnRefreshListener(this);
    }

    private void loadGameData() {
        OkHttpUtils
                .get()
                .url(getString(R.string.course_list))
                .addParams("uuid", pref.getString("uuid", ""))
                .addParams("ticket", pref.getString("ticket", ""))
                .addParams("pageNo", pageNo + "").addParams("type", type)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CustomProgressDialog.dismissProgressDialog();
                stopFailLoad();
            }

            @Override
            public void onResponse(String result, int id) {
                try {
                    mCourseInfo = JsonUtil.parseJson(
                            result, CourseInfo.class);
                    if(mCourseInfo != null){
                        // Only code 1000 updates the grid. 1004 shows the server's message, and
                        // any other code, like a null parse result, is passed over silently. In
                        // those cases refreshType stays set, so stopFailLoad below marks the pull
                        // as failed.
                        if (mCourseInfo.getCode() == 1000) {
                            pageCount = mCourseInfo.getTotalPages();
                            // Page 1 gets a fresh adapter, so a refresh drops appended pages; an
                            // empty page 1 hides the grid and shows no_content_view.
                            if(pageNo==1){
                                if (mCourseInfo.getList() != null && mCourseInfo.getList().size()>0){
                                    adapterLearn = new AdapterNewsLearn(
                                            getActivity(), mCourseInfo.getList());
                                    lv_GridView_course.setAdapter(adapterLearn);
                                    no_content_view.setVisibility(View.GONE);
                                    lv_GridView_course.setVisibility(View.VISIBLE);
                                }else{
                                    no_content_view.setVisibility(View.VISIBLE);
                                    lv_GridView_course.setVisibility(View.GONE);
                                }
                                if (refreshType == 1) {
                                    refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                                    refreshType = 0;
                                }
                            }else{
                                if(adapterLearn != null){
                                    adapterLearn.addList(mCourseInfo.getList());
                                    adapterLearn.notifyDataSetChanged();
                                }
                                if (refreshType == 2){
                                    refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                    refreshType = 0;
                                }
                            }
                        }else if (mCourseInfo.getCode() == 1004) {
                            showMsg(mCourseInfo.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomProgressDialog.dismissProgressDialog();
                    stopFailLoad();
                }
                // Runs after success and after the catch alike; on success refreshType is already
                // 0, so stopFailLoad changes nothing. Example: a load more from page 2 that gets
                // code 1004 leaves refreshType at 2, so here the pull ends as FAIL and pageNo goes
                // back from 3 to 2.
                CustomProgressDialog.dismissProgressDialog();
                stopFailLoad();
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Refresh always starts over at page 1 and sets refreshType to 1 so the response can close
        // the pull indicator.
        pageNo = 1;
        refreshType = 1;
        loadGameData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // pageNo is raised before the request, so the next load more asks for the page after this
        // one; stopFailLoad steps it back when this one fails.
        if (pageNo < pageCount) {
            refreshType = 2;
            pageNo = pageNo + 1;
            loadGameData();
        } else {
            // With pageNo equal to pageCount, for example page 4 of 4, no request is sent and the
            // pull ends as NO_MORE.
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.NO_MORE);
            refreshType = 0;
            showMsg(R.string.refresh_no_more_message);
        }
    }

    /**
     * Called on every response path, success included; only a pull that the response did not
     * already finish still has refreshType 1 or 2 here.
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
