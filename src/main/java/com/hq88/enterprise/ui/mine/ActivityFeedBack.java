/*
 * Collects free-text feedback and posts it to the server with device and app details. The screen
 * shows the device model, OS release and app version from the start, and submits those same values
 * with the text. Submitting requires non-empty trimmed text and starts AsyncYiJianTask in the
 * background. A code of 1000 thanks the user and closes the screen, and 1001 shows the server
 * message.
 */
package com.hq88.enterprise.ui.mine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.model.bean.RemindInfo;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.utility.JsonUtil;
import com.hq88.enterprise.utility.LogUtil;
import com.hq88.enterprise.utility.SimpleClient;
import com.hq88.enterprise.utility.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityFeedBack extends ActivityFrame {

    private String content;
    private TextView tv_phoneType;
    private EditText et_yiJian;
    private ImageView ib_yiJian_back;
    private Button btn_yiJian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first, and bindData assigns pref before the views are looked up. The
        // task later reads the uuid and ticket from pref.
        initVariable();
        bindData();
        initView();
        initListener();
    }

    @Override
    protected void initVariable() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void bindData() {
        pref = getShareData();
    }

    @Override
    protected void initView() {
        ib_yiJian_back = (ImageView) findViewById(R.id.ib_yiJian_back);
        btn_yiJian = (Button) findViewById(R.id.btn_yijian_tiJiao);
        et_yiJian = (EditText) findViewById(R.id.et_yiJian);
        tv_phoneType = (TextView) findViewById(R.id.btn_yijian_phoneType);
        // For example, model "M1", release "11" and versionName "2.3" display as
        // "设备:M1系统:11版本:2.3".
        tv_phoneType.setText("设备:" + Build.MODEL + "系统:" + Build.VERSION.RELEASE + "版本:" + (getAppInfo(ActivityFeedBack.this)));
    }

    /**
     * Reads versionName for this package, and returns "" rather than null when the lookup fails or
     * the name is empty.
     */
    private String getAppInfo(Context context) {
        String versionName = null;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (StringUtils.isEmpty(versionName)) {
            versionName = "";
        }
        return versionName;
    }

    @Override
    protected void initListener() {
        et_yiJian.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Clears the hint once the field gains focus. The hint is not restored when focus
                // leaves.
                if (hasFocus) {
                    ((EditText) v).setHint("");
                }
            }
        });

        ib_yiJian_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The slide-in-left and slide-out-right animation replaces the default close
                // transition.
                ActivityFeedBack.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        btn_yiJian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = et_yiJian.getText().toString().trim();
                // Whitespace-only input trims to "" and is rejected. The field is then cleared so
                // that the spaces do not remain.
                if (!StringUtils.isEmpty(content) && content != null) {
                    new AsyncYiJianTask().execute(content);
                } else {
                    showMsg("请输入你的宝贵意见！");
                    et_yiJian.setText("");
                }
            }
        });
    }

    @Override
    public int secondaryAction(int flag) {
        if (flag == 0) {
            // Flag 0 resends the last captured content, which may be null if submit was never
            // tapped.
            new AsyncYiJianTask().execute(content);
        }
        return 0;
    }

    private final class AsyncYiJianTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            String _Result;
            try {
                // The form has seven fields: session uuid and ticket, the text under "Content",
                // and the OS name, device model, app version and OS release.
                HashMap<String, String> map = new HashMap<>();
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                map.put("Content", params[0]);
                map.put("userOS", "android");
                map.put("device", Build.MODEL);
                map.put("clientVersion", getAppInfo(ActivityFeedBack.this));
                map.put("osVersion", Build.VERSION.RELEASE);

                List<NameValuePair> paramsPairs = new ArrayList<>();
                // Form pairs are built from the map, so their order follows HashMap iteration and
                // is not fixed.
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(),
                                entry.getValue()));
                    }
                }
                _Result = SimpleClient.doPost(getString(R.string.yiJian_fanKui_url), paramsPairs);

                LogUtil.e("main_Result:" + _Result);
            } catch (Exception e) {
                e.printStackTrace();
                // A null result is what onPostExecute reads as a network failure.
                _Result = null;
            }
            return _Result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    RemindInfo _info = JsonUtil.parseJson(result, RemindInfo.class);
                    // Only 1000 closes the screen and only 1001 shows the server text. Other codes
                    // and parse errors leave the screen open with no message.
                    if (_info.getCode() == 1000) {
                        showMsg("已收录，感谢您的反馈！");
                        finish();
                    }else if(_info.getCode() == 1001){
                        showMsg(_info.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showMsg(R.string.message_connection_network_false);
            }
        }
    }
}
