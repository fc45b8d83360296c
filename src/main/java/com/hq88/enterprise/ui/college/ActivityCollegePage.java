/*
 * Shows a course-type page with four grids of post, capacity, industry and enterprise course
 * types, each folded to its first six entries until its header is tapped. onCreate sets the
 * layout, finds the views and renders any JSON cached under "data_college_page" through
 * loadInitUI. It then starts AsyncCollegeTask, which posts the stored uuid and ticket and, on code
 * 1000, caches the reply and rebuilds the same lists and adapters; on code 1004 it calls
 * secondaryLogin, and secondaryAction later re-runs the task. Both load paths write the shared
 * list fields, which the item-click listeners index by grid position. Expanding one grid folds the
 * others first.
 */
package com.hq88.enterprise.ui.college;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.AdapterCollegeGangwei;
import com.hq88.enterprise.adapter.AdapterCollegeHangye;
import com.hq88.enterprise.adapter.AdapterCollegeNengli;
import com.hq88.enterprise.adapter.AdapterCollegeQiye;
import com.hq88.enterprise.model.bean.CollegeCourseType;
import com.hq88.enterprise.model.bean.CollegeCourseTypeItem;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.ui.home.SearchActivity;
import com.hq88.enterprise.utility.JsonUtil;
import com.hq88.enterprise.utility.SimpleClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * pref, editor, mContext and dialog are not declared here and come from the ActivityFrame
 * hierarchy, as do createLoadingDialog, hidDialog, secondaryLogin and openActivity.
 */
