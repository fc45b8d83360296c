/*
 * Shows the current user's cached course chapters in two tabs: rows still downloading
 * (downlondState 1) and finished rows (state 2), both read from a per-user downlog table. onCreate
 * binds VideoCacheService, and only once the binder arrives does onServiceConnected register the
 * progress listener and call init, which builds the downloading list and hands any row flagged as
 * running back to the service. The service's listener callbacks become Handler messages, so
 * progress and completion reach the adapters on the main thread. There a finished row moves to the
 * completed adapter and the row now at the head of the queue is started. Starting or pausing a row
 * keeps three things in step: the row's isDownloading flag, FileService.updatePlayorStop and the
 * service. Deletion passes through a confirmation activity whose result drives deleteFromList.
 */
package com.hq88.enterprise.ui.mine;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.AdapterMyCourseCache;
import com.hq88.enterprise.downlond.DBOpenHelper;
import com.hq88.enterprise.downlond.DownloadProgressListener;
import com.hq88.enterprise.downlond.FileService;
import com.hq88.enterprise.model.bean.ModelCourseDownloadMsg;
import com.hq88.enterprise.service.VideoCacheService;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.ui.base.AlertDialog;
import com.hq88.enterprise.ui.home.ActivityCourseDetail;
import com.hq88.enterprise.utility.CommonTimeUtils;
import com.hq88.enterprise.utility.NetWorkHelper;
import com.hq88.enterprise.utility.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so a single onClick switch handles the back and delete title
 * buttons, both tab headers and the two delete-menu buttons registered in initListener.
 */
public class ActivityMyCourseCache extends ActivityFrame implements View.OnClickListener {
    private RelativeLayout ll_cache_finish;
    private RelativeLayout ll_cache_doing;
    private LinearLayout ll_cache_content_complete;
    private LinearLayout ll_cache_content_doing;
    private ListView lv_cache_centent_complete;
    private ListView lv_cache_centent_doing;
    /**
     * Adapter for finished rows; it is created the first time the finished tab is opened, and
     * UPDATE_FINISH skips it while it is still null.
     */
    private AdapterMyCourseCache adapterMyCourseCache_complete;
    /**
     * Adapter for rows still downloading; it is built in init, which runs only after the service
     * connects, and the handler ignores messages while it is null or empty.
     */
    private AdapterMyCourseCache adapterMyCourseCache;
    /**
     * Row index from the last click on the downloading list, used by the click handler to write
     * the running flag back to that row.
     */
    private int selectedPosition;
    /**
     * Set in onServiceConnected; onDestroy checks it before unbinding.
     */
    private VideoCacheService.MyBinder myBinder;
    /**
     * Null until the service connects; the pause, restart and delete paths call stopDownloading on
     * it.
     */
    private VideoCacheService videoCacheService;
    private RelativeLayout ll_no_cache_content;
    /**
     * Set by onActivityResult around deleteFromList on the downloading tab so UPDATE_PROGRESS does
     * not write into rows being removed.
     */
    private boolean isDeleting = false;
    /**
     * Message.what codes sent by downloadProgressListener and switched on in handler.
     */
    private static final int UPDATE_PROGRESS = 0; //更新进度
    private static final int UPDATE_FINISH = 1; //下载完成

