/*
 * Shows one plan's details: its description, start and end time in a list header, and its items in
 * the list below. initVariable shows the loading dialog and reads planUuid from the launching
 * Intent. bindData then requests the plan detail for that uuid, first page only, and fills the
 * header and a new adapter when the response code is 1000. Every callback path hides the dialog,
 * on success or failure.
 */
package com.hq88.enterprise.ui.home;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.AdapterPlainName;
import com.hq88.enterprise.model.bean.PlanDetailsInfo;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.utility.JsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class PlanNameActivity extends ActivityFrame {
    private ListView lv_plan; //Listview
    private AdapterPlainName adapterLearn;
    private TextView tv_plan_name; //计划名称
    private TextView tv_end_time; //结束
    private TextView tv_start_time; //开始
    /**
     * Read from the "planUuid" Intent extra, so it is null when the extra is missing; it is sent
     * as the planUuid parameter.
     */
    private String planUuid; //计划ID
    private ImageView iv_back;
    private PlanDetailsInfo mPlanDetailsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        initView();
        initListener();
        bindData();
    }

    @Override
    public int secondaryAction(int flag) {
        return 0;
    }

    @Override
    protected void initVariable() {
        setContentView(R.layout.activity_plan_name);
        dialog = createLoadingDialog(this, getString(R.string.waiting_loading));
        dialog.show();
        if (getIntent() != null) {
            planUuid = getIntent().getStringExtra("planUuid");
        }
    }

    @Override
    protected void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_plan = (ListView) findViewById(R.id.lv_plan);
        // The header's text views are looked up before it is added, and they are set later through
        // these fields rather than through the adapter.
        View header = getLayoutInflater().inflate(R.layout.plan_liv_topview, null);
        tv_plan_name = (TextView) header.findViewById(R.id.tv_plan_name);
        tv_end_time = (TextView) header.findViewById(R.id.tv_end_time);
        tv_start_time = (TextView) header.findViewById(R.id.tv_start_time);
        lv_plan.addHeaderView(header);

    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityByBtn();
            }
        });
    }

    @Override
    protected void bindData() {
        OkHttpUtils
                .get()
                .url(getString(R.string.plan_detail))
                .addParams("uuid", pref.getString("uuid", ""))
                .addParams("ticket", pref.getString("ticket", ""))
                .addParams("pageNo", "1")
                .addParams("planUuid", planUuid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hidDialog();
                    }
                    @Override
                    public void onResponse(String result, int id) {
                        try {
                            mPlanDetailsInfo = JsonUtil.parseJson(result,
                                    PlanDetailsInfo.class);
                            if (mPlanDetailsInfo!=null){
                                if(mPlanDetailsInfo.getCode()==1000){
                                    // The label from R.string.plan_explain is followed by three
                                    // spaces and the description. Characters 0 to 4 get the
                                    // highlight color.
                                    SpannableStringBuilder style=new SpannableStringBuilder(getResources().getString(R.string.plan_explain)+"   "+mPlanDetailsInfo.getDescription());
                                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bg_register_code_color)),0,5,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    tv_plan_name.setText(style);
                                    tv_start_time.setText(mPlanDetailsInfo.getStartTime());
                                    tv_end_time.setText(mPlanDetailsInfo.getEndTime());
                                    // Each handled response replaces any earlier adapter with a
                                    // new one.
                                    adapterLearn = new AdapterPlainName(PlanNameActivity.this,mPlanDetailsInfo.getList());
                                    lv_plan.setAdapter(adapterLearn);
                                }else{
                                    // Non-1000 codes show the server message and leave the header
                                    // and list empty.
                                    showMsg(mPlanDetailsInfo.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hidDialog();
                        }
                        // Runs after every response, so the dialog closes whether parsing
                        // succeeded or not.
                        hidDialog();
                    }
                });
    }
}
