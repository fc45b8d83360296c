/*
 * Downloads the update package as soon as the service is created and installs it when the download
 * finishes. onCreate reads the update URL and device details, then starts an OkHttp file download
 * into the public Downloads folder as learn.apk. The download callback drives a progress
 * notification and posts success or error to a Handler, which clears the notification, launches
 * the installer on success and stops the service either way. A success also starts an AsyncTask
 * that posts a download record to the server.
 */
package com.hq88.enterprise.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.hq88.enterprise.R;
import com.hq88.enterprise.app.AppLearn;
import com.hq88.enterprise.model.bean.ModelUpdateRecode;
import com.hq88.enterprise.utility.JsonUtil;
import com.hq88.enterprise.utility.LogUtil;
import com.hq88.enterprise.utility.SimpleClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// 下载安装包服务
public class UpdateService extends Service {

    private static final String TAG = "UpdateService";

    private String updateUrl;

    private final int downloadSuccess = 1;
    private final int downloadError = 2;

    /**
     * Built from the same directory and name that the FileCallBack writes to, so the installer
     * opens the file just downloaded.
     */
    private File file;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder mNotifyBuilder;
    private String osVersion; // 系统版本
    private String deviceModel; // 设备型号
    private SharedPreferences pref;

    @Override
    public void onCreate() {
        super.onCreate();
        pref = getSharedPreferences("learn", MODE_PRIVATE);
        osVersion = Build.VERSION.RELEASE; // 系统版本
        deviceModel = Build.MODEL; // 设备型号

        updateUrl = AppLearn.getInstance().getUpdateUrl();
        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "learn.apk");
        OkHttpUtils//
                .get()//
                .url(updateUrl)//
                .build()//
                .execute(new FileCallBack(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), "learn.apk")//
                {

                    @Override
                    public void onBefore(Request request, int id) {
                        // Creates the notification manager and builder that every later update
                        // reuses, so this must run before inProgress or the handler touches them.
                        setNotification("民企商学院下载升级", "加载中...");
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // progress is a fraction from 0 to 1; scaling by 100 and casting
                        // truncates, so 0.456 becomes 45.
                        LogUtil.e(TAG, "inProgress :" + (int) (100 * progress));

                        updateNotification("民企商学院升级包下载中...", (int) (100 * progress), total);

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.e(TAG, "onError :" + e.getMessage());

                        // Failure is only posted here, so cleanup and stopping happen in the
                        // handler for both outcomes.
                        handler.sendEmptyMessage(downloadError);
                    }

                    @Override
                    public void onResponse(File file, int id) {
                        LogUtil.e(TAG, "onResponse :" + file.getAbsolutePath());
                        // The success message is sent before the record task starts; the handler's
                        // install and stopService do not wait for the record post.
                        handler.sendEmptyMessage(downloadSuccess);
                        new AsyncPutDownloadRecodeTask().execute();
                    }
                });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service runs only through start requests.
        return null;
    }


    /**
     * The no-argument constructor binds this Handler to the looper of the thread that constructs
     * the service, which Android runs on the main thread. The notification and install steps
     * therefore run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == downloadSuccess) {
                finishedDownload();
                installApk(getApplicationContext(), file);
                stopService(new Intent(getApplicationContext(), UpdateService.class));
            } else if (msg.what == downloadError) {
                finishedDownload();
                stopService(new Intent(getApplicationContext(), UpdateService.class));
            }

        }
    };

    private void setNotification(String title, String content) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mNotifyBuilder = new NotificationCompat.Builder(this).setContentTitle(title).setContentText(content)
                .setSmallIcon(android.R.drawable.stat_sys_download);

        // Every notify and the final cancel use id 0, so each call replaces the same notification.
        notificationManager.notify(0, mNotifyBuilder.build());
    }

    private void finishedDownload() {
        mNotifyBuilder.setContentText("下载完成");
        mNotifyBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        notificationManager.notify(0, mNotifyBuilder.build());
        // The done text is posted and then cancelled straight away, so the notification
        // disappears.
        notificationManager.cancel(0);
    }

    private void updateNotification(String Title, int progress, long totalBytes) {
        mNotifyBuilder.setContentText(getBytesDownloaded(progress, totalBytes));
        mNotifyBuilder.setContentTitle(Title);
        mNotifyBuilder.setProgress(100, progress, false);
        notificationManager.notify(0, mNotifyBuilder.build());
    }

    private String getBytesDownloaded(int progress, long totalBytes) {
        // progress is an int percentage and the product is computed as a long; 40% of 2,500,000
        // bytes gives 1,000,000.
        long bytesCompleted = (progress * totalBytes) / 100;
        // Units step by powers of 1000: 40% of 2,500,000 shows "1.0/2.5 MB", 20% of 5000 shows
        // "1.0/5.0 Kb", and 50% of 800 shows "400/800" with no unit. Locale.ENGLISH keeps the
        // decimal separator a dot.
        if (totalBytes >= 1000000) {
            return (String
                    .format(Locale.ENGLISH, "%.1f", ((float) bytesCompleted) / ((float) 1000000)))
                    + "/"
                    + (String.format(Locale.ENGLISH, "%.1f", ((float) totalBytes) / ((float) 1000000))) + " MB";
        }
        if (totalBytes >= 1000) {
            return (String.format(Locale.ENGLISH, "%.1f", ((float) bytesCompleted) / ((float) 1000))) + "/"
                    + (String.format(Locale.ENGLISH, "%.1f", ((float) totalBytes) / ((float) 1000))) + " Kb";

        } else {
            return (String.format(Locale.ENGLISH, "%d", bytesCompleted)) + "/"
                    + (String.format(Locale.ENGLISH, "%d", totalBytes));
        }
    }


    /**
     * 自动安装
     */
    public void installApk(Context context, File file){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if(Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, "com.hq88.enterprise.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 从非 Activity 的 Context 启动需要新任务栈
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // Older versions accept a plain file URI; setFlags replaces any existing flags and
            // keeps the installer out of the recents list.
            uri = Uri.fromFile(file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }
        // The package-archive MIME type is what routes this intent to the system installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /*
     * 把下载记录反馈给服务器
     */
    private final class AsyncPutDownloadRecodeTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String recode = getString(R.string.updateRecode_url);
            String result = null;
            try {
                HashMap<String, String> map = new HashMap<>();
                // A missing mtype preference sends an empty client type.
                map.put("clientType", pref.getString("mtype", ""));
                map.put("appVersionId", AppLearn.getInstance().getAppVersionId() + "");// 版本id
                map.put("deviceModel", deviceModel);// 设备型号
                map.put("osName", "android");
                map.put("osVersion", osVersion);// 系统版本号
                // HashMap iteration order is unspecified, so the form fields may be posted in any
                // order.
                List<NameValuePair> paramsPairs = new ArrayList<>();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry
                                .getValue()));
                    }
                }
                // If the post throws, the stack trace is printed and the task returns null.
                result = SimpleClient.doPost(recode, paramsPairs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    ModelUpdateRecode _Result = JsonUtil.parseJson(result,
                            ModelUpdateRecode.class);
                    // Both branches only log; the success branch puts "1000" before the message.
                    if (_Result.getCode() == 1000) {// 更新下载记录成功
                        Log.i("updater", "1000" + _Result.getMessage());
                    } else {
                        Log.i("updater", _Result.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
