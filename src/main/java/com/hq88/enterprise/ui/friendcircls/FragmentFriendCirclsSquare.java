/*
 * Shows a paged feed of moods in a pull-to-refresh list and lets the user comment on them, reply,
 * like, delete moods or comments, and open pictures. The adapter calls back into this fragment
 * with row views whose tags carry the mood and its row index. Those callbacks store the target in
 * shared fields (position, moodUuid, moodCommentUuid, studyFriendsCircleMood), and the AsyncTasks
 * read these fields when they post to the server. On code 1000 each task edits the adapter's list
 * in place; on failure it retries through secondaryLogin with a flag that secondaryAction maps
 * back to the same kind of task. The last successful feed response is cached in preferences and
 * shown before the first network refresh finishes.
 */
package com.hq88.enterprise.ui.friendcircls;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.AdapterFriendCircls;
import com.hq88.enterprise.app.AppLearn;
import com.hq88.enterprise.config.PublicData;
import com.hq88.enterprise.diyview.emoji.EmojiEditText;
import com.hq88.enterprise.diyview.emoji.EmojiParser;
import com.hq88.enterprise.diyview.emoji.FriendTypeAdapter;
import com.hq88.enterprise.diyview.pullableview.PullToRefreshLayout;
import com.hq88.enterprise.diyview.pullableview.PullableListView;
import com.hq88.enterprise.model.bean.EnjoyUser;
import com.hq88.enterprise.model.bean.ModelResultInt;
import com.hq88.enterprise.model.bean.ModelResultMoodComment;
import com.hq88.enterprise.model.bean.MoodPictuer;
import com.hq88.enterprise.model.bean.MoodReply;
import com.hq88.enterprise.model.bean.StudyFriendsCircle;
import com.hq88.enterprise.model.bean.StudyFriendsCircleMood;
import com.hq88.enterprise.ui.base.ActivityMain;
import com.hq88.enterprise.ui.base.FragmentBase;
import com.hq88.enterprise.ui.mine.ActivityMineHomePage;
import com.hq88.enterprise.utility.DensityUtil;
import com.hq88.enterprise.utility.JsonUtil;
import com.hq88.enterprise.utility.NetWorkHelper;
import com.hq88.enterprise.utility.SimpleClient;
import com.hq88.enterprise.utility.StringUtils;
import com.hq88.enterprise.utility.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 广场
 */
