/*
 * Plays one video ad in a VideoView and fires its tracking URLs at exposure, load, start,
 * midpoint, percentage checkpoints, click and completion. bindView fills the views, wires the
 * listeners and starts playback. PreparedListener then starts a one-second progress Timer and a
 * CountDownTimer, and both post messages to uiHandler. uiHandler updates the countdown and skip
 * labels and fires the midpoint and checkpoint reports. A click pauses the video, saves remainTime
 * and opens a landing page, a helper dialog or an external intent; closing it resumes through
 * resumeIfPaused. For download ads, startDownload, listenDownloadComplete and
 * listenPackageInstalled chain DownloadManager, APK install and app launch, and each stage is
 * reported once through its *Reported flag.
 */
package com.vallavan.lib.leto.api.ad;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.vallavan.lib.leto.api.AbsModule;
import com.vallavan.lib.leto.api.ad.helper.LandingPageHelper;
import com.vallavan.lib.leto.api.ad.helper.TmAdHelper;
import com.vallavan.lib.leto.api.ad.helper.VideoAdView.AdCallback;
import com.vallavan.lib.leto.api.ad.vast.VastParseResult;
import com.vallavan.lib.leto.api.ad.vast.VastParser;
import com.vallavan.lib.leto.api.ad.vast.VastTracking;
import com.vallavan.lib.leto.api.constant.Constant;
import com.vallavan.lib.leto.config.AppConfig;
import com.vallavan.lib.leto.interfaces.ILetoContainer;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.pelnefen.game.base.ad.AdManager;
import com.pelnefen.game.base.ad.LetoAd;
import com.pelnefen.game.base.ad.bean.AdConfig;
import com.pelnefen.game.base.ad.bean.mgc.PlayPercentage;
import com.pelnefen.game.base.ad.util.CheckpointComparator;
import com.pelnefen.game.base.listener.IGlideLoadListener;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.GlideUtil;
import com.pelnefen.game.base.util.MD5;
import com.pelnefen.game.base.util.MResource;
import com.pelnefen.game.base.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * mgcAdBean, context, actionButton's siblings in the base class, the click, expose and download
 * flags, the receivers and permissionHelper are used here without being declared, so they come
 * from BaseAdController.
 */
public class VideoAdController extends BaseAdController {


    /**
     * Fired once, in reportExposure, with the duration macro filled and an end time of 0. The
     * non-VAST branch of bindView replaces the whole list with the ad's playmonurls.
     */
    List<String> playMonUrls = new ArrayList<>();

    /**
     * These three lists are cleared on every bindView and refilled only from VAST tracking events,
     * so a non-VAST ad leaves them empty.
     */
    List<String> startUrls = new ArrayList<>();
    List<String> midpointUrls = new ArrayList<>();
    List<String> completeUrls = new ArrayList<>();
    /**
     * Reported on the first click with the current time set to the full duration. The VAST branch
     * of bindView replaces it with the linear's progress trackers.
     */
    List<String> progressUrls = new ArrayList<>();

    int pendingCount=0;

    /**
     * Half of the prepared media's duration in ms, set in onPrepared. The progress handler fires
     * midpointUrls once the position reaches it, then sets it back to 0 so it fires only once per
     * preparation.
     */
    long midpointTime=0;

    /**
     * Created in onPrepared and SeekListener, where it posts message 10081 every 1000 ms. A
     * cancelled Timer cannot be rescheduled, so every restart builds a new one.
     */
    Timer progressTimer=null;
    /**
     * Passed to fillMacros as currentScene and written into __TYPE__. bindView sets it to 1, and
     * it becomes 3 after the first completion.
     */
    int reportType = 1;
    /**
     * Counts completions of this binding. completeUrls fire only while it is still 0.
     */
    long replayCount=0;
    boolean playing=false;
    boolean paused=false;
    /**
     * Set on completion and never cleared in the handler. After the first play, each progress tick
     * keeps the skip label visible and the countdown hidden.
     */
    boolean ended=false;

    /**
     * resetState does not clear this flag, so reportLoaded does its work at most once per
     * controller.
     */
    boolean loadReported=false;

    View container;

    /**
     * Maps each configured checkpoint fraction to whether it has been reported. checkpoints holds
     * the same keys in sorted order, and nextCheckpointIndex walks that list.
     */
    Map<Double, Boolean> checkpointStates = new HashMap<>();
    List<Double> checkpoints = new ArrayList<>();

    public int adType=0;
    /**
     * Index of the next entry in checkpoints that the progress handler tests. It advances by at
     * most one per tick, and reportPercentage(0) sets it to 1.
     */
    int nextCheckpointIndex = 0;

    /**
     * 0 means no download is in flight. startDownload starts a new download only when it is 0, and
     * reportDownloaded sets it back to 0.
     */
    long downloadId;

    /**
     * The landing page currently opened by this controller. The completion path closes it before
     * opening a new one, so only one stays referenced.
     */
    LandingPageHelper landingPage;

    ILetoContainer letoContainer;

    public void setContainer(ILetoContainer container) {
        this.letoContainer = container;
    }

    AppConfig appConfig;

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    AdConfig adConfig;

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public VideoAdController(AbsModule module) {
        super(module);
    }


