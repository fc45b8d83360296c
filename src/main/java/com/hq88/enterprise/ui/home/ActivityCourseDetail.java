/*
 * Shows one course and its discussion. The screen loads course details and the chapter list from
 * the server, then picks a chapter from the intent, the last study record, or the first chapter.
 * That chapter plays either from a locally saved file, decrypted before playing and encrypted
 * again on pause or destroy, or from a streamed address fetched from the server. While the screen
 * is in front, a background thread counts study seconds, and stopPlay turns them into a posted
 * study record. Below the player, a paged list of shares supports likes and replies, and a
 * slide-in panel reads a per-user SQLite table to show and change each chapter's download state.
 * Every request treats code 1000 as success, and most treat 1004 as a login failure: they call
 * secondaryLogin with a request code, up to five times, and secondaryAction re-runs the matching
 * request.
 */
package com.hq88.enterprise.ui.home;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.AdapterCourseCache;
import com.hq88.enterprise.adapter.AdapterCourseCapture;
import com.hq88.enterprise.adapter.AdapterCourseShare;
import com.hq88.enterprise.config.PublicData;
import com.hq88.enterprise.diyview.MyCollegeGridView;
import com.hq88.enterprise.diyview.NetworkTipsDialog;
import com.hq88.enterprise.diyview.PullToRefreshViewOther;
import com.hq88.enterprise.diyview.emoji.EmojiParser;
import com.hq88.enterprise.downlond.DBOpenHelper;
import com.hq88.enterprise.downlond.FileDownloader;
import com.hq88.enterprise.downlond.FileEnDecryptManager;
import com.hq88.enterprise.downlond.FileService;
import com.hq88.enterprise.model.bean.CourseChapterInfo;
import com.hq88.enterprise.model.bean.CourseDetail;
import com.hq88.enterprise.model.bean.CourseDetailInfo;
import com.hq88.enterprise.model.bean.CourseShare;
import com.hq88.enterprise.model.bean.CourseShareComment;
import com.hq88.enterprise.model.bean.CourseShares;
import com.hq88.enterprise.model.bean.CourseVideo;
import com.hq88.enterprise.model.bean.ModelRatingInfo;
import com.hq88.enterprise.model.bean.ModelResultInt;
import com.hq88.enterprise.service.VideoCacheService;
import com.hq88.enterprise.ui.base.ActivityCourseFrame;
import com.hq88.enterprise.ui.base.AlertDialog;
import com.hq88.enterprise.ui.college.ActivityCourseApply;
import com.hq88.enterprise.ui.mine.ActivityMineHomePage;
import com.hq88.enterprise.ui.mine.ActivityMyCourseCache;
import com.hq88.enterprise.utility.CommonTimeUtils;
import com.hq88.enterprise.utility.DensityUtil;
import com.hq88.enterprise.utility.JsonUtil;
import com.hq88.enterprise.utility.NetWorkHelper;
import com.hq88.enterprise.utility.SimpleClient;
import com.hq88.enterprise.utility.Utils;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 课程明细
 */

public class ActivityCourseDetail extends ActivityCourseFrame implements AdapterCourseShare.CallBackShare {

