/*
 * Shows a paged grid of courses for one keyword, with pull-to-refresh, load-more and a search box
 * to change the keyword. On entry the keyword is read from the activity extra and bindData loads
 * page 1 through loadGameData. Refresh and load-more set pageNo and refreshType and call
 * loadGameData again, while a submitted search goes through Searchdate. Both requests share
 * pageNo, pageCount, refreshType and the adapter: page 1 replaces the adapter, later pages append
 * to it, and each response ends by closing the dialog and calling stopFailLoad, which fails any
 * gesture still pending.
 */
package com.hq88.enterprise.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.AdapterNewsLearn;
import com.hq88.enterprise.diyview.pullableview.PullToRefreshLayout;
import com.hq88.enterprise.diyview.pullableview.PullableGridView;
import com.hq88.enterprise.model.bean.SearchInfo;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.utility.JsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 *
 * 搜索界面-------课程列表界面
 */
public class SearchCourseActivity extends ActivityFrame implements PullToRefreshLayout.OnRefreshListener {
    private PullableGridView lv_GridView_course;    //课程列表
    private ImageView iv_back;
    private TextView tv_colose;
    private EditText search_friend;
    private AdapterNewsLearn adapterLearn;
    /**
     * Starts as the activity extra and is replaced by each submitted search; loadGameData always
     * sends the current value.
     */
    private String keyword;
    private SearchInfo mSearchInfo;
    private  PullToRefreshLayout refresh_view;               //刷新控件
    private RelativeLayout no_content_view;                  //无数据界面
    /**
     * Both searches set pageNo to 1 on entry. Load-more advances it (and stopFailLoad steps it back
     * when that load fails), and the response handlers check it to choose between replacing and
     * appending.
     */
    private int pageNo;                    //页码
    /**
     * Total course pages from the last successful response. It stays 0 until one arrives, so a
     * load-more before then (pageNo 1 < 0 is false) reports no more.
     */
    private int pageCount;                 //总页数
    private int refreshType;               //0:默认状态；1：下拉刷新；2：上滑加载


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        initView();
        initListener();
        bindData();
    }

    @Override
    public int secondaryAction(int what) {
        return 0;
    }

    /**
     * 初始化变量
     */
    @Override
    protected void initVariable() {
        setContentView(R.layout.activity_search_course);
        // The dialog is shown here, before any request, and the response to bindData's first
        // loadGameData call closes it.
        dialog = createLoadingDialog(SearchCourseActivity.this, getString(R.string.waiting_loading));
        dialog.show();
        Intent intent = getIntent();
        if (intent != null) {
            // The keyword comes from the "activity" extra; if that extra is absent, the field
            // stays null until the user searches.
            keyword = intent.getStringExtra("activity");
        }

    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {
        tv_colose = (TextView) findViewById(R.id.tv_colose);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        no_content_view = (RelativeLayout) findViewById(R.id.no_content_view);
        lv_GridView_course=(PullableGridView) findViewById(R.id.lv_GridView_course);
        search_friend = (EditText) findViewById(R.id.iv_search);
        // The box starts with the incoming keyword so the user can edit and resubmit it.
        search_friend.setText(keyword);
        search_friend.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                String searchStr = search_friend.getText().toString().trim();
                // An IME search or a hardware Enter submits; other actions are not consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    flag = true;
                    // A blank keyword shows a prompt and sends nothing, so the grid keeps its
                    // previous results.
                    if(searchStr != null && !"".equals(searchStr)){
                        Searchdate(searchStr);
                    }else {
                        showMsg("请输入关键字");
                    }
                }
                return flag;//设置成true，OnEditorActionListener会将事件拦截
            }
        });
    }

    /**
     * 初始化监听事件
     */
    @Override
    protected void initListener() {
        // This activity receives both onRefresh and onLoadMore from the refresh layout.
        refresh_view.setOnRefreshListener(this);
        // The close text and the back icon both just finish the screen.
        tv_colose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finishActivityByBtn();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finishActivityByBtn();
            }
        });
    }
    /**搜索的方法*/
    private void Searchdate(String keyword){
        // The field keeps the new keyword for later refresh and load-more calls. This call sends
        // fullSearchFriend "0" where loadGameData sends "1".
        this.keyword = keyword;
        // This path creates and shows its own dialog for each search, unlike the initial load,
        // which relies on the one from initVariable.
        dialog = createLoadingDialog(SearchCourseActivity.this, getString(R.string.waiting_loading));
        dialog.show();
        // Resetting to page 1 makes the response take the replace branch, so results for the old
        // keyword are dropped rather than appended.
        pageNo = 1;
        OkHttpUtils.get().url(getString(R.string.search_list))
                .addParams("uuid", pref.getString("uuid", ""))
                .addParams("ticket", pref.getString("ticket", ""))
                .addParams("pageNo", ""+pageNo)
                .addParams("searchType", "1")
                .addParams("keyword", keyword)
                .addParams("fullSearchFriend", "0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        hidDialog();
                        stopFailLoad();
                    }

                    @Override
                    public void onResponse(String result, int arg1) {
                        try {
                            mSearchInfo = JsonUtil.parseJson(result, SearchInfo.class);
                            if (mSearchInfo != null) {
                                if (mSearchInfo.getCode() == 1000) {
                                    // pageCount is updated on every successful page, so onLoadMore
                                    // compares against the newest total.
                                    pageCount = mSearchInfo.getCourseTotalPages();
                                    if (pageNo == 1) {
                                        // An empty or missing first page switches to the
                                        // no-content view, and a non-empty one restores the grid,
                                        // so a later search with hits undoes an earlier empty
                                        // result.
                                        if (mSearchInfo.getCourseList() != null && mSearchInfo.getCourseList().size() > 0) {
                                            adapterLearn=new AdapterNewsLearn(SearchCourseActivity.this,mSearchInfo.getCourseList());
                                            lv_GridView_course.setAdapter(adapterLearn);
                                            no_content_view.setVisibility(View.GONE);
                                            lv_GridView_course.setVisibility(View.VISIBLE);
                                        } else {
                                            no_content_view.setVisibility(View.VISIBLE);
                                            lv_GridView_course.setVisibility(View.GONE);
                                        }
                                        // A successful refresh finishes the gesture and clears
                                        // refreshType here, so the stopFailLoad call that follows
                                        // does nothing.
                                        if (refreshType == 1) {
                                            refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                                            refreshType = 0;
                                        }
                                    } else {
                                        // Later pages append to the existing adapter; if no
                                        // adapter was ever created, the page is dropped.
                                        if (adapterLearn != null) {
                                            adapterLearn.addList(mSearchInfo.getCourseList());
                                            adapterLearn.notifyDataSetChanged();
                                        }
                                        if (refreshType == 2) {
                                            refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                            refreshType = 0;
                                        }
                                    }
                                }else {
                                    showMsg(mSearchInfo.getMessage());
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

    /**
     * 绑定数据
     */
    @Override
    protected void bindData() {
        // The first load always starts at page 1, while pageCount is still 0.
        pageNo = 1;
        loadGameData();//进入页面加载数据操作
    }
    /**初始化课程数据*/
    private void loadGameData() {
        // Depends on pageNo and refreshType having been set by bindData, onRefresh or onLoadMore
        // before the call.
        OkHttpUtils.get().url(getString(R.string.search_list))
                .addParams("uuid", pref.getString("uuid", ""))
                .addParams("ticket", pref.getString("ticket", ""))
                .addParams("pageNo", ""+pageNo)
                .addParams("searchType", "1")
                .addParams("keyword", keyword)
                .addParams("fullSearchFriend", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        hidDialog();
                        stopFailLoad();
                    }
                    @Override
                    public void onResponse(String result, int arg1) {
                        try {
                            mSearchInfo = JsonUtil.parseJson(result, SearchInfo.class);
                            if (mSearchInfo != null) {
                                if (mSearchInfo.getCode() == 1000) {
                                    pageCount = mSearchInfo.getCourseTotalPages();
                                    if (pageNo == 1) {
                                        // Unlike Searchdate, an empty first page here leaves the
                                        // no-content view and grid visibility unchanged and keeps
                                        // any older adapter in place.
                                        if (mSearchInfo.getCourseList() != null && mSearchInfo.getCourseList().size() > 0) {
                                            adapterLearn=new AdapterNewsLearn(SearchCourseActivity.this,mSearchInfo.getCourseList());
                                            lv_GridView_course.setAdapter(adapterLearn);
                                        }
                                        if (refreshType == 1) {
                                            refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                                            refreshType = 0;
                                        }
                                    } else {
                                        if (adapterLearn != null) {
                                            adapterLearn.addList(mSearchInfo.getCourseList());
                                            adapterLearn.notifyDataSetChanged();
                                        }
                                        if (refreshType == 2) {
                                            refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                            refreshType = 0;
                                        }
                                    }
                                }else {
                                    showMsg(mSearchInfo.getMessage());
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

    /**
     * 下拉刷新
     * */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Setting refreshType to 1 before loading lets the response close the pull gesture with
        // success, or lets stopFailLoad close it with failure.
        pageNo = 1;
        refreshType = 1;
        loadGameData();
    }

    /**
     * 上拉加载
     * */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Example: with pageCount 3 and pageNo 2, pageNo becomes 3 and page 3 is requested; at
        // pageNo 3 the layout is told there is no more. If page 3 fails, stopFailLoad steps pageNo
        // back to 2, so the next pull asks for page 3 again.
        if (pageNo < pageCount) {
            refreshType = 2;
            pageNo++;
            loadGameData();
        } else {
            // The no-more branch finishes the gesture itself and clears refreshType, since no
            // request will reach stopFailLoad.
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.NO_MORE);
            refreshType = 0;
            showMsg(R.string.refresh_no_more_message);
        }
    }
    /**
     * 停止下拉刷新或者上拉加载
     * */
    private void stopFailLoad() {
        // This runs after every response. It only acts when refreshType is still set, which means
        // an error, a non-1000 code, a null parse or an exception. It finishes the gesture with
        // code 1, and a failed load-more steps pageNo back.
        switch (refreshType) {
            case 1:
                refresh_view.refreshFinish(PullToRefreshLayout.FAIL);
                break;
            case 2:
                refresh_view.loadmoreFinish(PullToRefreshLayout.FAIL);
                pageNo--;
                break;
            default:
                break;
        }
        // Clearing it after every call means the next response sees no pending gesture unless a
        // new refresh or load-more sets one.
        refreshType = 0;
    }

}