    @Override
    public void resetState() {
        this.playing = false;
        this.paused = false;
        this.ended = false;
        this.downloadId = 0L;
        this.clickReported = false;
        this.exposeReported = false;
        this.downloadedReported = false;
        this.downloadStartReported = false;
        this.installedReported = false;
        this.openedReported = false;

        checkpointStates.clear();
        checkpoints.clear();

        if(progressTimer != null){
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
    }


    @Override
    public void setAdType(int adType) {
        this.adType = adType;
    }


    public void launchApp(Context context) {
        // Opens the app only when a package name is given and that package is installed, and
        // reports the open. A missing name or an app that is not installed both fall through to
        // startDownload.
        if(!TextUtils.isEmpty(mgcAdBean.dappPkgName)){
            if(!BaseAppUtil.isInstallApp(context, mgcAdBean.dappPkgName)){
                startDownload(context);
            }else{
                BaseAppUtil.openAppByPackageName(context, mgcAdBean.dappPkgName);
                reportAppOpened();
            }
        }else{
            startDownload(context);
        }

    }

    public void installDownloadedApk(Context context) {

        if(mgcAdBean == null){
            return;
        }
        if(TextUtils.isEmpty(mgcAdBean.alternateClickUrl)){
            return;
        }
        String fileName = MD5.md5(mgcAdBean.alternateClickUrl) + ".apk";

        File localDownloadFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        if(localDownloadFile.exists()){
            BaseAppUtil.installApk(context, localDownloadFile);
            listenPackageInstalled(mgcAdBean.dappPkgName);
        }
    }

    /**
     * Has three outcomes. If a complete file is present it installs it, after the permission
     * check. If the file is missing, or present with the wrong size, it starts a download unless
     * one is already running. With a null context, bean or URL it returns at once.
     */
    public  void startDownload(Context context) {
        if (context == null) return;
        if(mgcAdBean == null){
            return;
        }
        if(TextUtils.isEmpty(mgcAdBean.alternateClickUrl)){
            return;
        }
        String fileName = MD5.md5(mgcAdBean.alternateClickUrl) + ".apk";

        File localDownloadFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        if(localDownloadFile.exists()){
            // A size that differs from dappSize counts as a partial file. For example, a dappSize
            // of 1000 and a file of 600 bytes sends control to the re-download branch below.
            if(mgcAdBean.dappSize == localDownloadFile.length()){
                // From Android 8.0 on, installing an APK needs the per-app unknown-sources
                // permission. Without it, the code shows a toast, opens the settings screen with
                // request code 80, records that code in permissionHelper and in the controller,
                // and returns without installing.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && !canInstallUnknownApps(context)) {
                    ToastUtil.s(context, "请开启安装应用权限");
                    if (context != null && context instanceof Activity) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                        Activity activity = (Activity)context;
                        activity.startActivityForResult(intent, 80);
                        permissionHelper.setRequestingCode(80);
                        setPermissionRequestCode(80);
                    }
                    return;
                }
                BaseAppUtil.installApk(context, localDownloadFile);
                listenPackageInstalled(mgcAdBean.dappPkgName);
            }else{
                // The downloadId guard stops repeated clicks from queueing the same APK twice
                // while the first download is running.
                if (downloadId == 0){
                    if(actionButton != null){
                        actionButton.setText(MResource.getIdByName(context, "R.string.loading_download"));
                    }
                    // The start is reported right after queueing. Passing 5 as the report type
                    // makes listenDownloadComplete use request code 80 if it has to ask for
                    // install permission.
                    downloadId = BaseAppUtil.downloadApk(context, mgcAdBean.alternateClickUrl, mgcAdBean.dappName, fileName);
                    reportDownloadStart();
                    listenDownloadComplete(downloadId, fileName, mgcAdBean.dappPkgName, 5);
                }
            }
        }else{
            if (downloadId == 0){
                if(actionButton != null){
                    actionButton.setText(MResource.getIdByName(context, "R.string.loading_download"));
                }
                downloadId = BaseAppUtil.downloadApk(context, mgcAdBean.alternateClickUrl, mgcAdBean.dappName, fileName);
                reportDownloadStart();
                listenDownloadComplete(downloadId, fileName, mgcAdBean.dappPkgName, 5);
            }

        }


    }

    /**
     * All view changes go through this Handler, because the progress Timer calls back on a
     * background thread. The Handler is built with the no-argument constructor, so it uses the
     * Looper of the thread that creates the controller.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10084:
                    // Posted by each countdown tick, with the whole seconds left in msg.obj. For
                    // example, 14999 ms left gives 14, shown as "14s".
                    int value = (int) msg.obj;
                    if (countdownText != null) {
                        countdownText.setText(value + "s");
                    }
                    break;
                // Posted by the countdown's onFinish: the countdown hides and the skip label
                // shows.
                case 10083:
                    if (countdownText != null) {
                        countdownText.setVisibility(View.GONE);
                    }
                    if (skipText != null) {
                        skipText.setVisibility(View.VISIBLE);
                    }
                    break;
                // Posted 10 ms after togglePlayback. With remainTime 0 it restarts from the
                // beginning and reports the 0 checkpoint. Otherwise it seeks to duration minus
                // remainTime; for example 30000 − 12000 seeks to 18000, and SeekListener starts
                // playback because paused is set.
                case 10082:
                    if (videoView != null) {
                        LetoTrace.d("videoView", "seekTo " + remainTime + "###############");

                        if (remainTime == 0) {
                            videoView.seekTo(0);
                            videoView.start();
                            playing = true;
                            reportPercentage(0);
                        } else {
                            videoView.setBackground(null);
                            int seekDuration = (int) duration - (int) remainTime;
                            if (seekDuration < 0) {
                                seekDuration = 0;
                            }
                            videoView.seekTo(seekDuration);
                        }
                    }

                    break;
                // Posted every second by the progress timers.
                case 10081://播放进度
                    if (videoView != null) {
                        long current = videoView.getCurrentPosition();
                        LetoTrace.d("videoView", "VIDEO_MSG   duration： " + current);

                        // The fraction of the video played. For example, 15000 ms of 30000 gives
                        // 0.5.
                        double progress = (float) current / duration;

                        if (midpointTime > 0 && current >= midpointTime) {
                            for (String url : midpointUrls) {
                                AdReporter.report(url, null);
                            }
                            midpointTime = 0;
                        }

                        // At most one checkpoint is reported per tick, and only once progress is
                        // strictly greater than it. With checkpoints [0, 0.25, 0.5] and index 1, a
                        // progress of 0.26 reports 0.25. A checkpoint of 1.0 is reached through
                        // CompletionListener instead.
                        if(checkpoints.size() > 0 && nextCheckpointIndex < checkpoints.size() ){
                            double checkpoint = checkpoints.get(nextCheckpointIndex);
                            if(progress > checkpoint ){
                                reportPercentage(checkpoint);
                                nextCheckpointIndex ++;
                            }
                        }



                        if (ended) {
                            if (countdownText != null) {
                                countdownText.setVisibility(View.GONE);
                            }
                            if (skipText != null) {
                                skipText.setVisibility(View.VISIBLE);
                            }

                        } else {
                            if (countdownText != null) {
                                countdownText.setVisibility(View.VISIBLE);
                            }
                            if (skipText != null) {
                                skipText.setVisibility(View.GONE);
                            }

                        }

                    }
                    break;
            }
        }
    };
    public void clearCountdown(){
        // Cancels the countdown but keeps the object. remainTime becomes 0, so the next
        // togglePlayback restarts from the beginning through the 10082 branch.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        remainTime = 0;
    }


    public void releaseTimers() {
        // Drops both timers so later starts build fresh ones, and resets the play state and the
        // remaining time.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if(progressTimer != null){
            progressTimer.cancel();
            progressTimer = null;
        }
        playing = false;
        paused = false;
        remainTime = 0;
    }

    /**
     * When the video is stopped, it shows the end image as the background, posts 10082 to seek or
     * restart, and sets paused so SeekListener resumes. It also reapplies the checkbox mute state
     * to the player. When the video is already playing, it only swaps in the preview image and
     * does not pause.
     */
    public void togglePlayback() {
        if (videoView != null) {
            if (!videoView.isPlaying()) {
                Context context = this.context;
                if (mgcAdBean.video.ext != null && context != null && !((Activity) context).isDestroyed()) {
                    GlideUtil.loadImageResource(context, mgcAdBean.video.ext.endimgurl, new IGlideLoadListener() {

                        @Override
                        public void onResourceReady(Drawable drawable) {
                            videoView.setBackground(drawable);
                        }
                    });
                }

                uiHandler.sendEmptyMessageDelayed(10082, 10L);
                paused = true;
                // container is set by bindView, so this relies on bindView having run first.
                CheckBox checkBox = container.findViewById(99989);
                if (checkBox != null) {
                    if (checkBox.isChecked()) {
                        setVolume2(0, videoView);
                        checkBox.setButtonDrawable(MResource.getIdByName(context, "R.drawable.leto_voice_close"));
                    } else {
                        setVolume2(1, videoView);
                        checkBox.setButtonDrawable(MResource.getIdByName(context, "R.drawable.leto_voice_open"));
                    }
                }

            } else {
                if(mgcAdBean != null && mgcAdBean.video != null && mgcAdBean.video.ext != null && !TextUtils.isEmpty(mgcAdBean.video.ext.endimgurl) && context != null && !((Activity) context).isDestroyed()){
                    GlideUtil.loadImageResource(context, mgcAdBean.video.ext.preimgurl, new IGlideLoadListener() {

                        @Override
                        public void onResourceReady(Drawable drawable) {
                            if(videoView != null){
                                videoView.setBackground(drawable);
                            }
                        }
                    });
                }

            }

        }

    }

    /**
     * Returns a TreeMap ordered by CheckpointComparator, or null for a null or empty map.
     * initPlayPercentages relies on the keySet of this map coming back in that sorted order.
     */
    public static Map<Double, Boolean> sortCheckpoints(Map<Double, Boolean> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        TreeMap<Double, Boolean> sortMap = new TreeMap<Double, Boolean>(new CheckpointComparator());
        sortMap.putAll(map);

        return sortMap;
    }

    public void pausePlayback() {
        // Acts only while the video is playing. remainTime is not recomputed here, so a later
        // resume uses the value from the last countdown tick. The cancelled progress timer keeps
        // its reference until a new one replaces it, and any exception is ignored.
        try {
            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                paused = true;
                if (progressTimer != null) {
                    progressTimer.cancel();
                    progressTimer.purge();
                }
            }
        } catch (Exception e) {

        }

    }

    public boolean isVideoPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    /**
     * Fires at most once per exposeReported cycle and does nothing without ad data. It reports the
     * expose URLs through resolveUrl, the play-monitor URLs with macros filled, and the single
     * expose URL. For adType 4 it also tells AdManager about exposure and play start.
     */
    public void reportExposure() {
        if(exposeReported){
            return;
        }
        if(mgcAdBean == null){
            return;
        }
        Map<String, List<String>> trackersMap = mgcAdBean.exposeReportUrls;
        if(trackersMap != null && trackersMap.size() > 0){
            for (List<String> values : trackersMap.values()) {
                for(int i = 0; i < values.size(); i++){
                    System.out.println("Value = " + values.get(i));
                    AdReporter.report(resolveUrl(values.get(i)), null);
                }

            }
        }

        for (String url : playMonUrls) {
            // The current time is 0 here, so __ENDTIME__ becomes 0. __LAST_FRAME__ becomes 1 only
            // when the duration is under one second, since both values then round down to 0.
            AdReporter.report(fillMacros(url, duration, 0, reportType), this);
        }

        if(!TextUtils.isEmpty(mgcAdBean.mgcExposeReportUrl)){
            AdReporter.report(mgcAdBean.mgcExposeReportUrl, null);
        }

        if (adType == 4) {
            AdManager.getInstance().reportExposure(context);
            AdManager.getInstance().reportPlayStart(context);
        }
        exposeReported = true;
    }

    /**
     * Load trackers fire only for the platform value checked in adConfig. loadReported is set even
     * when the platform does not match or the list is empty, so this runs only once either way.
     */
    public void reportLoaded() {
        if (loadReported) {
            return;
        }
        if (mgcAdBean == null || mgcAdBean.video == null) {
            return;
        }
        if (adConfig != null && "yike".equalsIgnoreCase(adConfig.getPlatform())) {
            List<String> loadedtrackers = mgcAdBean.video.loadedtrackers;
            if(loadedtrackers != null && loadedtrackers.size() > 0){
                for (String url : loadedtrackers) {
                    AdReporter.report(url, null);
                }
            }
        }
        loadReported = true;
    }

    /**
     * Called on every video tap and every action-button path, but the flag limits it to one
     * report. Progress URLs use the full duration as the current time, so __ENDTIME__ equals
     * __DURATION__ and __LAST_FRAME__ becomes 1.
     */
    public void reportClick() {
        if(clickReported){
            return;
        }
        List<String> clickTrackers = mgcAdBean.clickReportUrls;

        if(clickTrackers != null && clickTrackers.size() > 0){
            for(int i = 0; i < clickTrackers.size(); i++){
                System.out.println("Value = " + clickTrackers.get(i));
                AdReporter.report(resolveUrl(clickTrackers.get(i)), null);
            }
        }
        for(String url: progressUrls){
            AdReporter.report(fillMacros(url, duration, duration, reportType), this);
        }


        if(!TextUtils.isEmpty(mgcAdBean.mgcClickReportUrl)){
            AdReporter.report(mgcAdBean.mgcClickReportUrl, null);
        }

        clickReported = true;
    }

    /**
     * Rebuilds both checkpoint structures from the ad's playPercentage list. Duplicate checkpoint
     * values collapse into one map key, and nextCheckpointIndex is left as it is.
     */
    public void initPlayPercentages(){
        checkpointStates.clear();
        checkpoints.clear();
        if(mgcAdBean != null && mgcAdBean.video != null && mgcAdBean.video.playPercentage != null && mgcAdBean.video.playPercentage.size() > 0){
            for(PlayPercentage playPercentage: mgcAdBean.video.playPercentage){
                checkpointStates.put(playPercentage.checkpoint, false);
            }
            // The sorted TreeMap replaces the HashMap, so later puts from reportPercentage keep it
            // in order and the keys are copied out in comparator order.
            checkpointStates = sortCheckpoints(checkpointStates);
            for(Double checkPoint:checkpointStates.keySet()){
                checkpoints.add(checkPoint);
            }
        }
    }

    /**
     * Looks up the configured entry by exact double equality, and the last match wins. It skips a
     * checkpoint that is already reported, fires that entry's trackers, and marks it done. Any
     * exception is swallowed, including a checkpoint that is missing from checkpointStates.
     */
    public  void reportPercentage(double checkPoint) {
        try {
            if (mgcAdBean == null || mgcAdBean.video == null) {
                return;
            }

            PlayPercentage item = null;
            for (PlayPercentage playPercentage : mgcAdBean.video.playPercentage) {
                if (checkPoint == playPercentage.checkpoint) {
                    item = playPercentage;
                }

            }

            if (item == null || checkpointStates == null) {
                return;
            }

            if (checkpointStates.get(checkPoint)) {
                return;
            }
            LetoTrace.d("PlayPercentageDot", "PlayPercentageDot checkPoint=" + checkPoint);

            // For the platform value checked here, every checkpoint also re-sends all expose URLs.
            // This happens in addition to the checkpoint trackers.
            if (adConfig != null && "adview".equalsIgnoreCase(adConfig.getPlatform())) {
                Map<String, List<String>> trackersMap = mgcAdBean.exposeReportUrls;
                if (trackersMap != null && trackersMap.size() > 0) {
                    for (List<String> values : trackersMap.values()) {
                        for (int i = 0; i < values.size(); i++) {
                            AdReporter.report(resolveUrl(values.get(i)), null);
                        }
                    }
                }

            }

            for (String url : item.trackers) {
                AdReporter.report(fillMacros(url, duration, 0, reportType), this);
            }
            checkpointStates.put(checkPoint, true);

            // Reporting 0 moves the progress handler on to the second sorted entry, so the first
            // tick does not test 0 again.
            if(checkPoint == 0){
                nextCheckpointIndex = 1;
            }

        } catch (Exception e) {
        }

    }

    @Override
    public void listenDownloadComplete(long downloadId, String fileName,String pkgName, int reportType) {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    VideoAdController.this.context.unregisterReceiver(downloadReceiver);
                }catch (Throwable e){
                }
                try {
                    long refId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
                    if (refId == downloadId) {
                        Uri localFilePath = null;

                        // The default path is the public Downloads directory plus fileName. It is
                        // used unless DownloadManager reports a successful row with a local path.
                        StringBuilder path = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath());
                        path.append(File.separator).append(Environment.DIRECTORY_DOWNLOADS).append(File.separator).append(fileName);


                        String localPathStr = path.toString();
                        DownloadManager dm = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadId);
                        Cursor c = dm.query(query);
                        if (c != null && c.moveToFirst()) {
                            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                            switch (status) {
                                case DownloadManager.STATUS_SUCCESSFUL://下载完成
                                    String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                    // Above Android 6.0 the path comes from the local URI column.
                                    // At or below 6.0 it comes from the local filename column.
                                    if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M){
                                        if (uri != null) {
                                            localFilePath = Uri.parse(uri);
                                            localPathStr = localFilePath.getPath();
                                        }
                                    }else{
                                        localPathStr = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                                    }

                                    break;
                            }
                        }
                        File localFile = new File(localPathStr);
                        // Only an existing file counts. It is reported as downloaded first, then
                        // install permission is checked: report type 0 asks with request code 96,
                        // and types 5 or 11 ask with 80. Any other type only shows the toast and
                        // returns.
                        if (localFile.exists()) {
                                reportDownloaded(localPathStr);
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && !canInstallUnknownApps(context)) {
                                    ToastUtil.s(context, "请开启安装应用权限");
                                    if (context != null && context instanceof Activity) {
                                        if (reportType == 0) {
                                            Intent settingIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                                            Activity activity = (Activity)context;
                                            activity.startActivityForResult(settingIntent, 96);
                                            permissionHelper.setRequestingCode(96);
                                            setPermissionRequestCode(96);
                                        } else if (reportType == 5 || reportType == 11) {
                                            Intent settingIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                                            Activity activity = (Activity)context;
                                            activity.startActivityForResult(settingIntent, 80);
                                            permissionHelper.setRequestingCode(80);
                                            setPermissionRequestCode(80);
                                        }

                                    }
                                    return;
                                }

                                // The button label changes back, then the package listener is
                                // registered so the install can be reported and the app opened.
                                if(actionButton != null){
                                    if (context != null) {
                                        actionButton.setText(MResource.getIdByName(context, "R.string.leto_video_download_apk"));
                                    }

                                }
                                BaseAppUtil.installApk(VideoAdController.this.context, localFile);
                                listenPackageInstalled(pkgName);
                        }
                    }
                }catch (Throwable e){
                }
            }
        };
        try {
            this.context.registerReceiver(downloadReceiver, filter);
        }catch (Exception e){

        }

    }

    /**
     * Sets the volume by reading VideoView's private mMediaPlayer field through reflection. A
     * value of 0 mutes and 1 gives full volume on both channels. Any failure, such as the field
     * missing or no player yet, is ignored, so the mute toggle then has no effect.
     */
    public void setVolume2(float v, Object videoView) {
        try {
            String className = "android.widget.VideoView";
            Field mp = Class.forName(className).getDeclaredField("mMediaPlayer");
            mp.setAccessible(true);
            MediaPlayer obj = (MediaPlayer) mp.get(videoView);
            obj.setVolume(v, v);
        } catch (Exception e) {
        }
    }
    @Override
    public void listenPackageInstalled(String pkgName) {

        //创建监听广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    VideoAdController.this.context.unregisterReceiver(packageReceiver);
                }catch (Throwable e){
                }
                try {
                    reportInstalled();
                    BaseAppUtil.openAppByPackageName(VideoAdController.this.context, pkgName);
                }catch (Throwable e){
                }
            }
        };
        //注册广播接受者
        try {
            this.context.registerReceiver(packageReceiver,filter);
        }catch (Exception e){

        }


    }

    @Override
    public void reportDownloadStart(){

        if(downloadStartReported){
            return;
        }
        if(mgcAdBean != null && mgcAdBean.dappStartDownloadReportUrls != null && mgcAdBean.dappStartDownloadReportUrls.size() > 0){
            for(String url:mgcAdBean.dappStartDownloadReportUrls){
                AdReporter.report(fillMacros(url, duration, duration, reportType), this);
            }
            downloadStartReported = true;
        }

        if (adType == 4 || adType == 5 || adType == 6) {
            if (AdManager.getInstance() != null) {
                AdManager.getInstance().reportDownloadStart(context);
            }
        }

    }

    @Override
    public void reportDownloaded(String filePath) {
        if(downloadedReported){
            return;
        }
        if(mgcAdBean != null && mgcAdBean.dappDownloadedReportUrls != null && mgcAdBean.dappDownloadedReportUrls.size() > 0){
            for(String url :mgcAdBean.dappDownloadedReportUrls){
                AdReporter.report(fillMacros(url, duration, duration, reportType), this);
            }
            downloadedReported = true;
        }

        // Clearing the id lets a later startDownload queue a new download.
        downloadId = 0;
        if (adType == 4 || adType == 5 || adType == 6) {
            if (AdManager.getInstance() != null) {
                AdManager.getInstance().reportDownloaded(context, filePath);
            }
        }
    }

    @Override
    public void reportInstalled() {
        if(installedReported){
            return;
        }
        if(mgcAdBean != null && mgcAdBean.dappInstalledReportUrls != null && mgcAdBean.dappInstalledReportUrls.size() > 0){
            for(String url:mgcAdBean.dappInstalledReportUrls){
                AdReporter.report(fillMacros(url, duration, duration, reportType), this);
            }
            installedReported = true;
        }
        if (adType == 4 || adType == 5 || adType == 6) {
            if (AdManager.getInstance() != null) {
                AdManager.getInstance().reportInstalled(context);
            }
        }
    }

    @Override
    public void reportAppOpened() {
        if(openedReported){
            return;
        }
        if(mgcAdBean != null && mgcAdBean.dappOpenedReportUrls != null && mgcAdBean.dappOpenedReportUrls.size() > 0){
            for(String url:mgcAdBean.dappOpenedReportUrls){
                AdReporter.report(fillMacros(url, duration, duration, reportType), this);
            }
            openedReported = true;
        }
        if (adType == 4 || adType == 5 || adType == 6) {
            if (AdManager.getInstance() != null) {
                AdManager.getInstance().reportAppOpened(context);
            }
        }
    }

    /**
     * The order matters. container is saved first for togglePlayback, and checkpoints are built
     * before playback can report them. Views are found by fixed ids. With no video data it only
     * reports an error through the callback.
     */
    public void bindView(Context context, View contentView, AdCallback callback) {
        this.container = contentView;
        paused = false;
        initPlayPercentages();

        LinearLayout topView = contentView.findViewById(99995);
        actionButton = contentView.findViewById(99993);

        countdownText =  contentView.findViewById(99983);
        skipText =  contentView.findViewById(99981);
        if(skipText != null){
            skipText.setVisibility(View.GONE);
        }
        CheckBox checkBox = contentView.findViewById(99989);
        // The checkbox starts unmuted. Checking it mutes through setVolume2 and swaps the icon.
        checkBox.setButtonDrawable(MResource.getIdByName(context, "R.drawable.leto_voice_open"));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    setVolume2(0, videoView);
                    checkBox.setButtonDrawable(MResource.getIdByName(context, "R.drawable.leto_voice_close"));
                } else {
                    setVolume2(1, videoView);
                    checkBox.setButtonDrawable(MResource.getIdByName(context, "R.drawable.leto_voice_open"));
                }
            }
        });

        videoView = contentView.findViewById(99986);
        if (mgcAdBean != null && mgcAdBean.video != null ) {
            startUrls.clear();
            midpointUrls.clear();
            completeUrls.clear();
            // A VAST ad (xmltype 1) uses the first ad, the first linear and its first media file.
            // Tracking events are sorted into the start, midpoint and complete lists.
            if(mgcAdBean.video.xmltype == 1){
                /* 解析广告 */
                VastParseResult result = VastParser.parse(mgcAdBean.video.vastxml);
                videoView.setVideoPath(result.getAds().get(0).getInline().getCreatives().getLinear().getLinears().get(0).getMediaFiles().getList().get(0).url);
                /* 事件上报 */
                List<VastTracking> trackingEvents = result.getAds().get(0).getInline().getCreatives().getLinear().getLinears().get(0).getTrackingEvents().getList();
                for (int i =0; i < trackingEvents.size(); i++) {
                    if (trackingEvents.get(i).getEvent().equals("start")) {
                        startUrls.add(trackingEvents.get(i).url);
                    } else if (trackingEvents.get(i).getEvent().equals("midpoint")) {
                        midpointUrls.add(trackingEvents.get(i).url);
                    } else if (trackingEvents.get(i).getEvent().equals("complete")) {
                        completeUrls.add(trackingEvents.get(i).url);
                    }
                }
                String time = result.getAds().get(0).getInline().getCreatives().getLinear().getLinears().get(0).getDuration();
                String[] times = time.split(":");
                // The VAST duration "HH:MM:SS.mmm" becomes ms. For example, "00:00:30.5" gives (0
                // + 0 + 30.5) × 1000 = 30500.
                duration = (long) ((Integer.parseInt(times[0]) * 3600 + Integer.parseInt(times[1]) * 60 + Double.parseDouble(times[2])) * 1000);

                progressUrls = result.getAds().get(0).getInline().getCreatives().getLinear().getLinears().get(0).getProgressTrackers().getUrls();
            }else{
                videoView.setVideoPath(mgcAdBean.video.videourl);

                playMonUrls = mgcAdBean.video.playmonurls;

                // The duration is given in seconds. Multiplying by 1000L makes the product a long.
                // onPrepared later replaces it with the player's own duration.
                duration = mgcAdBean.video.duration*1000L;
                // The preview image is loaded as the background, and the end image is preloaded so
                // the completion path can show it quickly.
                if(mgcAdBean.video.ext != null && this.context != null && !((Activity) this.context).isDestroyed()){
                    GlideUtil.loadImageResource(context, mgcAdBean.video.ext.preimgurl, new IGlideLoadListener() {

                        @Override
                        public void onResourceReady(Drawable drawable) {
                            videoView.setBackground(drawable);
                        }
                    });
                    GlideUtil.load(context, mgcAdBean.video.ext.endimgurl);
                }
            }

            videoView.setOnPreparedListener(new PreparedListener(context, callback));

            // The replay state is reset for this binding, and the countdown starts from the full
            // duration.
            replayCount = 0;
            reportType = 1;
            remainTime = duration;

            playing = true;
            videoView.start();
            // Shows a toast chosen by the what and extra codes, always reports "ad playback error"
            // to the callback, and returns false so the error is not marked as handled.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if(what == 100){
                        ToastUtil.s(context, "网络服务错误");
                    }else if(what == 1){
                        if(extra == -1004){
                            ToastUtil.s(context, "网络文件错误");
                        }else if(extra == -110){
                            ToastUtil.s(context, "网络超时");
                        }

                    }
                    if (callback != null) {
                        callback.onError("广告播放错误");
                    }
                   return false;
                }
            });
            // A tap on a playing video saves the remaining time, pauses and opens the click
            // target. For example, a duration of 30000 at position 12000 saves 18000. A tap on a
            // paused video restarts the countdown from that saved value and resumes playback.
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (videoView.isPlaying()) {

                        LetoTrace.i("VideoView", "getCurrentPosition:" + videoView.getCurrentPosition());
                        remainTime = duration - videoView.getCurrentPosition();
                        if(countDownTimer != null){
                            countDownTimer.cancel();
                        }
                        paused = true;
                        videoView.pause();
                        //点击打开详情页
                        openClickTarget(context, callback);
                    } else {
                        videoView.setBackground(null);
                        //开启倒计时
                        if(countDownTimer != null){
                            countDownTimer.cancel();
                        }
                        startCountdown(remainTime);
                        videoView.start();
                        paused = false;
                    }
                    reportClick();
                }
            });
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                    if (i == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        LetoTrace.d("videoView", "onInfo  = start ");
                    } else if (i == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        LetoTrace.d("videoView", "onInfo  = end ");
                    }
                    return false;
                }
            });

            // Title, description and icon each fall back to the ext end-card field when empty. The
            // icon then falls back to dappIconUrl.
            TextView deviceText = contentView.findViewById(99991);
            String deviceStr = mgcAdBean.video.title;
            if(TextUtils.isEmpty(deviceStr)){
                if(mgcAdBean.video.ext != null){
                    deviceStr = mgcAdBean.video.ext.endtitle;
                }
            }
            deviceText.setText(deviceStr);

            TextView descText =  contentView.findViewById(99992);
            String descStr = mgcAdBean.video.desc;
            if(TextUtils.isEmpty(descStr)){
                if( mgcAdBean.video.ext != null){
                    descStr = mgcAdBean.video.ext.enddesc;
                }
            }
            descText.setText(descStr);

            ImageView iconImage = contentView.findViewById(99990);
            String icon = mgcAdBean.video.iconurl;

            if(TextUtils.isEmpty(icon)){
                if( mgcAdBean.video.ext != null){
                    icon = mgcAdBean.video.ext.endiconurl;
                }
            }
            GlideUtil.load(context, TextUtils.isEmpty(icon) ? mgcAdBean.dappIconUrl : icon, iconImage);
            // The button uses the ext end-button text if there is one. Otherwise action type 2
            // gets the download label and every other type gets the details label.
            if (mgcAdBean.video != null && mgcAdBean.video.ext != null && !TextUtils.isEmpty(mgcAdBean.video.ext.endbutton)) {
                actionButton.setText(mgcAdBean.video.ext.endbutton);
            } else {
                if (mgcAdBean.adActionType == 2) {
                    actionButton.setText(MResource.getIdByName(context, "R.string.leto_video_download_apk"));
                } else {
                    actionButton.setText(MResource.getIdByName(context, "R.string.leto_video_go_detail"));
                }
            }

            actionButton.setOnClickListener(new EndClickListener(context));

            // onLoaded fires only before the first exposure, so binding again after exposure does
            // not notify the callback twice.
            if (!exposeReported && callback != null) {
                callback.onLoaded();
            }
            reportExposure();
        } else {
            if (callback != null) {
                callback.onError("video ad data is null");
            }
        }
    }

    CountDownTimer countDownTimer;

    /**
     * Turns ms into whole seconds by integer division, so 30500 becomes 30, then replaces every
     * copy of each placeholder. __SCENE__ is always 4, __TYPE__ comes from currentScene, and
     * __LAST_FRAME__ is 1 only when the two second values are equal.
     */
    public String fillMacros(String originUrl, long duration, long currentTime, int currentScene){
        duration = duration/1000;
        currentTime = currentTime/1000;


        String targetStr = resolveUrl(originUrl);
        if(targetStr.contains("__DURATION__")){
            try {
                targetStr = targetStr.replace("__DURATION__", duration + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(targetStr.contains("__BEGINTIME__")){
            try {
                targetStr = targetStr.replace("__BEGINTIME__", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(targetStr.contains("__ENDTIME__")){
            try {
                targetStr = targetStr.replace("__ENDTIME__", currentTime + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(targetStr.contains("__FIRST_FRAME__")){
            try {

                targetStr = targetStr.replace("__FIRST_FRAME__", "1");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(targetStr.contains("__LAST_FRAME__")){

            try {
                if(currentTime == duration){
                    targetStr = targetStr.replace("__LAST_FRAME__", "1");
                }else{
                    targetStr = targetStr.replace("__LAST_FRAME__", "0");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(targetStr.contains("__SCENE__")){
            try {
                targetStr = targetStr.replace("__SCENE__", "4");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if(targetStr.contains("__TYPE__")){
            try {
                targetStr = targetStr.replace("__TYPE__", currentScene + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(targetStr.contains("__BEHAVIOR__")){
            try {
                targetStr = targetStr.replace("__BEHAVIOR__", "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(targetStr.contains("__STATUS__")){
            try {
                targetStr = targetStr.replace("__STATUS__", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return targetStr;
    }


    /**
     * With a clickUrl, it parses the URL as an intent URI and marks it browsable. Component and
     * selector are cleared so only a matching activity can resolve it; if none does, it opens
     * alternateClickUrl instead. Without a clickUrl, action type 2 goes to launchApp.
     * callback.onClick always runs, even after a swallowed parse error.
     */
    public  void openClickTarget(Context context, AdCallback callback) {
        if (!TextUtils.isEmpty(mgcAdBean.clickUrl)) {
            try {
                Intent intent = Intent.parseUri(mgcAdBean.clickUrl, 0);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    // setFlags replaces any flags parsed from the URI with NEW_TASK alone.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    Uri uri = Uri.parse(mgcAdBean.alternateClickUrl);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    if (it.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(it);
                    }
                }
            } catch (Exception e) {
            }

        } else {
            if (mgcAdBean.adActionType == 2) {
                launchApp(context);
            } else {
                Uri uri = Uri.parse(mgcAdBean.alternateClickUrl);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                if (it.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(it);
                }
            }
        }
        if (callback != null) {
            callback.onClick();
        }
    }


    /**
     * Ignores a duration of zero or less, so a resume with nothing left shows no countdown. Each
     * tick stores the remaining ms in remainTime, which later pauses resume from.
     */
    public void startCountdown(long duration) {
        if (duration <= 0) {
            return;
        }
        if(countDownTimer != null){
            countDownTimer.cancel();
            skipText.setVisibility(View.GONE);
        }
        countDownTimer = new CountDownTimer(duration, 1000) {
            public void onTick(long millisUntilFinished) {
                remainTime = millisUntilFinished;
                int remainSeconds = (int) (millisUntilFinished / 1000);
                LetoTrace.d("count down", "======remainTime=====" + remainSeconds);
                Message msg = new Message();
                msg.what = 10084;
                msg.obj = remainSeconds;
                uiHandler.sendMessage(msg);

            }

            public void onFinish() {
                remainTime = 0;
                uiHandler.sendEmptyMessageDelayed(10083, 0);
            }
        }.start();


    }

    Button actionButton;
    TextView countdownText;
    TextView skipText;
    VideoView videoView;

    long duration;

    /**
     * Ms left in the countdown. Taps, seeks and resumes all share it: seeks go to duration minus
     * remainTime.
     */
    long remainTime;

    // resumes playback and the countdown after a landing page or dialog is closed
    private void resumeIfPaused() {
        if (paused) {
            if(countDownTimer != null){
                countDownTimer.cancel();
            }
            // Rebuilding the countdown from remainTime keeps the label in step with the position
            // where playback was paused.
            startCountdown(remainTime);
            videoView.start();
            paused = false;
        }
    }

    /**
     * Routes the action button by the platform value in adConfig, unless finalAdFrom is 3. The
     * first platform launches the app for type 2, or opens a landing page and pauses. The second
     * platform and all other cases open a TmAdHelper dialog when ext is present and pause. Every
     * path except the app launch reports the click.
     */
    class EndClickListener implements View.OnClickListener {
        final Context context;

        EndClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            if (adConfig != null && "yike".equalsIgnoreCase(adConfig.getPlatform()) && mgcAdBean.finalAdFrom != 3) {
                if (mgcAdBean.adActionType == 2) {
                    launchApp(context);
                    return;
                } else {
                    if (!LetoAd.isDisableLandingPage()) {
                        landingPage = new LandingPageHelper();
                        landingPage.open(this.context, mgcAdBean.alternateClickUrl, Constant.yk_type_url, new LandingCallback());
                        if (videoView.isPlaying()) {
                            remainTime = duration - (long) videoView.getCurrentPosition();
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            paused = true;
                            videoView.pause();
                        }
                    }
                    reportClick();
                    return;
                }

            }
            if (adConfig != null && "tm".equalsIgnoreCase(adConfig.getPlatform()) && mgcAdBean.finalAdFrom != 3) {
                if (mgcAdBean.adActionType == 2) {
                    launchApp(context);
                    return;
                } else {
                    if (mgcAdBean.video.ext != null) {
                        TmAdHelper helper = new TmAdHelper();
                        helper.open(context, mgcAdBean, new TmCallback());
                    }
                    if (videoView.isPlaying()) {
                        remainTime = duration - (long) videoView.getCurrentPosition();
                        if(countDownTimer != null){
                            countDownTimer.cancel();
                        }
                        paused = true;
                        videoView.pause();
                    }
                    reportClick();
                    return;
                }


            } else {
                if (mgcAdBean.video.ext != null) {
                    TmAdHelper helper = new TmAdHelper();
                    helper.open(context, mgcAdBean, new FallbackCallback());
                }
                if (videoView.isPlaying()) {
                    remainTime = duration - (long) videoView.getCurrentPosition();
                    if(countDownTimer != null){
                        countDownTimer.cancel();
                    }
                    paused = true;
                    videoView.pause();
                }
                reportClick();
            }
        }

        /**
         * onAction launches the app or opens alternateClickUrl. Closing the page resumes playback.
         */
        class LandingCallback implements LandingPageHelper.Callback {
            @Override
            public void onAction() {
                if (mgcAdBean.adActionType == 2) {
                    launchApp(context);
                } else {
                    Uri uri = Uri.parse(mgcAdBean.alternateClickUrl);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    if (it.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(it);
                    }
                }
            }

            @Override
            public void onClose() {
                resumeIfPaused();
            }
        }

        /**
         * For download ads it resumes right after launchApp, since no page covers the video. For
         * other types it opens alternateClickUrl and leaves the video paused until onClose.
         */
        class TmCallback implements TmAdHelper.Callback {
            @Override
            public void onAction() {
                if (mgcAdBean.adActionType == 2) {
                    launchApp(context);
                    resumeIfPaused();
                } else {
                    Uri uri = Uri.parse(mgcAdBean.alternateClickUrl);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    if (it.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(it);
                    }
                }

            }

            @Override
            public void onClose() {
                resumeIfPaused();
            }
        }

        /**
         * Behaves the same as TmCallback and is used for the catch-all branch of the action
         * button.
         */
        class FallbackCallback implements TmAdHelper.Callback {
            @Override
            public void onAction() {
                if (mgcAdBean.adActionType == 2) {
                    launchApp(context);
                    resumeIfPaused();
                } else {
                    Uri uri = Uri.parse(mgcAdBean.alternateClickUrl);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    if (it.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(it);
                    }
                }

            }

            @Override
            public void onClose() {
                resumeIfPaused();
            }
        }
    }

    /**
     * Holds the bind-time context and callback, because the completion end cards need them after
     * bindView returns.
     */
    class PreparedListener implements MediaPlayer.OnPreparedListener {
        private Context context;
        private AdCallback callback;

        public PreparedListener(Context context, AdCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            LetoTrace.d("videoView", "onPrepared ############### duration =" + mp.getDuration());
            // Full setup happens only when not paused. When paused is set, only the seek and
            // completion listeners are attached, and SeekListener restarts playback.
            if(!paused){
                reportLoaded();
                // The real media duration replaces the value from the ad data or VAST, so
                // countdown, midpoint and progress all use the player's length.
                duration = mp.getDuration();

                remainTime = duration;
                try {
                    JSONObject adJson = new JSONObject();

                    adJson.put("adId", adId);
                    // Sends adId as JSON to the container's subscribers. letoContainer must have
                    // been set through setContainer, and JSON errors are ignored.
                    letoContainer.notifyServiceSubscribeHandler("onAppRewardedVideoAdLoad", adJson.toString(), 0);
                } catch (JSONException e1) {
                }

                videoView.setBackground(null);

                midpointTime = mp.getDuration() / 2;
                //定时器
                progressTimer = new Timer();
                //使用timer定时器每秒发送一次，来更新界面上的时间和进度条
                progressTimer.schedule(new ProgressTask(), 0, 1000);

                // The 0 checkpoint, the start trackers and the countdown all begin only after the
                // media is prepared.
                reportPercentage(0);
                for (String url : startUrls) {
                    AdReporter.report(url, null);
                }

                startCountdown(remainTime);
            }

            mp.setOnSeekCompleteListener(new SeekListener());
            //当播放时间到了视频时间结束的时候
            mp.setOnCompletionListener(new CompletionListener());

        }

        class ProgressTask extends TimerTask {
            @Override
            public void run() {
                //在这里使用进度更新的Handler
                uiHandler.sendEmptyMessage(10081);
            }
        }

        /**
         * Acts only when a seek came from a paused state, as in the 10082 path. It starts
         * playback, derives remainTime from the seek position and restarts the countdown and
         * progress timer. For example, a duration of 30000 and a seek to 18000 leaves 12000. A
         * seek to 0 reports the 0 checkpoint again.
         */
        class SeekListener implements MediaPlayer.OnSeekCompleteListener {

            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
                if(paused){
                    int seekTime = mediaPlayer.getCurrentPosition();
                    LetoTrace.d("videoView", "getCurrentPosition = " + seekTime);
                    videoView.start();
                    playing = true;
                    paused = false;
                    remainTime = duration - seekTime;

                    startCountdown(remainTime);
                    if (seekTime == 0) {
                        reportPercentage(0);
                    }

                    videoView.setBackground(null);

                    // A new Timer is needed because pausePlayback cancels the old one, and a
                    // cancelled Timer cannot be scheduled again.
                    progressTimer = new Timer();
                    //使用timer定时器每秒发送一次，来更新界面上的时间和进度条
                    progressTimer.schedule(new SeekProgressTask(), 0, 1000);


                }

            }

            class SeekProgressTask extends TimerTask {
                @Override
                public void run() {
                    //在这里使用进度更新的Handler
                    uiHandler.sendEmptyMessage(10081);
                }
            }

        }

        /**
         * On every completion it reports the 1.0 checkpoint, which matches only if the config
         * lists exactly 1.0. The complete trackers fire only on the first completion. It then
         * shows end content and marks the video ended with report type 3.
         */
        class CompletionListener implements MediaPlayer.OnCompletionListener {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mgcAdBean != null && mgcAdBean.video != null) {
                    reportPercentage(1.0);
                    if (replayCount == 0) {
                        for (String url : completeUrls) {
                            AdReporter.report(url, null);
                        }
                    }

                    // For the first platform, end content is chosen in this order: an HTML landing
                    // page, an external end URL, an image landing page, then the ext helper
                    // dialog. Landing pages are skipped when LetoAd disables them.
                    if (adConfig != null && "yike".equalsIgnoreCase(adConfig.getPlatform()) && mgcAdBean.finalAdFrom != 3) {
                        if (!TextUtils.isEmpty(mgcAdBean.video.endhtml)) {
                            // An earlier landing page is closed before a new one opens, so only
                            // one stays referenced.
                            if (landingPage != null) {
                                landingPage.close();
                                landingPage = null;
                            }
                            if(!LetoAd.isDisableLandingPage()){
                                landingPage = new LandingPageHelper();
                                landingPage.open(context, mgcAdBean.video.endhtml, Constant.yk_type_html, new LandingPageHelper.Callback() {
                                    @Override
                                    public void onAction() {

                                        if (callback != null) {
                                            callback.onClick();
                                        }
                                        if (mgcAdBean.adActionType == 2) {
                                            launchApp(context);
                                        } else {
                                            Uri uri = Uri.parse(mgcAdBean.alternateClickUrl);
                                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                            if (it.resolveActivity(PreparedListener.this.context.getPackageManager()) != null) {
                                                PreparedListener.this.context.startActivity(it);
                                            }
                                        }

                                    }

                                    @Override
                                    public void onClose() {

                                    }
                                });
                            }
                        } else if(!TextUtils.isEmpty(mgcAdBean.video.endurl)){
                            Uri uri = Uri.parse(mgcAdBean.video.endurl);
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            if (it.resolveActivity(PreparedListener.this.context.getPackageManager()) != null) {
                                PreparedListener.this.context.startActivity(it);
                            }
                        } else if (!TextUtils.isEmpty(mgcAdBean.video.endimg)) {
                            if (landingPage != null) {
                                landingPage.close();
                                landingPage = null;
                            }
                            if(!LetoAd.isDisableLandingPage()){
                                landingPage = new LandingPageHelper();
                                landingPage.open(context, mgcAdBean.video.endimg, Constant.yk_type_image, new LandingPageHelper.Callback() {
                                    @Override
                                    public void onAction() {

                                        if (callback != null) {
                                            callback.onClick();
                                        }
                                        if (mgcAdBean.adActionType == 2) {
                                            launchApp(context);
                                        } else {
                                            Uri uri = Uri.parse(mgcAdBean.alternateClickUrl);
                                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                            if (it.resolveActivity(PreparedListener.this.context.getPackageManager()) != null) {
                                                PreparedListener.this.context.startActivity(it);
                                            }
                                        }
                                        if(videoView.isPlaying()){
                                            videoView.pause();
                                        }
                                    }

                                    @Override
                                    public void onClose() {
                                        if(!videoView.isPlaying()){
                                            videoView.pause();
                                        }
                                    }
                                });
                            }
                        } else if (mgcAdBean.video.ext != null) {
                            TmAdHelper helper = new TmAdHelper();
                            helper.open(context, mgcAdBean, new TmAdHelper.Callback() {
                                @Override
                                public void onAction() {

                                    if (callback != null) {
                                        callback.onClick();
                                    }
                                    // Action type 2 launches the app. Otherwise it opens
                                    // endbuttonurl in a landing page, whose own action repeats the
                                    // launch-or-open rule.
                                    if (mgcAdBean.adActionType == 2) {
                                        launchApp(context);
                                    } else if (!LetoAd.isDisableLandingPage()) {
                                        if (landingPage != null) {
                                            landingPage.close();
                                            landingPage = null;
                                        }
                                        landingPage = new LandingPageHelper();
                                        landingPage.open(context, mgcAdBean.video.ext.endbuttonurl, Constant.yk_type_url, new LandingPageHelper.Callback() {
                                            @Override
                                            public void onAction() {

                                                if (callback != null) {
                                                    callback.onClick();
                                                }
                                                if (mgcAdBean.adActionType == 2) {
                                                    launchApp(context);
                                                } else {
                                                    Uri uri = Uri.parse(mgcAdBean.alternateClickUrl);
                                                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                                    if (it.resolveActivity(PreparedListener.this.context.getPackageManager()) != null) {
                                                        PreparedListener.this.context.startActivity(it);
                                                    }
                                                }

                                            }

                                            @Override
                                            public void onClose() {

                                            }
                                        });
                                    }

                                }

                                @Override
                                public void onClose() {

                                }
                            });
                        }

                    } else {
                        // Other platforms only set the end image as the video's background, and
                        // only if the activity is still alive.
                        if (mgcAdBean.video.ext != null && !TextUtils.isEmpty(mgcAdBean.video.ext.endimgurl) && context != null && !((Activity) context).isDestroyed()) {
                            GlideUtil.loadImageResource(context, mgcAdBean.video.ext.endimgurl, new IGlideLoadListener() {

                                @Override
                                public void onResourceReady(Drawable drawable) {
                                    videoView.setBackground(drawable);
                                }
                            });
                        }
                    }
                    // reportType 3 makes later macro fills write 3 into __TYPE__, and ended keeps
                    // the skip label shown through replays.
                    replayCount++;
                    reportType = 3;
                    playing = false;
                    paused = false;
                    ended = true;

                }
            }

        }
    }


}
