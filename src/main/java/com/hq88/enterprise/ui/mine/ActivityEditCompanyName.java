/*
 * Edits the company name shown in the user's profile and submits it to the server. The current
 * value arrives in the launching Intent and is cut to at most 20 characters before it is shown.
 * Tapping the title-bar submit button compares the trimmed input with that value and starts
 * AsyncMySignCommitTask only if the input is non-empty and different. The task posts in the
 * background, and its result either closes the screen, asks for a re-login, or shows the server
 * message.
 */
package com.hq88.enterprise.ui.mine;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.model.bean.ModelResultInt;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.utility.JsonUtil;
import com.hq88.enterprise.utility.SimpleClient;
import com.hq88.enterprise.utility.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 企业名称
 */
public class ActivityEditCompanyName extends ActivityFrame {

    private EditText et_sign;
    private TextView tv_commit;

    /**
     * mSign is the trimmed input captured on submit, which the background task reads. currentSign
     * is the shown starting value, after truncation.
     */
    private String mSign;
    private String currentSign;
    /**
     * This is the upper bound on the length of the prefilled value, applied in bindData.
     */
    private final int MAX_LUNGHT = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        initView();
        initListener();
        bindData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initVariable() {
        pref = getShareData();
        // Expects the launching Intent to carry an extras bundle. The string under "activity" is
        // the current name, and if it is absent currentSign stays null.
        currentSign = getIntent().getExtras().getString("activity");
    }

    @Override
    protected void onStart() {
        super.onStart();
        setTitleText(getString(R.string.companyName));
    }

    @Override
    protected void initView() {
        // The layout is set here rather than in initVariable, so initView must run before any view
        // lookup.
        setContentView(R.layout.activity_mycompany_name);
        et_sign = (EditText) findViewById(R.id.et_sign);
        tv_commit = (TextView) findViewById(R.id.tv_right_title);
        tv_commit.setText(getString(R.string.submit));
    }

    @Override
    protected void initListener() {
        tv_commit.setOnClickListener(new myOnClickListener());
    }

    @Override
    protected void bindData() {
        /**
         * 判断长度 > 20 显示前20位
         */
        if (currentSign != null && currentSign.length() > MAX_LUNGHT) {
            // For example, a 25-character stored name keeps only its first 20 characters.
            currentSign = currentSign.substring(0, MAX_LUNGHT);
        }
        et_sign.setText(currentSign);
        if (!StringUtils.isEmpty(currentSign)) {
            // Places the cursor after the last character, for example at index 20 for a truncated
            // name.
            et_sign.setSelection(currentSign.length());
        }
    }

    @Override
    public int secondaryAction(int flag) {
        // Flag 0, the value this class passes to secondaryLogin on code 1004, resubmits the same
        // mSign.
        if (flag == 0) {
            new AsyncMySignCommitTask().execute();
        }
        return 0;
    }

    private final class AsyncMySignCommitTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = createLoadingDialog(mContext, getString(R.string.waiting_loading));
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null if anything throws, and onPostExecute treats that as a network failure.
            String _Result = null;

            try {
                String url = getString(R.string.infoCenter_updateCompanyName);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                map.put("companyName", mSign);

                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                // Converts the map to form pairs. HashMap gives no fixed order, so the field order
                // in the body can vary, which a form post does not depend on.
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(),
                                entry.getValue()));
                    }
                }
                _Result = SimpleClient.doPost(url, paramsPairs);
                Log.i("tag_edit", _Result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return _Result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    ModelResultInt _Info = JsonUtil.parseJson(result, ModelResultInt.class);
                    // Code 1000 closes the screen, 1004 starts secondaryLogin(0), and any other
                    // code only shows the server text.
                    if (_Info.getCode() == 1000) {
                        showMsg(_Info.getMessage());
                        finishActivityByBtn();
                    } else if (_Info.getCode() == 1004) {
                        secondaryLogin(0);
                    } else {
                        showMsg(_Info.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showMsg("提交失败！");
                }
            } else {
                showMsg(R.string.message_connection_network_false);
            }
            // Runs after every branch, including a parse failure, so the dialog opened in
            // onPreExecute is always dismissed.
            hidDialog();
        }
    }

    private class myOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_right_title:
                    mSign = et_sign.getText().toString().trim();
                    // The comparison is against the truncated value. A 25-character name submitted
                    // unchanged equals currentSign and gets the "no change" prompt.
                    if (mSign != null && !"".equals(mSign)
                            && !mSign.equals(currentSign)) {
                        new AsyncMySignCommitTask().execute();
                    } else if ("".equals(mSign)) {
                        showMsg(R.string.message_on_sign);
                    } else {
                        showMsg("没有修改！");
                    }
                    break;
            }
        }
    }
}