    /**
     * Bottom delete menu; its visibility also acts as the delete-mode flag, blocking tab switches
     * and a second entry into delete mode while it is shown.
     */
    private LinearLayout ll_delete_menu;
    private TextView tv_munu_delete;
    private TextView tv_munu_cancel;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (adapterMyCourseCache != null && adapterMyCourseCache.getList().size() != 0) {
                Bundle data = msg.getData();
                // Rows are matched by download URL rather than by index, because positions shift
                // as rows finish or are deleted.
                String loadPath = data.getString("loadPath");
                // Stays -1 when no listed row has this URL.
                int position = -1;
                switch (msg.what) {
                    case UPDATE_PROGRESS:
                        // Locks the activity, the same monitor that the synchronized
                        // getContentList uses.
                        synchronized (ActivityMyCourseCache.this) {
                            long progressSize = data.getLong("size");
                            long totalSize = data.getLong("totalSize");
                            // Linear search, so with n rows each progress message costs up to n
                            // string comparisons.
                            for (int i = 0; i < adapterMyCourseCache.getList().size(); i++) {
                                ModelCourseDownloadMsg courseCache = adapterMyCourseCache.getList().get(i);
                                if (courseCache.getDownPath().equals(loadPath)) {
                                    position = i;
                                    break;
                                }
                            }
                            // Progress is not written while onActivityResult is deleting rows from
                            // this list, nor for a path no longer listed.
                            if (!isDeleting && position >= 0) {
                                adapterMyCourseCache.getList().get(position)
                                        .setProgressSize(progressSize);
                                adapterMyCourseCache.getList().get(position)
                                        .setTotalSize(totalSize);
                                adapterMyCourseCache.notifyDataSetChanged();
                            }
                        }
                        break;
                    case UPDATE_FINISH:
                        synchronized (ActivityMyCourseCache.this) {
                            for (int i = 0; i < adapterMyCourseCache.getList().size(); i++) {
                                ModelCourseDownloadMsg courseCache = adapterMyCourseCache.getList().get(i);
                                if (courseCache.getDownPath().equals(loadPath)) {
                                    position = i;
                                    // State 2 is the value getContentList queries for the finished
                                    // tab, so the row object now matches that tab.
                                    adapterMyCourseCache.getList().get(i).setDownlondState(2);
                                    break;
                                }
                            }
                            if (position < 0) { // a path no longer listed (e.g. just deleted)
                                break;
                            }
                            /**
                             * 如果已完成章节的适配器为空，则不更新
                             */
                            if (adapterMyCourseCache_complete != null) {
                                // The same row object is moved, not copied; its selection flag is
                                // added at the new last index so getIsSelected keeps one key per
                                // row, e.g. with 3 finished rows the new one gets key 3.
                                adapterMyCourseCache_complete.getList().add(adapterMyCourseCache.getList().get(position));
                                adapterMyCourseCache_complete.getIsSelected().put(adapterMyCourseCache_complete.getList().size() - 1, false);
                                adapterMyCourseCache_complete.notifyDataSetChanged();
                            }
                            // Removing shifts later rows up by one; whichever row finished, the
                            // next download started below is the row now at index 0, e.g. after B
                            // finishes in [A,B,C], A is started.
                            adapterMyCourseCache.getList().remove(position);
                            adapterMyCourseCache.notifyDataSetChanged();
                        }
                        //存储空间不足时，不另启下一个任务
                        if (hasEnoughSpace()) {
                            if (adapterMyCourseCache.getList().size() != 0) {
                                /**
                                 * 开始下载缓存列表中的第一个任务
                                 */
                                ModelCourseDownloadMsg course = adapterMyCourseCache
                                        .getList().get(0);
                                String chapterUuid = course.getChapterUuid();
                                String downPath = course.getDownPath();
                                long totalSize = course.getTotalSize();
                                long progressSize = course.getProgressSize();
                                try {
                                    if (NetWorkHelper
                                            .isWifiDataEnable(ActivityMyCourseCache.this)) {
                                        // Sends the same extras as the click handler and init:
                                        // chapter id, URL and the stored total and progress sizes.
                                        Intent intent = new Intent();
                                        intent.setClass(ActivityMyCourseCache.this,
                                                VideoCacheService.class);
                                        intent.putExtra("chapterUuid", chapterUuid);
                                        intent.putExtra("downPath", downPath);
                                        intent.putExtra("totalSize", totalSize);
                                        intent.putExtra("progressSize", progressSize);
                                        getApplicationContext().startService(
                                                intent);
                                        // The row is marked running both in the adapter and
                                        // through FileService.updatePlayorStop, matching what the
                                        // other start and stop paths do.
                                        adapterMyCourseCache.getList().get(0)
                                                .setIsDownloading(1);
                                        fileService
                                                .updatePlayorStop(downPath, 1);
                                    } else {
                                        showMsg("请在wifi环境下进行！");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // No rows left to download: show the placeholder and hide both
                                // lists.
                                ll_no_cache_content.setVisibility(View.VISIBLE);
                                ll_cache_content_doing.setVisibility(View.GONE);
                                ll_cache_content_complete.setVisibility(View.GONE);
                            }
                        } else {
                            //提示存储空间不足       不尝试进行其他任务
                            showMsg("存储空间不足！");
                        }
                        break;
                }
            }
        }
    };

