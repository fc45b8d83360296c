/*
 * Shows one search box over three result sections (courses, friends and the enterprise directory),
 * stacked in an order chosen by the type extra. onCreate runs initVariable, initView, initListener
 * and bindData in that order, so the layout is set and the extras are read before the sections are
 * built. A submitted search sends one request through Searchdate. Its response writes counts into
 * the section titles, sets each section's adapter and enables a section's more link only when its
 * count passes a threshold. onClick then handles the close button and the three more links,
 * passing the last keyword and friendType on to the list screens.
 */
package com.hq88.enterprise.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.AdapterNewsLearn;
import com.hq88.enterprise.adapter.AdapterSearchFriend;
import com.hq88.enterprise.diyview.MyNestedGridView;
import com.hq88.enterprise.diyview.NoScrollListView;
import com.hq88.enterprise.model.bean.SearchInfo;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.utility.JsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 *
 * 搜索界面-------搜课程、学友、企业通讯录
 */
public class SearchActivity  extends ActivityFrame implements View.OnClickListener {
    /**
     * Holds the keyword box; onClick also uses its window token to hide the soft keyboard on
     * close.
     */
    private EditText search_friend;
    private LinearLayout line_show;
    /**
     * Title and more views of each section; the add*View methods assign them, and Searchdate
     * writes the counts into the titles and enables or clears the more links.
     */
    private TextView course_name, course_more, friend_name, friend_more, enterprise_name, enterprise_more;
    private MyNestedGridView lv_GridView_course;
    private NoScrollListView lv_friend, lv_enterprise;
    private AdapterNewsLearn adapterLearn;
    /**
     * Rebuilt with fresh lists on each successful search, so a new keyword replaces the previous
     * results instead of adding to them.
     */
    private AdapterSearchFriend mSearchFriend,mSearchlv_enterprise;

