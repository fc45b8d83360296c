/*
 * Shows one friend-circle mood (post), chosen by the "moodUuid" intent extra, which is fetched by
 * a POST request and listed through AdapterFriendCircls. The adapter calls back into this activity
 * through its CallBack methods. Each callback copies the mood and its list index from view tags
 * into shared fields, then opens the comment box, opens the bottom delete popup, launches the
 * photo viewer, or starts an AsyncTask. The tasks read some of those shared fields when they run,
 * patch the adapter's list when the server returns code 1000, and otherwise call secondaryLogin up
 * to five times, counted in secondaryLoginTimes. onCreate must run initVariable, initView,
 * initListener and bindData in that order, because each step uses what the previous one set up.
 */
package com.hq88.enterprise.ui.friendcircls;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.AdapterFriendCircls;
import com.hq88.enterprise.app.AppLearn;
import com.hq88.enterprise.diyview.emoji.EmojiEditText;
import com.hq88.enterprise.diyview.emoji.EmojiParser;
import com.hq88.enterprise.diyview.emoji.FriendTypeAdapter;
import com.hq88.enterprise.model.bean.EnjoyUser;
import com.hq88.enterprise.model.bean.ModelResultInt;
import com.hq88.enterprise.model.bean.ModelResultMoodComment;
import com.hq88.enterprise.model.bean.MoodPictuer;
import com.hq88.enterprise.model.bean.MoodReply;
import com.hq88.enterprise.model.bean.StudyFriendsCircle;
import com.hq88.enterprise.model.bean.StudyFriendsCircleMood;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.utility.JsonUtil;
import com.hq88.enterprise.utility.SimpleClient;
import com.hq88.enterprise.utility.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 消息详情界面
 *
 */
