/*
 * Hosts the friends tab: an IM SDK conversation list embedded as a child fragment, plus entry rows
 * for my friends, the company address book, new friends, a message screen and search. One onClick
 * switch on the view id routes every tap. On each onResume it asks the message-remind endpoint
 * whether there is something new and swaps the message icon to match. A receiver for "updata_chat"
 * is registered on the host activity in onCreate and unregistered in onDestroy. Listeners and the
 * keyboard manager are set up only when the saved state carries no "isConflict" flag, which
 * onSaveInstanceState writes from ActivityMain.isConflict.
 */
package com.hq88.enterprise.ui.friends;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.hq88.enterprise.R;
import com.hq88.enterprise.alim.helper.ConversationListUICustomSample;
import com.hq88.enterprise.alim.helper.LoginSampleHelper;
import com.hq88.enterprise.diyview.pullableview.PullToRefreshLayout;
import com.hq88.enterprise.model.bean.RemindInfo;
import com.hq88.enterprise.ui.base.ActivityMain;
import com.hq88.enterprise.ui.base.FragmentBase;
import com.hq88.enterprise.ui.home.CourseReviewActivity;
import com.hq88.enterprise.ui.home.SearchActivity;
import com.hq88.enterprise.utility.JsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class FragmentFriends extends FragmentBase implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    private YWIMCore imCore;
    private ShowDirection showDircetion;

    private TextView tv_no_talk;
    private Button btn_if_no_friends;
    private RelativeLayout rl_my_friends;
    private RelativeLayout rl_business_directory;
    private RelativeLayout rl_new_friends;
    private ImageView iv_messsage;
    private boolean hidden;
    private InputMethodManager inputMethodManager;
    private int deletePosition;

    /**
     * Holds the IM kit's conversation fragment, but only when initView actually added it.
     */
    private Fragment conversationFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDircetion = new ShowDirection();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("updata_chat");
        // The receiver is registered on the activity, so onDestroy must unregister it from the
        // same activity.
        getActivity().registerReceiver(showDircetion, myIntentFilter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflating with a null parent means layout attributes on the root of fragment_friends are
        // not applied against the container.
        View view = inflater.inflate(R.layout.fragment_friends, null);

        initView(view);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When the state is restored with isConflict true, the three rows get no click listeners
        // and inputMethodManager stays null.
        if (savedInstanceState == null || !savedInstanceState.getBoolean("isConflict", false)) {
            bindata();
            initListener();
        }

    }

    private void bindata() {

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);


    }

    private void initListener() {
        rl_my_friends.setOnClickListener(this);
        rl_business_directory.setOnClickListener(this);
        rl_new_friends.setOnClickListener(this);

    }

    private void initView(View view) {
        rl_my_friends = (RelativeLayout) view.findViewById(R.id.rl_my_friends);
        rl_business_directory = (RelativeLayout) view.findViewById(R.id.rl_business_directory);
        rl_new_friends = (RelativeLayout) view.findViewById(R.id.rl_new_friends);
        tv_no_talk = (TextView) view.findViewById(R.id.tv_no_talk);
        view.findViewById(R.id.iv_right_icon).setOnClickListener(this);
        iv_messsage = (ImageView) view.findViewById(R.id.iv_messsage);
        iv_messsage.setOnClickListener(this);

        // The UI customization is bound to the conversation pointcut before the conversation
        // fragment is obtained below.
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT, ConversationListUICustomSample.class);

        // Adds the conversation fragment only when the IM kit exists and the container is still
        // empty. This avoids a second copy when the child fragment manager has already restored
        // one.
        if (LoginSampleHelper.getInstance().getIMKit() != null && getChildFragmentManager().findFragmentById(R.id.rl_friends) == null) {
            conversationFragment = LoginSampleHelper.getInstance().getIMKit().getConversationFragment();
            getChildFragmentManager().beginTransaction().add(R.id.rl_friends, conversationFragment).show(conversationFragment).commit();
        }
    }

    @Override
    public int secondaryAction(int flag) {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_my_friends://我的朋友
                openActivity(ActivityMyFriends.class);
                break;
            case R.id.rl_business_directory://单位通讯录
                Intent intent = new Intent(mContext, ActivityCompanyAddressBook.class);
                intent.putExtra("departmentUuid", "0");
                openActivity(intent);
                break;
            case R.id.rl_new_friends://新的同学
                openActivity(ActivityNewFriends.class);
                break;
            // Opens CourseReviewActivity. Its icon is the one onResume switches according to the
            // remind flag.
            case R.id.iv_messsage:
                openActivity(CourseReviewActivity.class);
                break;
            case R.id.iv_right_icon:
                Intent Searchintent = new Intent(mContext, SearchActivity.class);
                Searchintent.putExtra("type", "2");
                Searchintent.putExtra("friendType", "0");
                openActivity(Searchintent);
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws.
        getActivity().unregisterReceiver(showDircetion);
    }


    private void hideSoftKeyboard() {

        // Hides the keyboard only when the window is not already set to hidden and some view has
        // focus. It relies on inputMethodManager from bindata.
        if (getActivity().getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {


            if (getActivity().getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The host must be ActivityMain, or this cast fails.
        ActivityMain activity = (ActivityMain) getActivity();
        //判断冲突
        if (activity.isConflict) {
            // onActivityCreated reads this flag on restore to skip setup.
            outState.putBoolean("isConflict", true);
        }
        super.onSaveInstanceState(outState);

    }

    // 获取活动返回的结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 会话更新广播
     */
    private class ShowDirection extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches the only action added to the filter in onCreate.
            if (intent.getAction().equals("updata_chat")) {

            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the icon is refreshed each time the user comes back to this
        // tab.
        OkHttpUtils.get().url(getString(R.string.courseMessage_messageRemind))
                .addParams("uuid", pref.getString("uuid", ""))
                .addParams("ticket", pref.getString("ticket", ""))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String result, int id) {
                RemindInfo mRemindInfo = null;
                try {
                    mRemindInfo = JsonUtil.parseJson(result, RemindInfo.class);
                    if (mRemindInfo != null) {
                        // Code 1000 with remind "1" shows message_img, and any other remind value
                        // shows btn_message. Code 1004 shows the server message. Other codes and
                        // transport errors change nothing.
                        if (mRemindInfo.getCode() == 1000) {
                            String remind = mRemindInfo.getRemind();
                            if ("1".equals(remind))
                                iv_messsage.setImageResource(R.drawable.message_img);
                            else
                                iv_messsage.setImageResource(R.drawable.btn_message);
                        } else if (mRemindInfo.getCode() == 1004)
                            showMsg(mRemindInfo.getMessage());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 获取会话数量
     */
    private int loadChat() {
        // Returns 0 when the service gives a null list. Unlike initView, it does not check
        // getIMKit() for null first.
        int number = 0;
        imCore = LoginSampleHelper.getInstance().getIMKit().getIMCore();
        IYWConversationService mConversationService = imCore.getConversationService();
        List<YWConversation> conversations = mConversationService.getConversationList();
        if (conversations != null)
            number = conversations.size();
        return number;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Keeps the latest visibility so other code can tell whether the tab is showing.
        this.hidden = hidden;
        if (!hidden) {
            ActivityMain activ = (ActivityMain) getActivity();
            if (!activ.isConflict) {
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }
}
