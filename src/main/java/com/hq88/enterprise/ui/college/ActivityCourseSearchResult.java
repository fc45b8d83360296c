/*
 * Lists college courses matching a type, type id or keyword from the launching Intent. Courses are
 * fetched page by page and shown in a ViewFlipper holding a grid and a list over one shared course
 * list. The first page loads on open unless type is "qy". Further pages load when either footer is
 * pulled, guarded by the total count and isGet, and pageNo is rolled back if a page fails. Title
 * icons flip between the views, and a tapped course opens the apply screen or the course detail.
 * Code 1004 triggers secondaryLogin(0), and secondaryAction reruns the search.
 */
package com.hq88.enterprise.ui.college;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.AdapterCollegeCourse;
import com.hq88.enterprise.adapter.AdapterCollegeCourseList;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @describe 课程搜索结果界面
 * @file ActivityCourseSearchResult.java
 */
public class ActivityCourseSearchResult extends ActivityFrame{
	private ImageView iv_title_back,iv_title_suolue,iv_title_liebiao;
	private TextView tv_title_back;
	private GridView gv_course;
	private ListView lv_course;
	private String type,typeUuid,keyWord;
	/**
	 * The 1-based page number sent with each request. It is raised before a footer load and
	 * lowered again if that load fails.
	 */
	private int pageNo = 1;
	/**
	 * The total course count from the last non-empty page. It stays 0 until one arrives, so a
	 * footer pull before then always reports no more.
	 */
	private int amount;
	private String isPlayLimit,typeName;
	/**
	 * Both adapters are built on this one list, so a position from either view indexes it the same
	 * way.
	 */
	private List<CourseInfoCollege> mList;
	private AdapterCollegeCourse mAdapter;//网格类型adapter
	private AdapterCollegeCourseList mAdapterList;//列表类型adapter
	/**
	 * isGet is true while a page request is outstanding. It is cleared after a page with items
	 * arrives, or after a failed page so that it is asked for again.
	 */
	private boolean isGet = false;
	private ViewFlipper vf_course;
	private PullToRefreshViewOther mPullToRefreshView_gv,mPullToRefreshView_lv;
	private LinearLayout ll_course_search_null;
	private String flag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress dialog stays up until the first response has been handled, or bindData
		// closes it when no search is started.
		CustomProgressDialog.createDialog(this,null, true);
		initVariable();
		initView();
		initListener();
		bindData();
	}

	@Override
	public int secondaryAction(int flag) {
		if (flag == 0) {
			new AsyncCollegeTypeSearchTask().execute();
		}
		return 0;
	}

	@Override
	protected void initVariable() {
		Intent intent = getIntent();
		type = intent.getExtras().getString("type");
		typeUuid = intent.getExtras().getString("typeUuid");
		keyWord =  intent.getExtras().getString("keyWord");
		mList = new ArrayList<CourseInfoCollege>();
		Log.i("CourseLog", mList.size()+"hehe");
		// The layout is set here, not in initView, so the views exist when initView looks them up
		// right after.
		setContentView(R.layout.activity_course_list_search_result);
	}

	@Override
	protected void initView() {
		iv_title_back = (ImageView)findViewById(R.id.iv_title_back);
		tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		iv_title_suolue = (ImageView)findViewById(R.id.iv_title_suolue);
		iv_title_liebiao = (ImageView)findViewById(R.id.iv_title_liebiao);
		vf_course = (ViewFlipper)findViewById(R.id.vf_course);
		gv_course = (GridView)findViewById(R.id.gv_course);
		lv_course = (ListView)findViewById(R.id.lv_course);
		ll_course_search_null =(LinearLayout) findViewById(R.id.ll_course_search_null);
		mPullToRefreshView_gv = (PullToRefreshViewOther)findViewById(R.id.main_pull_refresh_view_gv);
		mPullToRefreshView_lv = (PullToRefreshViewOther)findViewById(R.id.main_pull_refresh_view_lv);
		// The flipper stays hidden until the first response has been handled in onPostExecute.
		vf_course.setVisibility(View.INVISIBLE);
		
	}

	@Override
	protected void initListener() {
		iv_title_back.setOnClickListener(new MyOnClickListener());
		iv_title_suolue.setOnClickListener(new MyOnClickListener());
		iv_title_liebiao.setOnClickListener(new MyOnClickListener());
		gv_course.setOnItemClickListener(new MyOnItemClickListener());
		lv_course.setOnItemClickListener(new MyOnItemClickListener());
		gv_course.setOnScrollListener(new MyOnScrollListener());
		lv_course.setOnScrollListener(new MyOnScrollListener());
		mPullToRefreshView_gv.setOnFooterRefreshListener(new PullToRefreshViewOther.OnFooterRefreshListener() {
			
			@Override
			public void onFooterRefresh(PullToRefreshViewOther view) {
                
				// A new page is asked for only while fewer items are shown than the server total
				// and no request is outstanding. For example, with amount 25, 20 items shown and
				// pageNo 2, pageNo becomes 3 and a request starts. With 25 shown, the footer
				// closes with 没有更多了.
				if (mAdapter.getList().size() < amount && !isGet) {
					if (NetWorkHelper.isNetworkAvailable(ActivityCourseSearchResult.this)) {
						// pageNo is raised before the task reads it in doInBackground. isGet marks
						// the raise so that onPostExecute can undo it on failure.
						++pageNo;
						isGet = true;
						new AsyncCollegeTypeSearchTask().execute();
					} else {
						mPullToRefreshView_gv.onFooterRefreshComplete();
						Toast.makeText(ActivityCourseSearchResult.this, getString(R.string.net_access_error), Toast.LENGTH_SHORT).show();
					}
				} else {
					mPullToRefreshView_gv.onFooterRefreshComplete();
					Toast.makeText(ActivityCourseSearchResult.this, "没有更多了！", Toast.LENGTH_SHORT).show();
				}
			
			}
		});
		// Same steps as the grid footer, but this completes the list view's footer.
		mPullToRefreshView_lv.setOnFooterRefreshListener(new PullToRefreshViewOther.OnFooterRefreshListener() {
			
			@Override
			public void onFooterRefresh(PullToRefreshViewOther view) {
                
				if (mAdapter.getList().size() < amount && !isGet) {
					if (NetWorkHelper.isNetworkAvailable(ActivityCourseSearchResult.this)) {
						++pageNo;
						isGet = true;
						new AsyncCollegeTypeSearchTask().execute();
					} else {
						mPullToRefreshView_lv.onFooterRefreshComplete();
						Toast.makeText(ActivityCourseSearchResult.this, getString(R.string.net_access_error), Toast.LENGTH_SHORT).show();
					}
				} else {
					mPullToRefreshView_lv.onFooterRefreshComplete();
					Toast.makeText(ActivityCourseSearchResult.this, "没有更多了！", Toast.LENGTH_SHORT).show();
				}
			
			}
		});
	}

	@Override
	protected void bindData() {
		mAdapter = new AdapterCollegeCourse(this, mList);
		mAdapterList = new AdapterCollegeCourseList(this, mList);
		gv_course.setAdapter(mAdapter);
		lv_course.setAdapter(mAdapterList);
		
		// When type is "qy" no search is started on open, and the empty notice is shown.
		if (!"qy".equals(type)) {
			new AsyncCollegeTypeSearchTask().execute();
		} else {
			CustomProgressDialog.dismissProgressDialog();
			ll_course_search_null.setVisibility(View.VISIBLE);
		}
		
		mPullToRefreshView_gv.setIsUpdataUp(false);
		mPullToRefreshView_lv.setIsUpdataUp(false);
	}
	
	
	
	/**
	 * @describe 搜索结果列表页获取数据的异步任务
	 */
	private final class AsyncCollegeTypeSearchTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String json = null;

			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				// The current pageNo is read on the worker thread when the task runs. type,
				// typeUuid and keyWord come from the Intent, and courseType is always "1".
				map.put("pageNo","" + pageNo);
				map.put("type", type);
				map.put("typeUuid", typeUuid);
				map.put("courseName", keyWord);
				map.put("courseType", "1");

				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					Iterator<Entry<String, String>> iterator = map.entrySet().iterator();
					while (iterator.hasNext()) {
						Entry<String, String> entry = iterator.next();
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				// Any exception leaves json null, and onPostExecute then shows the network error
				// toast.
				json = SimpleClient.doPost(getString(R.string.college_course_list_url), paramsPairs);
				Log.i("CourseLog", "返回" + json);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			CollegeCourseList collegeCourseList = null;
			if (result != null) {
				try {
					collegeCourseList = JsonUtil.parseJson(result, CollegeCourseList.class);
	                if (collegeCourseList.getCode()==1000) {
	                	CustomProgressDialog.dismissProgressDialog();
	                	// A code 1000 reply with total "0", no list or an empty list shows the
	                	// empty notice and hides the flipper. Returning here skips the footer
	                	// completion and the pageNo handling below.
	                	if ("0".equals(collegeCourseList.getTotalCount())||collegeCourseList.getList()==null ||collegeCourseList.getList().size() ==0) {
	                		ll_course_search_null.setVisibility(View.VISIBLE);
	                		vf_course.setVisibility(View.GONE);
	                		return;
						}
	                	// A non-numeric total throws NumberFormatException, which is caught below,
	                	// so no items are added and the page is asked for again on the next pull.
	                	amount = Integer.parseInt(collegeCourseList.getTotalCount());
						// Only a non-empty page reaches here. Clearing isGet marks the page as
						// kept, so the rollback below leaves pageNo alone.
						mAdapter.addData(collegeCourseList.getList());
						mAdapterList.notifyDataSetChanged();
						isGet = false;
	                }else if (collegeCourseList.getCode() == 1004) {
	                	// Flag 0 makes secondaryAction run this search again after login.
	                	secondaryLogin(0);
	                }
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(ActivityCourseSearchResult.this, getString(R.string.net_access_error), Toast.LENGTH_SHORT).show();
			}
			// Both footers and the progress dialog are closed after every response, including a null
			// one, so the pull indicator does not hang. A footer page that failed is asked for again
			// on the next pull; after 1004 the login reruns the same page itself.
			mPullToRefreshView_gv.onFooterRefreshComplete();
			mPullToRefreshView_lv.onFooterRefreshComplete();
			CustomProgressDialog.dismissProgressDialog();
			// For example, a footer load of page 3 that returns null leaves isGet true, so pageNo
			// goes back to 2 and the next pull asks for 3 again. After code 1004 both stay as they
			// are, and isGet remaining true blocks footer loads until the rerun. A failed first
			// load never set isGet, so pageNo stays 1.
			if (isGet && (collegeCourseList == null || collegeCourseList.getCode() != 1004)) {
				--pageNo;
				isGet = false;
			}
			// Runs after every response except the empty-result return, so the grid or list
			// appears even when the first load failed.
			if (vf_course.getVisibility() == View.INVISIBLE || vf_course.getVisibility() == View.GONE) {
				vf_course.setVisibility(View.VISIBLE);
			}
		}
	}
	private class MyOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_title_back:
				finish();
				break;
			case R.id.iv_title_suolue:
				// Shows the next flipper child with push-left animations and then swaps which
				// title icon is visible. showPrevious below sets no animations of its own, so it
				// reuses whichever were set last.
				vf_course.setInAnimation(ActivityCourseSearchResult.this, R.anim.push_left_in);
				vf_course.setOutAnimation(ActivityCourseSearchResult.this, R.anim.push_left_out);
				vf_course.showNext();
				iv_title_suolue.setVisibility(View.GONE);
				iv_title_liebiao.setVisibility(View.VISIBLE);
				break;
			case R.id.iv_title_liebiao:
				vf_course.showPrevious();
				iv_title_liebiao.setVisibility(View.GONE);
				iv_title_suolue.setVisibility(View.VISIBLE);
				break;
			}
			
		}
		
	}
	
	private class MyOnItemClickListener implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The grid adapter's list is used for taps in either view. Both adapters share mList,
			// so the position matches.
			CourseInfoCollege info = (CourseInfoCollege) mAdapter.getList().get(position);
			isPlayLimit = info.getIsPlayLimit();
			Intent intent;
		    // Play limit "0" opens the apply screen with the extras ActivityCourseApply reads
		    // (ItemName, courseUuid, isCompany). Any other value opens the course directly with
		    // its details.
		    if (isPlayLimit.equals("0")) {
				intent = new Intent(ActivityCourseSearchResult.this, ActivityCourseApply.class);
				intent.putExtra("ItemName", typeName);
				intent.putExtra("courseUuid", info.getCourseUuid());
				intent.putExtra("isCompany",info.getIsCompany());
				
			}else {
				intent = new Intent(ActivityCourseSearchResult.this, ActivityCourseDetail.class);
				intent.putExtra("position", "0");
				intent.putExtra("flag", "course");
				intent.putExtra("courseUuid", info.getCourseUuid());
				intent.putExtra("courseImagePath", info.getImagePath());
				intent.putExtra("isCompany",info.getIsCompany());
				intent.putExtra("isExam", info.getIsExam());
				intent.putExtra("courseName", info.getCourseName());
				intent.putExtra("score", info.getScore());
			}
			startActivity(intent);
		
		}
	}

	/**监听用户滑动*/
	private final class MyOnScrollListener  implements OnScrollListener{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			
		}
		
	}

}