public class ActivityNewMsgDetail extends ActivityFrame implements
        AdapterFriendCircls.CallBack {
    /**
     * Adapter over the list field; it is given this activity as its CallBack, so every row action
     * lands in the execut... methods below.
     */
    private AdapterFriendCircls adapterSFC;
    /**
     * Starts empty and is handed to the adapter in bindData; the load task fills it through
     * adapterSFC.addData.
     */
    private List<StudyFriendsCircleMood> list;
    private DisplayImageOptions options;
    private LayoutInflater inflater;
    /**
     * Index, in the adapter's list, of the mood touched last; each task copies it in its
     * constructor, so a later callback cannot change which row that task patches.
     */
    private int position;
    /**
     * First read from the intent in bindData, then overwritten by each callback; tasks read this
     * field in doInBackground rather than copying it, so it must still hold the right mood when
     * the request runs.
     */
    private String moodUuid;
    /**
     * Empty string means the current action targets the mood itself, a non-empty value means it
     * targets that comment; it steers the delete button, the comment post, and the draft key.
     */
    private String moodCommentUuid;
    /**
     * One popup serves both mood deletion and comment deletion; moodCommentUuid decides which
     * request the delete button starts.
     */
    private PopupWindow pop;
    private float y;
    private LinearLayout ll_edit_comment;
    private EmojiEditText et_edit_comment;
    private Button bt_put_comment;
    private View view_pop;
    private TextView tv_delete_pop;
    private TextView tv_cancel_pop;
    private TextView tv_comment_other;
    /**
     * Mood taken from the last callback's tag_first; showEditText and the like task both read it.
     */
    private StudyFriendsCircleMood studyFriendsCircleMood;
    private StudyFriendsCircle studyFriendsCircle;
    /**
     * Consecutive re-login attempts; every task resets it to 0 on code 1000, and after 5 failures
     * the user is asked to log in again.
     */
    private int secondaryLoginTimes = 0;
    /**
     * Comment text captured when send is pressed; the comment task reads it in the background for
     * the request and again in onPostExecute to build the local reply.
     */
    private String content;
    /**
     * Index, within the mood's comment list, of the comment being replied to or deleted.
     */
    private int positionComment;
    /**
     * A message with what == 0 opens the comment box with no reply header; showEditText needs
     * studyFriendsCircleMood to be set first, because it builds the draft key from it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                showEditText("");
            }
        };
    };
    private ListView lv_friendCircle;

    /**
     * 当activity第一次被创建的时候会调用
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The four init steps run in order: layout, then views, then listeners, then data.
        super.onCreate(savedInstanceState);
        initVariable();
        initView();
        initListener();
        bindData();
    }

    @Override
    protected void initVariable() {
        // The content view must be set here, before initView calls findViewById.
        setContentView(R.layout.activity_new_msg_detail);
        inflater = getLayouInflater();
        mImageLoader = ImageLoader.getInstance();
        // Placeholder drawable for empty or failed image URIs, cached in memory and on disc.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.friend_list_default)
                .showImageOnFail(R.drawable.friend_list_default).cacheInMemory(true)
                .cacheOnDisc(true).build();
        list = new ArrayList<StudyFriendsCircleMood>();
    }

    @Override
    protected void initView() {
        lv_friendCircle = (ListView) findViewById(R.id.lv_friendCircle);
        ll_edit_comment = (LinearLayout) findViewById(R.id.ll_edit_comment);
        et_edit_comment = (EmojiEditText) findViewById(R.id.et_edit_comment);
        bt_put_comment = (Button) findViewById(R.id.bt_put_comment);
        tv_comment_other = (TextView) findViewById(R.id.tv_comment_other);
        // The popup layout is inflated with no parent, so its two buttons are found on view_pop
        // and not on the activity.
        view_pop = inflater.inflate(
                R.layout.popupwindow_study_friend_circle_delete, null);
        tv_delete_pop = (TextView) view_pop.findViewById(R.id.tv_delete_pop);
        tv_cancel_pop = (TextView) view_pop.findViewById(R.id.tv_cancel_pop);
    }

    @Override
    protected void initListener() {
        // One listener class dispatches on the view id, so each clickable view gets its own
        // instance of the same switch.
        bt_put_comment.setOnClickListener(new myOnClickListener());
        tv_delete_pop.setOnClickListener(new myOnClickListener());
        tv_cancel_pop.setOnClickListener(new myOnClickListener());
        findViewById(R.id.iv_title_back).setOnClickListener(new myOnClickListener());
        // The scroll listener closes the comment box when the user drags the list.
        lv_friendCircle.setOnScrollListener(new myOnScrollListener());
    }

    @Override
    protected void bindData() {
        // Must be set before the load task starts, because that task reads moodUuid in the
        // background.
        moodUuid = getIntent().getStringExtra("moodUuid");
        adapterSFC = new AdapterFriendCircls(this, list, this);
        lv_friendCircle.setAdapter(adapterSFC);
        // The load task's onPostExecute dismisses this dialog through hidDialog, whether the
        // response is null or not.
        dialog = createLoadingDialog(mContext, getString(R.string.waiting_loading));
        dialog.show();
        new AsyncloadUnreadlearnCircleMsgTask().execute();
        // onPostExecute runs on the main thread only after bindData returns, so pop exists before
        // any row callback can reach showPopW.
        pop = new PopupWindow(view_pop, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is set on every start.
        setTitleText(getString(R.string.mood_detail));
    }

    // 隐藏弹出窗口
    private void hidePopW() {
        // Restores full window alpha and re-enables the list. The dismiss listener set in showPopW
        // does the same, so both close paths leave the screen usable.
        pop.dismiss();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
        lv_friendCircle.setEnabled(true);
    }

    // 显示底部弹出窗口
    private void showPopW() {
        // The comment box and keyboard are closed first, so they are not left open under the
        // popup. The window is then dimmed to 0.5 alpha.
        hideEditText();
        pop.setFocusable(false);
        pop.setOutsideTouchable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        // The popup is not focusable but can be touched outside. A background drawable is set
        // because PopupWindow on older platforms needs one before an outside tap dismisses it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        // 设置弹出窗口的进入和推出动画
        pop.setAnimationStyle(R.style.mydata_popupwindow);
        pop.update();
        // 设置弹出窗口的显示位置
        pop.showAtLocation((View) findViewById(R.id.lv_friendCircle), Gravity.BOTTOM, 0, 0);
        // Runs on any dismissal, including an outside tap, and undoes the dimming and list lock.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((FragmentActivity) mContext)
                        .getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                lv_friendCircle.setEnabled(true);
            }
        });
        // The list stays disabled while the popup shows, so rows cannot start other actions behind
        // it.
        lv_friendCircle.setEnabled(false);
    }

    // 获取编辑框字符串
    public String getEditTextString() {
        // Returns the comment text with surrounding whitespace removed.
        return et_edit_comment.getText().toString().trim();
    }

    /**
     * 显示输入框
     */
    public void showEditText(String userName) {
        // An empty name means a top-level comment, so the header is hidden; otherwise a reply
        // header shows the name in red.
        if("".equals(userName)){
            tv_comment_other.setVisibility(View.GONE);
        }else{
            tv_comment_other.setText(Html.fromHtml("回复  <font color=#e5321e>" + userName + ":</font>"));
            tv_comment_other.setVisibility(View.VISIBLE);
        }
        //设置草稿文本
        et_edit_comment.setText(AppLearn.getInstance().getCommentDraftBox().get(studyFriendsCircleMood.getUuid()+moodCommentUuid));
        // Puts the cursor after any restored draft text.
        et_edit_comment.setSelection(et_edit_comment.getText().length());
        ll_edit_comment.setVisibility(View.VISIBLE);
        et_edit_comment.setFocusable(true);
        et_edit_comment.requestFocus();
        // The keyboard is requested 100 ms later, on a Timer thread, so the box has time to become
        // visible and take focus first.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_edit_comment,
                        InputMethodManager.SHOW_FORCED);
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 100);
    }

    // 隐藏输入框
    private void hideEditText() {
        // Hides the input row and closes the keyboard attached to the edit field's window.
        ll_edit_comment.setVisibility(View.GONE);
        InputMethodManager im = (InputMethodManager) getSystemService(
                ActivityNewMsgDetail.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(et_edit_comment.getWindowToken(), 0);
    }

    // 接口
    @Override
    public void executPutCommentTask(View v) {
        // Resets the comment target so that send posts a top-level comment; tag_first holds the
        // mood and tag_second its list index.
        moodCommentUuid = "";
        studyFriendsCircleMood = (StudyFriendsCircleMood) v
                .getTag(R.id.tag_first);
        moodUuid = studyFriendsCircleMood.getUuid();
        position = (Integer) v.getTag(R.id.tag_second);
        showEditText("");
    }

    // 接口
    @Override
    public void executDeleteMoodTask(View v) {
        // Ignored while the popup is open; an empty moodCommentUuid makes the delete button remove
        // the whole mood.
        if (!pop.isShowing()) {
            moodCommentUuid = "";
            studyFriendsCircleMood = (StudyFriendsCircleMood) v
                    .getTag(R.id.tag_first);
            moodUuid = studyFriendsCircleMood.getUuid();
            position = (Integer) v.getTag(R.id.tag_second);
            showPopW();
        }
    }

    // 接口
    @Override
    public void executonZhankai(View v) {
        // Marks the row to show its full text and redraws the list.
        position = (Integer) v.getTag(R.id.tag_second);
        adapterSFC.getList().get(position)
                .setShowAll(true);
        adapterSFC.notifyDataSetChanged();
    }

    // 接口
    @Override
    public void executonShouqi(View v, boolean isLongSign) {
        // Collapses the row's text; the list only scrolls back when isLongSign is true.
        position = (Integer) v.getTag(R.id.tag_second);
        adapterSFC.getList().get(position)
                .setShowAll(false);
        adapterSFC.notifyDataSetChanged();
        // 因为收起时上面位置会改变，会导致该条目超出屏幕，所以就让它自动定位
        if (isLongSign) {
            lv_friendCircle.setSelection(position);
        }
    }

    // 接口
    @Override
    public void executonCommentClick(ListView v, int position, String userName,
                                     String commentUuid) {
        // Here the position parameter is the comment's index in the mood's comment list, while the
        // mood's own index comes from the ListView's tag.
        studyFriendsCircleMood = (StudyFriendsCircleMood) v
                .getTag(R.id.tag_first);
        moodUuid = studyFriendsCircleMood.getUuid();
        this.position = (Integer) v.getTag(R.id.tag_second);
        this.positionComment = position;
        moodCommentUuid = commentUuid;
        // Passing the commenter's name shows the reply header and loads that comment's own draft.
        showEditText(userName);
    }

    // 接口
    @Override
    public void executonCommentLongClick(ListView v, int position,
                                         String moodCommentUuid) {
        // Long-pressing a comment stores its uuid, so the popup's delete button routes to
        // AsyncDeleteCommentTask instead of deleting the mood.
        if (!pop.isShowing()) {
            studyFriendsCircleMood = (StudyFriendsCircleMood) v
                    .getTag(R.id.tag_first);
            moodUuid = studyFriendsCircleMood.getUuid();
            this.position = (Integer) v.getTag(R.id.tag_second);
            this.positionComment = position;
            this.moodCommentUuid = moodCommentUuid;
            showPopW();
        }
    }

    // 接口
    @Override
    public void executonImageGridClick(GridView gv_more_image, int position) {
        // 接收数据
        List<MoodPictuer> moodPictures = (List<MoodPictuer>) gv_more_image
                .getTag(R.id.tag_first);
        // 启动其它Activity
        Intent intent = new Intent();
        // 组装数据
        int pictureCount = moodPictures.size();
        // Big and small paths go into parallel arrays in grid order, and position tells the viewer
        // where to start; tapping the third of three pictures sends position 2.
        String[] picBigs = new String[pictureCount];
        String[] picMins = new String[pictureCount];
        for (int i = 0; i < pictureCount; i++) {
            picBigs[i] = moodPictures.get(i).getBigPicPath();
            picMins[i] = moodPictures.get(i).getSmallPicPath();
        }
        // 传递数据
        intent.putExtra("pictureListMin", picMins);
        intent.putExtra("pictureList", picBigs);
        // 告诉大图浏览Activity按照position位置展示
        intent.putExtra("position", position);
        intent.setClass(mContext, ActivityFriendCirclsPhotoView.class);
        startActivity(intent);
    }

    @Override
    public void executPraise(View v, String businessUuid) {
        // Liking and cancelling start the same task; that task decides from the local like list
        // whether to add or remove the user.
        studyFriendsCircleMood = (StudyFriendsCircleMood) v
                .getTag(R.id.tag_first);
        moodUuid = studyFriendsCircleMood.getUuid();
        position = (Integer) v.getTag(R.id.tag_second);
        new AsyncMoodLikeTask(position).execute();
    }

    @Override
    public void executPraiseCancel(View v, String businessUuid) {
        studyFriendsCircleMood = (StudyFriendsCircleMood) v
                .getTag(R.id.tag_first);
        moodUuid = studyFriendsCircleMood.getUuid();
        position = (Integer) v.getTag(R.id.tag_second);
        new AsyncMoodLikeTask(position).execute();
    }

    /**
     * 点进个人主页
     */
    @Override
    public void executGoToHomePage(View v) {
    }

    @Override
    public int secondaryAction(int flag) {
        // Always returns 0.
        return 0;
    }

    @Override
    public void executOpenBigPicture(View v) {
        // 接收数据
        List<MoodPictuer> moodPictures = (List<MoodPictuer>) v
                .getTag(R.id.tag_first);
        // 启动其它Activity
        Intent intent = new Intent();
        // 组装数据
        String[] picBigs = {moodPictures.get(0).getBigPicPath()};
        String[] picMins = {moodPictures.get(0).getSmallPicPath()};
        // 传递数据
        intent.putExtra("pictureListMin", picMins);
        intent.putExtra("pictureList", picBigs);
        intent.setClass(mContext, ActivityFriendCirclsPhotoView.class);
        startActivity(intent);
    }

    // 点击事件监听器
    private class myOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_put_comment:// 评论
                    // The text is stored in the shared field before the box is cleared, because
                    // the task reads content after this handler returns.
                    content = et_edit_comment.getText()
                            .toString();
                    // Empty input shows a prompt and sends nothing.
                    if (StringUtils.isEmpty(content)) {
                        showMsg(getString(R.string.message_on_content));
                    } else {
                        // Clears and hides the box right away, before the server answers.
                        et_edit_comment.setText("");
                        hideEditText();
                        new AsyncPutMoodCommentTask(position).execute();
                    }
                    break;
                case R.id.tv_delete_pop:// 删除按钮
                    // An empty moodCommentUuid, as set by executDeleteMoodTask, means delete the
                    // mood; a uuid set by a comment long click means delete that comment.
                    if ("".equals(moodCommentUuid)) {// 表示删除的是动态
                        new AsyncDeleteMoodTask(position).execute();
                    } else {// 表示删除的是动态中的评论
                        new AsyncDeleteCommentTask(position).execute();
                    }
                    // The popup closes as soon as the request starts.
                    hidePopW();
                    break;
                case R.id.tv_cancel_pop:// 取消按钮
                    hidePopW();
                    break;
                // 标题返回
                case R.id.iv_title_back:
                    // Result code 100 is returned to the calling screen before finishing.
                    setResult(100);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    // 滚动事件监听
    private class myOnScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only a drag started by touch closes the box; a fling alone does not.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {// 手触滑动
                // 输入框显示时将其隐藏
                if (ll_edit_comment.getVisibility() == View.VISIBLE) {
                    try {
                        // This pause blocks the UI thread for 100 ms before the box is hidden.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    hideEditText();
                }
            }
        }
    }

    // 删除动态评论
    private final class AsyncDeleteCommentTask extends
            AsyncTask<Void, Void, String> {
        /**
         * Index of the mood whose comment list is changed; moodCommentUuid and positionComment, by
         * contrast, are read from the activity fields when the task runs.
         */
        private int position;

        public AsyncDeleteCommentTask(int position) {
            this.position = position;
        }

        @Override
        protected String doInBackground(Void... params) {
            String response = null;
            // 要提交的数据
            try {
                // Session uuid and ticket come from the inherited preferences and default to empty
                // strings; a HashMap gives the posted pairs no fixed order.
                Map<String, String> map = new HashMap<String, String>();
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                map.put("commentUuid", moodCommentUuid);
                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                // 判断是否为空
                if (map != null && !map.isEmpty()) {
                    Set<Map.Entry<String, String>> set = map.entrySet();
                    for (Map.Entry<String, String> ma : set) {
                        paramsPairs.add(new BasicNameValuePair(ma.getKey(), ma
                                .getValue()));
                    }
                }
                // Any exception is only printed, leaving response null, and onPostExecute then
                // does nothing.
                response = SimpleClient.doPost(
                        getString(R.string.mood_comment_delete_url), paramsPairs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    ModelResultInt modelResultInt = JsonUtil
                            .parseJson(result, ModelResultInt.class);
                    // 判断是否请求成功
                    if (modelResultInt.getCode() == 1000) {
                        secondaryLoginTimes = 0;
                        List<MoodReply> moodList = adapterSFC
                                .getList().get(position).getCommendList();
                        moodList.remove(positionComment);
                        adapterSFC.notifyDataSetChanged();
                    } else if (secondaryLoginTimes < 5) {
                        secondaryLogin(4);
                        secondaryLoginTimes++;
                    } else {
                        showMsg("请求服务器失败，请重新登录！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    // 删除动态
    private final class AsyncDeleteMoodTask extends
            AsyncTask<Void, Void, String> {
        private int position;

        public AsyncDeleteMoodTask(int position) {
            this.position = position;
        }

        @Override
        protected String doInBackground(Void... params) {
            String response = null;
            // 要提交的数据
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                map.put("moodUuid", moodUuid);
                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                // 判断是否为空
                if (map != null && !map.isEmpty()) {
                    Set<Map.Entry<String, String>> set = map.entrySet();
                    for (Map.Entry<String, String> ma : set) {
                        paramsPairs.add(new BasicNameValuePair(ma.getKey(), ma
                                .getValue()));
                    }
                }
                response = SimpleClient.doPost(
                        getString(R.string.mood_delete_url), paramsPairs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    ModelResultInt modelResultInt = JsonUtil
                            .parseJson(result, ModelResultInt.class);
                    // 判断是否请求成功
                    if (modelResultInt.getCode() == 1000) {
                        secondaryLoginTimes = 0;
                        // On success the mood is removed and the preference isRefreshFriendsCircls
                        // is set to 2 and committed. This screen then closes, since its only mood
                        // is gone.
                        adapterSFC.getList().remove(position);
                        adapterSFC.notifyDataSetChanged();
                        editor.putInt("isRefreshFriendsCircls", 2);
                        editor.commit();
                        finishActivityByBtn();
                    } else if (secondaryLoginTimes < 5) {
                        // Flag 3 tells secondaryLogin that the mood deletion failed.
                        secondaryLogin(3);
                        secondaryLoginTimes++;
                    } else {
                        showMsg("请求服务器失败，请重新登录！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    // 评论
    private final class AsyncPutMoodCommentTask extends
            AsyncTask<Void, Void, String> {
        private int position;

        public AsyncPutMoodCommentTask(int position) {
            this.position = position;
        }

        @Override
        protected String doInBackground(Void... params) {
            String response = null;
            // 要提交的数据
            try {
                // Emoji in the text are converted by EmojiParser before sending; an empty
                // commentUuid posts a top-level comment.
                String contentEmoji = EmojiParser.emojiText(content);
                Map<String, String> map = new HashMap<String, String>();
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                map.put("moodUuid", moodUuid);
                map.put("content", contentEmoji);
                map.put("commentUuid", moodCommentUuid);
                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                // 判断是否为空
                if (map != null && !map.isEmpty()) {
                    Set<Map.Entry<String, String>> set = map.entrySet();
                    for (Map.Entry<String, String> ma : set) {
                        paramsPairs.add(new BasicNameValuePair(ma.getKey(), ma
                                .getValue()));
                    }
                }
                response = SimpleClient.doPost(
                        getString(R.string.mood_comment_put_url), paramsPairs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null) {
                    ModelResultMoodComment modelResultMoodComment = JsonUtil
                            .parseJson(result, ModelResultMoodComment.class);
                    // 判断是否请求成功
                    if (modelResultMoodComment.getCode() == 1000) {
                        secondaryLoginTimes = 0;
                        // The reply is built locally from the user's own stored truename (default
                        // "我") plus the uuid and user uuid the server returned, so the list
                        // updates without reloading.
                        MoodReply moodReply = new MoodReply();
                        moodReply.setTruename(pref.getString("truename", "我"));
                        moodReply.setContent(content);
                        moodReply.setUuid(modelResultMoodComment.getUuid());
                        moodReply.setUserUuid(modelResultMoodComment
                                .getUserUuid());
                        List<MoodReply> moodList = adapterSFC
                                .getList().get(position).getCommendList();
                        // For a top-level comment, a last entry with an empty truename is replaced
                        // rather than kept; for example, [A, ""] becomes [A, new].
                        if (moodCommentUuid.equals("")) {
                            if (moodList.size() != 0
                                    && moodList.get(moodList.size() - 1)
                                    .getTruename().equals("")) {
                                moodList.remove(moodList.size() - 1);
                            }
                            moodList.add(moodReply);
                        } else {
                            // For a reply, the replied-to commenter's name is stored as the back
                            // name, and the same replacement of an empty-named last entry applies.
                            moodReply.setBackTruename(moodList.get(
                                    positionComment).getTruename());
                            if (moodList.get(moodList.size() - 1).getTruename()
                                    .equals("")) {
                                moodList.remove(moodList.size() - 1);
                                moodList.add(moodReply);
                            } else {
                                moodList.add(moodReply);
                            }
                        }
                        adapterSFC.notifyDataSetChanged();
                    } else if (modelResultMoodComment.getCode() == 1004) {
                        if (secondaryLoginTimes < 5) {
                            secondaryLogin(2);
                            secondaryLoginTimes++;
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

    // 异步任务点赞
    private final class AsyncMoodLikeTask extends
            AsyncTask<Void, Void, String> {
        private int position;

        public AsyncMoodLikeTask(int position) {
            this.position = position;
        }

        @Override
        protected String doInBackground(Void... params) {
            String response = null;
            // 要提交的数据
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                // The same URL is posted for both like and cancel; only moodUuid identifies the
                // target.
                map.put("moodUuid", moodUuid);
                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                // 判断是否为空
                if (map != null && !map.isEmpty()) {
                    Set<Map.Entry<String, String>> set = map.entrySet();
                    for (Map.Entry<String, String> ma : set) {
                        paramsPairs.add(new BasicNameValuePair(ma.getKey(), ma
                                .getValue()));
                    }
                }
                response = SimpleClient.doPost(
                        getString(R.string.mood_like_cancel_url), paramsPairs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null) {
                    ModelResultInt modelResultInt = JsonUtil
                            .parseJson(result, ModelResultInt.class);
                    // 判断是否请求成功
                    if (modelResultInt.getCode() == 1000) {
                        secondaryLoginTimes = 0;
                        // Toggle logic: if the user's uuid is already in the mood's like list,
                        // that entry is removed, otherwise a new EnjoyUser is appended. For
                        // example, [B, me] becomes [B], and [B] becomes [B, me].
                        boolean flag = false;
                        EnjoyUser enjoyUser = new EnjoyUser();
                        String myTrueName = pref.getString("truename", "我");
                        String myUuid = pref.getString("uuid", "");
                        enjoyUser.setTruename(myTrueName);
                        enjoyUser.setUserUuid(myUuid);
                        // The like list is read from studyFriendsCircleMood, while the append goes
                        // to the adapter item at the captured position.
                        List<EnjoyUser> enjoyList = studyFriendsCircleMood
                                .getEnjoyList();
                        for (int i = 0; i < enjoyList.size(); i++) {
                            if (myUuid.equals(enjoyList.get(i)
                                    .getUserUuid())) {
                                enjoyList.remove(i);
                                flag = true;
                                break;
                            }
                        }
                        if (flag) {
                            adapterSFC.getList()
                                    .get(position).setEnjoyList(enjoyList);
                        } else {
                            adapterSFC.getList()
                                    .get(position).getEnjoyList().add(enjoyUser);
                        }
                        adapterSFC.notifyDataSetChanged();
                    } else if (secondaryLoginTimes < 5) {
                        // Flag 1 tells secondaryLogin that the like request failed.
                        secondaryLogin(1);
                        secondaryLoginTimes++;
                    } else {
                        showMsg("请求服务器失败，请重新登录！");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 异步任务加载未读取的学习圈消息
     */
    private final class AsyncloadUnreadlearnCircleMsgTask extends
            AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String response = null;
            // 要提交的数据
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                // Only the first page is requested, filtered to the one moodUuid taken from the
                // intent.
                map.put("pageNo", "1");
                map.put("moodUuid", moodUuid);
                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                // 判断是否为空
                if (map != null && !map.isEmpty()) {
                    Set<Map.Entry<String, String>> set = map.entrySet();
                    for (Map.Entry<String, String> ma : set) {
                        paramsPairs.add(new BasicNameValuePair(ma.getKey(), ma
                                .getValue()));
                    }
                }
                response = SimpleClient.doPost(
                        getString(R.string.study_friends_circle_detail),
                        paramsPairs);
                // The raw response is logged under the tag "cxy".
                LogUtils.tag("cxy").i("未读信息详情返回" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    // FriendTypeAdapter is registered for StudyFriendsCircle, so Gson parses the
                    // whole response through it.
                    Gson gson = new GsonBuilder().registerTypeAdapter(
                            StudyFriendsCircle.class, new FriendTypeAdapter()).create();
                    // 组装解析数据
                    studyFriendsCircle = gson.fromJson(result,
                            StudyFriendsCircle.class);
                    // 判断是否请求成功
                    if (studyFriendsCircle.getCode() == 1000) {
                        secondaryLoginTimes = 0;
                        // Code 1000 with a null or empty list means the mood no longer exists, and
                        // a notice says so instead of showing rows.
                        if (studyFriendsCircle.getList() == null || studyFriendsCircle.getList().size() == 0) {
                            showMsg("该动态已经删除！");
                        } else {
                            adapterSFC.addData(studyFriendsCircle.getList());
                        }
                    } else if (studyFriendsCircle.getCode() == 1004) {
                        if (secondaryLoginTimes < 5) {
                            secondaryLogin(0);
                            secondaryLoginTimes++;
                        } else {
                            showMsg("请求服务器失败，请重新登录！");
                        }
                    } else {
                        showMsg(getString(R.string.message_connection_network_false));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The loading dialog is closed in every case, including a null response or a parse
            // exception.
            hidDialog();
        }
    }
}
