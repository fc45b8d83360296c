/*
 * Shows a course's apply screen. On open it posts the session uuid and ticket, together with the
 * course id, to the apply-detail URL. From the reply it fills in the image, play count, name,
 * lecturer and HTML intro, and sets the apply button from the returned apply state. Tapping the
 * button either posts an apply request or, once the server reports the course open for study,
 * opens ActivityCourseDetail and closes this screen. The isleareing flag, set by either task,
 * switches the button between those two actions. A 1004 code from either task calls
 * secondaryLogin, and secondaryAction reruns the task that got it.
 */
package com.hq88.enterprise.ui.college;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.model.bean.CollegeApplyDetail;
import com.hq88.enterprise.model.bean.CourseApplyInfo;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.ui.home.ActivityCourseDetail;
import com.hq88.enterprise.utility.JsonUtil;
import com.hq88.enterprise.utility.SimpleClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description:课程申请
 * @file ActivityCourseApply.java
 */
public class ActivityCourseApply extends ActivityFrame{
	
	private ImageLoader imageLoader;
	/**
	 * Used for the course icon: an empty URI or a failed load shows course_bg, images are cached
	 * in memory and on disk, and each image fades in over 50 ms.
	 */
	private DisplayImageOptions options;
	private ImageView iv_courseIcon;
	private TextView tv_course_name,tv_lecturer,bt_apply,tv_course_description,tv_count_play;
	/**
	 * Read from the launching Intent in initVariable; courseUuid and isCompany are sent with both
	 * requests and passed on to ActivityCourseDetail.
	 */
	private String courseTypr,courseUuid,isCompany;
    /**
     * True once the server says the course can be studied: verify status "2" after applying, or an
     * apply state other than "0" and "1". While true, the button opens the course instead of
     * applying.
     */
    private boolean isleareing = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initVariable reads the Intent and builds the image options first. initView must set the
		// layout before views are looked up, and initListener needs the bt_apply it finds, so this
		// order is required.
		initVariable();
		initView();
		initListener();
		bindData();
	}

	@Override
	public int secondaryAction(int flag) {
		// The flag matches what the tasks pass to secondaryLogin on code 1004: 0 from the detail
		// task reruns the detail load, and 1 from the apply task reruns the apply request. Any
		// other flag does nothing, and 0 is always returned.
		if (flag == 0) {
			
			new AsyncCollegeCourseApplyShowDetailTask().execute();
		}else if (flag==1) {
		    new AsyncCollegeCourseApplyTask().execute();
        }
		return 0;
	}

	
	@Override
	protected void initVariable() {
		Intent intent = getIntent();
		if (intent != null) {
			courseTypr = intent.getStringExtra("ItemName");
			courseUuid = intent.getStringExtra("courseUuid");
			isCompany = intent.getStringExtra("isCompany");
		}
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.course_bg)
		.showImageOnFail(R.drawable.course_bg)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new FadeInBitmapDisplayer(50))
		.build();		
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_course_apply);
		iv_courseIcon = (ImageView)findViewById(R.id.iv_courseIcon);
		tv_course_name = (TextView)findViewById(R.id.tv_course_name);
		tv_lecturer = (TextView)findViewById(R.id.tv_lecturer);
		bt_apply = (TextView)findViewById(R.id.bt_apply);
		tv_course_description = (TextView) findViewById(R.id.tv_course_description);
		tv_count_play = (TextView)findViewById(R.id.tv_count_play);
		
	}

	@Override
	protected void initListener() {
		bt_apply.setOnClickListener(new MyOnClickListener());
		
	}

	@Override
	protected void bindData() {
		new AsyncCollegeCourseApplyShowDetailTask().execute();
		
	}
	
	private class MyOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_apply:
				
			    // When study is allowed, the course opens with the same courseUuid and isCompany,
			    // and finish() drops this screen so Back does not return to the apply button.
			    if (isleareing) {
					Intent intent = new Intent();
					intent.setClass(ActivityCourseApply.this, ActivityCourseDetail.class);
					
				    intent.putExtra("isCompany", isCompany);
					intent.putExtra("courseUuid", courseUuid);
					startActivity(intent);
                    finish();
				}else {
	                new AsyncCollegeCourseApplyTask().execute();
                }
				break;

			default:
				break;
			}
			
		}
		
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		setTitleText(getString(R.string.apply_course));
	}
	
	/**
	 * @describe 课程申请的异步任务
	 */
	private final class AsyncCollegeCourseApplyTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String json = null;

			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("courseUuid", courseUuid);
				// String concatenation sends a missing isCompany extra as the text "null";
				// courseType is always "1".
				map.put("isCompany", ""+isCompany);
				map.put("courseType", "1");

				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					// Pairs come out in HashMap iteration order, not in the order they were put.
					Iterator<Entry<String, String>> iterator = map.entrySet().iterator();
					while (iterator.hasNext()) {
						Entry<String, String> entry = iterator.next();
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				// Any exception is printed and leaves json null, which onPostExecute treats as
				// nothing to do.
				json = SimpleClient.doPost(getString(R.string.college_course_apply_url), paramsPairs);
				Log.i("CourseLog", "返回" + json);

			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("CourseLog", json+"777");
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					
	                    CourseApplyInfo mResult = JsonUtil.parseJson(result, CourseApplyInfo.class);
	                    // On code "1000" the success message is shown whatever the verify status;
	                    // a status other than "0" or "2" leaves the button unchanged. Code "1004"
	                    // asks for login with flag 1 so that secondaryAction repeats this request.
	                    // Other codes and a null result change nothing.
	                    if (mResult.getCode().equals("1000")) {
	                    	if (mResult.getVerifyStatus().equals("0")) {
	    						bt_apply.setBackgroundResource(R.drawable.background_applycourse_had);
	    						bt_apply.setText("等待审核");
	    						bt_apply.setFocusable(false);
	    						bt_apply.setClickable(false);
	    					}else if (mResult.getVerifyStatus().equals("2")) {
	    						bt_apply.setBackgroundResource(R.drawable.background_applycourse);
	    						bt_apply.setText("进入学习");
	    						bt_apply.setFocusable(true);
	    						bt_apply.setClickable(true);
	    						isleareing = true;
	    					}
	                    	showMsg("申请成功！");
	    				}else if (mResult.getCode().equals("1004")) {
	    					secondaryLogin(1);
	    				}
	                    
	                
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	private final class AsyncCollegeCourseApplyShowDetailTask extends AsyncTask<Void, Void, String>{
		@Override
		protected String doInBackground(Void... params) {
			String json = null;

			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("courseUuid", courseUuid);
				map.put("isCompany", ""+isCompany);
				map.put("courseType", "1");

				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					Iterator<Entry<String, String>> iterator = map.entrySet().iterator();
					while (iterator.hasNext()) {
						Entry<String, String> entry = iterator.next();
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				json = SimpleClient.doPost(getString(R.string.college_course_apply_detail_url), paramsPairs);
				Log.i("CourseLog", "返回" + json);

			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("CourseLog", json+"777");
			return json;
		}
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					CollegeApplyDetail collegeApplyDetail = JsonUtil.parseJson(result, CollegeApplyDetail.class);
					// The code is compared as a number here, while the apply task compares its
					// code as a string.
					if (collegeApplyDetail.getCode() == 1000) {
						imageLoader.displayImage(collegeApplyDetail.getImagePath(), iv_courseIcon, options);
						tv_count_play.setText(""+collegeApplyDetail.getPlayCount());
						tv_course_name.setText(collegeApplyDetail.getCourseName());
						tv_lecturer.setText(collegeApplyDetail.getTeacherName());
						// The intro is HTML and is rendered through Html.fromHtml.
						tv_course_description.setText(Html.fromHtml(collegeApplyDetail.getIntro()));
						
					    // isApply "0" offers to apply, and "1" means waiting for review and
					    // disables the button. Any other value, including null, is treated as open
					    // for study and sets isleareing.
					    if ("0".equals(collegeApplyDetail.getIsApply())) {
							bt_apply.setBackgroundResource(R.drawable.background_applycourse);
							bt_apply.setText("申请学习");
							bt_apply.setFocusable(true);
							bt_apply.setClickable(true);
						}else if ("1".equals(collegeApplyDetail.getIsApply())) {
							bt_apply.setBackgroundResource(R.drawable.background_applycourse_had);
							bt_apply.setText("等待审核");
							bt_apply.setFocusable(false);
							bt_apply.setClickable(false);
						}else {
							bt_apply.setBackgroundResource(R.drawable.background_applycourse);
							bt_apply.setText("立即学习");
							bt_apply.setFocusable(true);
							bt_apply.setClickable(true);
							isleareing = true;
						}
					}else if (collegeApplyDetail.getCode() == 1004) {
						// Flag 0 makes secondaryAction reload these details after login.
						secondaryLogin(0);
					}
	                    
	                
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	


}
