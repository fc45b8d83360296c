/*
 * Shows the signed-in user's friend list, sorted by the first letter of each friend's name, with a
 * side letter bar for jumping through it. Lets the user delete a friend or open a chat with one.
 * onCreate runs setup in a fixed order: the layout is set, then views are found and a loading
 * dialog is shown, then the cached list is drawn and a refresh is fetched, and last the listeners
 * are attached. Three AsyncTasks post the stored uuid and ticket to the server; their result
 * handlers share this activity's fields, such as the adapter, the footer index and the selected
 * friend. Response code 1000 means success; code 1004 hands a flag to secondaryLogin, and
 * secondaryAction uses that flag to rerun the matching task.
 */
package com.hq88.enterprise.ui.friends;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.apkfuns.logutils.LogUtils;
import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.AdapterFriendList;
import com.hq88.enterprise.alim.helper.LoginSampleHelper;
import com.hq88.enterprise.diyview.MyFriendsBar;
import com.hq88.enterprise.model.bean.SortModel;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.ui.base.AlertDialog;
import com.hq88.enterprise.ui.home.SearchActivity;
import com.hq88.enterprise.utility.NameParser;
import com.hq88.enterprise.utility.NetWorkHelper;
import com.hq88.enterprise.utility.PinyinComparator;
import com.hq88.enterprise.utility.SimpleClient;
import com.hq88.enterprise.utility.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Method: 我的好友
 *
 */
