/*
 * Shows a paged grid of one college category's courses, fetched from one of two POST endpoints
 * chosen by the "flag" extra: "other" uses the general list, any other value the company list.
 * onCreate runs initVariable, initView, initListener and bindData in that order, and bindData asks
 * for page 1 behind a loading dialog. A pull-down resets pageNo to 1 and reloads; a pull-up raises
 * pageNo and sets isGet. Whichever task answers then clears or appends the adapter list, records
 * the total in amount, and steps pageNo back when a pulled page fails. Tapping a course opens
 * either the apply screen or the study screen, and the keyboard's search key opens the search
 * result screen.
 */
package com.hq88.enterprise.ui.college;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.AdapterCollegeCourse;
import com.hq88.enterprise.adapter.AdapterNewsLearn;
import com.hq88.enterprise.diyview.CustomProgressDialog;
import com.hq88.enterprise.diyview.PullToRefreshViewOther;
import com.hq88.enterprise.model.bean.CollegeCourseList;
import com.hq88.enterprise.model.bean.CourseInfoCollege;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.ui.home.ActivityCourseDetail;
import com.hq88.enterprise.utility.JsonUtil;
import com.hq88.enterprise.utility.NetWorkHelper;
import com.hq88.enterprise.utility.SimpleClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 类说明:  企业学院 课程目录页面
 */
public class ActivityCollegeCourseDirectory extends ActivityFrame {
	private PullToRefreshViewOther mPullToRefreshView_gv;
	private ImageView iv_title_back;
	private ViewFlipper vf_course;
	private ImageView iv_college_search_icon;
	private TextView tv_title_back;
	private GridView gv_course;
	private AdapterNewsLearn adapterLearn;
	private EditText et_search;//搜索文本框
	private String flag;//标识区分   企业or其它
	private String isPlayLimit;//课程是否买了
	/**
	 * One-based number of the page last asked for; both tasks read it on their worker thread, so
	 * it is set on the UI thread before execute.
	 */
	private int pageNo=1;
	private String typeName;//标题
	private AdapterCollegeCourse mAdapter;
	private String typeUuid;
	private String keyWord;//搜索
	private LinearLayout ll_course_search_null;
	/**
	 * Total course count from the last page that had data; it stays 0 until then, so a pull-up
	 * before any data arrives reports "no more".
	 */
	private int amount; //总数
	private String type;//搜索中做过滤
	/**
	 * True while a pulled-up page is in flight; both onPostExecute methods clear it on success or
	 * after stepping pageNo back.
	 */
	private boolean isGet=false;//去重
	private List<CourseInfoCollege> mList=new ArrayList<CourseInfoCollege>();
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
		if(flag == 0) {
			new AsyncCollegeCourseListTask().execute();
		} else if(flag == 1) {
			new AsyncCollegeCourseListTaskQY().execute();
		}
		