public class ActivityCollegePage extends ActivityFrame{
	private ImageView iv_right_icon;
	private GridView gv_college_courerItem_gangwei, gv_college_courerItem_hangye, gv_college_courerItem_qiye, gv_college_courerItem_nengli;
	private ScrollView scrollv_college_course_type;
	private TextView tv_extensible_gangwei, tv_extensible_nengli, tv_extensible_hangye, tv_extensible_qiye;
	private LinearLayout ll_college_courerItem_gangwe, ll_college_courerItem_nengli, ll_college_courerItem_hangye;
	private ImageView iv_extensible_gangwei, iv_extensible_nengli, iv_extensible_hangye, iv_extensible_qiye;
	private RelativeLayout rl_extensible_gangwei, rl_extensible_nengli, rl_extensible_hangye, rl_extensible_qiye;
	private AdapterCollegeGangwei adapterCGW;
	private AdapterCollegeHangye adapterCHY;
	private AdapterCollegeQiye adapterCQY;
	private AdapterCollegeNengli adapterCNL;
	/**
	 * Full lists from the last parsed reply. GWList also holds blank padding items and the custom
	 * types appended after the system ones. The click listeners read these lists rather than the
	 * adapters' lists.
	 */
	private List<CollegeCourseTypeItem> GWList, HYList, QYList, customList, NLList;
	private List<CollegeCourseTypeItem> subGWList, subHYList, subQYList, subNLList;	//收起时展示的前6个课程类型
	// 展开flag
	private boolean flag_gangwei = true; 
	/**
	 * Together with flag_gangwei above, each flag is true while its grid shows the six-item
	 * sublist, so the next header tap expands it. It is false while the grid shows the full list.
	 */
	private boolean flag_nengli =true;
	private boolean flag_hangye = true;
	private boolean flag_qiye = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initVariable sets the layout that initView searches, and bindData needs
		// the grids found before it can attach adapters.
		initVariable();
		initView();
		bindData();
		initListener();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the title is reapplied each time the page comes back into view.
		setTitleText(getString(R.string.course_center));
	}

	/**
	 * Puts every grid back on its six-item sublist and resets all four labels, icons and flags to
	 * the folded state. Before any list has loaded, the adapters are null; the resulting exception
	 * is caught and printed, and the remaining sections are not reset.
	 */
	private void foldAllCourse() {
		try{
			//岗位课程
			adapterCGW.setList(subGWList);
			adapterCGW.notifyDataSetChanged();
			tv_extensible_gangwei.setText(R.string.zhankai);
			iv_extensible_gangwei.setImageResource(R.drawable.college_zhankai);
			flag_gangwei = true;
			//能力课程
			adapterCNL.setList(subNLList);
			adapterCNL.notifyDataSetChanged();
			tv_extensible_nengli.setText(R.string.zhankai);
			iv_extensible_nengli.setImageResource(R.drawable.college_zhankai);
			flag_nengli = true;
			//行业课程
			adapterCHY.setList(subHYList);
			adapterCHY.notifyDataSetChanged();
			tv_extensible_hangye.setText(R.string.zhankai);
			iv_extensible_hangye.setImageResource(R.drawable.college_zhankai);
			flag_hangye = true;
			//企业课程
			adapterCQY.setList(subQYList);
			adapterCQY.notifyDataSetChanged();
			tv_extensible_qiye.setText(R.string.zhankai);
			iv_extensible_qiye.setImageResource(R.drawable.college_zhankai);
			flag_qiye = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 1、若缓存无数据，不显示界面，显示loadingDialog
	 * 2、若缓存有数据，显示缓存数据
	 **/
	private void loadInitUI(String data) {
		// Only a parsed cache with code 1000 fills the grids. With any other code the adapters
		// stay null and the page stays visible but empty until the network reply arrives.
		try {
			if(data == null || "".equals(data)) {
				//第一次加载时若缓存无数据，不显示界面，显示loadingDialog
				scrollv_college_course_type.setVisibility(View.INVISIBLE);
				// This dialog stays up until hidDialog runs at the end of onPostExecute.
				dialog = createLoadingDialog(mContext, getString(R.string.waiting_loading));
				dialog.show();
			} else {
				//若缓存有数据，显示数据
				CollegeCourseType collegeCourseType = JsonUtil.parseJson(data, CollegeCourseType.class);
				if(collegeCourseType.getCode() == 1000) {
					// 自定义课程
					customList = collegeCourseType.getCustomPostTypeList();
					// 1岗位课程
					GWList = collegeCourseType.getSystemPostTypeList();
					// Custom post types always go after the system post types, whichever branch
					// runs. Empty placeholder items first fill the system types' last row of three,
					// so the custom types start a new row.
					if(GWList.size() % 3 == 0) {
						GWList.addAll(customList);
					} else if(GWList.size() % 3 == 1) {
						CollegeCourseTypeItem item01 = new CollegeCourseTypeItem();
						CollegeCourseTypeItem item02 = new CollegeCourseTypeItem();
						item01.setEmpty(true);
						item02.setEmpty(true);
						GWList.add(item01);
						GWList.add(item02);
						GWList.addAll(customList);
					} else if(GWList.size() % 3 == 2) {
						CollegeCourseTypeItem item = new CollegeCourseTypeItem();
						item.setEmpty(true);
						GWList.add(item);
						GWList.addAll(customList);
					}
					// 8能力课程
					NLList = collegeCourseType.getCapacityPostTypeList();
					// 7行业课程
					HYList = collegeCourseType.getIndustryPostTypeList();
					// 企业课程
					QYList = collegeCourseType.getEnterprisePostTypeList();
					// A fixed first cell with uuid "0" is prepended to the enterprise list. The
					// list is therefore never empty, and its folded view holds at most five server
					// entries.
					CollegeCourseTypeItem item_extra = new CollegeCourseTypeItem();
					item_extra.setTypeName("企业课程");
					item_extra.setTypeUuid("0");
					QYList.add(0, item_extra);
					//divide大集合到2
					if (GWList != null) {
						// subList returns a view of the first six items, not a copy. For example,
						// 10 items fold to indexes 0–5, while a list of 4 is used whole.
						subGWList = GWList.size() > 6 ? GWList.subList(0, 6) : GWList;					
					}
					if (NLList != null) {
						subNLList = NLList.size() > 6 ? NLList.subList(0, 6) : NLList;	
					}
					if (HYList != null) {
						subHYList = HYList.size() > 6 ? HYList.subList(0, 6) : HYList;	
					}
					if (QYList != null) {
						subQYList = QYList.size() > 6 ? QYList.subList(0, 6) : QYList;	
					}					
					// New adapters start on the sublists. A non-null adapterCGW later tells
					// onPostExecute that cached content is already on screen.
					adapterCGW = new AdapterCollegeGangwei(mContext, subGWList);
					adapterCNL = new AdapterCollegeNengli(mContext, subNLList);
					adapterCHY = new AdapterCollegeHangye(mContext, subHYList);
					adapterCQY = new AdapterCollegeQiye(mContext, subQYList);
					gv_college_courerItem_gangwei.setAdapter(adapterCGW);
					gv_college_courerItem_nengli.setAdapter(adapterCNL);
					gv_college_courerItem_hangye.setAdapter(adapterCHY);
					gv_college_courerItem_qiye.setAdapter(adapterCQY);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /** 
	 * 隐藏软键盘 
	 * @param token 
	 */ 
	private void hideSoftInput(IBinder token){ 
		// A null token makes this call do nothing.
		if (token != null) { 
			InputMethodManager im = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS); 
		} 
	}
	
	@Override
	public int secondaryAction(int flag) {
		// The type list passes 1 to secondaryLogin after a 1004 answer; it is asked for again.
		if (flag == 1) {
			new AsyncCollegeTask().execute();
		}
		// The return value is always 0, whatever the flag.
		return 0;	
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_college_page);
	}

	@Override
	protected void initView() {
		iv_right_icon = (ImageView) findViewById(R.id.iv_right_icon);
		scrollv_college_course_type = (ScrollView) findViewById(R.id.scrollv_college_course_type);
		gv_college_courerItem_gangwei = (GridView) findViewById(R.id.gv_college_courerItem_gangwei);
		gv_college_courerItem_nengli = (GridView) findViewById(R.id.gv_college_courerItem_nengli);
		gv_college_courerItem_hangye = (GridView) findViewById(R.id.gv_college_courerItem_hangye);
		gv_college_courerItem_qiye = (GridView) findViewById(R.id.gv_college_courerItem_qiye);
		tv_extensible_gangwei = (TextView) findViewById(R.id.tv_extensible_gangwei);
		tv_extensible_nengli = (TextView) findViewById(R.id.tv_extensible_nengli);
		tv_extensible_hangye = (TextView) findViewById(R.id.tv_extensible_hangye);
		tv_extensible_qiye = (TextView) findViewById(R.id.tv_extensible_qiye);
		iv_extensible_gangwei = (ImageView) findViewById(R.id.iv_extensible_gangwei);
		iv_extensible_nengli = (ImageView) findViewById(R.id.iv_extensible_nengli);
		iv_extensible_hangye = (ImageView) findViewById(R.id.iv_extensible_hangye);
		iv_extensible_qiye = (ImageView) findViewById(R.id.iv_extensible_qiye);
		rl_extensible_gangwei = (RelativeLayout) findViewById(R.id.rl_extensible_gangwei);
		rl_extensible_nengli = (RelativeLayout) findViewById(R.id.rl_extensible_nengli);
		rl_extensible_hangye = (RelativeLayout) findViewById(R.id.rl_extensible_hangye);
		rl_extensible_qiye = (RelativeLayout) findViewById(R.id.rl_extensible_qiye);
		ll_college_courerItem_gangwe = (LinearLayout) findViewById(R.id.ll_college_courerItem_gangwe);
		ll_college_courerItem_nengli = (LinearLayout) findViewById(R.id.ll_college_courerItem_nengli);
		ll_college_courerItem_hangye = (LinearLayout) findViewById(R.id.ll_college_courerItem_hangye);
		
		// The icon is hidden at start, although initListener still gives it a click handler that
		// opens search.
		iv_right_icon.setVisibility(View.GONE);
	}

	@Override
	protected void initListener() {
		// One listener class serves all four headers and the search icon, and it chooses its
		// action by view id.
		rl_extensible_gangwei.setOnClickListener(new myOnClickListener()); 
		rl_extensible_nengli.setOnClickListener(new myOnClickListener()); 
		rl_extensible_hangye.setOnClickListener(new myOnClickListener()); 
		rl_extensible_qiye.setOnClickListener(new myOnClickListener()); 
		iv_right_icon.setOnClickListener(new myOnClickListener());
		gv_college_courerItem_gangwei.setOnItemClickListener(new MyOnItemClickListenerGW());
		gv_college_courerItem_nengli.setOnItemClickListener(new MyOnItemClickListenerNL());
		gv_college_courerItem_hangye.setOnItemClickListener(new MyOnItemClickListenerHY());
		gv_college_courerItem_qiye.setOnItemClickListener(new MyOnItemClickListenerQY());
	}

	@Override
	protected void bindData() {		
		//先加载缓存数据，再请求网络
		loadInitUI(pref.getString("data_college_page", ""));
		new AsyncCollegeTask().execute();
	}
	
	/** 
	 * 网络请求学院课程类型 
	 */
    private final class AsyncCollegeTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String resultText = null;
			try {
				// HashMap iteration order is unspecified, so the order of the two form fields in
				// the request is not fixed.
				HashMap<String, String> map = new HashMap<String, String>();
		    	map.put("uuid", pref.getString("uuid", ""));
		    	map.put("ticket", pref.getString("ticket",""));
		    	List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
		    	if (map != null && !map.isEmpty()) {
		    		for (Map.Entry<String, String> entry : map.entrySet()) {
		    			paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		    		}
	    		}
				// A failed request is caught and null is returned, which makes onPostExecute hide
				// the content unless cached data is showing.
				resultText = SimpleClient.doPost(getString(R.string.college_type_list_url), paramsPairs);
				LogUtils.tag("cxy").i("返回："+resultText);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultText;
		}
		
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					// Runs on the main thread. It repeats loadInitUI's list building and also
					// caches the reply and hides empty sections.
					CollegeCourseType collegeCourseType = JsonUtil.parseJson(result, CollegeCourseType.class);
					if(collegeCourseType.getCode() == 1000) {
						//缓存网络数据
						editor.putString("data_college_page", result).commit();
						// 自定义课程
						customList = collegeCourseType.getCustomPostTypeList();
						// 1岗位课程
						GWList = collegeCourseType.getSystemPostTypeList();
						// Example: with 4 system types, 4 % 3 = 1, so two blanks bring the list to
						// 6. The custom types then start at index 6, just past the six-item folded
						// view.
						if(GWList.size() % 3 == 0) {
							GWList.addAll(customList);
						} else if(GWList.size() % 3 == 1) {
							CollegeCourseTypeItem item01 = new CollegeCourseTypeItem();
							CollegeCourseTypeItem item02 = new CollegeCourseTypeItem();
							item01.setEmpty(true);
							item02.setEmpty(true);
							GWList.add(item01);
							GWList.add(item02);
							GWList.addAll(customList);
						} else if(GWList.size() % 3 == 2) {
							CollegeCourseTypeItem item = new CollegeCourseTypeItem();
							item.setEmpty(true);
							GWList.add(item);
							GWList.addAll(customList);
						}
						// 8能力课程
						NLList = collegeCourseType.getCapacityPostTypeList();
						// 7行业课程
						HYList = collegeCourseType.getIndustryPostTypeList();
						// 企业课程
						QYList = collegeCourseType.getEnterprisePostTypeList();
						//若为空，隐藏该条目
						if(GWList == null || GWList.size() == 0) {
							ll_college_courerItem_gangwe.setVisibility(View.GONE);
						}
						if(NLList == null || NLList.size() == 0) {
							ll_college_courerItem_nengli.setVisibility(View.GONE);
						}
						if(HYList == null || HYList.size() == 0) {
							ll_college_courerItem_hangye.setVisibility(View.GONE);
						}
						CollegeCourseTypeItem item_extra = new CollegeCourseTypeItem();
						item_extra.setTypeName("企业课程");
						item_extra.setTypeUuid("0");
						QYList.add(0, item_extra);
						//大集合divideToSmall
						if (GWList != null) {
							subGWList = GWList.size() > 6 ? GWList.subList(0, 6) : GWList;					
						}
						if (NLList != null) {
							subNLList = NLList.size() > 6 ? NLList.subList(0, 6) : NLList;	
						}
						if (HYList != null) {
							subHYList = HYList.size() > 6 ? HYList.subList(0, 6) : HYList;	
						}
						if (QYList != null) {
							subQYList = QYList.size() > 6 ? QYList.subList(0, 6) : QYList;	
						}		
						
						adapterCGW = new AdapterCollegeGangwei(mContext, subGWList);
						adapterCNL = new AdapterCollegeNengli(mContext, subNLList);
						adapterCHY = new AdapterCollegeHangye(mContext, subHYList);
						adapterCQY = new AdapterCollegeQiye(mContext, subQYList);
						gv_college_courerItem_gangwei.setAdapter(adapterCGW);
						gv_college_courerItem_nengli.setAdapter(adapterCNL);
						gv_college_courerItem_hangye.setAdapter(adapterCHY);
						gv_college_courerItem_qiye.setAdapter(adapterCQY);
						//显示界面
						if(scrollv_college_course_type.getVisibility() == View.GONE || scrollv_college_course_type.getVisibility() == View.INVISIBLE) {
							scrollv_college_course_type.setVisibility(View.VISIBLE);
						}
					} else if (collegeCourseType.getCode() == 1004) {
						secondaryLogin(1);
					}
				} else if (adapterCGW == null) {
					// A null reply hides the content unless cached data is already showing.
					scrollv_college_course_type.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				//解析失败，隐藏界面（缓存数据已显示时保留）
				if (adapterCGW == null) scrollv_college_course_type.setVisibility(View.GONE);
			} 
			// Runs on every outcome and closes any loading dialog from loadInitUI. A code other
			// than 1000 or 1004 reaches this line with no other change to the page.
			hidDialog();
		}
	}
	
	private class MyOnItemClickListenerGW implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes the full GWList whether the grid is folded or expanded, because the
			// sublist is its prefix. Tapping a blank padding cell does nothing.
			CollegeCourseTypeItem currentClick = GWList.get(position);
			if(currentClick.isEmpty()) {
				return;
			}
			Intent intent = new Intent(mContext, ActivityCollegeCourseDirectory.class);
			Bundle message = new Bundle();
			message.putString("ItemName", currentClick.getTypeName());
			message.putString("ItemUuid", currentClick.getTypeUuid());
			message.putString("type", "1"); 
			//1岗，7行业，8能力
			message.putString("flag", "other");
			intent.putExtras(message);		
			startActivity(intent);
		}
	}
	
	private class MyOnItemClickListenerNL implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(mContext, ActivityCollegeCourseDirectory.class);
			Bundle message = new Bundle();
			// No blank-cell check is needed here, since padding is only added to the post list.
			message.putString("ItemName", NLList.get(position).getTypeName());
			message.putString("ItemUuid", NLList.get(position).getTypeUuid());
			message.putString("type", "8"); 
			//1岗，7行业，8能力
			message.putString("flag", "other");
			intent.putExtras(message);		
			startActivity(intent);
		}
	}
	
	private class MyOnItemClickListenerHY implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(mContext, ActivityCollegeCourseDirectory.class);
			Bundle message = new Bundle();
			// The industry grid sends type "7", while the capacity grid above sends "8".
			message.putString("ItemName", HYList.get(position).getTypeName());
			message.putString("ItemUuid", HYList.get(position).getTypeUuid());
			message.putString("type", "7"); 
			//1岗，7行业，8能力
			message.putString("flag", "other");
			intent.putExtras(message);		
			startActivity(intent);
			
		}
	}
	
	private class MyOnItemClickListenerQY implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(mContext, ActivityCollegeCourseDirectory.class);
			Bundle message = new Bundle();
			// Position 0 is the prepended cell with uuid "0". This grid passes the type "qy" and
			// the flag "qiye" instead of a numeric type and "other".
			message.putString("ItemName", QYList.get(position).getTypeName());
			message.putString("ItemUuid", QYList.get(position).getTypeUuid());
			message.putString("type", "qy"); 
			message.putString("flag", "qiye");
			intent.putExtras(message);		
			startActivity(intent);			
		}
	}
	
	private class myOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.rl_extensible_gangwei:
				try{
					// Tapping a folded header folds every grid, then expands this one with the
					// full list. Tapping an expanded header only folds this grid back, leaving the
					// others as they are.
					if(flag_gangwei) {
						//闭合全部栏
						foldAllCourse();  
						//展开当前
						adapterCGW.setList(GWList);
						adapterCGW.notifyDataSetChanged();
						tv_extensible_gangwei.setText(R.string.shouqi);
			        	iv_extensible_gangwei.setImageResource(R.drawable.college_shouqi);
						flag_gangwei = false;
					} else {
						adapterCGW.setList(subGWList);
						adapterCGW.notifyDataSetChanged();
						tv_extensible_gangwei.setText(R.string.zhankai);
			        	iv_extensible_gangwei.setImageResource(R.drawable.college_zhankai);
						flag_gangwei = true;
					}	
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.rl_extensible_nengli:
				try{
					// Same fold-and-expand toggle as the post grid, applied to the capacity list
					// and its own flag.
					if(flag_nengli) {
						//闭合全部栏
						foldAllCourse();
						//展开当前
						adapterCNL.setList(NLList);
						adapterCNL.notifyDataSetChanged();
						tv_extensible_nengli.setText(R.string.shouqi);
			        	iv_extensible_nengli.setImageResource(R.drawable.college_shouqi);						
						flag_nengli = false;
					} else {
						adapterCNL.setList(subNLList);
						adapterCNL.notifyDataSetChanged();
						tv_extensible_nengli.setText(R.string.zhankai);
			        	iv_extensible_nengli.setImageResource(R.drawable.college_zhankai);	
						flag_nengli = true;
					}		
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.rl_extensible_hangye:
				try{
					// Same toggle, applied to the industry list.
					if(flag_hangye) {
						//闭合全部栏
						foldAllCourse(); 
						//展开当前
						adapterCHY.setList(HYList);
						adapterCHY.notifyDataSetChanged();
						tv_extensible_hangye.setText(R.string.shouqi);
			        	iv_extensible_hangye.setImageResource(R.drawable.college_shouqi);						
						flag_hangye = false;
					} else {
						adapterCHY.setList(subHYList);
						adapterCHY.notifyDataSetChanged();
						tv_extensible_hangye.setText(R.string.zhankai);
			        	iv_extensible_hangye.setImageResource(R.drawable.college_zhankai);	
						flag_hangye = true;
					}		
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.rl_extensible_qiye:
				try{
					// Same toggle, applied to the enterprise list, whose first cell is the
					// prepended extra item.
					if(flag_qiye) {
						//闭合全部栏
						foldAllCourse(); 
						//展开当前
						adapterCQY.setList(QYList);
						adapterCQY.notifyDataSetChanged();
						tv_extensible_qiye.setText(R.string.shouqi);
			        	iv_extensible_qiye.setImageResource(R.drawable.college_shouqi);						
						flag_qiye = false;
					} else {
						adapterCQY.setList(subQYList);
						adapterCQY.notifyDataSetChanged();
						tv_extensible_qiye.setText(R.string.zhankai);
			        	iv_extensible_qiye.setImageResource(R.drawable.college_zhankai);	
						flag_qiye = true;
					}		
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.iv_right_icon:
				// Opens search with the type "1" and the friendType "0" through openActivity
				// rather than startActivity.
				Intent searchIntent = new Intent(mContext,SearchActivity.class);
				searchIntent.putExtra("type", "1");
				searchIntent.putExtra("friendType", "0");
				openActivity(searchIntent);
				break;
			default:
				break;
			}
		}	
	}

}