    private Animation anima_in;
    private Animation anima_out;
    /**
     * Server start time of the current stream, parsed from the video-address response in
     * AsyncVideoTask and sent back with every study record. It stays 0 for chapters that play only
     * from a local file.
     */
    private long beginTime;
    //缓存中的章节：停止下载并删除文件和记录
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Runs after the bind made by the cache grid's "downloading" branch connects. It stops
            // the service's current download, then deletes the saved file and the download row of
            // the chapter at chapterCachePosition, read at connect time and not at click time.
            // Unbinding at the end means each bind runs this cleanup once.
            VideoCacheService.MyBinder mBinder = (VideoCacheService.MyBinder) service;
            VideoCacheService videoCacheService = mBinder.getService();
            videoCacheService.stopDownloading();
            String captureUuid = mCaptureList.get(chapterCachePosition).getChapterUuid();
            String savePath = fileService.getSavePathWhereChapterUuid(captureUuid);
            if (savePath != null) {
                File data = new File(savePath);
                if (data.exists()) {
                    data.delete();
                }
            }
            // 数据库中关联的文件也删除
            fileService.deleteWhereChapterUuid(captureUuid);
            showMsg("缓存已取消");
            unbindService(this);
        }
    };
    /**
     * Rating number taken as text from the popup's counter; it is sent unchanged as the "score"
     * parameter by AsyncRatingTask.
     */
    private String myCode;//我的评分
    private TextView mBtRating;//评分的按钮
    private RatingBar mRatingBar;//评分
    private TextView mTvRatingNum;//几颗星的显示
    /**
     * Tracks whether the rating popup is on screen, so a second tap on the rating row dismisses it
     * instead of showing it again.
     */
    private boolean showPop;
    private ImageView iv_colose;
    /**
     * One retry counter shared by every request task. Any success resets it to 0, and a task only
     * calls secondaryLogin while the counter is below 5.
     */
    private int secondaryLoginTimes = 0;//二次登录次数
    private AdapterCourseCache adapterCourseCache;
    /**
     * Index into mCaptureList picked in the cache grid. AsyncVideoDownloanURLTask and the service
     * connection read it later, so they act on the most recently clicked chapter.
     */
    private int chapterCachePosition;//缓存列表当前的位置
    private GridView gv_course_cache_list;

    private EditText et_edit_share;
    private int mPosition;// 记录播放位置
    /**
     * Milliseconds; e.g. a "playTime" extra of "90" becomes 90000. It also seeds mPosition so
     * playback resumes there.
     */
    private int mRecodeTime;//课程学习记录时间
    private ImageView iv_back;
    private ImageView iv_search;
    private TextView tv_title;
    private LinearLayout ll_course_rating;
    private TextView tv_rating_count;
    private TextView tv_to_cache_video;
    private String courseName;
    private AdapterCourseCapture mCaptureAdapter;
    private LinearLayout tilte_header;
    private RelativeLayout rl_prepare;
    private RelativeLayout rl_course_cache;
    private RelativeLayout rl_video;
    private ImageView iv_prepare_paly;
    private LinearLayout ll_tips_netword;
    private LinearLayout ll_no_share;
    private FrameLayout rl_course_comment;
    private TextView tv_commit;
    private TextView tv_examination;
    private LinearLayout ll_edit_share;
    private ListView lv_share_content;
    private CourseDetail _Detail;
    private CourseShare _Info;
    /**
     * Chapter list from the course-detail response. It is null until AsyncCourseDetailTask
     * succeeds, and the chapter grid, cache grid, history and video tasks all index into it.
     */
    private List<CourseDetailInfo> mCaptureList;
    /**
     * Index of the playing chapter in mCaptureList; the chapter grid's selection and the title
     * follow it.
     */
    private int mVideoIndex = 0;
    private Map<String, Integer> mVideoIndexUuid;
    /**
     * One-based page of the share list. The footer listener raises it before a request,
     * AsyncShareTask lowers it again when a later page returns nothing, and a successful new share
     * resets it to 1.
     */
    private int pageNo_share = 1;
    /**
     * Whether more share pages remain, set by AsyncShareTask by comparing pageNo_share with the
     * server's total page count.
     */
    private boolean isGet_share = true;
    private AdapterCourseShare mShareAdapter;
    private int shareNewOrComment = 1;//默认是点击下方评论文本框
    private String shareCommentContent;//回复的内容
    /**
     * Like count read from the share before the like request, so the result can be shown as this
     * value plus or minus one without a refetch.
     */
    private int zanCountBefore;
    /**
     * Position in the share adapter's list of the share being liked or replied to, taken from the
     * clicked view's second tag.
     */
    private int itemLocation;

    private PopupWindow pop;//popuWindow
    private String courseImagePath = null;
    private String shareUuid;
    private String content;
    /**
     * Holds either a local save path or a streamed address, depending on isFromCache. The
     * encryption helpers look this value up in the download table as a save path.
     */
    private String videoPath;
    private FileService fileService;
    private String mCourseUuid;
    private String mVideoUuid;
    private Activity ctx;
    private PullToRefreshViewOther mPullToRefreshView_lv_share;

    /**
     * Client type sent with study records, chosen from the screen width in initVariable.
     */
    private String clientType;
    private ImageView iv_back_cache;
    private Button bt_course_to_cache_space;
    private TextView tv_course_cache_size_show;
    private ProgressBar pb_disk_space;
    /**
     * Storage volume paths from Utils. Index 0 is the root under which downloads are saved.
     */
    private String[] savePathDirs = {};

    /**
     * True while the current chapter plays from a local file. It makes onPause and onDestroy
     * encrypt that file and onResume decrypt it.
     */
    private boolean isFromCache = false;
    /**
     * Toggle for the cache panel: true means the next tap on the cache button slides the panel in,
     * false means it slides it out.
     */
    private boolean isShow = true;

    private JCVideoPlayerStandard mJcVideoPlayerStandard;
    private boolean isTime = false;                   //线程的开关
    private volatile Thread timeThread;               //计时线程
    /**
     * Seconds counted by the thread in startTime; a record being posted takes its seconds out, and
     * they come back if the post fails.
     */
    private int studyTime = 0;                        //课程学习时间
    private String isCompany;                         //是否是企业账号
    private MyCollegeGridView gv_chapter_item;
    private TextView tv_course_name;
    private TextView tv_course_num;
    /**
     * Readable handle from the shared DBOpenHelper, used for both reads and inserts on the
     * download table. Code in this class wraps its queries on it in synchronized blocks on the
     * activity.
     */
    private SQLiteDatabase  database;
    private String captureName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initVariable sets the content view before initView looks views up,
        // listeners need those views, and bindData starts the network loads last.
        initVariable();
        initView();
        initListener();
        bindData();
    }

    @Override
    protected void initVariable() {
        setContentView(R.layout.activity_course_detail);
        ctx = this;
        savePathDirs = Utils.getVolumePathsList(ctx);
        fileService = new FileService(ctx);

        // The table name is "downlog" plus the user's uuid with hyphens removed; e.g. uuid "ab-cd"
        // gives table downlogabcd, so each account keeps its own download log. Creating it here
        // lets later selects run without a missing-table error.
        database=DBOpenHelper.getinstance(ctx).getReadableDatabase();
        String uuid= pref.getString("uuid", "").replace("-", "");
        database.execSQL("CREATE TABLE IF NOT EXISTS downlog"+ uuid+ CourseDetailUtil.createtable);
        // A width of 768 px or more reports "eben" as the client type, and anything narrower
        // reports "android".
        if (DensityUtil.getwidth(ctx) >= 768) {
            clientType = "eben";
        } else {
            clientType = "android";
        }
    }

    @Override
    protected void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tilte_header = (LinearLayout) findViewById(R.id.tilte_header);
        rl_prepare = (RelativeLayout) findViewById(R.id.rl_prepare);
        iv_prepare_paly = (ImageView) findViewById(R.id.iv_prepare_paly);
        rl_video = (RelativeLayout) findViewById(R.id.rl_video);
        mJcVideoPlayerStandard = (JCVideoPlayerStandard) findViewById(R.id.videocontroller);
        rl_course_comment = (FrameLayout) findViewById(R.id.rl_course_comment);
        rl_course_cache = (RelativeLayout) findViewById(R.id.rl_course_cache);
        ll_tips_netword = (LinearLayout) findViewById(R.id.ll_tips_netword);
        ll_edit_share = (LinearLayout) findViewById(R.id.ll_edit_share);
        ll_course_rating = (LinearLayout) findViewById(R.id.ll_course_rating);
        tv_rating_count = (TextView) findViewById(R.id.tv_rating_count);
        tv_examination = (TextView) findViewById(R.id.tv_examination);
        tv_to_cache_video = (TextView) findViewById(R.id.tv_to_cache_video);
        lv_share_content = (ListView) findViewById(R.id.lv_share_content);
        // The course header and chapter grid are inflated as a list header, so they scroll
        // together with the shares. The header is added here, before bindData sets the adapter.
        View headerView = getLayoutInflater().inflate(R.layout.course_list_top, null);
        gv_chapter_item = (MyCollegeGridView) headerView.findViewById(R.id.gv_chapter_item);
        ll_no_share = (LinearLayout) headerView.findViewById(R.id.ll_no_share);
        tv_course_name = (TextView) headerView.findViewById(R.id.tv_course_name);
        tv_course_num = (TextView) headerView.findViewById(R.id.tv_course_num);
        lv_share_content.addHeaderView(headerView);
        et_edit_share = (EditText) findViewById(R.id.et_edit_share);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        mPullToRefreshView_lv_share = (PullToRefreshViewOther) findViewById(R.id.main_pull_refresh_view_lv_share);
        mPullToRefreshView_lv_share.setIsUpdataUp(false);

        //下载缓存界面
        iv_back_cache = (ImageView)findViewById(R.id.iv_back_cache);
        gv_course_cache_list = (GridView) findViewById(R.id.gv_course_cache_list);
        bt_course_to_cache_space = (Button)findViewById(R.id.bt_course_to_cache_space);
        tv_course_cache_size_show = (TextView)findViewById(R.id.tv_course_cache_size_show);
        pb_disk_space = (ProgressBar)findViewById(R.id.pb_disk_space);
        //设置视频播放控件的大小
        RelativeLayout.LayoutParams _lParams = (RelativeLayout.LayoutParams) rl_video.getLayoutParams();
        _lParams.width = DensityUtil.getwidth(ctx);
        _lParams.height = _lParams.width * 9 / 16;
        rl_video.setLayoutParams(_lParams);
    }

    @Override
    protected void initListener() {
        // Cache grid taps act on the chapter's current state in the adapter's map. The code treats
        // 0 as not cached, 1 as caching and 2 as done.
        gv_course_cache_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if(!CommonTimeUtils.isFastDoubleClick()){//防止重复点击
                    chapterCachePosition = position;
                    String captureUuid = mCaptureList.get(chapterCachePosition).getChapterUuid();

                    Map<Integer, Integer> stateList = adapterCourseCache.getStateMap();
                    int stateCache = stateList.get(chapterCachePosition);
                    if (stateCache == 0) {//未缓存
                        //添加缓存前判断存储空间
                        if (CourseDetailUtil.hasEnoughSpace(ctx)) {
                            try {
                                if (NetWorkHelper.isWifiDataEnable(ActivityCourseDetail.this)) {//仅在wifi环境下缓存
                                    //获取下载地址
                                    new AsyncVideoDownloanURLTask().execute();
                                } else {
                                    showMsg("请在wifi环境下进行！");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showMsg("存储空间不足！");
                        }
                    } else if (stateCache == 1) {//缓存中
                        //将缓存状态设置为0,未缓存。同时adapterCourseCache刷新一下
                        adapterCourseCache.getStateMap().put(chapterCachePosition, 0);
                        adapterCourseCache.notifyDataSetChanged();
                        //取消视频的缓存
                        int isDownloading = fileService.getIsDownLoadingState(captureUuid);
                        if (isDownloading == 0) {//下载未开始,直接删除文件和记录
                            String savePath = fileService.getSavePathWhereChapterUuid(captureUuid);
                            if (savePath != null) {
                                File data = new File(savePath);
                                if (data.exists()) {
                                    data.delete();
                                }
                            }
                            fileService.deleteWhereChapterUuid(captureUuid);
                            showMsg("缓存已取消");
                        } else {//正在下载,绑定服务停止下载并删除
                            Intent intent = new Intent(ActivityCourseDetail.this, VideoCacheService.class);
                            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                        }
                    } else if (stateCache == 2) {//已缓存
                        showMsg("已完成缓存");
                    }
                }
            }
        });
        iv_back.setOnClickListener(new MyOnClickListener());
        iv_search.setOnClickListener(new MyOnClickListener());
        ll_course_rating.setOnClickListener(new MyOnClickListener());
        iv_prepare_paly.setOnClickListener(new MyOnClickListener());
        tv_commit.setOnClickListener(new MyOnClickListener());
        tv_examination.setOnClickListener(new MyOnClickListener());
        tv_to_cache_video.setOnClickListener(new MyOnClickListener());
        iv_back_cache.setOnClickListener(new MyOnClickListener());
        ll_tips_netword.setOnClickListener(new MyOnClickListener());
        bt_course_to_cache_space.setOnClickListener(new MyOnClickListener());
        gv_chapter_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectChapter(position);
            }
        });
        // Loading more shares advances pageNo_share before the request. When isGet_share is false,
        // the footer is closed at once and no request is sent.
        mPullToRefreshView_lv_share.setOnFooterRefreshListener(new PullToRefreshViewOther.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshViewOther view) {
                if (isGet_share) {
                    pageNo_share += 1;
                    isGet_share = true;
                    if (NetWorkHelper.checkNet(ActivityCourseDetail.this)) {
                        new AsyncShareTask().execute();
                    } else {
                        showMsg(getString(R.string.tips_netword));
                    }
                } else {
                    mPullToRefreshView_lv_share.onFooterRefreshComplete();
                    showMsg("没有更多了！");
                }
            }
        });
    }

    @Override
    protected void bindData() {
        //获取intent中传来的数据,存入全局变量
        Intent mIntent = getIntent();
        // Reads the launch extras. The online path loads everything from the server, and the
        // offline path can only play a chapter whose file is already saved locally.
        if (mIntent != null) {
            mCourseUuid = mIntent.getStringExtra("courseUuid");
            isCompany = mIntent.getStringExtra("isCompany");
            mVideoUuid = mIntent.getStringExtra("chapterUuid");
            courseName = mIntent.getStringExtra("chapterTitle");
            // An empty or missing "playTime" counts as 0, e.g. "45" gives 45000 ms. A non-numeric
            // value makes Integer.parseInt throw.
            mRecodeTime = Integer.parseInt(TextUtils.isEmpty(mIntent.getStringExtra("playTime")) ? "0" : mIntent.getStringExtra("playTime")) * 1000;
            mPosition = mRecodeTime;
            if (NetWorkHelper.checkNet(ctx)) {
                // The loading dialog is hidden later by hidDialog in the share, video or course
                // tasks and in the history request's error callback.
                dialog = createLoadingDialog(ctx, getString(R.string.waiting_loading));
                dialog.show();
                //得到课程详情
                new AsyncCourseDetailTask().execute();
                new AsyncShareTask().execute();//获取分享列表

                tv_title.setText(courseName);

                //设置页面其他组件的可见性：预加载图片隐藏,视频可见
                rl_prepare.setVisibility(View.GONE);
                mJcVideoPlayerStandard.setVisibility(View.VISIBLE);

                rl_course_comment.setVisibility(View.VISIBLE);
                ll_tips_netword.setVisibility(View.GONE);
                ll_edit_share.setVisibility(View.VISIBLE);
            } else {
                //设置页面组件的可见性
                tv_title.setText(courseName);
                rl_course_comment.setVisibility(View.GONE);
                mJcVideoPlayerStandard.setVisibility(View.GONE);
                ll_tips_netword.setVisibility(View.VISIBLE);
                ll_edit_share.setVisibility(View.GONE);
                showMsg(getString(R.string.tips_netword));

                // Offline, the chapter is looked up in the download table. Only a non-empty save
                // path switches playback to the local file; otherwise the prepare overlay stays in
                // place of the player.
                if (mVideoUuid != null && mVideoUuid.length() > 0) {
                    videoPath = fileService.getSavePathWhereChapterUuid(mVideoUuid);
                    if (videoPath != null && videoPath.length() > 0) {//本地视频路径不为null,且有效
                        isFromCache = true;//从缓存中来了
                        rl_prepare.setVisibility(View.GONE);
                        mJcVideoPlayerStandard.setVisibility(View.VISIBLE);
                    } else {//缓存中无
                        rl_prepare.setVisibility(View.VISIBLE);//显示预加载页面
                        mJcVideoPlayerStandard.setVisibility(View.GONE);
                        isFromCache = false;
                    }
                } else {
                    isFromCache = false;
                    rl_prepare.setVisibility(View.VISIBLE);
                    mJcVideoPlayerStandard.setVisibility(View.GONE);
                }

                // The player reads the file directly, so it must be decrypted before setUp. It
                // resumes at mPosition, taken from the "playTime" extra.
                if(isFromCache){//从缓存播放前先解密
                    decryptViewFile();
                    //播放视频
                    mJcVideoPlayerStandard.setUp(videoPath, mPosition, 0, courseName);
                    mJcVideoPlayerStandard.startVideo();
                    Picasso.with(this).load(courseImagePath).into(mJcVideoPlayerStandard.thumbImageView);
                }
            }
            // The adapter starts empty and AsyncShareTask appends pages to it. Its onPostExecute
            // runs on the main thread after bindData returns, so the adapter exists by then.
            mShareAdapter = new AdapterCourseShare(ctx, this, new ArrayList<CourseShare>());
            lv_share_content.setAdapter(mShareAdapter);
        } else {
            showMsg("获取视频资源失败！");
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing first lets stopPlay read the final position. The local file is encrypted again
        // while the screen is hidden.
        if (mJcVideoPlayerStandard != null) {
            mJcVideoPlayerStandard.onPauseVideo();
        }
        if (isFromCache) {//加密
            encryptViewFile();
        }
        stopPlay();
    }

    @Override
    public void onBackPressed() {//全屏播放时先退出全屏
        // When the player's backPress returns true it has used the press, e.g. to leave full
        // screen, and the activity stays open.
        if (!JCVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a fresh counting thread each time the screen returns. An older thread notices it
        // is no longer timeThread and stops.
        startTime();
        if (isFromCache) {//解密
            decryptViewFile();
        }

        // The cache panel may have been left open, e.g. while the user visited the download
        // manager, so its states are rebuilt from the table on return.
        if(rl_course_cache.getVisibility() == View.VISIBLE){
            //刷新缓存界面显示
            String uuid= pref.getString("uuid", "").replace("-", "");
            Cursor cursor;
            synchronized (this) {
                try {
                    // The select is retried after creating the table, because the query fails when
                    // the table does not exist yet.
                    cursor = database.rawQuery("select courseUuid,chapterTitle, chapterUuid, downPath, isCompany, playTime,downlondState, totalSize, progressSize from downlog" + uuid,null);
                } catch (Exception e) {
                    e.printStackTrace();
                    //第一次安装的时候没有表
                    database.execSQL("CREATE TABLE IF NOT EXISTS downlog" + uuid + CourseDetailUtil.createtable);
                    cursor = database.rawQuery("select courseUuid, chapterTitle, chapterUuid, downPath, isCompany, playTime, downlondState, totalSize, progressSize from downlog" + uuid, null);
                }
            }
            Map<Integer,Integer> mCaptureState = new HashMap<Integer,Integer>();
            if(mCaptureList != null && mCaptureList.size() != 0){
                // For each chapter the cursor is scanned from the start, and the first row whose
                // chapterUuid matches sets that chapter's state. Rows passed before a match write
                // 0, which the match then overwrites. E.g. chapters [A, B] and rows [B:2] give A→0
                // and B→2.
                for(int i = 0; i < mCaptureList.size(); i++){
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()){
                        String chapterUuid = cursor.getString(2);
                        int downlondState = cursor.getInt(6);
                        if(mCaptureList.get(i).getChapterUuid().equals(chapterUuid)){
                            mCaptureState.put(i,downlondState);
                            break;
                        }else{
                            mCaptureState.put(i,0);//默认初始的
                        }
                    }
                }
                cursor.close();
                //防止一开始进入就刷新缓存界面不显示默认的未缓存
                if(mCaptureState.size() == 0 || mCaptureState == null){
                    for(int i = 0; i < mCaptureList.size(); i++){
                        mCaptureState.put(i,0);
                    }
                }
                adapterCourseCache = new AdapterCourseCache(ActivityCourseDetail.this, mCaptureList, mCaptureState);
                gv_course_cache_list.setAdapter(adapterCourseCache);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent, then the same loading steps as
        // bindData run for the new extras.
        setIntent(intent);
        mCourseUuid = intent.getStringExtra("courseUuid");
        isCompany = intent.getStringExtra("isCompany");
        mVideoUuid = intent.getStringExtra("chapterUuid");
        courseName = intent.getStringExtra("chapterTitle");
        mRecodeTime =  Integer.parseInt(TextUtils.isEmpty(intent.getStringExtra("playTime"))?"0":intent.getStringExtra("playTime"))*1000;
        mPosition = mRecodeTime;
        if (NetWorkHelper.checkNet(ctx)) {
            dialog = createLoadingDialog(ctx, getString(R.string.waiting_loading));
            dialog.show();
            //得到课程详情
            new AsyncCourseDetailTask().execute();
            new AsyncShareTask().execute();
            //设置页面其他组件的可见性：预加载图片隐藏,视频可见
            rl_prepare.setVisibility(View.GONE);
            mJcVideoPlayerStandard.setVisibility(View.VISIBLE);

            rl_course_comment.setVisibility(View.VISIBLE);
            ll_tips_netword.setVisibility(View.GONE);
            ll_edit_share.setVisibility(View.VISIBLE);
        } else {
            //设置页面组件的可见性
            tv_title.setText(courseName);
            rl_course_comment.setVisibility(View.GONE);
            mJcVideoPlayerStandard.setVisibility(View.GONE);
            ll_tips_netword.setVisibility(View.VISIBLE);
            ll_edit_share.setVisibility(View.GONE);
            showMsg(getString(R.string.tips_netword));

            if (mVideoUuid != null && mVideoUuid.length() > 0) {
                videoPath = fileService.getSavePathWhereChapterUuid(mVideoUuid);
                if (videoPath != null && videoPath.length() > 0) {//本地视频路径不为null,且有效
                    isFromCache = true;//从缓存中来了
                    rl_prepare.setVisibility(View.GONE);
                    mJcVideoPlayerStandard.setVisibility(View.VISIBLE);
                } else {//缓存中无
                    rl_prepare.setVisibility(View.VISIBLE);//显示预加载页面
                    mJcVideoPlayerStandard.setVisibility(View.GONE);
                    isFromCache = false;
                }
            } else {
                isFromCache = false;
                rl_prepare.setVisibility(View.VISIBLE);
                mJcVideoPlayerStandard.setVisibility(View.GONE);
            }

            if(isFromCache){//从缓存播放前先解密
                decryptViewFile();
                //播放视频
                mJcVideoPlayerStandard.setUp(videoPath, mPosition, 0, courseName);
                mJcVideoPlayerStandard.startVideo();

                // Network is checked again inside the offline branch. While still offline the
                // thumbnail is hidden instead of being loaded from courseImagePath.
                if(NetWorkHelper.checkNet(ctx)){
                    Picasso.with(this).load(courseImagePath).into(mJcVideoPlayerStandard.thumbImageView);
                    mJcVideoPlayerStandard.thumbImageView.setVisibility(View.VISIBLE);
                }else{
                    mJcVideoPlayerStandard.thumbImageView.setVisibility(View.GONE);
                }
            }
        }
        // The share adapter is replaced with an empty one; the share task started above appends
        // its page to this new adapter.
        mShareAdapter = new AdapterCourseShare(ctx, this, new ArrayList<CourseShare>());
        lv_share_content.setAdapter(mShareAdapter);
    }

    /**
     * Stops the study timer and keeps the player position in milliseconds. A record is posted only
     * after more than 60 counted seconds. Below that, studyTime keeps accumulating into the next
     * session, because only a posted record takes its seconds out.
     */
    private void stopPlay(){
        isTime = false;
        if(mJcVideoPlayerStandard != null) {
            // The position is read here, before any record task is built, because
            // AsyncPutRecodeTask copies mPosition when it is constructed.
            mPosition = mJcVideoPlayerStandard.getCurrentPosition();
        }
        // Strictly more than 60: with 60 counted seconds nothing is posted, and with 61 a record
        // is posted.
        if (studyTime > 60) {//学习时间大于60s
            new AsyncPutRecodeTask().execute();//提交学习播放记录
        }
    }

    private void selectChapter(int position) {
        // Online, any chapter can be selected and either plays locally or has its address fetched.
        // Offline, only chapters with a saved file are selected; others leave the selection as it
        // was and show the network tip.
        if (NetWorkHelper.checkNet(ctx)) {
            // Stops the timer and keeps the current position before switching chapters. A record
            // is posted if enough time was counted. The new chapter plays from its beginning, and
            // the timer starts again for it.
            stopPlay();
            mPosition = 0;
            startTime();
            mCaptureAdapter.setSelectedPosition(position);
            mCaptureAdapter.notifyDataSetChanged();
            mVideoIndex = position;
            captureName = mCaptureList.get(mVideoIndex).getChapterTitle();
            mVideoUuid = mCaptureList.get(mVideoIndex).getChapterUuid();
            tv_title.setText(captureName);
            if (mVideoUuid != null && mVideoUuid.length() > 0) {
                videoPath = fileService.getSavePathWhereChapterUuid(mVideoUuid);
                if (videoPath != null && videoPath.length() > 0) {//本地视频路径不为null,且有效
                    isFromCache = true;//从缓存中来了
                } else {//缓存中无
                    isFromCache = false;
                    //开启异步任务加载视频资源
                    new AsyncVideoTask().execute();
                }
            } else {
                isFromCache = false;
                new AsyncVideoTask().execute();
            }

            if(isFromCache){//从缓存播放前先解密
                decryptViewFile();
                mJcVideoPlayerStandard.setUp(videoPath, mPosition, 0, courseName);
                mJcVideoPlayerStandard.startVideo();
                Picasso.with(this).load(courseImagePath).into(mJcVideoPlayerStandard.thumbImageView);
            }
        } else {
            // The offline branch does not call stopPlay or restart the timer, so counted seconds
            // carry on into the newly chosen local chapter.
            mVideoIndex = position;
            captureName = mCaptureList.get(mVideoIndex).getChapterTitle();
            mVideoUuid = mCaptureList.get(mVideoIndex).getChapterUuid();
            if(mVideoUuid != null && mVideoUuid.length() > 0) {
                videoPath = fileService.getSavePathWhereChapterUuid(mVideoUuid);
                if (videoPath != null && videoPath.length() > 0) {//本地视频路径不为null,且有效
                    mCaptureAdapter.setSelectedPosition(position);
                    mCaptureAdapter.notifyDataSetChanged();
                    tv_title.setText(captureName);
                    isFromCache = true;//从缓存中来了
                    mPosition = 0;

                    if(isFromCache){//从缓存播放前先解密
                        decryptViewFile();
                        mJcVideoPlayerStandard.setUp(videoPath, mPosition, 0, courseName);
                        mJcVideoPlayerStandard.startVideo();
                        Picasso.with(this).load(courseImagePath).into(mJcVideoPlayerStandard.thumbImageView);
                    }
                } else {//缓存中无
                    isFromCache = false;
                    showMsg(getString(R.string.tips_netword));
                }
            }else{
                isFromCache = false;
                showMsg(getString(R.string.tips_netword));
            }
        }
    }

    private void closeInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_edit_share.getWindowToken(), 0);
        // Returns to new-share mode, so the next commit posts a share unless a reply button is
        // tapped again.
        shareNewOrComment = 1;
    }

    /**
     * Counts study seconds on a background thread, one tick per second while isTime is true.
     * stopPlay clears the flag, and the thread ends after its current sleep, as it does once a
     * later startTime has started another.
     */
    private void startTime() {
        isTime = true;
        timeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isTime && timeThread == Thread.currentThread()) {
                    // The first tick happens before any sleep, so a timer stopped right after it
                    // starts has still counted 1 second.
                    studyTime++;
                    try {
                        // One tick per second makes studyTime an approximate count of seconds on
                        // screen.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        timeThread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 20 comes from the course-access alert opened in AsyncCourseDetailTask.
        // Confirming it replaces this screen with the course application screen for the same
        // course and account type.
        if (20 == requestCode && resultCode == RESULT_OK) {
            finish();
            Intent intent = new Intent(mContext, ActivityCourseApply.class);
            intent.putExtra("courseUuid", mCourseUuid);
            intent.putExtra("isCompany", isCompany);
            openActivity(intent);
        }else if( 30 == requestCode && resultCode == RESULT_OK){
            finish();
        }
    }

    /**
     * 获取课程最近的学习记录
     */
    private void getCourseHistory() {
        // Called from AsyncCourseDetailTask only when no chapter was given, after mCaptureList has
        // been filled, because the callback indexes that list.
        OkHttpUtils
                .get()
                .url(getString(R.string.course_courseFinallyHistory))
                .addParams("uuid", pref.getString("uuid", ""))
                .addParams("ticket", pref.getString("ticket", ""))
                .addParams("courseUuid", mCourseUuid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hidDialog();
                    }

                    @Override
                    public void onResponse(String result, int id) {
                        try {
                            CourseChapterInfo mCourseChapterInfo = JsonUtil.parseJson(result, CourseChapterInfo.class);
                            if (mCourseChapterInfo != null) {
                                if (mCourseChapterInfo.getCode() == 1000) {//访问成功
                                    // studyTimePoint is in seconds and sortNum is one-based; e.g.
                                    // studyTimePoint "120" and sortNum 3 resume at 120000 ms in
                                    // the chapter at index 2.
                                    mRecodeTime = Integer.parseInt(mCourseChapterInfo.getStudyTimePoint()) * 1000;
                                    mPosition = mRecodeTime;
                                    mVideoIndex = mCourseChapterInfo.getSortNum() - 1;
                                    mVideoUuid = mCaptureList.get(mCourseChapterInfo.getSortNum() - 1).getChapterUuid();
                                    tv_title.setText(mCaptureList.get(mCourseChapterInfo.getSortNum() - 1).getChapterTitle());
                                    mCaptureAdapter.setSelectedPosition(mCourseChapterInfo.getSortNum() - 1);
                                    //判断该视频是否已下载
                                    videoPath = fileService.getSavePathWhereChapterUuid(mVideoUuid);
                                    // The recorded chapter plays from its local file if one is
                                    // saved, otherwise its stream address is fetched.
                                    if (videoPath != null && videoPath.length() > 0) {//本地视频路径不为null,且有效
                                        rl_prepare.setVisibility(View.GONE);
                                        decryptViewFile();
                                        mJcVideoPlayerStandard.setUp(videoPath, mPosition, 0, captureName);
                                        mJcVideoPlayerStandard.startVideo();
                                        Picasso.with(ActivityCourseDetail.this).load(courseImagePath).into(mJcVideoPlayerStandard.thumbImageView);

                                        isFromCache = true;//从缓存中来了
                                    } else {//缓存中无
                                        isFromCache = false;
                                        //开启异步任务加载视频资源
                                        new AsyncVideoTask().execute();//视频播放地址
                                    }
                                } else {//没有记录    默认第一节课
                                    // Without a record the first chapter is selected. Its address
                                    // is fetched only when nothing is already playing from a local
                                    // file.
                                    mVideoIndex = 0;
                                    mVideoUuid = mCaptureList.get(mVideoIndex).getChapterUuid();
                                    tv_title.setText(mCaptureList.get(mVideoIndex).getChapterTitle());
                                    mCaptureAdapter.setSelectedPosition(mVideoIndex);
                                    if (!isFromCache) {
                                        new AsyncVideoTask().execute();//视频播放地址
                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    //加密
    private void encryptViewFile(){
        // The download table keeps an encryption flag per save path: 0 for plain, 1 for encrypted.
        // The flag changes only when the file operation reports success, so a failed attempt is
        // tried again on the next call.
        int encryptionState = fileService.getEncryptionState(videoPath);
        if(encryptionState == 0){//未加密状态
            FileEnDecryptManager fileEnDecryptManager = new FileEnDecryptManager();
            boolean isEncryptFile = fileEnDecryptManager.encryptFile(videoPath);
            if(isEncryptFile) {
                fileService.updateEncryptionState_savePath(videoPath,1);
            }
        }
    }

    //解密
    private void decryptViewFile(){
        // Mirror of encryptViewFile. Playing code calls this before setUp because the player needs
        // the plain file, and it does nothing when the flag is already 0.
        int encryptionState = fileService.getEncryptionState(videoPath);
        if(encryptionState == 1){//加密状态
            FileEnDecryptManager fileEnDecryptManager = new FileEnDecryptManager();
            boolean isDecryptFile = fileEnDecryptManager.decryptFile(videoPath);
            if(isDecryptFile){
                fileService.updateEncryptionState_savePath(videoPath,0);
            }
        }
    }

    //为Share中的回复做的接口回调
    @Override
    public void dealZan(View v) {
        // Share rows carry two tags: tag_first holds the CourseShare and tag_second its position
        // in the adapter list. A non-numeric support count makes parseInt throw here.
        _Info = (CourseShare) v.getTag(R.id.tag_first);
        shareUuid = _Info.getShareUuid();
        itemLocation = (Integer) v.getTag(R.id.tag_second);
        zanCountBefore = Integer.parseInt(_Info.getSupportNum());

        // 请求期间禁用按钮，防止重复点击
        v.setEnabled(false);

        new AsyncPutZanTask(v).execute();
    }

    @Override
    public void dealCommentShare(View v) {
        // Switches the commit button to reply mode for this share; tv_commit then posts the text
        // as a comment on shareUuid.
        shareNewOrComment = 2;
        _Info = (CourseShare) v.getTag(R.id.tag_first);
        shareUuid = _Info.getShareUuid();
        itemLocation = (Integer) v.getTag(R.id.tag_second);
        et_edit_share.requestFocus();
        CourseDetailUtil.showSoftInput(ctx, et_edit_share);
    }

    @Override
    public void dealToHomePage(View v) {
        // Opens the poster's home page with their user uuid and display name.
        _Info = (CourseShare) v.getTag(R.id.tag_first);
        Intent intent = new Intent(this, ActivityMineHomePage.class);
        intent.putExtra(PublicData.userUuid, _Info.getShareUserUuid());
        intent.putExtra("truename", _Info.getUsername());
        openActivity(intent);
    }

    //二次登录成功后重新执行对应的请求
    @Override
    public int secondaryAction(int requestCode) {
        // Request codes match those passed to secondaryLogin by the tasks: 0 course detail, 1
        // video address, 2 share list, 3 new share, 4 rating, 5 study record, 6 reply. A re-run
        // study record builds a new task, which copies studyTime again.
        switch (requestCode) {
            case 0:
                new AsyncCourseDetailTask().execute();
                break;
            case 1:
                new AsyncVideoTask().execute();
                break;
            case 2:
                new AsyncShareTask().execute();
                break;
            case 3:
                new AsyncSharePutTask().execute();
                break;
            case 4:
                new AsyncRatingTask().execute();
                break;
            case 5:
                new AsyncPutRecodeTask().execute();
                break;
            case 6:
                new AsyncShareCommentTask().execute();
                break;
        }
        return 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, CourseDetailUtil decides whether the touch falls outside the
        // focused input and hides the keyboard. The event is still dispatched so the touched view
        // responds.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();// 当前获得焦点的控件
            if (CourseDetailUtil.isShouldHideInput(v, ev)) {
                CourseDetailUtil.hideSoftInput(ctx, v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The local file is encrypted again and a last study record may be posted before the
        // player releases its resources.
        if (isFromCache) {//加密
            encryptViewFile();
        }
        stopPlay();
        if (mJcVideoPlayerStandard != null) {//释放jcvideView占有的资源
            mJcVideoPlayerStandard.release();
        }
    }

    /**
     * 课程章节的访问播放链接
     */
    private final class AsyncVideoDownloanURLTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // Fetches the stream address of the chapter chosen in the cache grid, using the same
            // endpoint as AsyncVideoTask. A failed request returns null.
            String result = null;
            try {
                // 设置参数
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                map.put("chapterUuid", mCaptureList.get(chapterCachePosition).getChapterUuid());
                map.put("isCompany", isCompany);
                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(),
                                entry.getValue()));
                    }
                }

                // 发送请求
                result = SimpleClient.doPost(getString(R.string.course_vidoPath), paramsPairs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A null result makes the parse or getCode throw; the outer catch then only prints
                // the error.
                CourseVideo courseVideo = JsonUtil.parseJson(result, CourseVideo.class);
                if (courseVideo.getCode() == 1000) {//访问成功
                    final String captureTitle = mCaptureList.get(chapterCachePosition).getChapterTitle();
                    String captureUuid = mCaptureList.get(chapterCachePosition).getChapterUuid();
                    final String videoPath = courseVideo.getVedioPath();

                    //将缓存状态改变,未缓存到缓存中。同时adapterCourseCache刷新一下
                    adapterCourseCache.getStateMap().put(chapterCachePosition, 1);
                    adapterCourseCache.notifyDataSetChanged();

                    // The file name is the address's last path segment, e.g. ".../v/abc.mp4" gives
                    // "abc.mp4", saved in the download folder on the first storage volume.
                    String filename = videoPath.substring(videoPath.lastIndexOf("/") + 1);
                    final String savePath = savePathDirs[0] + File.separator + "hq88Download" + File.separator + filename;
                    //插入一条下载记录,默认加密状态0
                    String uuid = pref.getString("uuid", "").replace("-", "");
                    synchronized (ActivityCourseDetail.this) {
                        // New rows start with downlondState 1, sizes 0 and encryption flag 0, and
                        // keep the course image and mRecodeTime for the cache screens.
                        database.execSQL("insert into downlog" + uuid + "(courseUuid, chapterTitle, chapterUuid, courseImagePath, downPath, isCompany, playTime, downlondState, totalSize, progressSize, savePath, encryptionState) values(?,?,?,?,?,?,?,?,?,?,?,?)",
                                new Object[]{mCourseUuid, captureTitle, captureUuid, courseImagePath, videoPath, isCompany, mRecodeTime, 1, 0, 0, savePath, 0});
                    }
                    boolean flag = false;
                    Cursor cursor;
                    synchronized (ActivityCourseDetail.this) {
                        // Any row with isDownloading equal to 1 sets the flag, meaning another
                        // download is already in progress.
                        cursor = database.rawQuery("select isDownloading from downlog" + uuid, null);
                    }
                    while (cursor.moveToNext()) {
                        if (cursor.getInt(0) == 1) {
                            flag = true;
                        }
                    }
                    cursor.close();
                    if(flag){//上一个视频在下载
                        //开启子线程去处理该请求
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String[] savePathDirs = Utils.getVolumePathsList(ActivityCourseDetail.this);

                                new FileDownloader(getApplicationContext(), videoPath,
                                        new File(savePathDirs[0] + File.separator + "hq88Download"), 1);
                            }
                        }).start();
                    }else{//上一个视频下载完毕了
                        //利用startService开启下载服务
                        try {
                            // With no download running, VideoCacheService is started with zero
                            // sizes for this chapter, and the row is marked started through
                            // updatePlayorStop.
                            if (NetWorkHelper.isWifiDataEnable(ActivityCourseDetail.this)) {//wifi环境下开启下载
                                Intent intent = new Intent();
                                intent.setClass(ActivityCourseDetail.this, VideoCacheService.class);
                                intent.putExtra("chapterUuid", captureUuid);
                                intent.putExtra("downPath", videoPath);
                                intent.putExtra("totalSize", 0L);
                                intent.putExtra("progressSize", 0L);
                                getApplicationContext().startService(intent);
                                fileService.updatePlayorStop(videoPath, 1);
                            } else {//非wifi环境下不可以开启服务
                                showMsg("请在wifi环境下进行！");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Shown after either branch once the row has been inserted.
                    showMsg("已加入缓存");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 提交回复评论
     */
    private final class AsyncShareCommentTask extends
            AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String recode = getString(R.string.course_putShareComment);
            String result = null;
            try {
                String CommentContent = shareCommentContent;
                // The text is escaped before sending, while the comment added locally below keeps
                // the unescaped text, so it appears as typed.
                CommentContent = EmojiParser.emojiText(CommentContent);// 表情转义
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                map.put("shareUuid", shareUuid);
                map.put("content", CommentContent);
                map.put("isCompany", isCompany);
                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }
                // 发送请求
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
                    ModelResultInt mResultInt = JsonUtil.parseJson(result,
                            ModelResultInt.class);
                    if (mResultInt.getCode() == 1000) {//回复成功
                        secondaryLoginTimes = 0;
                        et_edit_share.setText("");
                        CourseShareComment mComment = new CourseShareComment();
                        mComment.setImagePath(pref.getString("imagePath", ""));
                        mComment.setUsername(pref.getString("truename", "我"));
                        mComment.setContent(shareCommentContent);
                        mComment.setShareTime("今天");
                        mComment.setShareUserUuid(pref.getString("uuid", ""));
                        // The reply is added at the top of its share's comment list in memory,
                        // with the user's cached picture and name ("我" if none), so no refetch is
                        // needed.
                        mShareAdapter.getList().get(itemLocation).getCommendList().add(0, mComment);

                        //刷新回复列表
                        mShareAdapter.notifyDataSetChanged();
                    } else {
                        showMsg(mResultInt.getMessage());
                        // Any other code shows the server message and, while the shared counter is
                        // below 5, calls secondaryLogin with request code 6, which re-sends this
                        // reply.
                        if (secondaryLoginTimes < 5) {
                            secondaryLogin(6);
                            secondaryLoginTimes++;
                        } else {
                            showMsg("请求服务器失败，请重新登录！");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 分享的点赞
     */
    private final class AsyncPutZanTask extends AsyncTask<Void, Void, String> {

        private View v;

        /**
         * Keeps the tapped view so it can be enabled again after the response, whatever the
         * result.
         */
        public AsyncPutZanTask(View v) {
            this.v = v;
        }

        @Override
        protected String doInBackground(Void... params) {
            String recode = getString(R.string.course_shareSupport);
            String result = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                map.put("shareUuid", shareUuid);
                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }
                // 发送请求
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
                    ModelResultInt mResultInt = JsonUtil.parseJson(result, ModelResultInt.class);
                    if (mResultInt.getCode() == 1000) {
                        secondaryLoginTimes = 0;
                        // Success with the "like succeeded" message raises the count by one and
                        // marks the share as liked. Any other success message is taken as an
                        // unlike, and the count drops by one but not below 0; e.g. before 0 gives
                        // "0" and before 5 gives "4".
                        if ("点赞成功！".equals(mResultInt.getMessage())) {// 刷新点赞按钮
                            mShareAdapter.getList().get(itemLocation).setSupportNum(zanCountBefore + 1 + "");
                            mShareAdapter.getList().get(itemLocation).setIsSupport("1");
                        } else {
                            if (zanCountBefore - 1 < 0) {
                                mShareAdapter.getList().get(itemLocation).setSupportNum("0");
                            } else {
                                mShareAdapter.getList().get(itemLocation).setSupportNum(zanCountBefore - 1 + "");
                            }
                            mShareAdapter.getList().get(itemLocation).setIsSupport("0");
                        }

                        mShareAdapter.notifyDataSetChanged();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 执行完毕,恢复按钮状态
            v.setEnabled(true);
        }
    }

    /**
     * 提交播放记录
     */
    private final class AsyncPutRecodeTask extends AsyncTask<Void, Void, String> {
        // The record is taken when the task is made, before a chapter switch changes these fields.
        private final String chapterUuid = mVideoUuid;
        private final int position = mPosition;
        private final int time = studyTime;
        {
            // The seconds move into this task when it is built; e.g. studyTime 75 gives time 75
            // and leaves studyTime 0, while the timer keeps counting.
            studyTime -= time;
        }

        @Override
        protected String doInBackground(Void... params) {
            String recode = getString(R.string.course_studyRecored);
            String result = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                map.put("courseName", courseName);
                map.put("courseUuid", mCourseUuid);
                map.put("studyTime", time + "");
                // Milliseconds to whole seconds; e.g. 95400 ms is sent as 95.
                map.put("studyTimePoint", (position / 1000) + "");
                map.put("chapterUuid", chapterUuid);
                map.put("clientType", clientType);//客户端类型
                map.put("beginTime", beginTime + "");
                map.put("isCompany", isCompany);

                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }
                // 发送请求
                result = SimpleClient.doPost(recode, paramsPairs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The seconds are added back first and taken out again only on success. E.g. 75 posted
            // with 5 more ticked meanwhile leaves 80 after a failure and 5 after a success.
            studyTime += time;
            if (result != null) {
                try {
                    ModelResultInt _Result = JsonUtil.parseJson(result,
                            ModelResultInt.class);
                    if (_Result.getCode() == 1000) {
                        secondaryLoginTimes = 0;// 将二次登录标志位为0
                        // After a successful post its seconds stay out and the position starts
                        // over, so the next record covers only time after this one.
                        studyTime -= time;
                        // The "isRecoding" preference is set to true after the first successful
                        // post and left as it is afterwards.
                        if (!pref.getBoolean("isRecoding", false)) {
                            pref.edit().putBoolean("isRecoding", true)
                                    .commit();
                        }

                        //重置播放位置
                        mPosition = 0;
                    } else {// 异常登录次数
                        // A failure code calls secondaryLogin with request code 5 while the
                        // counter allows. The seconds were already restored above, so the re-run
                        // task posts them again.
                        if (secondaryLoginTimes < 5) {
                            secondaryLogin(5);
                            secondaryLoginTimes++;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showMsg("提交播放记录失败！");
                }
            }
        }
    }

    /**
     * 课程的评分
     */
    private final class AsyncRatingTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String ratingPut = getString(R.string.course_putScore);
            String result = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                map.put("courseUuid", mCourseUuid);
                // myCode is the popup's counter text, twice the star count; e.g. 3.5 stars send
                // "7".
                map.put("score", myCode);
                map.put("isCompany", isCompany);
                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }
                // 发送请求
                result = SimpleClient.doPost(ratingPut, paramsPairs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    ModelRatingInfo _Result = JsonUtil.parseJson(result, ModelRatingInfo.class);
                    if (_Result.getCode() == 1000) {
                        secondaryLoginTimes = 0;
                        showMsg(_Result.getMessage());

                    } else if (_Result.getCode() == 1001) {//已经提交评分
                        showMsg(_Result.getMessage());
                    } else {// 异常登录次数的判断
                        if (secondaryLoginTimes < 5) {
                            secondaryLogin(4);
                            secondaryLoginTimes++;
                        } else {
                            showMsg("请求服务器失败，请重新登录！");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showMsg("评分失败！");
                }
            }
        }
    }

    /**
     * 提交课程分享内容
     */
    private final class AsyncSharePutTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String sharePut = getString(R.string.course_putShare);
            String result = null;
            try {
                String contentEmoji = content;
                contentEmoji = EmojiParser.emojiText(contentEmoji);// 表情转义
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                map.put("courseUuid", mCourseUuid);
                map.put("content", contentEmoji);
                map.put("isCompany", isCompany);
                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }
                // 发送请求
                result = SimpleClient.doPost(sharePut, paramsPairs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null) {
                    ModelResultInt _Result = JsonUtil.parseJson(result, ModelResultInt.class);
                    // After a successful share the list is cleared and reloaded from page 1, so
                    // the new share appears in the order the server returns.
                    if (_Result != null && _Result.getCode() == 1000) {
                        secondaryLoginTimes = 0;
                        et_edit_share.setText("");
                        showMsg("分享成功！");
                        //分享成功后，刷新下listView中下面的数据
                        //1.先清除mShareAdapter中的list
                        mShareAdapter.getList().clear();
                        //2.从第一页重新获得列表数据
                        pageNo_share = 1;
                        new AsyncShareTask().execute();
                    } else if (_Result != null && _Result.getCode() == 1004) {
                        showMsg(_Result.getMessage());
                        if (secondaryLoginTimes < 5) {
                            secondaryLoginTimes++;
                            secondaryLogin(3);
                        } else {
                            showMsg("请求服务器失败，请重新登录！");
                        }
                    } else {
                        showMsg(_Result.getMessage());
                    }
                }
                // The keyboard is closed and reply mode reset even when the request returned
                // nothing.
                closeInput();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 课程的分享
     */
    private final class AsyncShareTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String share = getString(R.string.course_shareList);
            String result = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                map.put("courseUuid", mCourseUuid);
                // The page number is read when the task runs, after the footer listener has raised
                // it or a new share has reset it to 1.
                map.put("pageNo", pageNo_share + "");
                map.put("isCompany", isCompany);
                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }
                // 发送请求
                result = SimpleClient.doPost(share, paramsPairs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null) {
                    CourseShares _Shares = JsonUtil.parseJson(result, CourseShares.class);
                    //对分享内容和评论中的表情转码
                    _Shares.setList(CourseDetailUtil.emojiDataChange(_Shares.getList()));
                    if (_Shares != null && _Shares.getCode() == 1000) {
                        secondaryLoginTimes = 0;
                        if (_Shares.getList() != null && _Shares.getList().size() != 0) {

                            ll_no_share.setVisibility(View.GONE);

                            List<CourseShare> _ShareList = _Shares.getList();
                            // addData appends, so later pages accumulate under earlier ones. Only
                            // the new-share path clears the list first.
                            mShareAdapter.addData(_ShareList);
                        } else {//设置没有分享的可见性
                            ll_no_share.setVisibility(View.VISIBLE);
                        }
                        //刷新底部footView的可见性
                        if (_Shares.getList().size() > 1) {//列表条数大于1才可见
                            mPullToRefreshView_lv_share.setFooterTextViewVisibile(true);
                        } else {
                            mPullToRefreshView_lv_share.setFooterTextViewVisibile(false);
                        }

                        // E.g. page 2 of 3 keeps loading enabled, while page 3 of 3 turns it off.
                        if (pageNo_share < _Shares.getTotalPages()) {
                            isGet_share = true;
                        } else {
                            isGet_share = false;
                        }
                    } else if (_Shares != null && _Shares.getCode() == 1004) {
                        if (secondaryLoginTimes < 5) {
                            secondaryLoginTimes++;
                            secondaryLogin(2);
                        } else {
                            showMsg("请求服务器失败，请重新登录！");
                        }
                    } else {
                        showMsg(_Shares.getMessage());
                    }
                } else if (pageNo_share > 1) {// 加载失败,页数退回
                    pageNo_share -= 1;
                }
                hidDialog();
            } catch (Exception e) {
                e.printStackTrace();
                hidDialog();
            }
            // Ends the footer's refreshing state after any outcome.
            mPullToRefreshView_lv_share.onFooterRefreshComplete();
        }
    }

    /**
     * 获取课程章节的播放链接
     */
    private final class AsyncVideoTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                // 设置参数
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                // mVideoUuid is read on the background thread, so the address matches whichever
                // chapter was selected when the task ran.
                map.put("chapterUuid", mVideoUuid);
                map.put("isCompany", isCompany);
                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }

                // 发送请求
                result = SimpleClient.doPost(getString(R.string.course_vidoPath), paramsPairs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                captureName = mCaptureList.get(mVideoIndex).getChapterTitle();
                mVideoIndexUuid = new HashMap<String, Integer>();
                CourseVideo courseVideo = JsonUtil.parseJson(result, CourseVideo.class);
                if (courseVideo != null && courseVideo.getCode() == 1000) {//访问成功
                    secondaryLoginTimes = 0;//将二次登录标志位为0
                    videoPath = courseVideo.getVedioPath();
                    // beginTime comes from the server here and is sent back with the study records
                    // for this stream.
                    beginTime = Long.parseLong(courseVideo.getBeginTime());
                    mVideoIndexUuid.put(mCaptureList.get(mVideoIndex).getChapterUuid(), mVideoIndex);
                    captureName = mCaptureList.get(mVideoIndex).getChapterTitle();
                    tv_title.setText(captureName);
                    Picasso.with(ActivityCourseDetail.this).load(courseImagePath).into(mJcVideoPlayerStandard.thumbImageView);
                    //播放视频
                    mJcVideoPlayerStandard.setUp(videoPath, mPosition, 0, captureName);
                    try {
                        // On Wi-Fi playback starts at once. Otherwise a dialog asks first, and
                        // cancelling leaves the player set up but not started.
                        if (NetWorkHelper.isWifiDataEnable(ctx)) {
                            mJcVideoPlayerStandard.startVideo();
                        } else {
                            final NetworkTipsDialog dialog = new NetworkTipsDialog(ActivityCourseDetail.this);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setSureListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    mJcVideoPlayerStandard.startVideo();
                                }
                            });
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (courseVideo != null && courseVideo.getCode() == 1001) {
                    rl_prepare.setVisibility(View.VISIBLE);
                    showMsg(courseVideo.getMessage());
                } else if (courseVideo != null && courseVideo.getCode() == 1004) {
                    if (secondaryLoginTimes < 5) {
                        secondaryLoginTimes++;
                        secondaryLogin(1);
                    } else {
                        showMsg("请求服务器失败，请重新登录！");
                    }
                } else {
                    showMsg(courseVideo.getMessage());
                }
                hidDialog();
            } catch (Exception e) {
                e.printStackTrace();
                hidDialog();
            }
        }
    }

    /**
     * 请求课程信息
     */
    private final class AsyncCourseDetailTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String capture = getString(R.string.course_detail);
            String result = null;
            try {
                // 设置参数
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                map.put("courseUuid", mCourseUuid);
                map.put("isCompany", isCompany);
                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }

                // 发送请求
                result = SimpleClient.doPost(capture, paramsPairs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                _Detail = JsonUtil.parseJson(result, CourseDetail.class);

                if (_Detail != null && _Detail.getCode() == 1000) {
                    secondaryLoginTimes = 0;//将二次登录标志位为0
                    courseImagePath = _Detail.getImagePath();
                    courseName = _Detail.getCourseName();
                    // The exam entry shows only when the course reports isExam "1".
                    if ("1".equals(_Detail.getIsExam())) {
                        tv_examination.setVisibility(View.VISIBLE);
                    } else {
                        tv_examination.setVisibility(View.GONE);
                    }
                    // Media type "2" opens an alert that cannot be cancelled; its result, request
                    // 30, closes this screen.
                    if("2".equals(_Detail.getMediaType())){//flash课程
                        Intent intent = new Intent(ActivityCourseDetail.this, AlertDialog.class);
                        intent.putExtra("msg", "客户端不能播放flash课程");
                        intent.putExtra("cancel", false);
                        startActivityForResult(intent, 30);
                    }
                    //对课程头信息的设置
                    tv_course_name.setText(_Detail.getCourseName());
                    tv_course_num.setText("共" + _Detail.getChapterList().size() + "节");

                    //设置课程评分显示
                    tv_rating_count.setText("(" + _Detail.getScore() + ")");
                    mCaptureList = _Detail.getChapterList();//获取课程章节列表

                    mCaptureAdapter = new AdapterCourseCapture(ctx, mCaptureList);
                    gv_chapter_item.setAdapter(mCaptureAdapter);

                    // A given chapter uuid other than "0" is searched for in the list, and the
                    // last matching index wins. "0" keeps the current mVideoIndex. The uuid is
                    // then reread from that index, so a uuid not in the list falls back to
                    // mVideoIndex, which starts at 0.
                    if (mVideoUuid != null && mVideoUuid.length() > 0) {
                        if (!"".equals(mVideoUuid) && !"0".equals(mVideoUuid)) {
                            for (int i = 0; i < mCaptureList.size(); i++) {
                                if (mCaptureList.get(i).getChapterUuid().equals(mVideoUuid)) {
                                    mVideoIndex = i;
                                }
                            }
                        } else {
                            mVideoUuid = mCaptureList.get(mVideoIndex).getChapterUuid();
                        }

                        mVideoUuid = mCaptureList.get(mVideoIndex).getChapterUuid();
                        tv_title.setText(mCaptureList.get(mVideoIndex).getChapterTitle());
                        mCaptureAdapter.setSelectedPosition(mVideoIndex);
                        //判断该视频是否已下载
                        videoPath = fileService.getSavePathWhereChapterUuid(mVideoUuid);
                        // A saved chapter is decrypted and played locally at mPosition; otherwise
                        // its address is fetched and streamed.
                        if (videoPath != null && videoPath.length() > 0) {//本地视频路径不为null,且有效
                            decryptViewFile();
                            mJcVideoPlayerStandard.setUp(videoPath, mPosition, 0, courseName);
                            mJcVideoPlayerStandard.startVideo();
                            Picasso.with(ActivityCourseDetail.this).load(courseImagePath).into(mJcVideoPlayerStandard.thumbImageView);

                            isFromCache = true;//从缓存中来了
                        } else {//缓存中无
                            isFromCache = false;
                            //开启异步任务加载视频资源
                            new AsyncVideoTask().execute();//视频播放地址
                        }
                    } else {
                        //获取最近一次的学习记录
                        getCourseHistory();
                    }
                } else if (_Detail != null && _Detail.getCode() == 1001) {//弹框提示
                    Intent intent = new Intent(ActivityCourseDetail.this, AlertDialog.class);
                    intent.putExtra("msg", _Detail.getMessage());
                    intent.putExtra("cancel", false);
                    startActivityForResult(intent, 20);
                    hidDialog();
                } else if (_Detail != null && _Detail.getCode() == 1004) {
                    // Code 1004 calls secondaryLogin with request code 0 to reload the details.
                    // After five tries it gives up and hides the dialog.
                    if (secondaryLoginTimes < 5) {
                        secondaryLoginTimes++;
                        secondaryLogin(0);
                    } else {
                        showMsg("请求服务器失败，请重新登录！");
                        hidDialog();
                    }
                } else {
                    showMsg(_Detail.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
                hidDialog();
            }
        }
    }

    /**
     * One listener shared by every clickable view set in initListener; the view id selects the
     * action.
     */
    private final class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back://返回
                    finish();
                    break;
                case R.id.iv_search:
                    // Opens search with type "1" and friendType "0" and slides the cache panel
                    // away.
                    Intent Searchintent = new Intent(mContext, SearchActivity.class);
                    Searchintent.putExtra("type", "1");
                    Searchintent.putExtra("friendType", "0");
                    openActivity(Searchintent);

                    anima_out = AnimationUtils.loadAnimation(ActivityCourseDetail.this, R.anim.push_bottom_out);
                    rl_course_cache.setAnimation(anima_out);
                    rl_course_cache.setVisibility(View.GONE);
                    break;
                case R.id.iv_prepare_paly://点击预加载按钮开始播放视频
                    // Retries the full load. The chapter to play is chosen when the course details
                    // arrive.
                    if (NetWorkHelper.checkNet(ctx)) {//有网
                        //开启异步任务加载课程信息,在课程获得的方法中开启视频资源
                        new AsyncCourseDetailTask().execute();//得到课程章节列表
                        new AsyncShareTask().execute();//获取分享列表

                        rl_prepare.setVisibility(View.GONE);
                        mJcVideoPlayerStandard.setVisibility(View.VISIBLE);

                        rl_course_comment.setVisibility(View.VISIBLE);
                        ll_tips_netword.setVisibility(View.GONE);
                        ll_edit_share.setVisibility(View.VISIBLE);
                    } else {//无网
                        if(isFromCache){
                            mJcVideoPlayerStandard.setVisibility(View.VISIBLE);
                        }else{
                            mJcVideoPlayerStandard.setVisibility(View.GONE);
                        }
                        rl_course_comment.setVisibility(View.GONE);
                        ll_tips_netword.setVisibility(View.VISIBLE);
                        ll_edit_share.setVisibility(View.GONE);
                        showMsg(getString(R.string.tips_netword));
                    }
                    break;
                case R.id.ll_course_rating://课程评分
                    if (NetWorkHelper.checkNet(ctx)) {
                        // The rating popup is built once, on the first tap, and reused afterwards.
                        // Its height uses the player's 16:9 ratio, and since it is as wide as the
                        // screen the horizontal offset works out to 0.
                        if (pop == null) {
                            // 取得气泡框
                            LayoutInflater inflater = getLayouInflater();
                            View contentView = inflater.inflate(R.layout.course_rating, null);
                            contentView.setAlpha(0.95f);

                            mBtRating = (TextView) contentView.findViewById(R.id.bt_rating);
                            iv_colose = (ImageView) contentView.findViewById(R.id.iv_colose);
                            mRatingBar = (RatingBar) contentView.findViewById(R.id.ratingBar1);
                            mTvRatingNum = (TextView) contentView.findViewById(R.id.tv_rating_num);

                            pop = new PopupWindow(contentView);
                            pop.setWidth(DensityUtil.getwidth(ctx));
                            pop.setHeight(DensityUtil.getwidth(ctx) * 9 / 16);
                            int offset = (DensityUtil.getwidth(ctx) - pop.getWidth()) / 2;
                            pop.showAsDropDown(tilte_header, offset, 0);
                            showPop = true;
                            mBtRating.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    myCode = mTvRatingNum.getText().toString();
                                    // The counter text is always a whole number written by the
                                    // rating listener, e.g. "6".
                                    int value = Integer.valueOf(myCode);
                                    if (value == 0) {//此时不能评论
                                        showMsg("评论不能为0分！！！");
                                    } else {
                                        pop.dismiss();//popView的dismiss
                                        showPop = false;
                                        new AsyncRatingTask().execute();
                                    }
                                }
                            });
                            iv_colose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pop.dismiss();
                                    showPop = false;
                                }
                            });
                            mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                                @Override
                                public void onRatingChanged(RatingBar arg0, float arg1, boolean arg2) {
                                    // Each star counts 2 points, so half stars give odd scores;
                                    // e.g. 3.5 stars give 7.
                                    float end = arg1 * 2;// 两颗星等于4分
                                    String str = String.valueOf((int) end);
                                    mTvRatingNum.setText(str);
                                }
                            });
                        } else if (pop != null) {
                            // Later taps toggle the existing popup using showPop.
                            if (showPop) {
                                pop.dismiss();
                                showPop = false;
                            } else {
                                int offset = (DensityUtil.getwidth(ctx) - pop.getWidth()) / 2;
                                pop.showAsDropDown(tilte_header, offset, 0);
                                showPop = true;
                            }
                        }
                    } else {
                        showMsg(getString(R.string.tips_netword));
                    }
                    break;
                case R.id.tv_to_cache_video://跳转到缓存视频界面
                    if (NetWorkHelper.checkNet(ctx)) {
                        // Opening the panel rebuilds every chapter's download state from the
                        // table, the same way onResume does, then shows free and total storage.
                        if (isShow) {
                            isShow = false;
                            anima_in = AnimationUtils.loadAnimation(ActivityCourseDetail.this, R.anim.push_top_in);
                            anima_out = AnimationUtils.loadAnimation(ActivityCourseDetail.this, R.anim.alpha_out_300);

                            // 执行进入动画
                            rl_course_cache.setAnimation(anima_in);
                            rl_course_cache.setVisibility(View.VISIBLE);//课程缓存界面的可见性

                            //刷新缓存界面显示
                            String uuid = pref.getString("uuid", "").replace("-", "");
                            Cursor cursor;
                            synchronized (ActivityCourseDetail.this) {
                                try {
                                    cursor = database.rawQuery("select courseUuid, chapterTitle, chapterUuid, downPath,isCompany, playTime, downlondState, totalSize, progressSize from downlog" + uuid,null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    database.execSQL("CREATE TABLE IF NOT EXISTS downlog" + uuid + CourseDetailUtil.createtable);
                                    cursor = database.rawQuery("select courseUuid,chapterTitle, chapterUuid, downPath, isCompany, playTime, downlondState, totalSize, progressSize from downlog" + uuid,null);
                                }
                            }
                            Map<Integer,Integer> mCaptureState = new HashMap<Integer,Integer>();
                            if(mCaptureList != null && mCaptureList.size() != 0){
                                for(int i = 0; i < mCaptureList.size(); i++){
                                    cursor.moveToPosition(-1);
                                    while (cursor.moveToNext()){
                                        String chapterUuid = cursor.getString(2);
                                        int downlondState = cursor.getInt(6);
                                        if(mCaptureList.get(i).getChapterUuid().equals(chapterUuid)){
                                            mCaptureState.put(i,downlondState);
                                            break;
                                        }else{
                                            mCaptureState.put(i,0);//默认初始的
                                        }
                                    }
                                }
                                cursor.close();
                                //防止一开始进入就刷新缓存界面不显示默认的未缓存
                                if(mCaptureState.size() == 0 || mCaptureState == null){
                                    for(int i = 0; i < mCaptureList.size(); i++){
                                        mCaptureState.put(i,0);
                                    }
                                }
                                adapterCourseCache = new AdapterCourseCache(ActivityCourseDetail.this, mCaptureList, mCaptureState);
                                gv_course_cache_list.setAdapter(adapterCourseCache);

                                //磁盘空间的展示
                                String[] paths = Utils.getVolumePathsList(ActivityCourseDetail.this);
                                float avaliableSize = Utils.getstorageAvaliableSize(paths[0]);
                                float totalSize = Utils.getStorageTotalSize(paths[0]);
                                // Used share of the first volume as a percentage; e.g. 8 available
                                // of 32 gives (32 - 8) / 32 * 100 = 75.
                                int progress = (int) ((totalSize - avaliableSize) / totalSize * 100);

                                tv_course_cache_size_show.setText("剩余" + avaliableSize + "G/共" + totalSize + "G");
                                pb_disk_space.setProgress(progress);
                            }
                        } else {
                            isShow = true;
                            anima_out = AnimationUtils.loadAnimation(ActivityCourseDetail.this, R.anim.push_bottom_out);
                            // 执行退出动画
                            rl_course_cache.setAnimation(anima_out);
                            rl_course_cache.setVisibility(View.GONE);//课程缓存界面的可见性
                        }
                    } else {
                        showMsg(getString(R.string.tips_netword));
                    }
                    break;
                case R.id.tv_examination://考试
                    if (NetWorkHelper.checkNet(ctx)) {
                        // Stopping first posts any pending study record before the exam opens with
                        // the account, course and current chapter.
                        stopPlay();
                        String url = getString(R.string.exam_load) + "?uuid="
                                + pref.getString("uuid", "")
                                + "&ticket="
                                + pref.getString("ticket", "")
                                + "&courseUuid=" + mCourseUuid + "&chapterUuid="
                                + mVideoUuid+"&isCompany="
                                + isCompany;

                        openActivity(ActivityExam.class, url);
                    } else {
                        showMsg(getString(R.string.tips_netword));
                    }
                    break;
                case R.id.ll_tips_netword://没网

                    // Tapping the network tip retries the same full load as the prepare button
                    // once a connection is available.
                    if (NetWorkHelper.checkNet(ctx)) {
                        //开启异步任务加载课程信息
                        rl_prepare.setVisibility(View.GONE);

                        new AsyncCourseDetailTask().execute();//得到课程章节列表
                        new AsyncShareTask().execute();//获取分享列表
                        mJcVideoPlayerStandard.setVisibility(View.VISIBLE);

                        rl_course_comment.setVisibility(View.VISIBLE);
                        ll_tips_netword.setVisibility(View.GONE);
                        ll_edit_share.setVisibility(View.VISIBLE);
                    } else {
                        if(isFromCache){
                            mJcVideoPlayerStandard.setVisibility(View.VISIBLE);
                        }else{
                            mJcVideoPlayerStandard.setVisibility(View.GONE);
                        }
                        rl_course_comment.setVisibility(View.GONE);
                        ll_tips_netword.setVisibility(View.VISIBLE);
                        ll_edit_share.setVisibility(View.GONE);
                        showMsg(getString(R.string.tips_netword));
                    }
                    break;
                case R.id.tv_commit://评论按钮
                    // Both fields take the same trimmed text. A reply sends shareCommentContent
                    // and a new share sends content.
                    shareCommentContent = et_edit_share.getText().toString().trim();
                    content = et_edit_share.getText().toString().trim();

                    // Empty text asks for input, 1 to 200 characters are sent according to
                    // shareNewOrComment, and 201 or more show the length message.
                    if(shareCommentContent != null && shareCommentContent.length() != 0){
                        if(shareCommentContent != null && shareCommentContent.length() <= 200) {
                            if (shareNewOrComment == 2) {
                                new AsyncShareCommentTask().execute();
                            } else {
                                new AsyncSharePutTask().execute();
                            }
                            closeInput();//点击评论隐藏软键盘
                        }else if(shareCommentContent.length() > 200){
                            showMsg("最多可以输入200个字！");
                        }
                    }else{
                        showMsg("请输入你的精彩评论");
                    }
                    break;

                case R.id.iv_back_cache:
                    anima_out = AnimationUtils.loadAnimation(ActivityCourseDetail.this, R.anim.push_bottom_out);
                    rl_course_cache.setAnimation(anima_out);
                    rl_course_cache.setVisibility(View.GONE);//课程缓存界面的可见性
                    break;

                case R.id.bt_course_to_cache_space:
                    // Opens the download manager and slides the cache panel out; onResume
                    // refreshes it if it is still visible on return.
                    Intent intent = new Intent(ActivityCourseDetail.this, ActivityMyCourseCache.class);
                    startActivity(intent);

                    anima_out = AnimationUtils.loadAnimation(ActivityCourseDetail.this, R.anim.push_bottom_out);
                    rl_course_cache.setAnimation(anima_out);
                    rl_course_cache.setVisibility(View.GONE);//课程缓存界面的可见性
                    break;
            }
        }

    }
}