		return 0;
	}
	@Override
	protected void initVariable() {
		pref = getShareData();
		editor = pref.edit();
		Intent intent = getIntent();
		// getExtras() is used without a null check, so the starting intent must carry extras; a
		// missing "flag" counts as not "other" and selects the company endpoint.
		flag = intent.getExtras().getString("flag");//flag区分 其它或者企业
		typeName = intent.getExtras().getString("ItemName");
		typeUuid = intent.getExtras().getString("ItemUuid");
		type = intent.getExtras().getString("type");//搜索中做过滤
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_college_course_directory);
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		et_search=(EditText) findViewById(R.id.et_search);
		vf_course=(ViewFlipper) findViewById(R.id.vf_course);
		gv_course = (GridView) findViewById(R.id.gv_course);
		ll_course_search_null = (LinearLayout) findViewById(R.id.ll_course_search_null);
		iv_college_search_icon = (ImageView) findViewById(R.id.iv_college_search_icon);
		mPullToRefreshView_gv = (PullToRefreshViewOther) findViewById(R.id.main_pull_refresh_view_gv);
		
		
	}

	@Override
	protected void initListener() {
		iv_title_back.setOnClickListener(new MyOnClickListener());
		et_search.setOnClickListener(new MyOnClickListener());
		iv_college_search_icon.setOnClickListener(new MyOnClickListener());
		gv_course.setOnItemClickListener(new MyOnItemClickListener());
		gv_course.setOnScrollListener(new MyOnScrollListener());  
		//搜索
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search action is handled, yet true is returned for every action, so the
				// EditText's default handling of other actions is also consumed.
				if(actionId==EditorInfo.IME_ACTION_SEARCH){//判断是否是“搜索”键
					// The text is read before the box is cleared on the next line; in the other
					// order an empty keyWord would be sent.
					keyWord = et_search.getText().toString();
					//清空输入框
					et_search.setText("");
					//隐藏输入法
					hideSoftInput(v.getWindowToken());
					Intent intent=new Intent(ActivityCollegeCourseDirectory.this,ActivityCourseSearchResult.class);//点击搜索，跳转到搜索页面
					Bundle message=new Bundle();
					message.putString("type",type);
					message.putString("typeUuid", typeUuid);
					message.putString("ItemName", "");
					message.putString("keyWord", keyWord);
					intent.putExtras(message);
					startActivity(intent);
				}
				return true;
			}
		});
		//上拉加载更多
		mPullToRefreshView_gv.setOnFooterRefreshListener(new PullToRefreshViewOther.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshViewOther view) {
						// Example: amount 25 and ten courses per page; after page 3 the list holds
						// 25, so no fourth request goes out. The isGet test stops a second pull
						// from raising pageNo again while a page is still loading.
						if(mAdapter.getList().size() >= amount || isGet) {//是否最后一页
							mPullToRefreshView_gv.onFooterRefreshComplete();
							showMsg("没有更多了！");
						} else {//放到else里面请求数据因为mAdapter.getList()中的size停止滑动就卡在一个值中
							if (NetWorkHelper.isNetworkAvailable(ActivityCollegeCourseDirectory.this)) {
								pageNo++;
								// isGet is set before the task starts and cleared when its answer has
								// been handled. Until then, further footer pulls do nothing but show
								// "no more".
								isGet = true;
								if("other".equals(flag)){//区分企业or其它下载不同接口
									new AsyncCollegeCourseListTask().execute();
								} else {
									new AsyncCollegeCourseListTaskQY().execute();
								}
							} else {
								mPullToRefreshView_gv.onFooterRefreshComplete();
								showMsg(getString(R.string.net_access_error));
							}
					}

					}
				});
		//下拉刷新
		mPullToRefreshView_gv.setOnHeaderRefreshListener(new PullToRefreshViewOther.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshViewOther view) {
						// Resetting to page 1 makes onPostExecute clear the list rather than
						// append. Without a network nothing is requested and the bar closes at
						// once.
						pageNo = 1;
						if (NetWorkHelper.isNetworkAvailable(ActivityCollegeCourseDirectory.this)) {
							if("other".equals(flag)){//涉及到 企业和其他学院之间的切换
								new AsyncCollegeCourseListTask().execute();
							} else {
								new AsyncCollegeCourseListTaskQY().execute();
							}
						} else {
							mPullToRefreshView_gv.onHeaderRefreshComplete();
						}
					}
				});
	}

	@Override
	protected void bindData() {
		tv_title_back.setText(typeName);//赋值给标题栏
		// The adapter is built before any task starts, because both onPostExecute methods and the
		// footer listener read mAdapter.getList().
		mAdapter = new AdapterCollegeCourse(ActivityCollegeCourseDirectory.this, mList);//为其他
			gv_course.setAdapter(mAdapter);
			//判断是否加载学习total课程数据
			if("other".equals(flag)){
					dialog = createLoadingDialog(mContext, getString(R.string.waiting_loading));
					dialog.show();
					new AsyncCollegeCourseListTask().execute();
					
			} else {//谁家的企业课程
				dialog = createLoadingDialog(mContext, getString(R.string.waiting_loading));
				dialog.show();
					new AsyncCollegeCourseListTaskQY().execute();
			} 

		mPullToRefreshView_gv.setIsUpdataUp(true);

		
	}
	
	@Override 
	public boolean dispatchTouchEvent(MotionEvent ev) {  
	    // Only ACTION_DOWN is checked, so the keyboard is hidden once per touch, and the event is
	    // always passed on to super so views still get it.
	    if(ev.getAction() == MotionEvent.ACTION_DOWN) {  
	        View v = getCurrentFocus();  
	        // getCurrentFocus may be null; isShouldHideInput returns false then, so
	        // v.getWindowToken() is not reached.
	        if (isShouldHideInput(v, ev)) {  
	            hideSoftInput(v.getWindowToken());  
	        }  
	    }  
	    return super.dispatchTouchEvent(ev);  
	} 
	/**
	 *  
	 * 描述：判断点击的焦点是否是编辑框
	 * @param v 点击处
	 * @param event 点击事件对象
	 * @return
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) { 
	    // Returns true only when the focused view is an EditText and the touch falls outside both
	    // its bounds and a band that reaches 100 px past its right edge and 60 px below its top.
	    if (v != null && (v instanceof EditText)) { 
	        int[] leftTop = { 0, 0 }; 
	        v.getLocationInWindow(leftTop);
	        int left = leftTop[0]; 
	        int top = leftTop[1]; 
	        int bottom = top + v.getHeight(); 
	        int right = left + v.getWidth(); 
	        // Example: an EditText at left 20, top 100, 200 wide, 40 high gives right 220 and
	        // bottom 140. A touch at (250,120) is in the band and keeps the keyboard; a touch at
	        // (250,170) hides it.
	        if (event.getX() > left && event.getX() < right  
	                && event.getY() > top && event.getY() < bottom
	                || (event.getX() > right && event.getX() < right+100&& event.getY() > top&& event.getY() < top+60)) { 
	            return false; 
	        } else { 
	            return true; 
	        } 
	    } 
	    return false; 
	}
	
	/**
	 * 
	 * 描述：隐藏键盘
	 * @param token
	 */
	private void hideSoftInput(IBinder token) { 
	    // A null token means no focused window; it is skipped because hideSoftInputFromWindow
	    // would have no window to act on.
	    if (token != null) { 
	        InputMethodManager im = (InputMethodManager) this 
	                .getSystemService(INPUT_METHOD_SERVICE); 
	        im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS); 
	    } 
	}
	
	/**
	 * 
	 * 描述：设置页面初始化数据
	 * @param data 从页面传递过来的数据
	 */
	private void loadInitUI(String data) { 
		CollegeCourseList bean = null;
		try {
			if (data != null&&!"".equals(data)) {
					bean = JsonUtil.parseJson(data, CollegeCourseList.class);
					if (bean.getCode() == 1000) {
						mAdapter.addData(bean.getList());
					} 
			} else {
				vf_course.setVisibility(View.INVISIBLE);
				CustomProgressDialog.createDialog(ActivityCollegeCourseDirectory.this,
						null, true);
		
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (vf_course.getVisibility() == View.INVISIBLE || vf_course.getVisibility() == View.GONE) {
			vf_course.setVisibility(View.VISIBLE);
		}
	}
	/**
	 *
	 * 类说明: 学院点击事件
	 */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The grid position indexes the adapter's list directly, so the grid must show that
			// list in the same order.
			CourseInfoCollege info = (CourseInfoCollege) mAdapter.getList().get(position);
			isPlayLimit = info.getIsPlayLimit();
			Intent intent = null;
			// Only the string "0" leads to the apply screen; any other value, null included, opens
			// the study screen with the full course details.
			if("0".equals(isPlayLimit)){
				intent = new Intent(ActivityCollegeCourseDirectory.this, ActivityCourseApply.class);
				intent.putExtra("ItemName", typeName);
				// 0 表示没有购买 跳转到申请页面
				intent.putExtra("courseUuid", info.getCourseUuid());//课程id
				intent.putExtra("isCompany", info.getIsCompany());
			} else {
				// 已经购买 跳转到学习页
				intent = new Intent(ActivityCollegeCourseDirectory.this, ActivityCourseDetail.class);
				intent.putExtra("position", "0");//0表示跳转到学习界面
				intent.putExtra("flag", "course");
				intent.putExtra("courseUuid", info.getCourseUuid());//课程id
				intent.putExtra("courseImagePath", info.getImagePath());//路径
				intent.putExtra("isCompany", info.getIsCompany());
				intent.putExtra("isExam",info.getIsExam());
				intent.putExtra("courseName",info.getCourseName());
				intent.putExtra("score", info.getScore());
			}

			openActivity(intent);
		}
		
	}
	/**
	 * 类说明:  滑动监听
	 */
	private final class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	}
	/**
	 * 类说明: 网络请求（其它学院课程目录）
	 */
	private final class AsyncCollegeCourseListTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... voids) {
			String _Result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				// Session values come from shared preferences and default to empty strings when
				// absent, so the request is still sent and the server's code decides what follows.
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("pageNo", pageNo + "");
				map.put("type", type);//type表示传递过来的值，做筛选。typeUuid传递什么值，就展示什么数据。
				map.put("typeUuid", typeUuid);
				map.put("courseName", "");
				map.put("courseType", "1");
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				Log.i("devlog", "提交" + "pageNo=" + pageNo + ", typeUuid=" + typeUuid);
				// Any exception leaves _Result null, and onPostExecute then skips parsing and goes
				// straight to the footer reset and page rollback.
				_Result = SimpleClient.doPost(getString(R.string.college_course_list_url), paramsPairs);
				Log.i("devlog", "返回" + _Result);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return _Result;
		}

		@Override
		protected void onPostExecute(String result) {
			CollegeCourseList beanCollegeCourse = null;
			if (result != null) {
				try {
					beanCollegeCourse = JsonUtil.parseJson(result, CollegeCourseList.class);
					if (beanCollegeCourse.getCode() == 1000) {
						if (pageNo == 1) {//第一页储存类型ID
							// The raw first-page JSON is saved in preferences under the category's
							// typeUuid, so each category keeps its latest first page under its own
							// key.
							editor.putString(typeUuid, result).commit();
							// Clearing happens only on page 1, so a pull-down replaces the grid
							// while later pages are appended to it.
							mAdapter.getList().clear();
							mPullToRefreshView_gv.onHeaderRefreshComplete();
						}
						//数据判断
						if ("0".equals(beanCollegeCourse.getTotalCount())||beanCollegeCourse.getList() == null||beanCollegeCourse.getList().size()==0) {
							ll_course_search_null.setVisibility(View.VISIBLE);
							vf_course.setVisibility(View.GONE);
							hidDialog();
							return;
						}
							// A total that is not a number throws here before addData; the catch
							// leaves isGet true, so the rollback below undoes the page increment.
							amount=Integer.parseInt(beanCollegeCourse.getTotalCount());
							mAdapter.addData(beanCollegeCourse.getList());
							isGet = false;
						
					} else if (beanCollegeCourse.getCode() == 1004) {
						// Code 1004 hands off to the base login with 0, which maps back to this
						// task through secondaryAction; pageNo is kept so the same page is asked
						// for again.
						ActivityCollegeCourseDirectory.super.secondaryLogin(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mPullToRefreshView_gv.onFooterRefreshComplete();//停止加载状态
			// A footer page that failed (no answer, a code other than 1000 or 1004, a bad total) is
			// asked for again on the next pull. After 1004 the login reruns the same page itself.
			if (isGet && (beanCollegeCourse == null || beanCollegeCourse.getCode() != 1004)) {
				pageNo--;
				isGet = false;
			}
			// The flipper is shown again after every answer that reaches this point, which undoes
			// the GONE set by an earlier empty page.
			if (vf_course.getVisibility() == View.INVISIBLE || vf_course.getVisibility() == View.GONE) {
				vf_course.setVisibility(View.VISIBLE);
			}
			hidDialog();
		}
	}
	
	/**
	 * 类说明: 网络请求（谁家的学院课程目录）
	 */
	private final class AsyncCollegeCourseListTaskQY extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... voids) {
			String _Result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("keyWord", "");
				map.put("pageNo", pageNo + "");
				map.put("typeUuid", typeUuid);
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				Log.i("devlog", "提交" + "pageNo=" + pageNo + ", typeUuid=" + typeUuid);
				// A null result here, from an exception or from the client, is handled the same
				// way as in the other task.
				_Result = SimpleClient.doPost(getString(R.string.college_course_list_qiye_url), paramsPairs);
				Log.i("devlog", "返回" + _Result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("devlog", _Result+"777");
			return _Result;
		}

		@Override
		protected void onPostExecute(String result) {
			CollegeCourseList beanCollegeCourse = null;
			if (result != null) {
				try {
					beanCollegeCourse = JsonUtil.parseJson(result, CollegeCourseList.class);
					// Same handling as the other task: page 1 is cached under typeUuid and clears
					// the grid, and later pages are appended.
					if (beanCollegeCourse.getCode() == 1000) {
						if (pageNo == 1) {//第一页储存类型ID
							editor.putString(typeUuid, result).commit();
							mAdapter.getList().clear();
							mPullToRefreshView_gv.onHeaderRefreshComplete();
						}
						//数据判断
						if ("0".equals(beanCollegeCourse.getTotalCount())||beanCollegeCourse.getList() == null||beanCollegeCourse.getList().size()==0) {
							ll_course_search_null.setVisibility(View.VISIBLE);
							vf_course.setVisibility(View.GONE);
							hidDialog();
							return;
						}
							amount=Integer.parseInt(beanCollegeCourse.getTotalCount());
							mAdapter.addData(beanCollegeCourse.getList());
							isGet = false;
						
					} else if (beanCollegeCourse.getCode() == 1004) {
						// Passes 1, so the login's callback re-runs this company endpoint through
						// secondaryAction rather than the other one.
						ActivityCollegeCourseDirectory.super.secondaryLogin(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mPullToRefreshView_gv.onFooterRefreshComplete();//停止加载状态
			// Rolls back a failed pulled page as in the other task; after 1004 pageNo is kept for
			// the login's re-run.
			if (isGet && (beanCollegeCourse == null || beanCollegeCourse.getCode() != 1004)) {
				pageNo--;
				isGet = false;
			}
			if (vf_course.getVisibility() == View.INVISIBLE || vf_course.getVisibility() == View.GONE) {
				vf_course.setVisibility(View.VISIBLE);
			}
			hidDialog();
		}
	}
	
	
	
	/**
	 * 类说明:  事件监听
	 */
	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Of the views given this listener, only the back button has a case here; clicks on
			// the search box and search icon match no case and change nothing.
			switch (v.getId()) {
			case R.id.iv_title_back://返回
				finishActivityByBtn();
				break;
			case R.id.iv_title_suolue://列表模式
				vf_course.setInAnimation(ActivityCollegeCourseDirectory.this,
						R.anim.push_left_in);
				vf_course.setOutAnimation(ActivityCollegeCourseDirectory.this,
						R.anim.push_left_out);
				vf_course.showNext();

				break;
			case R.id.iv_title_liebiao://缩略图模式
				vf_course.showPrevious();
				break;
				
			}
		}
	}

}