public class FragmentFriendCirclsSquare extends FragmentBase implements AdapterFriendCircls.CallBack,
        PullToRefreshLayout.OnRefreshListener, View.OnClickListener, OnSoftKeyboardChangeListener {

    private PullToRefreshLayout mPullToRefreshView;
    private PullableListView lv_friendCircle;
    private StudyFriendsCircle studyFriendsCircle;
    private AdapterFriendCircls adapterFriendCircls;
    private LinearLayout ll_edit_comment;
    private EmojiEditText et_edit_comment;
    private Button bt_put_comment;
    private int currentFirstItenID;
    /**
     * Page to request, counted from 1. bindData and onRefresh reset it to 1, and only onLoadMore
     * raises it, and only while it is below pageCount.
     */
    private int pageNo;
    /**
     * Total pages from the last successful response. It stays 0 until a success, so a load-more
     * before then compares 1 < 0, fails, and reports no more pages.
     */
    private int pageCount;
    /**
     * 0 means idle, 1 a pull refresh and 2 a load-more. It tells onPostExecute and stopFailLoad
     * which spinner of the layout to finish, and they set it back to 0 afterwards.
     */
    private int refreshType;
    private RelativeLayout rl_root;
    private TextView tv_comment_other;

    private int amount;
    /**
     * Text of the comment being sent, taken in onClick before the box is cleared. The comment task
     * reads it twice: once to post it and once to build the local reply after success.
     */
    private String content;
    private int currentDynamicPos = 0;
    /**
     * Mood of the last row the user acted on, read from the view tag tag_first. Its uuid is also
     * the first half of the comment draft key.
     */
    private StudyFriendsCircleMood studyFriendsCircleMood;
    private String moodUuid;
    /**
     * Index, within the target mood's comment list, of the comment being replied to or deleted.
     */
    private int positionComment;
    /**
     * Set to "" when the action targets the mood itself, or to a comment's uuid when it targets
     * that comment. onClick and the comment task branch on this value.
     */
    private String moodCommentUuid;
    private int screenHeight = 0; // 屏幕高度
    private int statusBarHeight = 0; // 状态栏的高度
    /**
     * Adapter index of the mood row targeted by the latest callback. Each task copies it in its
     * constructor, so the row the task updates is fixed at that moment.
     */
    private int position;
    /**
     * Bottom popup with delete and cancel, shared by mood deletion and comment deletion.
     */
    private PopupWindow pop;
    private View view_pop;
    private TextView tv_delete_pop;
    private TextView tv_cancel_pop;
    private RefreshDeletMoodListener deletMoodListener;
    /**
     * Stays true until the first keyboard callback. That first callback is swallowed, so the list
     * is not scrolled then.
     */
    private Boolean isFristOpen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here and not in onCreateView, so it is reset only when a new fragment instance is
        // created, not each time the view is rebuilt.
        isFristOpen = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_friend_circls_list, null);
        //pop
        view_pop = inflater.inflate(R.layout.popupwindow_study_friend_circle_delete, null);
        tv_delete_pop = (TextView) view_pop.findViewById(R.id.tv_delete_pop);
        tv_cancel_pop = (TextView) view_pop.findViewById(R.id.tv_cancel_pop);

        // The popup is built once per view creation and reused. showPopW sets its options again
        // each time it opens.
        pop = new PopupWindow(view_pop, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // initView must run before bindData, because bindData fills lv_friendCircle and starts the
        // refresh on mPullToRefreshView, both found here.
        initView(view);
        bindData();
        return view;
    }

    /**
     * Dismisses the popup and undoes what showPopW applied: the window dimming and the disabled
     * pull-to-refresh. The dismiss listener does the same, so either path leaves the window at
     * full alpha with refresh enabled.
     */
    private void hidePopW() {
        pop.dismiss();
        LayoutParams lp2 = ((FragmentActivity) mContext).getWindow().getAttributes();
        lp2.alpha = 1f;
        ((FragmentActivity) mContext).getWindow().setAttributes(lp2);
        mPullToRefreshView.setEnabled(true);
    }

    private void showPopW() {
        // The popup is not focusable, so it does not take focus from the window. With outside
        // touch enabled and a background set, a tap outside it dismisses it.
        pop.setFocusable(false);
        pop.setOutsideTouchable(true);
        LayoutParams lp = ((FragmentActivity) mContext).getWindow().getAttributes();
        lp.alpha = 0.5f;
        ((FragmentActivity) mContext).getWindow().setAttributes(lp);
        // An empty BitmapDrawable is set as the background, which PopupWindow needs before outside
        // touches can dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setAnimationStyle(R.style.mydata_popupwindow);
        pop.update();
        pop.showAtLocation(mPullToRefreshView, Gravity.BOTTOM, 0, 0);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LayoutParams lp = ((FragmentActivity) mContext).getWindow().getAttributes();
                lp.alpha = 1f;
                ((FragmentActivity) mContext).getWindow().setAttributes(lp);
                mPullToRefreshView.setEnabled(true);
            }
        });
        // Pull-to-refresh is disabled while the popup is shown and is enabled again only in
        // hidePopW or the dismiss listener.
        mPullToRefreshView.setEnabled(false);
    }

    /**
     * Shows the current user's cached response at once, then starts a network refresh through
     * autoRefresh, which leads to onRefresh. Without a network only a message is shown and the
     * cached list stays on screen.
     */
    private void bindData() {
        pageNo = 1;
        // The cache key joins a fixed prefix with the user's uuid, so each account reads its own
        // cached feed. When nothing is cached the default "" is passed and loadInitUI does
        // nothing.
        loadInitUI(pref.getString("data_my_friends_circls_square" + pref.getString("uuid", ""), ""));
        if (NetWorkHelper.isNetworkAvailable(mContext)) {
            mPullToRefreshView.autoRefresh();
        } else {
            showMsg(getString(R.string.net_access_error));
        }
    }

    private void initView(View view) {
        mPullToRefreshView = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        mPullToRefreshView.setOnRefreshListener(this);
        lv_friendCircle = (PullableListView) view.findViewById(R.id.lv_friendCircle);
        ll_edit_comment = (LinearLayout) view.findViewById(R.id.ll_edit_comment);
        et_edit_comment = (EmojiEditText) view.findViewById(R.id.et_edit_comment);
        bt_put_comment = (Button) view.findViewById(R.id.bt_put_comment);
        tv_comment_other = (TextView) view.findViewById(R.id.tv_comment_other);
        rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
        // Touches on the list go through RootOnTouchListener, so a tap outside the comment box
        // closes the comment bar.
        lv_friendCircle.setOnTouchListener(new RootOnTouchListener());

        view.findViewById(R.id.bt_put_comment).setOnClickListener(this);
        lv_friendCircle.setOnScrollListener(new myOnScrollListener());
        lv_friendCircle.setFocusableInTouchMode(false);
        tv_cancel_pop.setOnClickListener(this);
        tv_delete_pop.setOnClickListener(this);
    }

    /**
     * The flags match the numbers that the tasks pass to secondaryLogin: 1 loads a feed page, 2
     * posts a comment, 3 deletes a mood, 4 toggles a like, 5 deletes a comment. Tasks 2 to 5 are
     * rebuilt with the current position field, not with the index held by the task that failed.
     * The flag is returned unchanged, and any other flag starts nothing.
     */
    @Override
    public int secondaryAction(int flag) {
        switch (flag) {
            case 1:
                new AsyncStudyFriendsCircleTask().execute();
                break;
            case 2:
                new AsyncPutMoodCommentTask(position).execute();
                break;
            case 3:
                new AsyncDeleteMoodTask(position).execute();
                break;
            case 4:
                new AsyncMoodLikeTask(position).execute();
                break;
            case 5:
                new AsyncDeleteCommentTask(position).execute();
                break;
        }
        return flag;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The keyboard observer is registered on every start and reports to onSoftKeyBoardChange.
        UIHelper.observeSoftKeyboard(getActivity(), this);
    }


    /**
     * Finishes whichever spinner refreshType says is running, marks it FAIL, and resets
     * refreshType to idle. With refreshType 0 it only resets.
     */
    private void stopFailLoad() {
        switch (refreshType) {
            case 1:
                mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
                break;
            case 2:
                mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
                break;
            default:
                break;
        }
        refreshType = 0;
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // A pull refresh always restarts from page 1, and that response replaces the adapter.
        pageNo = 1;
        refreshType = 1;
        new AsyncStudyFriendsCircleTask().execute();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // For example, with pageCount 3 and pageNo 2 this requests page 3. At pageNo 3 it finishes
        // with NO_MORE and does not call the server.
        if (pageNo < pageCount) {
            refreshType = 2;
            pageNo += 1;
            new AsyncStudyFriendsCircleTask().execute();
        } else {
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.NO_MORE);
            refreshType = 0;
            showMsg(R.string.refresh_no_more_message);
        }
    }

    /**
     * An empty userName means a comment on the mood itself, so the reply label is hidden.
     * Otherwise the label names the person being replied to, in red. The draft is keyed by the
     * mood uuid plus moodCommentUuid, so callers must set both fields before calling this.
     */
    public void showEditText(String userName) {
        if ("".equals(userName)) {
            tv_comment_other.setVisibility(View.GONE);
        } else {
            tv_comment_other.setText(Html.fromHtml("回复  " + "<font color=#e5321e>" + userName + ":" + "</font>"));
            tv_comment_other.setVisibility(View.VISIBLE);
        }

        // Draft key example: a top-level comment on mood "m1" uses key "m1", and a reply to
        // comment "c7" uses "m1c7". The cursor is then moved to the end of the restored text.
        et_edit_comment.setText(AppLearn.getInstance().getCommentDraftBox().
                get(studyFriendsCircleMood.getUuid() + moodCommentUuid));
        et_edit_comment.setSelection(et_edit_comment.getText().length());
        ll_edit_comment.setVisibility(View.VISIBLE);
        et_edit_comment.setFocusable(true);
        et_edit_comment.requestFocus();
        // The keyboard is requested 100 ms later on the Timer's background thread, after the
        // comment bar has become visible and focused.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_edit_comment, InputMethodManager.SHOW_FORCED);
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 100);
    }

    /**
     * Saves the current text as a draft under the same key showEditText reads, then hides the bar
     * and the keyboard. The null check skips saving before any row has been chosen. onClick clears
     * the box before calling this, so sending a comment leaves an empty draft for that key.
     */
    private void hideEditText() {
        if(studyFriendsCircleMood != null && moodCommentUuid != null){
        String draft = et_edit_comment.getText().toString();
        AppLearn.getInstance().getCommentDraftBox().put(studyFriendsCircleMood.getUuid() + moodCommentUuid, draft);
        }
        ll_edit_comment.setVisibility(View.GONE);
        lv_friendCircle.scrollBy(0, 0);
        // Focus goes back to the list so the edit box no longer holds it.
        lv_friendCircle.requestFocus();
        InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(et_edit_comment.getWindowToken(), 0);
    }

    /**
     * Returns true, meaning the tap should close the comment bar, only when the focused view is an
     * EditText and the tap falls outside it. A band 100 px wide and 60 px tall just right of the
     * box also counts as inside. Example: a box at left 0, top 1000, 500 wide and 80 high gives
     * right 500 and bottom 1080. A tap at (550, 1030) is in the band and returns false; a tap at
     * (550, 1070) returns true. The bounds are strict, so a tap exactly on an edge counts as
     * outside.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if ((event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom)
                    || (event.getX() > right && event.getX() < right + 100
                    && event.getY() > top && event.getY() < top + 60)) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * Does nothing for a null token. The flag HIDE_NOT_ALWAYS asks the system to hide only a
     * keyboard that was not forced open.
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Acts only on ACTION_DOWN. Returning true consumes that down event, so the tap that closes
     * the bar does not also reach the list rows.
     */
    private class RootOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mContext != null) {
                    View view = ((FragmentActivity) mContext).getCurrentFocus();
                    if (isShouldHideInput(view, event)) {
                        hideEditText();
                        return true;
                    }
                }
            }
            return false;
        }
    }


    /**
     * Posts uuid, ticket, pageNo and showType 1 to the feed URL. pageNo is read from the field
     * when the background thread runs. Any exception is printed and the result stays null, which
     * onPostExecute handles as a failure.
     */
    private final class AsyncStudyFriendsCircleTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String _Result = null;
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                map.put("pageNo", "" + pageNo);

                map.put("showType", "1");

                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }
                _Result = SimpleClient.doPost(getString(R.string.study_friends_circle_detail), paramsPairs);
                LogUtils.tag("cxy").i("学友圈广场返回：" + _Result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return _Result;
        }

        @Override
        protected void onPostExecute(String result) {
            try{
                if (result != null) {
                    // The same Gson setup, with FriendTypeAdapter registered for
                    // StudyFriendsCircle, is used in loadInitUI. This lets the cached JSON parse
                    // exactly like a live response.
                    Gson gson = new GsonBuilder().registerTypeAdapter(StudyFriendsCircle.class, new FriendTypeAdapter()).create();
                    studyFriendsCircle = gson.fromJson(result, StudyFriendsCircle.class);
                    // Code 1000 is success. Any other code logs in again through secondaryLogin(1),
                    // which then reloads the page, while the counter is below 5; a success resets it.
                    if (studyFriendsCircle.getCode() == 1000) {
                        lv_friendCircle.setDividerHeight(1);
                        // Every successful page is written to the cache, not only the first, so
                        // the cache holds the last page fetched.
                        editor.putString("data_my_friends_circls_square" + pref.getString("uuid", ""), result).commit();
                        pageCount = studyFriendsCircle.getTotalPages();
                        // Page 1 builds a new adapter over the returned list. Later pages are
                        // appended through addData to the existing adapter.
                        if (pageNo == 1) {
                            if (studyFriendsCircle.getList() != null && studyFriendsCircle.getList().size() > 0) {
                                adapterFriendCircls = new AdapterFriendCircls(mContext, studyFriendsCircle.getList(), FragmentFriendCirclsSquare.this);
                                lv_friendCircle.setAdapter(adapterFriendCircls);
                            } else {
                                // An empty first page is handed to the adapter as a single
                                // placeholder mood with uuid "no_more", and dividers are turned
                                // off. The setDividerHeight(1) above turns them back on once real
                                // data arrives.
                                List<StudyFriendsCircleMood> list = new ArrayList<StudyFriendsCircleMood>();
                                StudyFriendsCircleMood info = new StudyFriendsCircleMood();
                                info.setUuid("no_more");
                                list.add(info);
                                adapterFriendCircls = new AdapterFriendCircls(mContext, list, FragmentFriendCirclsSquare.this);
                                lv_friendCircle.setAdapter(adapterFriendCircls);
                                lv_friendCircle.setDividerHeight(0);
                            }
                            // The spinner is finished only when the response matches the kind of
                            // load that started it.
                            if (refreshType == 1) {
                                mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
                                refreshType = 0;
                            }
                        } else {
                            if (adapterFriendCircls != null) {
                                adapterFriendCircls.addData(studyFriendsCircle.getList());
                            }
                            if (refreshType == 2) {
                                mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                refreshType = 0;
                            }
                        }
                        secondaryLoginTimes = 0;
                    } else {
                        if (secondaryLoginTimes < 5) {
                            secondaryLogin(1);
                            secondaryLoginTimes += 1;
                        } else {
                            showMsg("请求服务器失败，请重新登录！");
                        }
                        stopFailLoad();
                    }
                } else {
                    stopFailLoad();
                }
            } catch (Exception e){
                e.printStackTrace();
                stopFailLoad();
            }

        }
    }

    /**
     * The send button takes the typed text, rejects empty input with a message, clears the box,
     * closes the bar and posts the comment. The popup's delete button chooses mood or comment
     * deletion by whether moodCommentUuid is empty, and both popup buttons close it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_put_comment:
                content = et_edit_comment.getText().toString();
                if (StringUtils.isEmpty(content)) {
                    showMsg(getString(R.string.message_on_content));
                    return;
                }
                et_edit_comment.setText("");
                hideEditText();
                new AsyncPutMoodCommentTask(position).execute();
                break;
            case R.id.tv_delete_pop:
                // moodCommentUuid is "" after executDeleteMoodTask and holds a comment uuid after
                // executonCommentLongClick.
                if ("".equals(moodCommentUuid)) {
                    new AsyncDeleteMoodTask(position).execute();
                } else {
                    new AsyncDeleteCommentTask(position).execute();
                }
                hidePopW();
                break;
            case R.id.tv_cancel_pop:
                hidePopW();
                break;
        }
    }


    /**
     * Posts the mood uuid, the text with emoji converted by EmojiParser, and commentUuid.
     * commentUuid is "" for a comment on the mood and the target comment's uuid for a reply. Only
     * position is captured; content, moodUuid and moodCommentUuid are read from the fields when
     * the background thread runs.
     */
    private final class AsyncPutMoodCommentTask extends AsyncTask<Void, Void, String> {
        private int position;

        public AsyncPutMoodCommentTask(int position) {
            this.position = position;
        }

        @Override
        protected String doInBackground(Void... params) {
            String _Result = null;
            try {
                String contentEmoji = EmojiParser.emojiText(content);
                Map<String, String> map = new HashMap<String, String>();
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                map.put("moodUuid", moodUuid);
                map.put("content", contentEmoji);
                map.put("commentUuid", moodCommentUuid);
                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }
                _Result = SimpleClient
                        .doPost(getString(R.string.mood_comment_put_url),
                                paramsPairs);
                LogUtils.tag("cxy").d(_Result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return _Result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null) {
                    ModelResultMoodComment modelResultMoodComment = JsonUtil.parseJson(result, ModelResultMoodComment.class);
                    if (modelResultMoodComment.getCode() == 1000) {
                        secondaryLoginTimes = 0;
                        // On success the reply is built locally instead of reloading the feed. It
                        // uses the user's stored truename (default "我"), the sent text, and the
                        // uuid and userUuid the server returned.
                        MoodReply moodReply = new MoodReply();
                        moodReply.setTruename(pref.getString("truename", "我"));
                        moodReply.setContent(content);
                        moodReply.setUuid(modelResultMoodComment.getUuid());
                        moodReply.setUserUuid(modelResultMoodComment.getUserUuid());
                        List<MoodReply> moodList = adapterFriendCircls.getList().get(position).getCommendList();
                        if (moodCommentUuid.equals("")) {
                            // A trailing entry with an empty truename is removed before the new
                            // reply is added. For example, a list [A, ""] becomes [A, new].
                            if (moodList.size() != 0 && moodList.get(moodList.size() - 1).getTruename().equals("")) {
                                moodList.remove(moodList.size() - 1);
                            }
                            moodList.add(moodReply);
                        } else {
                            // A reply records the truename of the comment at positionComment as
                            // the name it answers.
                            moodReply.setBackTruename(moodList.get(positionComment).getTruename());
                            if (moodList.get(moodList.size() - 1).getTruename().equals("")) {
                                moodList.remove(moodList.size() - 1);
                                moodList.add(moodReply);
                            } else {
                                moodList.add(moodReply);
                            }
                        }
                        adapterFriendCircls.notifyDataSetChanged();
                    } else if (modelResultMoodComment.getCode() == 1004) {
                        if (secondaryLoginTimes < 5) {
                            secondaryLogin(2);
                            secondaryLoginTimes += 1;
                        } else {
                            FragmentFriendCirclsSquare.this.showMsg("请求服务器失败，请重新登录！");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows cached JSON without touching the network. Data that is empty, unparsable, not code
     * 1000, or has an empty list leaves the current list as it is, and exceptions are only
     * printed.
     */
    private void loadInitUI(String data) {
        try {
            if (data != null && !"".equals(data)) {
                Gson gson = new GsonBuilder().registerTypeAdapter(StudyFriendsCircle.class, new FriendTypeAdapter()).create();
                studyFriendsCircle = gson.fromJson(data, StudyFriendsCircle.class);
                if (studyFriendsCircle != null && studyFriendsCircle.getCode() == 1000 && studyFriendsCircle.getList() != null && studyFriendsCircle.getList().size() > 0) {
                    adapterFriendCircls = new AdapterFriendCircls(mContext, studyFriendsCircle.getList(), this);
                    lv_friendCircle.setAdapter(adapterFriendCircls);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // A value of 2, set by the pages that publish or delete a mood, asks for one refresh on
        // return. It is then set to 1 for FragmentFriendCirclsMine, which resumes after this list,
        // refreshes once and resets it to 0, so later resumes do not refresh again.
        if (pref.getInt("isRefreshFriendsCircls", 0) == 2) {
            LogUtils.tag("cxy").i("onResume=====刷新学友圈");
            if (NetWorkHelper.isNetworkAvailable(mContext)) {
                mPullToRefreshView.autoRefresh();
            } else {
                showMsg(getString(R.string.net_access_error));
            }
            editor.putInt("isRefreshFriendsCircls", 1);
            editor.commit();
        }
    }

    /**
     * After the first callback, an opening keyboard scrolls the targeted row to the top of the
     * list with smoothScrollToPositionFromTop. Any callback with visible false also clears
     * isFristOpen. The main menu is hidden whenever the keyboard is shown.
     */
    @Override
    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
        if (lv_friendCircle != null) {
            if (!isFristOpen && visible) {
                lv_friendCircle.smoothScrollToPositionFromTop(position, 0);
            } else{
                isFristOpen = false;
            }
            ActivityMain.hidRootMune(visible);
        }
    }

    /**
     * 计算ListView 的偏移量
     */
    private int calculateListViewOffset(int currentDynamicPos, LinearLayout commentWidget, int keyBoardHeight) {
        // Screen height and status bar height are read once and cached; 0 means they have not been
        // read yet.
        if (screenHeight == 0) {
            screenHeight = UIHelper.getScreenPixHeight(mContext);
        }
        // 状态栏的高度
        if (statusBarHeight == 0) {
            statusBarHeight = UIHelper.getStatusHeight(mContext);
        }
        return getOffsetOfDynamic(currentDynamicPos, keyBoardHeight);
    }

    /**
     * 计算当前条目的偏移量
     */
    private int getOffsetOfDynamic(int currentDynamicPos, int keyBoardHeight) {
        // The row's child view is found by subtracting the first visible position and adding the
        // header count. For example, first visible 10, target 12 and one header give child 3. A
        // row that is off screen gives height 0.
        if (lv_friendCircle == null) {
            return 0;
        }
        int firstItemPos = lv_friendCircle.getFirstVisiblePosition();
        int dynamicItemHeight = 0;
        View currentDynamicItem = lv_friendCircle.getChildAt(currentDynamicPos - firstItemPos + lv_friendCircle.getHeaderViewsCount());
        if (currentDynamicItem != null) {
            dynamicItemHeight = currentDynamicItem.getHeight();
            Log.d("dynamicItemHeight", "dynamicItemHeight=========    " + dynamicItemHeight);
        }
        // Example: screen 1920, keyboard 800, bar 120, and 103 dp as 309 px at density 3 leave 691
        // px. A row 900 px high returns -209, and a row 500 px high returns 191.
        int offset = screenHeight - keyBoardHeight - ll_edit_comment.getHeight() - DensityUtil.dip2px(mContext, 103);
        return -(dynamicItemHeight - offset);
    }

    /**
     * Prepares a comment on the mood itself: moodCommentUuid is set to "" and the tapped row
     * becomes the target before the bar opens. Nothing is sent until the send button is pressed.
     */
    @Override
    public void executPutCommentTask(View v) {
        moodCommentUuid = "";
        studyFriendsCircleMood = (StudyFriendsCircleMood) v.getTag(R.id.tag_first);
        moodUuid = studyFriendsCircleMood.getUuid();
        position = (Integer) v.getTag(R.id.tag_second);
        showEditText("");
    }

    /**
     * A long press on a mood targets the whole mood for deletion: moodCommentUuid is set to "", so
     * the popup's delete button chooses AsyncDeleteMoodTask.
     */
    @Override
    public void executDeleteMoodTask(View v) {
        // Target fields, moodCommentUuid among them, are replaced only when no popup is open, so
        // a second long press cannot retarget an open popup.
        if (!pop.isShowing()) {
            moodCommentUuid = "";
            studyFriendsCircleMood = (StudyFriendsCircleMood) v.getTag(R.id.tag_first);
            moodUuid = studyFriendsCircleMood.getUuid();
            position = (Integer) v.getTag(R.id.tag_second);
            showPopW();
        }
    }

    /**
     * Opens the viewer with only the first picture of the tagged list, passing its big and small
     * paths as one-element arrays. An empty list makes get(0) throw.
     */
    @Override
    public void executOpenBigPicture(View v) {
        List<MoodPictuer> bussinesInfo = (List<MoodPictuer>) v.getTag(R.id.tag_first);
        Intent intent = new Intent();
        String[] picBigs = {bussinesInfo.get(0).getBigPicPath()};
        String[] picMins = {bussinesInfo.get(0).getSmallPicPath()};
        intent.putExtra("pictureListMin", picMins);
        intent.putExtra("pictureList", picBigs);
        intent.setClass(mContext, ActivityFriendCirclsPhotoView.class);
        startActivity(intent);
    }

    /**
     * Builds parallel arrays of big and small paths, with index i for picture i. The tapped index
     * is passed as "position" so the viewer opens on that picture.
     */
    @Override
    public void executonImageGridClick(GridView gv_more_image, int pisitionPicture) {
        List<MoodPictuer> bussinesInfo = (List<MoodPictuer>) gv_more_image.getTag(R.id.tag_first);
        Intent intent = new Intent();
        int pictureCount = bussinesInfo.size();
        String[] picBigs = new String[pictureCount];
        String[] picMins = new String[pictureCount];
        for (int i = 0; i < pictureCount; i++) {
            picBigs[i] = bussinesInfo.get(i).getBigPicPath();
            picMins[i] = bussinesInfo.get(i).getSmallPicPath();
        }
        intent.putExtra("pictureListMin", picMins);
        intent.putExtra("pictureList", picBigs);
        intent.putExtra("position", pisitionPicture);
        intent.setClass(mContext, ActivityFriendCirclsPhotoView.class);
        startActivity(intent);
    }

    /**
     * Starts AsyncMoodLikeTask, the same task executPraiseCancel starts. The task decides between
     * like and unlike from the current list of likers.
     */
    @Override
    public void executPraise(View v, String businessUuid) {
        studyFriendsCircleMood = (StudyFriendsCircleMood) v.getTag(R.id.tag_first);
        moodUuid = studyFriendsCircleMood.getUuid();
        position = (Integer) v.getTag(R.id.tag_second);
        new AsyncMoodLikeTask(position).execute();
    }

    /**
     * Marks the row to show its full text and redraws the list.
     */
    @Override
    public void executonZhankai(View v) {
        position = (Integer) v.getTag(R.id.tag_second);
        adapterFriendCircls.getList().get(position).setShowAll(true);
        adapterFriendCircls.notifyDataSetChanged();
    }

    /**
     * Marks the row to show collapsed text. When isLongSign is true, the list also jumps to the
     * row with setSelection.
     */
    @Override
    public void executonShouqi(View v, boolean isLongSign) {
        position = (Integer) v.getTag(R.id.tag_second);
        adapterFriendCircls.getList().get(position).setShowAll(false);
        adapterFriendCircls.notifyDataSetChanged();
        if (isLongSign) {
            lv_friendCircle.setSelection(position);
        }
    }

    @Override
    public void executPraiseCancel(View v, String businessUuid) {
        studyFriendsCircleMood = (StudyFriendsCircleMood) v.getTag(R.id.tag_first);
        moodUuid = studyFriendsCircleMood.getUuid();
        position = (Integer) v.getTag(R.id.tag_second);
        new AsyncMoodLikeTask(position).execute();
    }

    /**
     * A tap on a comment prepares a reply. The row index comes from the list's tag, the comment
     * index from the click, and the comment uuid becomes the reply target. The parameter position
     * hides the field, which is why this.position is used.
     */
    @Override
    public void executonCommentClick(ListView lv_comment, int position, String userName, String commentUuid) {
        studyFriendsCircleMood = (StudyFriendsCircleMood) lv_comment.getTag(R.id.tag_first);
        moodUuid = studyFriendsCircleMood.getUuid();
        moodCommentUuid = commentUuid;
        this.position = (Integer) lv_comment.getTag(R.id.tag_second);
        positionComment = position;
        showEditText(userName);
    }

    /**
     * Targets a single comment for deletion and shows the popup. It is skipped while the popup is
     * open, so an open popup keeps its target.
     */
    @Override
    public void executonCommentLongClick(ListView v, int position, String moodCommentUuid) {
        if (!pop.isShowing()) {
            studyFriendsCircleMood = (StudyFriendsCircleMood) v.getTag(R.id.tag_first);
            moodUuid = studyFriendsCircleMood.getUuid();
            this.position = (Integer) v.getTag(R.id.tag_second);
            positionComment = position;
            this.moodCommentUuid = moodCommentUuid;
            showPopW();
        }
    }

    /**
     * Opens the author's home page, passing the author's uuid and truename.
     */
    @Override
    public void executGoToHomePage(View v) {
        studyFriendsCircleMood = (StudyFriendsCircleMood) v.getTag(R.id.tag_first);
        Intent intent = new Intent(mContext, ActivityMineHomePage.class);
        intent.putExtra(PublicData.userUuid, studyFriendsCircleMood.getUserUuid());
        intent.putExtra("truename", studyFriendsCircleMood.getTruename());
        openActivity(intent);
    }

    /**
     * Posts the mood uuid, read from the field when the thread runs. On success it removes the row
     * at the captured index and sets the "isRefreshDeletMood" preference to true. Any code other
     * than 1000 starts a new login with flag 3.
     */
    private final class AsyncDeleteMoodTask extends AsyncTask<Void, Void, String> {
        private int position;

        public AsyncDeleteMoodTask(int position) {
            this.position = position;
        }

        @Override
        protected String doInBackground(Void... params) {
            String _Result = null;
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                map.put("moodUuid", moodUuid);
                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }
                _Result = SimpleClient.doPost(getString(R.string.mood_delete_url), paramsPairs);
                LogUtils.tag("cxy").i("返回" + _Result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return _Result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null) {
                    ModelResultInt modelResultInt = JsonUtil.parseJson(result, ModelResultInt.class);
                    if (modelResultInt.getCode() == 1000) {
                        secondaryLoginTimes = 0;
                        adapterFriendCircls.getList().remove(position);
                        adapterFriendCircls.notifyDataSetChanged();
                        editor.putBoolean("isRefreshDeletMood",true);
                        editor.commit();
                    } else {
                        if (secondaryLoginTimes < 5) {
                            secondaryLogin(3);
                            secondaryLoginTimes += 1;
                        } else {
                            showMsg("请求服务器失败，请重新登录！");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sends moodCommentUuid. On success it removes the comment at positionComment from the row at
     * the captured index. positionComment is read from the field at that time, not captured. Other
     * codes start a new login with flag 5.
     */
    private final class AsyncDeleteCommentTask extends AsyncTask<Void, Void, String> {
        private int position;

        public AsyncDeleteCommentTask(int position) {
            this.position = position;
        }

        @Override
        protected String doInBackground(Void... params) {
            String _Result = null;
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                map.put("commentUuid", moodCommentUuid);
                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }
                _Result = SimpleClient.doPost(getString(R.string.mood_comment_delete_url), paramsPairs);
                LogUtils.tag("cxy").i("删除评论：" + _Result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return _Result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null) {
                    ModelResultInt modelResultInt = JsonUtil.parseJson(result, ModelResultInt.class);
                    if (modelResultInt.getCode() == 1000) {
                        secondaryLoginTimes = 0;
                        List<MoodReply> moodList = adapterFriendCircls.getList().get(position).getCommendList();
                        moodList.remove(positionComment);
                        adapterFriendCircls.notifyDataSetChanged();
                    } else {
                        if (secondaryLoginTimes < 5) {
                            secondaryLogin(5);
                            secondaryLoginTimes += 1;
                        } else {
                            showMsg("请求服务器失败，请重新登录！");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Public hook that starts a refresh. The null check skips it when onCreateView has not yet set
     * up the layout.
     */
    public void refreshDeletMood() {
        if (mPullToRefreshView != null) {
            mPullToRefreshView.autoRefresh();
        }
    }

    /**
     * One URL both likes and unlikes; the server reply only reports success, and the local list is
     * toggled. For example, with my uuid "u1", likers [u2, u1] become [u2], and likers [u2] become
     * [u2, me].
     */
    private final class AsyncMoodLikeTask extends AsyncTask<Void, Void, String> {
        private int position;

        public AsyncMoodLikeTask(int position) {
            this.position = position;
        }

        @Override
        protected String doInBackground(Void... params) {
            String _Result = null;
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                map.put("moodUuid", moodUuid);
                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }

                _Result = SimpleClient.doPost(getString(R.string.mood_like_cancel_url), paramsPairs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return _Result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null) {
                    ModelResultInt modelResultInt = JsonUtil.parseJson(result, ModelResultInt.class);
                    if (modelResultInt.getCode() == 1000) {
                        secondaryLoginTimes = 0;
                        boolean flag = false;
                        EnjoyUser enjoyUser = new EnjoyUser();
                        String myTrueName = pref.getString("truename", "我");
                        String myUuid = pref.getString("uuid", "");
                        enjoyUser.setTruename(myTrueName);
                        enjoyUser.setUserUuid(myUuid);
                        // The search and removal use studyFriendsCircleMood's list, while the add
                        // path uses the adapter row at the captured position.
                        List<EnjoyUser> enjoyList = studyFriendsCircleMood.getEnjoyList();
                        for (int i = 0; i < enjoyList.size(); i++) {
                            if (myUuid.equals(enjoyList.get(i).getUserUuid())) {
                                enjoyList.remove(i);
                                flag = true;
                                break;
                            }
                        }
                        if (flag) {
                            adapterFriendCircls.getList().get(position).setEnjoyList(enjoyList);
                        } else {
                            adapterFriendCircls.getList().get(position).getEnjoyList().add(enjoyUser);
                        }
                        adapterFriendCircls.notifyDataSetChanged();
                    } else {
                        if (secondaryLoginTimes < 5) {
                            secondaryLogin(4);
                            secondaryLoginTimes += 1;
                        } else {
                            showMsg("请求服务器失败，请重新登录！");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When the user starts dragging while the comment bar is shown, this waits 100 ms on the UI
     * thread and then closes the bar, which also saves the draft. Other scroll states, and
     * onScroll, do nothing.
     */
    private class myOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            //listview滑动时，隐藏底部EditText
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL &&
                    ll_edit_comment.getVisibility() == View.VISIBLE) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                hideEditText();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

}
