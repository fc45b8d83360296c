/*
 * Shows the signed-in user's profile, opens an editor for each field and uploads a new avatar.
 * Cached values from preferences fill the page at once; onResume then fetches the profile from the
 * server each time the page comes to the front, replaces data on code 1000, writes name,
 * signature, avatar path and sex back to preferences and redraws. Sex returns through
 * onActivityResult, and every other result is passed to CropHelper, which leads from camera or
 * gallery through cropping to onPhotoCropped, where uploadHead posts the image. Code 1004 on load
 * asks for a new login, after which secondaryAction reloads.
 */
package com.hq88.enterprise.ui.mine;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hq88.enterprise.R;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.ui.mine.util.CropHandler;
import com.hq88.enterprise.ui.mine.util.CropHelper;
import com.hq88.enterprise.ui.mine.util.CropParams;
import com.hq88.enterprise.utility.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.InputStream;
import java.io.ByteArrayOutputStream;

import okhttp3.Call;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 个人资料：显示资料（每次回到本页从服务器重新读取，编辑页保存后直接关闭），打开各编辑页；头像拍照或选图后裁剪上传
 */
@RuntimePermissions
public class ActivityPersonalData extends ActivityFrame implements View.OnClickListener, CropHandler {
	private static final int REQUEST_SEX = 1;
	/**
	 * Indexed by schoolRecord minus one: level 1 is 小学 and level 8 is 博士后.
	 */
	private static final String[] RECORDS = {"小学", "中学", "高中", "专科", "本科", "研究生", "博士", "博士后"};
	private ImageView iv_data_head;
	private TextView tv_data_truename, tv_data_sex, tv_data_sign, tv_data_city, tv_data_school,
			tv_data_record, tv_data_company;
	/**
	 * Holds only the cached fields until the first load; city, school, record and company stay
	 * null and show as empty.
	 */
	private MyData data = new MyData();
	private CropParams cropParams;