public class ActivityMyFriends extends ActivityFrame {
    /**
     * The letter bar; it writes the touched letter into tv_suoLie_A and tells the letter listener
     * which letter is being touched.
     */
    private MyFriendsBar view_bar;
    private TextView tv_suoLie_A,tv_show_noFriend;
    private ListView lv_friend;
    private NameParser characterParser;
    private PinyinComparator pinyinComparator;
    private AdapterFriendList adapter;
    /**
     * Selection state written by the list listeners and read later by the tasks: delUuid by the
     * delete task, and friendName by the chat task and its login callback.
     */
    private String delUuid,chatId,friendName;
    private SharedPreferences pref;
    /**
     * friendSum is the adapter position of the footer item, which equals the number of real
     * friends; taps on that position are ignored.
     */
    private int friendSum,attestation;
    /**
     * Details of the friend tapped for chat, captured in the click handler before the chat task
     * starts.
     */
    private String reciveTureName,reciveImage,reciveuuid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The setup calls are ordered: views must exist before bindData draws the cached list, and
        // lv_friend must exist before initListener attaches to it.
        super.onCreate(savedInstanceState);
        initVariable();
        initView();
        bindData();
        initListener();
    }

    @Override
    protected void initVariable() {
        // The layout must be set before initView calls findViewById, or every lookup would return
        // null.
        setContentView(R.layout.activity_myfriends);
    }

    @Override
    protected void bindData() {

        characterParser = NameParser.getInstance();
        pinyinComparator = new PinyinComparator();
        pref = getShareData();
        // The cache key is "data_my_friends" plus the user's uuid, so each account has its own
        // entry. The cached list is drawn at once, before the network refresh finishes.
        loadInitUI(pref.getString("data_my_friends"+pref.getString("uuid", ""), ""));
        if(NetWorkHelper.isNetworkAvailable(ActivityMyFriends.this)) {
            new AsyncFriendsTask().execute();
        } else {
            // When offline the refresh never runs, so the dialog opened in initView is closed
            // here; the cached list, if there is one, stays on screen.
            hidDialog();
            showMsg(getString(R.string.net_access_error));
        }
    }

    @Override
    protected void initView() {
        // This dialog stays up until the cache draws a non-empty list, the friend fetch finishes,
        // or the device is found to be offline.
        dialog = createLoadingDialog(mContext,getString(R.string.waiting_loading));
        dialog.show();
        view_bar = (MyFriendsBar) findViewById(R.id.view_myfriend_bar);
        tv_suoLie_A = (TextView) findViewById(R.id.tv_myfriendbar_icon);
        lv_friend = (ListView) findViewById(R.id.lv_myfriend_lin);
        view_bar.setTextView(tv_suoLie_A);
        tv_show_noFriend = (TextView) findViewById(R.id.tv_show_no_friend);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK starts a delete; the confirmation dialog opened with
        // request code 2 is the only activity started for a result here. The delete uses the
        // delUuid stored by the long-click handler.
        if(resultCode == RESULT_OK){
            new AsyncDeleteFriendsTask().execute();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setTitleText(getString(R.string.my_friends));
    }

    public void back(View view) {
        // finish() is called first, then the slide animation is applied to the closing transition.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void initListener() {
        lv_friend.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,  int position, long id) {
                // The last row is the count footer, not a friend, so long-pressing it does
                // nothing.
                if(position == friendSum){
                }else {
                    SortModel delInfo = (SortModel) adapter.getItem(position);
                    String updataName = delInfo.getTrueName();
                    delUuid = delInfo.getUuid();
                    // Deletion waits for the confirmation activity; onActivityResult starts the
                    // delete only if that activity returns RESULT_OK.
                    startActivityForResult(new Intent(ActivityMyFriends.this, AlertDialog.class).putExtra(
                            "titleIsCancel", true).putExtra("msg", "确认删除好友" + updataName + "？").putExtra(
                            "cancel", true), 2);
                }

                return true;
            }
        });

        lv_friend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == friendSum) {
                } else {
                    // The dialog is closed in every branch of the chat task's onPostExecute, and
                    // by the IM login callbacks, except when code 1004 passes control to
                    // secondaryLogin.
                    dialog = createLoadingDialog(mContext,getString(R.string.waiting_loading));
                    dialog.show();
                    SortModel friendInfo = (SortModel)adapter.getItem(position);
                    friendName = friendInfo.getUsername();
                    if (friendName != null) {
                        reciveTureName = friendInfo.getTrueName();
                        reciveImage = friendInfo.getLogoPath();
                        reciveuuid = friendInfo.getUuid();
                        attestation = friendInfo.getAttestation();
                        // The username is passed as a task parameter, but the login callback later
                        // reads the friendName field, so a second tap before that callback runs
                        // would change which chat opens.
                        new AsyncRegisterTask().execute(friendName);
                    }
                }
            }
        });

        view_bar.setOnTouchingLetterChangedListener(new MyFriendsBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter is null until a non-empty list has been drawn, so touching the bar
                // before that does nothing.
                if (adapter != null) {
                    // Only the first character of the touched letter is used; a position of -1
                    // means no friend falls under that letter, and the list is left where it is.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        lv_friend.setSelection(position);
                    }
                }
            }
        });

        findViewById(R.id.iv_right_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras type "2" and friendType "0" are passed to SearchActivity, which reads
                // them.
                Intent Searchintent = new Intent(mContext,SearchActivity.class);
                Searchintent.putExtra("type","2");
                Searchintent.putExtra("friendType","0");
                openActivity(Searchintent);
            }
        });
    }
    /**
     * Builds entries that carry only a name and its section letter, with no uuid or username;
     * letters are worked out the same way as in ParseFriends, but without the exception fallback.
     */
    private List<SortModel> filledData(String[] date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < date.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setTrueName(date[i]);
            String pinyin = characterParser.getSelling(date[i]);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.setFirstLetter(sortString.toUpperCase());
            } else {
                sortModel.setFirstLetter("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }
    /**
     * Returns the upper-case first letter of the name's spelling from NameParser, or "#". For
     * example, a spelling that starts with "z" gives "Z", while one that starts with a digit gives
     * "#". Any exception, such as substring on an empty spelling, also gives "#".
     */
    private String ParseFriends(String name){
        String Letter = "#";
        try {
            String pinyin = characterParser.getSelling(name);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                Letter = sortString.toUpperCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Letter;
    }
    private void loadInitUI(String cacheFriend){
        try {
            // Nothing is drawn when there is no cache or the cached response is not code 1000; in
            // that case the dialog stays up until the network task closes it.
            if (cacheFriend!=null && !"".equals(cacheFriend)){
                String code = new JSONObject(cacheFriend).getString("code");
                if(code.equals("1000")){
                    JSONArray friendList = new JSONObject(cacheFriend).getJSONArray("list");
                    // With org.json, isNull on an index past the end returns true, so an empty
                    // "list" array shows the no-friends text and hides the list and the letter
                    // bar.
                    if (friendList.isNull(0)) {
                        tv_show_noFriend.setVisibility(View.VISIBLE);
                        lv_friend.setVisibility(View.GONE);
                        view_bar.setVisibility(View.GONE);
                    }else {
                        tv_show_noFriend.setVisibility(View.GONE);
                        lv_friend.setVisibility(View.VISIBLE);
                        view_bar.setVisibility(View.VISIBLE);
                        ArrayList<SortModel> FriendsList = new ArrayList<SortModel>();
                        for (int i=0;i<friendList.length();i++){
                            JSONObject friendInfo = friendList.getJSONObject(i);
                            SortModel friendItem = new SortModel();
                            friendItem.setUuid(friendInfo.getString("uuid"));
                            // The section letter is worked out from trueName, and pinyinComparator
                            // then sorts the entries.
                            friendItem.setFirstLetter(ParseFriends(friendInfo.getString("trueName")));
                            friendItem.setLogoPath(friendInfo.getString("logo"));
                            friendItem.setTrueName(friendInfo.getString("trueName"));
                            friendItem.setUsername(friendInfo.getString("username"));
                            friendItem.setAttestation(friendInfo.getInt("attestation"));
                            FriendsList.add(friendItem);
                        }
                        Collections.sort(FriendsList, pinyinComparator);
                        // trailing footer item that carries the friend count
                        SortModel lastNum = new SortModel();
                        // The footer holds the count in its letter field. For example, three
                        // friends make a list of size 4 with the footer at position 3, so
                        // friendSum becomes 3.
                        lastNum.setFirstLetter(String.valueOf(FriendsList.size()));
                        lastNum.setLogoPath("1");
                        lastNum.setSex("1");
                        lastNum.setTrueName("1");
                        lastNum.setUsername("1");
                        lastNum.setUuid("1");
                        FriendsList.add(FriendsList.size(),lastNum);
                        friendSum = FriendsList.size() - 1;
                        adapter = new AdapterFriendList(getApplicationContext(), FriendsList);
                        lv_friend.setAdapter(adapter);
                        // The dialog is closed here only when the cache had friends to show; in
                        // every other case the network task's onPostExecute closes it.
                        hidDialog();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int secondaryAction(int flag) {
        // Each flag is the value the tasks pass to secondaryLogin when they get code 1004: 0
        // reloads the list, 1 retries opening the chat for friendName, and 2 retries deleting
        // delUuid. Other values do nothing.
        switch (flag) {
        case 0:
            new AsyncFriendsTask().execute();
            break;
        case 1:
            new AsyncRegisterTask().execute(friendName);
            break;
        case 2:
            new AsyncDeleteFriendsTask().execute();
            break;
        }
        return 0;
    }
    private final class AsyncDeleteFriendsTask extends AsyncTask<Void, Void, String>{

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            String _Result = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                // The request sends the user's uuid and ticket with the target's uuid; HashMap
                // order decides the order of the posted pairs.
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                map.put("userUuid", delUuid);
                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry
                                .getValue()));
                    }
                }
                _Result = SimpleClient.doPost(
                        getString(R.string.delete_friend_url),
                        paramsPairs);
            } catch (Exception e) {
                e.printStackTrace();
                // Any network or request failure becomes null, which onPostExecute treats as
                // nothing to do, with no message.
                _Result = null;
            }
            return _Result;
        }
        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    String code = new JSONObject(result).getString("code");
                    if(code.equals("1000")){
                        // After a successful delete the whole list is fetched again, which also
                        // updates the cache and the footer count. Codes other than 1000 and 1004
                        // are ignored.
                        new AsyncFriendsTask().execute();
                        showMsg("删除好友成功");
                    }else if(code.equals("1004")){
                        // Flag 2 makes secondaryAction run the delete again with the same delUuid.
                        secondaryLogin(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    private final class AsyncRegisterTask extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... params) {
            String _Result = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket",""));
                // params[0] is the friend's username from the click handler; it is sent with the
                // user's own uuid and ticket.
                map.put("username", params[0]);
                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry
                                .getValue()));
                    }
                }
                _Result = SimpleClient.doPost(
                        getString(R.string.register_hx_friend_url),
                        paramsPairs);
            } catch (Exception e) {
                e.printStackTrace();
                _Result = null;
            }
            return _Result;
        }
        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    // The code is read as an int here, while the other tasks compare it as a
                    // string.
                    int code = new JSONObject(result).getInt("code");
                    if(code == 1000){
                        // On success the app logs into the IM service with the stored username and
                        // an MD5 of a fixed prefix plus that username. Only after that login
                        // succeeds is the chat screen for friendName opened.
                        LoginSampleHelper.getInstance().login_Sample(pref.getString("username", ""), Utils.getMD5Str("YOUR_PASSWORD_SALT" + pref.getString("username", "")), "YOUR_APP_KEY", new IWxCallback() {
                            @Override
                            public void onSuccess(Object... objects) {
                                hidDialog();
                                Intent intent = LoginSampleHelper.getInstance().getIMKit().getChattingActivityIntent(friendName, "YOUR_APP_KEY");
                                startActivity(intent);
                            }
                            @Override
                            public void onError(int i, String s) {
                                hidDialog();
                                showMsg("打开聊天页面失败！");
                            }
                            @Override
                            public void onProgress(int i) {
                            }
                        });
                    }else if(code == 1004) {
                        // Flag 1 makes secondaryAction run this task again with the current
                        // friendName.
                        secondaryLogin(1);
                    }else {
                        hidDialog();
                        showMsg("打开聊天页面失败！");
                    }
                } catch (Exception e) {
                    hidDialog();
                    // A response that is not valid JSON, or that has no code, ends here with a
                    // network error message.
                    showMsg(R.string.message_connection_network_false);
                    e.printStackTrace();
                }
            } else {
                hidDialog();
                showMsg(R.string.message_connection_network_false);
            }
        }
    }

    private final class AsyncFriendsTask extends AsyncTask<Void, Void, String>{

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            String _Result = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket",""));
                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry
                                .getValue()));
                    }
                }
                _Result = SimpleClient.doPost(
                        getString(R.string.all_friends_url),
                        paramsPairs);
                // The raw response is logged under the "cxy" tag before any parsing.
                LogUtils.tag("cxy").d("好友列表："+_Result);
            } catch (Exception e) {
                e.printStackTrace();
                _Result = null;
            }
            return _Result;
        }
        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    String code = new JSONObject(result).getString("code");
                    if(code.equals("1000")){
                        // A successful response is written to the cache whole and at once, using
                        // the same key that bindData reads, so the next launch draws this list
                        // first.
                        editor.putString("data_my_friends"+pref.getString("uuid", ""), result).commit();
                        JSONArray friendList = new JSONObject(result).getJSONArray("list");
                        // As in loadInitUI, an empty array counts as null at index 0 and shows the
                        // no-friends view. The old adapter then stays attached to the hidden list.
                        if (friendList.isNull(0)) {
                            tv_show_noFriend.setVisibility(View.VISIBLE);
                            view_bar.setVisibility(View.GONE);
                            lv_friend.setVisibility(View.GONE);
                        }else {
                            tv_show_noFriend.setVisibility(View.GONE);
                            view_bar.setVisibility(View.VISIBLE);
                            lv_friend.setVisibility(View.VISIBLE);
                            ArrayList<SortModel> FriendsList = new ArrayList<SortModel>();
                            for (int i=0;i<friendList.length();i++){
                                JSONObject friendInfo = friendList.getJSONObject(i);
                                SortModel friendItem = new SortModel();
                                friendItem.setUuid(friendInfo.getString("uuid"));
                                friendItem.setFirstLetter(ParseFriends(friendInfo.getString("trueName")));
                                friendItem.setLogoPath(friendInfo.getString("logo"));
                                friendItem.setTrueName(friendInfo.getString("trueName"));
                                friendItem.setUsername(friendInfo.getString("username"));
                                friendItem.setAttestation(friendInfo.getInt("attestation"));
                                FriendsList.add(friendItem);
                            }
                            // The list is rebuilt the same way as in loadInitUI, so cached and
                            // fresh data give the same sort order and footer.
                            Collections.sort(FriendsList, pinyinComparator);
                            // trailing footer item that carries the friend count
                            SortModel lastNum = new SortModel();
                            lastNum.setFirstLetter(String.valueOf(FriendsList.size()));
                            lastNum.setLogoPath("1");
                            lastNum.setSex("1");
                            lastNum.setTrueName("1");
                            lastNum.setUsername("1");
                            lastNum.setUuid("1");
                            FriendsList.add(FriendsList.size(),lastNum);
                            // The footer position is recomputed for each load, so the click
                            // handlers keep skipping the right row after a delete or refresh.
                            friendSum = FriendsList.size() - 1;
                            adapter = new AdapterFriendList(getApplicationContext(), FriendsList);
                            lv_friend.setAdapter(adapter);
                        }
                    }else if(code.equals("1004")){
                        // Flag 0 makes secondaryAction fetch the list again.
                        secondaryLogin(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The dialog is closed for every outcome, including a null result and the 1004 case.
            hidDialog();
        }
    }
}