    /**
     * Listener handed to the service in onServiceConnected; its callbacks only pack values into a
     * Bundle and post them to handler, leaving all list changes to the main thread.
     */
    private DownloadProgressListener downloadProgressListener = new DownloadProgressListener() {
        @Override
        @SuppressLint("NewApi")
        public void onDownloadSize(String loadPath, long size,
                                   long totalSize) {
            // isDestroyed needs API 17, hence the NewApi suppression; once the activity is
            // destroyed, nothing is posted.
            if (!isDestroyed()) {
                Bundle bundle = new Bundle();
                bundle.putLong("size", size);
                bundle.putLong("totalSize", totalSize);
                bundle.putString("loadPath", loadPath);
                // Bundle keys must match those read in handleMessage: size, totalSize and
                // loadPath.
                Message msg = new Message();
                msg.setData(bundle);
                msg.what = UPDATE_PROGRESS;
                handler.sendMessage(msg);
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onDownloadFinish(String loadPath) {
            if (!isDestroyed()) {
                Bundle bundle = new Bundle();
                bundle.putString("loadPath", loadPath);
                Message msg = new Message();
                msg.setData(bundle);
                msg.what = UPDATE_FINISH;
                handler.sendMessage(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bind is requested before the views exist, but onServiceConnected is delivered on the
        // main thread after onCreate returns, so init finds the views already set up.
        Intent intent = new Intent(ActivityMyCourseCache.this, VideoCacheService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        initVariable();
        initView();
        initListener();
        bindData();
    }

    @Override
    protected void initVariable() {
        // Creates the FileService used for play/stop flags and sets the layout; initView relies on
        // setContentView having run here first.
        fileService = new FileService(this);
        setContentView(R.layout.activity_mycourse_cache);
    }

    @Override
    protected void initView() {

        ll_cache_finish = (RelativeLayout) findViewById(R.id.ll_cache_finish);
        ll_cache_doing = (RelativeLayout) findViewById(R.id.ll_cache_doing);
        ll_no_cache_content = (RelativeLayout) findViewById(R.id.ll_no_cache_content);
        ll_cache_content_complete = (LinearLayout) findViewById(R.id.ll_cache_content_complete);
        lv_cache_centent_complete = (ListView) findViewById(R.id.lv_cache_centent_complete);
        ll_cache_content_doing = (LinearLayout) findViewById(R.id.ll_cache_content_doing);
        lv_cache_centent_doing = (ListView) findViewById(R.id.lv_cache_centent_doing);

        ll_delete_menu = (LinearLayout) findViewById(R.id.ll_delete_menu);
        tv_munu_delete = (TextView) findViewById(R.id.tv_munu_delete);
        tv_munu_cancel = (TextView) findViewById(R.id.tv_munu_cancel);
        //默认选中缓存中标签
        ll_cache_doing.setSelected(true);
        ll_cache_finish.setSelected(false);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_title_back).setOnClickListener(this);
        findViewById(R.id.tv_title_delete).setOnClickListener(this);
        ll_cache_finish.setOnClickListener(this);
        ll_cache_doing.setOnClickListener(this);
        tv_munu_delete.setOnClickListener(this);
        tv_munu_cancel.setOnClickListener(this);
        lv_cache_centent_doing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // 缓存中
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Stored before the double-click check, then used to write the running flag back
                // to the clicked row.
                selectedPosition = position;
                // Clicks that CommonTimeUtils reports as a fast repeat are ignored.
                if (!CommonTimeUtils.isFastDoubleClick()) {

                    ModelCourseDownloadMsg course = adapterMyCourseCache
                            .getList().get(position);
                    String chapterUuid = course.getChapterUuid();
                    String downPath = course.getDownPath();
                    long totalSize = course.getTotalSize();
                    long progressSize = course.getProgressSize();
                    // A running row is paused; any other row becomes the only running one.
                    if (course.getIsDownloading() == 1) {
                        if (videoCacheService != null) {
                            // The pause only happens when the service is bound, but the paused
                            // message is shown either way.
                            videoCacheService.stopDownloading();
                            adapterMyCourseCache.getList()
                                    .get(selectedPosition).setIsDownloading(0);
                            adapterMyCourseCache.notifyDataSetChanged();
                            fileService.updatePlayorStop(downPath, 0);
                        }
                        showMsg("已暂停下载");
                    } else {
                        // Clears every running flag first so at most one row is marked running;
                        // this happens even when the network checks below then block the start,
                        // leaving nothing running.
                        stopAllLoadTask();
                        // General connectivity is checked first, then Wi-Fi, with a different
                        // message for each failure.
                        if (!NetWorkHelper.isNetworkAvailable(ActivityMyCourseCache.this)) {
                            showMsg("网络连接失败！");
                        } else {
                            try {
                                if (NetWorkHelper.isWifiDataEnable(ActivityMyCourseCache.this)) {
                                    Intent intent = new Intent();
                                    intent.setClass(ActivityMyCourseCache.this, VideoCacheService.class);
                                    intent.putExtra("chapterUuid", chapterUuid);
                                    intent.putExtra("downPath", downPath);
                                    intent.putExtra("totalSize", totalSize);
                                    intent.putExtra("progressSize", progressSize);
                                    getApplicationContext().startService(intent);
                                    adapterMyCourseCache.getList()
                                            .get(selectedPosition)
                                            .setIsDownloading(1);
                                    adapterMyCourseCache.notifyDataSetChanged();
                                    showMsg("已开始下载");
                                    fileService.updatePlayorStop(downPath, 1);
                                } else {
                                    showMsg("请在wifi环境下进行！");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }
        });
        /**
         * 已完成列表的监听事件
         */
        lv_cache_centent_complete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Opens the detail screen with isFromCache true and the chapter's identity and
                // playTime; no download is involved.
                ModelCourseDownloadMsg course = adapterMyCourseCache_complete
                        .getList().get(position);
                Intent intent = new Intent();
                intent.setClass(ActivityMyCourseCache.this, ActivityCourseDetail.class);
                intent.putExtra("chapterTitle", course.getChapterTitle());
                intent.putExtra("courseUuid", course.getCourseUuid());
                intent.putExtra("isCompany", course.getIsCompany());
                intent.putExtra("chapterUuid", course.getChapterUuid());
                intent.putExtra("playTime", course.getPlayTime());
                intent.putExtra("isFromCache", true);
                startActivity(intent);
            }
        });
    }


    /**
     * Nothing to bind here: list data is loaded in init after the service connects and when the
     * finished tab is first opened.
     */
    @Override
    protected void bindData() {
    }

    /**
     * Loads rows with state 1, attaches their adapter and chooses which container is visible. If
     * any row is stored as running, the service is told to stop and is then started again for the
     * first such row, so a download flagged in the database is handed back to the service when the
     * screen opens.
     */
    private void init() {
        adapterMyCourseCache = new AdapterMyCourseCache(this, getContentList(1));
        lv_cache_centent_doing.setAdapter(adapterMyCourseCache);
        if (adapterMyCourseCache != null) {
            if (adapterMyCourseCache.getList().size() == 0) {
                ll_no_cache_content.setVisibility(View.VISIBLE);
                ll_cache_content_doing.setVisibility(View.GONE);
                ll_cache_content_complete.setVisibility(View.GONE);
            } else {
                ll_no_cache_content.setVisibility(View.GONE);
                ll_cache_content_doing.setVisibility(View.VISIBLE);
                ll_cache_content_complete.setVisibility(View.GONE);
            }
        }
        boolean hasLoading = false;
        int flagLocation = 0;
        // Only the first flagged row is used; later flagged rows keep their flag without being
        // started.
        for (int i = 0; i < adapterMyCourseCache.getList().size(); i++) {
            ModelCourseDownloadMsg course = adapterMyCourseCache.getList().get(i);
            if (course.getIsDownloading() == 1) {
                hasLoading = true;
                flagLocation = i;
                break;
            }
        }
        if (hasLoading) {
            ModelCourseDownloadMsg course = adapterMyCourseCache.getList()
                    .get(flagLocation);
            String chapterUuid = course.getChapterUuid();
            String downPath = course.getDownPath();
            long totalSize = course.getTotalSize();
            long progressSize = course.getProgressSize();
            Intent intent = new Intent();
            intent.setClass(this, VideoCacheService.class);
            intent.putExtra("chapterUuid", chapterUuid);
            intent.putExtra("downPath", downPath);
            intent.putExtra("totalSize", totalSize);
            intent.putExtra("progressSize", progressSize);
            // Non-null here in practice, because init is called from onServiceConnected after the
            // field is assigned.
            if (videoCacheService != null) {
                videoCacheService.stopDownloading();
            }
            getApplicationContext().startService(intent);
        }
    }

    /**
     * 判断存储空间是否足够
     */
    private boolean hasEnoughSpace() {
        // Measures only the first path returned by Utils.getVolumePathsList and needs the reported
        // value to exceed 0.2; a value of exactly 0.2 counts as not enough.
        boolean hasSpace = false;
        String[] p = Utils.getVolumePathsList(this);
        float stor = Utils.getstorageAvaliableSize(p[0]);
        if (stor > 0.2F) {//剩余存储空间足够时才进行其他任务
            hasSpace = true;
        }
        return hasSpace;
    }

    /**
     * 判断有没有表示为选中的item
     */
    private boolean hasSeleted(AdapterMyCourseCache adapter) {
        // Returns on the first selected index; an empty list yields false, which makes the delete
        // button show the choose-a-chapter message.
        for (int i = 0; i < adapter.getList().size(); i++) {
            if (adapter.getIsSelected().get(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 如果删除的选项中有任务正在下载，则停止该任务
     */
    private void stopLoadAllDeleteSelected(AdapterMyCourseCache adapter) {
        // Runs before rows are removed so a deleted row is not left downloading; each selected
        // running row calls stopDownloading, and its flag is cleared in memory and through
        // FileService.
        for (int i = 0; i < adapter.getList().size(); i++) {
            if (adapter.getIsSelected().get(i)) {
                ModelCourseDownloadMsg chapterSelected = adapter.getList().get(i);
                if (chapterSelected.getIsDownloading() == 1) {
                    videoCacheService.stopDownloading();
                    String loadPath = chapterSelected.getDownPath();
                    chapterSelected.setIsDownloading(0);
                    fileService.updatePlayorStop(loadPath, 0);
                }
            }
        }
    }

    /**
     * 停止所有正在下载的任务
     */
    private void stopAllLoadTask() {
        // Walks the whole list instead of stopping at the first running row, so every flagged row
        // is cleared; stopDownloading is called once per flagged row.
        for (int i = 0; i < adapterMyCourseCache.getList().size(); i++) {
            ModelCourseDownloadMsg course = adapterMyCourseCache.getList().get(i);
            if (course.getIsDownloading() == 1) {
                String loadPath = course.getDownPath();
                adapterMyCourseCache.getList().get(i).setIsDownloading(0);
                fileService.updatePlayorStop(loadPath, 0);
                videoCacheService.stopDownloading();
            }
        }
    }

    /**
     * Created in initVariable and shared by the handler and click paths to record play/stop state
     * per URL.
     */
    private FileService fileService;

    /**
     * @param downlondState 获取相应下载状态的集合
     */
    private synchronized List<ModelCourseDownloadMsg> getContentList(int downlondState) {
        // Rows live in a table named downlog followed by the user's uuid from preferences with
        // hyphens removed, e.g. uuid ab-cd reads table downlogabcd.
        SQLiteDatabase db = DBOpenHelper.getinstance(this).getReadableDatabase();
        String uuid = pref.getString("uuid", "").replace("-", "");
        Cursor cursor;
        // The select is tried first; on any exception the table is created if missing and the same
        // query runs again, so a user with no table yet gets an empty list.
        try {
            cursor = db
                    .rawQuery(
                            "select courseUuid, chapterTitle, chapterUuid, downPath,isCompany,playTime, downlondState, totalSize, progressSize, savePath, isDownloading, courseImagePath from downlog"
                                    + uuid + " where downlondState=?",
                            new String[]{downlondState + ""});
        } catch (Exception e) {
            e.printStackTrace();
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS downlog"
                            + uuid
                            + " (_id integer primary key autoincrement, courseUuid,chapterTitle, chapterUuid, courseImagePath, downPath,isCompany,playTime, downlondState INTEGER, totalSize, progressSize, savePath, isDownloading, encryptionState, thread_01, thread_02, thread_03, thread_04)");
            cursor = db
                    .rawQuery(
                            "select courseUuid,chapterTitle, chapterUuid, downPath, isCompany,playTime,downlondState, totalSize, progressSize, savePath, isDownloading, courseImagePath from downlog"
                                    + uuid + " where downlondState=?",
                            new String[]{downlondState + ""});
        }
        List<ModelCourseDownloadMsg> cacheList = new ArrayList<ModelCourseDownloadMsg>();
        // Column indexes follow the select list: 0 is courseUuid through 11, courseImagePath.
        while (cursor.moveToNext()) {
            String courseUuid = cursor.getString(0);
            String chapterTitle = cursor.getString(1);
            String chapterUuid = cursor.getString(2);
            String downPath = cursor.getString(3);
            String isCompany = cursor.getString(4);
            String playTime = cursor.getString(5);
            int londState = cursor.getInt(6);
            long totalSize = cursor.getInt(7);
            long progressSize = cursor.getLong(8);
            String savePath = cursor.getString(9);
            // Any stored value other than 1 is read as not downloading.
            int isDownloading = cursor.getInt(10) == 1 ? 1 : 0;
            String courseImagePath = cursor.getString(11);
            cacheList.add(new ModelCourseDownloadMsg(courseUuid, chapterTitle, chapterUuid, londState, downPath, isCompany, playTime, totalSize, progressSize, savePath, isDownloading, courseImagePath));
        }
        // The cursor is closed; the database obtained from the helper is left open.
        cursor.close();
        return cacheList;
    }

    /**
     * 删除选中的数据项
     */
    private void deleteFromList(AdapterMyCourseCache adapter) {
        // Stops selected running rows first, then for each selected index deletes the FileService
        // record by URL, removes the row and deletes the saved file if it exists.
        stopLoadAllDeleteSelected(adapter);
        // Counts rows removed so far, which is also how far later indexes have shifted.
        int deletePosition = 0;
        // A local FileService, separate from the field.
        FileService fileService = new FileService(ActivityMyCourseCache.this);
        String savePath;
        int totalLenght = adapter.getList().size();

        // Snapshot taken before removal, so list.get(i) still returns the original i-th row while
        // the adapter's list shrinks.
        List<ModelCourseDownloadMsg> list = new ArrayList<ModelCourseDownloadMsg>();
        for (int i = 0; i < totalLenght; i++) {
            list.add(adapter.getList().get(i));
        }
        try {
            for (int i = 0; i < totalLenght; i++) {
                // Selection flags stay keyed by original index and are not rewritten during the
                // loop.
                if (adapter.getIsSelected().get(i)) {
                    ModelCourseDownloadMsg chapterSelected = list.get(i);
                    String downpath = chapterSelected.getDownPath();
                    savePath = chapterSelected.getSavePath();
                    fileService.delete(downpath);
                    // Index correction: with rows [A,B,C,D] and B and D selected, B is removed at
                    // 1-0=1, then D (original 3) at 3-1=2.
                    adapter.getList().remove(i - deletePosition);
                    deletePosition++;
                    if (savePath != null) {
                        File saveFile = new File(savePath);
                        if (saveFile.exists()) {
                            saveFile.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If nothing was removed, the menu stays open; otherwise the flags for the remaining
        // indexes are reset to false and delete mode ends.
        if (deletePosition == 0) {
            showMsg("请选择需删除的章节！");
        } else {
            for (int i = 0; i < adapter.getList().size(); i++) {
                adapter.getIsSelected().put(i, false);
            }
            ll_delete_menu.setVisibility(View.GONE);
            adapter.setInDeleteState(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.tv_title_delete:
                // Ignored while the menu is already showing; otherwise the adapter of the selected
                // tab is switched into delete state.
                if (ll_delete_menu.getVisibility() != View.VISIBLE) {
                    //改变适配器中的删除状态	刷新界面
                    if (ll_cache_doing.isSelected()) {
                        adapterMyCourseCache.setInDeleteState(true);
                        adapterMyCourseCache.notifyDataSetChanged();
                    } else {
                        adapterMyCourseCache_complete.setInDeleteState(true);
                        adapterMyCourseCache_complete.notifyDataSetChanged();
                    }
                    //本页的底部menu 显示	动画进入
                    Animation anima_in = AnimationUtils.loadAnimation(this, R.anim.push_top_in);
                    ll_delete_menu.setAnimation(anima_in);
                    ll_delete_menu.setVisibility(View.VISIBLE);
                    //listview的底部预留底部menu的显示空间
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 0, 0, 120);
                    lv_cache_centent_complete.setLayoutParams(lp);
                    lv_cache_centent_doing.setLayoutParams(lp);
                }
                break;

            case R.id.ll_cache_finish:	//已完成
                // Tab switches are blocked while the delete menu is visible, so the tab whose
                // adapter is in delete state cannot change underneath it.
                if (ll_delete_menu.getVisibility() != View.VISIBLE) {
                    ll_cache_finish.setSelected(true);
                    ll_cache_doing.setSelected(false);
                    //已完成列表适配器为空时再创建适配器
                    if (adapterMyCourseCache_complete == null) {
                        adapterMyCourseCache_complete = new AdapterMyCourseCache(
                                ActivityMyCourseCache.this, getContentList(2));
                    }
                    lv_cache_centent_complete.setAdapter(adapterMyCourseCache_complete);
                    if (adapterMyCourseCache_complete != null) {
                        if (adapterMyCourseCache_complete.getList().size() == 0) {
                            ll_no_cache_content.setVisibility(View.VISIBLE);
                            ll_cache_content_doing.setVisibility(View.GONE);
                            ll_cache_content_complete.setVisibility(View.GONE);
                        } else {
                            ll_no_cache_content.setVisibility(View.GONE);
                            ll_cache_content_doing.setVisibility(View.GONE);
                            ll_cache_content_complete.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case R.id.ll_cache_doing:	//缓存中
                if (ll_delete_menu.getVisibility() != View.VISIBLE) {
                    ll_cache_doing.setSelected(true);
                    ll_cache_finish.setSelected(false);
                    // Unlike the finished tab, this tab does not reload; it reuses the adapter
                    // built in init and kept current by the handler.
                    if (adapterMyCourseCache != null) {
                        if (adapterMyCourseCache.getList().size() == 0) {
                            ll_no_cache_content.setVisibility(View.VISIBLE);
                            ll_cache_content_doing.setVisibility(View.GONE);
                            ll_cache_content_complete.setVisibility(View.GONE);
                        } else {
                            ll_no_cache_content.setVisibility(View.GONE);
                            ll_cache_content_doing.setVisibility(View.VISIBLE);
                            ll_cache_content_complete.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            // The selected tab picks the adapter; nothing is deleted until the confirmation
            // activity returns RESULT_OK to onActivityResult with request code 1.
            case R.id.tv_munu_delete:
                if (ll_cache_doing.isSelected()) {	//缓存中
                    if (hasSeleted(adapterMyCourseCache)) {
                        Intent intent_deleteCourseCache = new Intent(ActivityMyCourseCache.this, AlertDialog.class);
                        intent_deleteCourseCache.putExtra("msg", "确认删除吗？");
                        intent_deleteCourseCache.putExtra("cancel", true);
                        startActivityForResult(intent_deleteCourseCache, 1);
                    } else {
                        showMsg("请选择需删除的章节！");
                    }
                } else {		//已完成
                    if (hasSeleted(adapterMyCourseCache_complete)) {
                        Intent intent_deleteCourseCache = new Intent(ActivityMyCourseCache.this, AlertDialog.class);
                        intent_deleteCourseCache.putExtra("msg", "确认删除吗？");
                        intent_deleteCourseCache.putExtra("cancel", true);
                        startActivityForResult(intent_deleteCourseCache, 1);
                    } else {
                        showMsg("请选择需删除的章节！");
                    }
                }
                break;
            // Leaves delete mode without removing anything: hides the menu, removes the reserved
            // margin and clears every selection flag on the selected tab's adapter.
            case R.id.tv_munu_cancel:
                //本页的底部menu 隐藏	动画退出
                Animation anima_out = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
                ll_delete_menu.setAnimation(anima_out);
                ll_delete_menu.setVisibility(View.GONE);
                //清除listview底部为menu预留的空间
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 0, 0);
                lv_cache_centent_complete.setLayoutParams(lp);
                lv_cache_centent_doing.setLayoutParams(lp);
                if (ll_cache_doing.isSelected()) {
                    //适配器各个点取消选定
                    for (int i = 0; i < adapterMyCourseCache.getList().size(); i++) {
                        adapterMyCourseCache.getIsSelected().put(i, false);
                    }
                    adapterMyCourseCache.setInDeleteState(false);
                    adapterMyCourseCache.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < adapterMyCourseCache_complete.getList().size(); i++) {
                        adapterMyCourseCache_complete.getIsSelected().put(i, false);
                    }
                    adapterMyCourseCache_complete.setInDeleteState(false);
                    adapterMyCourseCache_complete.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * 删除确认对话框的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK deletes; cancelling the dialog leaves the menu and
        // selections as they were.
        if (requestCode == 1 && resultCode == RESULT_OK) {  //删除
            if (ll_cache_doing.isSelected()) {
                // 缓存中
                isDeleting = true;
                deleteFromList(adapterMyCourseCache);
                // When the list becomes empty, the placeholder replaces both lists; a non-empty
                // list keeps its current visibility.
                if (adapterMyCourseCache.getList().size() == 0) {
                    ll_no_cache_content.setVisibility(View.VISIBLE);
                    ll_cache_content_doing.setVisibility(View.GONE);
                    ll_cache_content_complete.setVisibility(View.GONE);
                }
                isDeleting = false;
            } else {
                // 已完成
                deleteFromList(adapterMyCourseCache_complete);
                if (adapterMyCourseCache_complete.getList().size() == 0) {
                    ll_no_cache_content.setVisibility(View.VISIBLE);
                    ll_cache_content_doing.setVisibility(View.GONE);
                    ll_cache_content_complete.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Override with no behaviour here; it returns 0.
     */
    @Override
    public int secondaryAction(int flag) {
        return 0;
    }

    /**
     * Links binding to setup: on connect, the service receives this screen's listener and init
     * builds the list; a disconnect is not handled.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("yafend", "onServiceConnected");
            // The cast requires the returned binder to be VideoCacheService.MyBinder, which is how
            // the service object is obtained in-process.
            myBinder = (VideoCacheService.MyBinder) service;
            videoCacheService = myBinder.getService();
            // The listener is registered before init runs; messages it posts wait in the
            // main-thread queue until this method returns, by which time the adapter exists.
            videoCacheService.setDownloadProgressListener(downloadProgressListener);
            //绑定成功之后再初始化适配器
            init();
        }
    };

    @Override
    protected void onDestroy() {
        // Unbinds only if a binder was received and is still alive, so no unbind is attempted when
        // the service never connected.
        if (myBinder != null && myBinder.isBinderAlive()) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }
}