	/** infoCenter_myData 返回的资料；sex、schoolRecord 与编辑页提交的取值相同 */
	private static class MyData {
		/**
		 * Field names must match the JSON keys, since Gson fills them by name.
		 */
		int code;
		String message, truename, sex, signature, city, graduationSchool, schoolRecord, companyName, imagePath;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
		initView();
		initListener();
		bindData();
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_personal_data);
		cropParams = new CropParams(this);
		data.truename = pref.getString("truename", "");
		data.signature = pref.getString("sign", "");
		// The default 0 becomes "0", which showData renders as no sex.
		data.sex = String.valueOf(pref.getInt("sex", 0));
		data.imagePath = pref.getString("imagePath", "");
	}

	@Override
	protected void initView() {
		iv_data_head = (ImageView) findViewById(R.id.iv_data_head);
		tv_data_truename = (TextView) findViewById(R.id.tv_data_truename);
		tv_data_sex = (TextView) findViewById(R.id.tv_data_sex);
		tv_data_sign = (TextView) findViewById(R.id.tv_data_sign);
		tv_data_city = (TextView) findViewById(R.id.tv_data_city);
		tv_data_school = (TextView) findViewById(R.id.tv_data_school);
		tv_data_record = (TextView) findViewById(R.id.tv_data_record);
		tv_data_company = (TextView) findViewById(R.id.tv_data_company);
	}

	@Override
	protected void initListener() {
		for (int id : new int[]{R.id.rl_data_head, R.id.tv_data_truename, R.id.tv_data_sex, R.id.tv_data_sign,
				R.id.tv_data_city, R.id.tv_data_school, R.id.tv_data_record, R.id.tv_data_company}) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void bindData() {
		showData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		setTitleText("个人资料");
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	private void showData() {
		tv_data_truename.setText("真实姓名    " + text(data.truename));
		// Only "1" and "2" have labels; any other value shows blank.
		tv_data_sex.setText("性别    " + ("1".equals(data.sex) ? "男" : "2".equals(data.sex) ? "女" : ""));
		tv_data_sign.setText("个性签名    " + text(data.signature));
		tv_data_city.setText("城市    " + text(data.city));
		tv_data_school.setText("毕业院校    " + text(data.graduationSchool));
		int record = recordLevel();
		// Levels outside 1 to 8, including the 0 from recordLevel, show blank instead of indexing
		// outside RECORDS.
		tv_data_record.setText("学历    " + (record >= 1 && record <= 8 ? RECORDS[record - 1] : ""));
		tv_data_company.setText("公司名称    " + text(data.companyName));
		mImageLoader.displayImage(data.imagePath, iv_data_head);
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	private int recordLevel() {
		try {
			// Both null and non-numeric schoolRecord throw NumberFormatException, so both give 0.
			return Integer.parseInt(data.schoolRecord);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 读取个人资料，同步保存到"learn"中供其他页面显示 */
	private void loadData() {
		OkHttpUtils.get().url(getString(R.string.infoCenter_myData))
				.addParams("uuid", pref.getString("uuid", ""))
				.addParams("ticket", pref.getString("ticket", ""))
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				showMsg(R.string.message_connection_network_false);
			}

			@Override
			public void onResponse(String result, int id) {
				try {
					MyData d = new Gson().fromJson(result, MyData.class);
					if (d.code == 1000) {
						// Replaces the whole object, so any field missing from the response
						// becomes null.
						data = d;
						editor.putString("truename", text(d.truename)).putString("sign", text(d.signature))
								.putString("imagePath", text(d.imagePath));
						// Sex is stored only when it is 1 or 2; otherwise the old preference
						// stays.
						if ("1".equals(d.sex) || "2".equals(d.sex)) editor.putInt("sex", Integer.parseInt(d.sex));
						editor.commit();
						showData();
					} else if (d.code == 1004) {
						secondaryLogin(0);
					} else {
						showMsg(d.message);
					}
				} catch (Exception e) {
					showMsg(R.string.message_connection_network_false);
				}
			}
		});
	}

	@Override
	public int secondaryAction(int flag) {
		loadData();
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_data_head:
			new android.app.AlertDialog.Builder(this).setItems(new String[]{"拍照", "从相册选择"},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							// Runs before either choice, so capture and crop both read
							// cropParams.uri after it.
							cropParams.refreshUri();
							if (which == 0) {
								// The camera goes through the generated dispatcher, which checks
								// the CAMERA permission before calling showCamera.
								ActivityPersonalDataPermissionsDispatcher.showCameraWithCheck(ActivityPersonalData.this);
							} else {
								handleIntent(CropHelper.buildGalleryIntent(), CropHelper.REQUEST_GALLERY);
							}
						}
					}).show();
			break;
		case R.id.tv_data_truename:
			openActivity(ActivityEditMyTurename.class, text(data.truename));
			break;
		case R.id.tv_data_sex:
			// Only the sex editor returns a result; the other editors save on their own and this
			// page picks the change up in onResume.
			startActivityForResult(new Intent(this, ActivityMySex.class).putExtra("currentSex", data.sex), REQUEST_SEX);
			break;
		case R.id.tv_data_sign:
			openActivity(new Intent(this, ActivityMySign.class).putExtra("currentSign", text(data.signature)));
			break;
		case R.id.tv_data_city:
			openActivity(ActivityMyCity.class, text(data.city));
			break;
		case R.id.tv_data_school:
			openActivity(ActivityMySchool.class, text(data.graduationSchool));
			break;
		case R.id.tv_data_record:
			// ActivityMySchoolRecord 要求数字学历（1-8）
			openActivity(ActivityMySchoolRecord.class, String.valueOf(recordLevel()));
			break;
		case R.id.tv_data_company:
			openActivity(ActivityEditCompanyName.class, text(data.companyName));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Result code 1 marks a saved sex choice; any other result, including an unconfirmed sex
		// edit, goes to CropHelper, which ignores request codes that are not its own.
		if (requestCode == REQUEST_SEX && resultCode == 1 && intent != null) {
			data.sex = intent.getStringExtra("mySex");
			editor.putInt("sex", Integer.parseInt(data.sex)).commit();
			showData();
		} else {
			CropHelper.handleResult(this, requestCode, resultCode, intent);
		}
	}

	/************************** 拍照权限 ******************************/
	@NeedsPermission(Manifest.permission.CAMERA)
	void showCamera() {
		handleIntent(CropHelper.buildCaptureIntent(cropParams.uri), CropHelper.REQUEST_CAMERA);
	}

	@OnShowRationale(Manifest.permission.CAMERA)
	void showRationaleForCamera(final PermissionRequest request) {
		new android.app.AlertDialog.Builder(this).setMessage("拍摄头像需要使用相机，请允许相机权限")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						request.proceed();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						request.cancel();
					}
				}).show();
	}

	@OnPermissionDenied(Manifest.permission.CAMERA)
	void onCameraDenied() {
		showMsg("没有相机权限，无法拍照");
	}

	@OnNeverAskAgain(Manifest.permission.CAMERA)
	void onCameraNeverAskAgain() {
		showMsg("相机权限已被禁止，请在系统设置中开启");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the answer so the dispatcher can call showCamera or the denied and never-ask
		// handlers.
		ActivityPersonalDataPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	/************************** 头像裁剪 ******************************/
	@Override
	public CropParams getCropParams() {
		return cropParams;
	}

	@Override
	public void handleIntent(Intent intent, int requestCode) {
		try {
			// startActivityForResult throws when no app handles the intent, for example when no
			// camera or cropping app is present.
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			onFailed("没有可用的应用");
		}
	}

	@Override
	public void onPhotoCropped(Uri uri) {
		uploadHead(uri);
	}

	@Override
	public void onCompressed(Uri uri) {
		// Compressed output is uploaded the same way as a cropped one.
		uploadHead(uri);
	}

	/**
	 * A cancelled capture, pick or crop leaves the avatar unchanged without a message.
	 */
	@Override
	public void onCancel() {
	}

	@Override
	public void onFailed(String message) {
		showMsg(message);
	}

	/** 头像以Base64放在image参数中上传，成功后返回新的imagePath */
	private void uploadHead(Uri uri) {
		String image;
		try {
			// Reads the whole file behind the uri into memory in 8 KB chunks before encoding it.
			InputStream in = getContentResolver().openInputStream(uri);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream; the loop also stops on 0.
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			in.close();
			image = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			onFailed("读取图片失败");
			return;
		}
		// The loading dialog is hidden on both the error and the response path.
		dialog = createLoadingDialog(this, getString(R.string.waiting_loading));
		dialog.show();
		OkHttpUtils.post().url(getString(R.string.updateMyData_url))
				.addParams("uuid", pref.getString("uuid", ""))
				.addParams("ticket", pref.getString("ticket", ""))
				.addParams("image", image)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				hidDialog();
				showMsg(R.string.message_connection_network_false);
			}

			@Override
			public void onResponse(String result, int id) {
				hidDialog();
				try {
					MyData d = new Gson().fromJson(result, MyData.class);
					// The avatar changes only on code 1000 with a non-empty path; the server
					// message is shown whatever the code.
					if (d.code == 1000 && !StringUtils.isEmpty(d.imagePath)) {
						data.imagePath = d.imagePath;
						editor.putString("imagePath", d.imagePath).commit();
						showData();
					}
					showMsg(d.message);
				} catch (Exception e) {
					showMsg(R.string.message_connection_network_false);
				}
			}
		});
	}
}