    /**
     * With an intent present, both fields take the extras' values; an absent extra keeps the
     * default. type picks the section order and friendType is sent as fullSearchFriend.
     */
    private String  type = "0",friendType = "1",searchStr;
    /**
     * Last parsed response, kept even when its code is not 1000.
     */
    private SearchInfo mSearchInfo;
    /**
     * Compared against the type extra in initView, and sent back as type to SearchFrendActivity
     * from onClick.
     */
    private static final String TYPE_COURSE_ITEM = "1";
    private static final String TYPE_FRIEND_ITEM = "2";
    private static final String TYPE_ENTERPRISE_ITEM = "3";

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
        // The layout must be set here, before initView looks up its views in onCreate's next step.
        setContentView(R.layout.activity_search);
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.hasExtra("type") ? intent.getStringExtra("type") : type;
            friendType = intent.hasExtra("friendType") ? intent.getStringExtra("friendType") : friendType;
        }
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {
        line_show = (LinearLayout) findViewById(R.id.line_show);
        search_friend = (EditText) findViewById(R.id.iv_search);
        // Each branch adds all three sections exactly once and only the order changes; for example
        // type "3" gives enterprise, then friends, then courses. Any other value, including the
        // default "0", gives the same order as "1".
        if (type.equals(TYPE_COURSE_ITEM)) {
            line_show.addView(addCourseView());
            line_show.addView(addFriendView());
            line_show.addView(addEnterpriseView());
        } else if (type.equals(TYPE_FRIEND_ITEM)) {
            line_show.addView(addFriendView());
            line_show.addView(addCourseView());
            line_show.addView(addEnterpriseView());
        } else if (type.equals(TYPE_ENTERPRISE_ITEM)) {
            line_show.addView(addEnterpriseView());
            line_show.addView(addFriendView());
            line_show.addView(addCourseView());
        }else {
            line_show.addView(addCourseView());
            line_show.addView(addFriendView());
            line_show.addView(addEnterpriseView());
        }
        search_friend.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // The trimmed text is stored in the field on every editor action, before the
                // action is checked, so the more links in onClick send the text last read here.
                searchStr = search_friend.getText().toString().trim();
                // Both the IME search action and a hardware Enter key trigger the search; other
                // actions return false and are left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    flag = true;
                    // Input that is empty after trimming shows a prompt instead of sending a
                    // request.
                    if (searchStr != null && !"".equals(searchStr)) {
                        Searchdate(searchStr);
                    } else {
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
        // Only the close button is registered here; the three more links get this listener from
        // Searchdate once a successful response arrives.
        findViewById(R.id.tv_colose).setOnClickListener(this);
    }

    private View addCourseView() {
        // Each section header is inflated without a parent, so it is given explicit full-width,
        // wrap-height params before initView adds it to line_show.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        View view = getLayouInflater().inflate(
                R.layout.search_course_header, null);
        course_name = (TextView) view.findViewById(R.id.course_name);
        course_more = (TextView) view.findViewById(R.id.course_more);
        lv_GridView_course=(MyNestedGridView) view.findViewById(R.id.lv_GridView_course);
        // The nested list is made non-focusable so it cannot take focus inside the stacked
        // sections.
        lv_GridView_course.setFocusable(false);
        view.setLayoutParams(lp);
        return view;
    }

    private View addFriendView() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        View view = getLayouInflater().inflate(
                R.layout.search_friend_header, null);
        friend_name = (TextView) view.findViewById(R.id.friend_name);
        friend_more = (TextView) view.findViewById(R.id.friend_more);
        lv_friend=(NoScrollListView) view.findViewById(R.id.lv_friend);
        lv_friend.setFocusable(false);
        view.setLayoutParams(lp);
        return view;
    }

    private View addEnterpriseView() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        View view = getLayouInflater().inflate(
                R.layout.search_enterprise_header, null);
        enterprise_name = (TextView) view.findViewById(R.id.enterprise_name);
        enterprise_more = (TextView) view.findViewById(R.id.enterprise_more);
        lv_enterprise=(NoScrollListView) view.findViewById(R.id.lv_enterprise);
        lv_enterprise.setFocusable(false);
        view.setLayoutParams(lp);
        return view;
    }
    /**搜索的方法*/
    private void Searchdate(String keyword){
        // A new dialog is created for each search, and hidDialog closes it on every outcome:
        // error, success, other code, null parse or exception.
        dialog = createLoadingDialog(SearchActivity.this, getString(R.string.waiting_loading));
        dialog.show();
        // Always asks for page 1 with searchType "0" and passes friendType through as
        // fullSearchFriend.
        OkHttpUtils.get().url(getString(R.string.search_list))
                .addParams("uuid", pref.getString("uuid", ""))
                .addParams("ticket", pref.getString("ticket", ""))
                .addParams("pageNo", "1")
                .addParams("searchType", "0")
                .addParams("keyword", keyword)
                .addParams("fullSearchFriend", friendType)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        hidDialog();
                    }

                    @Override
                    public void onResponse(String result, int arg1) {
                        try {
                            mSearchInfo = JsonUtil.parseJson(result, SearchInfo.class);
                            if (mSearchInfo != null) {
                                // Only code 1000 fills the sections; any other code shows the
                                // server message and leaves the previous results in place.
                                if (mSearchInfo.getCode() == 1000) {
                                    course_name.setText("课程("+mSearchInfo.getCourseNum()+")");
                                    // A more link is enabled only past the number of items shown
                                    // inline: over 2 for courses, over 3 for friends and the
                                    // directory. For example, courseNum 2 clears the listener, so
                                    // tapping course_more does nothing, while courseNum 3 opens
                                    // the course list.
                                    if (mSearchInfo.getCourseNum() > 2) {
                                        course_more.setOnClickListener(SearchActivity.this);
                                    } else {
                                        course_more.setOnClickListener(null);
                                    }
                                    friend_name.setText("学友("+mSearchInfo.getFriendNum()+")");
                                    if (mSearchInfo.getFriendNum() > 3) {
                                        friend_more.setOnClickListener(SearchActivity.this);
                                    } else {
                                        friend_more.setOnClickListener(null);
                                    }
                                    enterprise_name.setText("企业通讯录("+mSearchInfo.getUserNum()+")");
                                    if (mSearchInfo.getUserNum() > 3) {
                                        enterprise_more.setOnClickListener(SearchActivity.this);
                                    } else {
                                        enterprise_more.setOnClickListener(null);
                                    }
                                    // New adapters replace the old ones on each search, taking
                                    // their lists straight from the response.
                                    adapterLearn=new AdapterNewsLearn(SearchActivity.this,mSearchInfo.getCourseList());
                                    lv_GridView_course.setAdapter(adapterLearn);
                                    mSearchFriend=new AdapterSearchFriend(SearchActivity.this,mSearchInfo.getFriendList());
                                    lv_friend.setAdapter(mSearchFriend);
                                    mSearchlv_enterprise=new AdapterSearchFriend(SearchActivity.this,mSearchInfo.getUserList());
                                    lv_enterprise.setAdapter(mSearchlv_enterprise);
                                }else {
                                    showMsg(mSearchInfo.getMessage());
                                }
                            }
                            hidDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                            hidDialog();
                        }
                    }
                });
    }

    /**
     * 绑定数据
     */
    @Override
    protected void bindData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_colose:
                // The keyboard is hidden using the search box's window token before the screen
                // finishes.
                InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search_friend.getWindowToken(), 0);
                finishActivityByBtn();
                break;
            case R.id.course_more://课程更多 跳转到课程列表界面
                // Passes the keyword last read by the editor listener to the course list screen.
                openActivity(SearchCourseActivity.class,searchStr);
                break;
            case R.id.enterprise_more://企业更多 跳转到搜索好友列表界面
                // The enterprise and friend links open the same screen and are told apart only by
                // the type extra, "3" or "2"; friendType is forwarded unchanged.
                Intent enterpriseintent = new Intent(SearchActivity.this,SearchFrendActivity.class);
                enterpriseintent.putExtra("type",TYPE_ENTERPRISE_ITEM);
                enterpriseintent.putExtra("keyword",searchStr);
                enterpriseintent.putExtra("friendType",friendType);
                openActivity(enterpriseintent);
                break;
            case R.id.friend_more://学友更多 跳转到搜索好友列表界面
                Intent friendintent = new Intent(SearchActivity.this,SearchFrendActivity.class);
                friendintent.putExtra("type",TYPE_FRIEND_ITEM);
                friendintent.putExtra("keyword",searchStr);
                friendintent.putExtra("friendType",friendType);
                openActivity(friendintent);
                break;
        }
    }
}
