/*
 * Sends a request to add another user as a contact. The request carries a short message the user
 * types, and the target user's id comes from the launching Intent. onCreate sets the layout, finds
 * the views, reads the Intent and then attaches listeners. Tapping the title-bar send button reads
 * and checks the message, then addFriendTask posts it together with the stored uuid and ticket. A
 * loading dialog spans the request, and a response code of 1000 closes the screen.
 */
package com.hq88.enterprise.ui.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.hq88.enterprise.R;
import com.hq88.enterprise.config.PublicData;
import com.hq88.enterprise.model.bean.ModelResultInt;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.utility.CommonTimeUtils;
import com.hq88.enterprise.utility.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 商务通之添加人脉
 */
public class ActivityAddFriends extends ActivityFrame implements View.OnClickListener {

    private EditText et_add_friends_msg;
    private ImageView iv_delete;
    private TextView tv_right_title;

    /**
     * Set from the Intent in bindData and sent as the "userUuid" form field; it is null if the
     * Intent lacks that extra.
     */
    private String userUuid;
    /**
     * Holds the trimmed text captured on the last send tap, which addFriendTask reads when it
     * builds the form.
     */
    private String messageContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set in initVariable before initView looks up views, and both must run
        // before bindData and initListener touch those views.
        super.onCreate(savedInstanceState);
        initVariable();
        initView();
        bindData();
        initListener();
    }

    @Override
    protected void initVariable() {
        setContentView(R.layout.activity_add_friends);
    }

    @Override
    protected void initView() {
        et_add_friends_msg = (EditText) findViewById(R.id.et_add_friends_msg);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        tv_right_title = (TextView) findViewById(R.id.tv_right_title);
    }

    @Override
    protected void initListener() {
        tv_right_title.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        et_add_friends_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the field holds text. Typing "a" shows it,
                // and deleting back to "" hides it.
                if (s != null) {
                    if (!StringUtils.isEmpty(s.toString())) {
                        iv_delete.setVisibility(View.VISIBLE);
                    } else {
                        iv_delete.setVisibility(View.GONE);
                    }
                } else {
                    iv_delete.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void bindData() {
        tv_right_title.setText(getString(R.string.email_send));

        if (getIntent() != null) {
            // userUuid stays null when the Intent has no such extra, and is then passed on as is
            // to the request.
            userUuid = getIntent().getStringExtra(PublicData.userUuid);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setTitleText(getString(R.string.send_request));
    }

    @Override
    public int secondaryAction(int flag) {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                // Setting "" fires afterTextChanged, which hides the clear icon again.
                et_add_friends_msg.setText("");
                break;
            case R.id.tv_right_title:
                // Repeated taps in quick succession are ignored, so one burst of taps sends at
                // most one request.
                if (!CommonTimeUtils.isFastDoubleClick()) {
                    // Trimming means "  hi  " is sent as "hi", and input of only spaces becomes ""
                    // and fails checkMessageInfo.
                    messageContent = et_add_friends_msg.getText().toString().trim();
                    if (checkMessageInfo(messageContent)) {
                        addFriendTask();
                    }
                }
                break;
        }
    }

    private boolean checkMessageInfo(String messageContent) {
        // Returns false and shows a prompt only for empty text. Any non-empty message passes, with
        // no length limit here.
        boolean flag = true;

        if (StringUtils.isEmpty(messageContent)) {
            showMsg("请输入申请内容！");
            flag = false;
        }
        return flag;
    }

    /**
     * 添加某个人为人脉
     */
    private void addFriendTask() {
        // The endpoint address comes from a string resource, and the session uuid and ticket are
        // read from shared preferences with "" as the default.
        String url = getString(R.string.userFriend_addFriendTemp);
        OkHttpUtils
                .post()
                .url(url)
                .addParams("uuid", pref.getString("uuid", ""))
                .addParams("ticket", pref.getString("ticket", ""))
                .addParams("userUuid", userUuid)
                .addParams("messageContent", messageContent)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        // The dialog is stored in the inherited field so that hidDialog in onAfter
                        // can dismiss it.
                        dialog = createLoadingDialog(mContext, getString(R.string.waiting_loading));
                        dialog.show();
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // This runs after the response or error handling, so the dialog closes
                        // whatever the outcome.
                        hidDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.tag("tag_friend").i(response);

                        try {
                            // An unparseable body throws and falls to the catch below. A parse
                            // that yields null shows no message at all.
                            ModelResultInt modelResultInt = new Gson().fromJson(response, ModelResultInt.class);
                            if (modelResultInt != null) {
                                // Only code 1000 closes the screen after showing the server
                                // message. Any other code shows the message and keeps the screen
                                // open for another try.
                                if (modelResultInt.getCode() == 1000) {
                                    showMsg(modelResultInt.getMessage());
                                    finishActivityByBtn();
                                } else {
                                    showMsg(modelResultInt.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A malformed response is reported with the same network-failure text
                            // that onError uses.
                            showMsg(getString(R.string.message_connection_network_false));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport failures, such as no connection or an HTTP error, end here.
                        // The typed message stays in the field.
                        showMsg(R.string.message_connection_network_false);
                    }
                });
    }
}
