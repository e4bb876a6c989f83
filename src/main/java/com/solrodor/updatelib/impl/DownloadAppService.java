/*
 * Runs an Android service that downloads an update APK into the download folder of external
 * storage and then hands it to the system installer. onStartCommand reads the URL, MD5 and file
 * name from a serialized CheckInfoBean and calls downloadStateManager. That method either installs
 * an existing file whose MD5 matches, or starts, resumes or leaves alone the shared
 * SFDownloadManager download. Download events come back as messages to downLoadHandler, which
 * stores progress, drives one notification with id 0, reports to an optional IDownloadCallBack and
 * shows error toasts. A receiver lets the notification's button toggle pause and resume, and bound
 * clients reach the service through DownloadBind.
 */
package com.solrodor.updatelib.impl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.solrodor.updatelib.SFUpdateSDK;
import com.solrodor.updatelib.data.CheckInfoBean;
import com.solrodor.updatelib.data.SFDownloadKey;
import com.solrodor.updatelib.data.SFDownloadMsgArg;
import com.solrodor.updatelib.download.IDownloadCallBack;
import com.solrodor.updatelib.download.SFDownloadManager;
import com.solrodor.updatelib.exception.ErrorCode;
import com.solrodor.updatelib.utils.FileUtil;
import com.solrodor.updatelib.utils.HorseRaceNetworkStatus;
import com.solrodor.updatelib.utils.MD5;
import com.solrodor.updatelib.utils.MyResource;
import com.solrodor.updatelib.utils.UnitConvertUtil;

import java.io.File;

/**
 * apk更新下载服务类
 */
public class DownloadAppService extends Service {

    /**
     * Computed once when the service object is created; every download, MD5 check and installer
     * intent uses this directory joined with fileName.
     */
    private String localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download";
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    private String downLoadUrl = null;
    private String apkMd5Str = null;
    private RemoteViews mContentView;
    /**
     * Returned by onBind; there is one per service, so every binding client gets the same service
     * object.
     */
    private DownloadBind downloadBind = new DownloadBind();
    private Context mContext;

    /**
     * Optional: every call site checks for null, so downloads run even if no client sets a
     * callback.
     */
    private IDownloadCallBack mDownloadCallback;
    private DownloadBroadcastReceiver mDownloadBroadcastReceiver;

    /**
     * Stored with the ".apk" suffix already appended by setFileName or onStartCommand.
     */
    private String fileName;
    // 文件的大小
    private long fileLength;
    // 接收到的数据
    private long received;
    // 下载完成百分比
    private int receivedPercent;

    /**
     * Created without an explicit Looper, so it dispatches on the thread that constructs the
     * service. SFDownloadManager posts to it once runDownloadFile registers it, and only messages
     * whose arg1 is ARG1_DOWNLOAD are handled.
     */
    private Handler downLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == SFDownloadMsgArg.ARG1_DOWNLOAD) {

                switch (msg.arg2) {
                // 开始下载
                case SFDownloadMsgArg.ARG2_DOWNLOAD_START:
                    // A name already set by onStartCommand or setFileName is kept; the message's
                    // name, or an empty string, is used only when none is set.
                    if (null == fileName || fileName.isEmpty()) {
                        fileName = msg.getData().getString(SFDownloadKey.DOWNLOAD_FILENAME, "");
                    }
                    fileLength = msg.getData().getLong(SFDownloadKey.DOWNLOAD_FILELENGTH, 0);
                    // 如果是继续下载则不重置进度条
                    if (received > 0) {
                        // received is still nonzero here when a download is resumed through
                        // continueDownload, because only runDownloadFile clears it. The existing
                        // bar is therefore redrawn at its old position instead of being rebuilt at
                        // zero.
                        refreshDownloadNotification(fileLength, received, receivedPercent);
                    }
                    // 否则重置进度条
                    else {
                        createProgressNotification(fileLength);
                    }
                    break;

                case SFDownloadMsgArg.ARG2_DOWNLOAD_REFRESHPROGRESS:
                    Bundle data = msg.getData();
                    // Saved in fields so a later failure, resume or downloadStateManager call can
                    // reuse them. For example, 5,242,880 of 10,485,760 bytes arriving with percent
                    // 50 puts the bar at 50.
                    received = data.getLong(SFDownloadKey.DOWNLOAD_RECEIVED, 0);
                    receivedPercent = data.getInt(SFDownloadKey.DOWNLOAD_RECEIVED_PERCENT, 0);
                    if (mDownloadCallback != null) {
                        mDownloadCallback.onProgress(receivedPercent);
                    }
                    refreshDownloadNotification(fileLength, received, receivedPercent);
                    break;

                case SFDownloadMsgArg.ARG2_DOWNLOAD_FINISHED_SUCCESS:
                    // The notification is removed and the installer is started on the file at
                    // getApkFullName before the callback runs and the SDK is asked to end the
                    // service.
                    closeProgressNotification();
                    startActivity(getInstallApkIntent(getApkFullName()));
                    if (mDownloadCallback != null) {
                        mDownloadCallback.onDownloadFinish();
                    }
                    // 收到下载完成的消息，就可以结束下载服务了
                    SFUpdateSDK.getInstance().finishDownloadService();

                    break;
                case SFDownloadMsgArg.ARG2_DOWNLOAD_FINISHED_FAILED:
                    // Defaults to 0 when absent; the bar is frozen at the last stored percent
                    // before any message is shown.
                    int errorCode = msg.getData().getInt(SFDownloadKey.DOWNLOAD_ERRORCODE, 0);
                    stopDownloadNotification(receivedPercent);
                    // Only codes above ErrorCode.HANDLE_PAUSE are logged; lower codes, including
                    // 0, skip the log.
                    if (errorCode > ErrorCode.HANDLE_PAUSE) {
                        Log.d("SfUpdateSDK", "latest version apk download finished failed，errorcode " + errorCode);
                    }
                    // Branches are tried in order and at most one toast appears. The order is the
                    // open range 11000 to 12000, then the two listed HTTP codes, then 12000 to
                    // 13000, then the MD5 checksum code. Any other code, such as 0 or exactly
                    // 12000, shows no toast.
                    if (errorCode > 11000 && errorCode < 12000) {
                        Toast.makeText(mContext, String.format("SD卡存储空间不足(错误代码%1$d)，请释放空间后重试", errorCode), Toast.LENGTH_LONG)
                                .show();
                    } else if (errorCode == ErrorCode.ERRORCODE_HTTP_REDIRECT_ERROR || errorCode == ErrorCode.ERRORCODE_HTTP_NETAUTH_ERROR) {
                        Toast.makeText(mContext, "当前网络不可上网，请检查网络", Toast.LENGTH_LONG).show();
                    } else if (errorCode > 12000 && errorCode < 13000) {
                        Toast.makeText(mContext, String.format("服务器连接失败(错误代码%1$d),请稍后重试", errorCode), Toast.LENGTH_LONG).show();
                    } else if (errorCode == ErrorCode.ERRORCODE__FILE_CHECKSUM_MD5) {
                        // 服务器更新了更新包，提示重新下载
                        Toast.makeText(mContext, String.format("服务器已更新版本文件(错误代码%1$d),请重新下载", errorCode), Toast.LENGTH_LONG).show();

                    }
                    break;
                default:
                    break;
                }
            }
        }
    };

    /**
     * Setters for bound clients. The next onStartCommand overwrites these values, and they take
     * effect only on the next downloadStateManager call.
     */
    public void setDownLoadUrl(String url) {
        this.downLoadUrl = url;
    }

    public void setApkMd5Str(String md5Str) {
        this.apkMd5Str = md5Str;
    }

    /**
     * 保存下载文件的文件名
     */
    public void setFileName(String fileName) {
        // For example, "demo" is stored as "demo.apk".
        this.fileName = fileName + ".apk";
    }

    /**
     * 显示下载进度的回调接口
     */
    public void setDownloadProgressCallback(IDownloadCallBack downloadCallback) {
        this.mDownloadCallback = downloadCallback;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this.getApplicationContext();
        // Paired with unregisterDownloadReceiver in onDestroy, so the notification button works
        // for the life of the service.
        registerDownloadReceiver();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return downloadBind;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the process died brings no intent, so there is nothing to download.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The intent must carry a CheckInfoBean under the key "checkInfo"; its file name gets the
        // same ".apk" suffix as setFileName adds.
        CheckInfoBean info = (CheckInfoBean) intent.getSerializableExtra("checkInfo");
        downLoadUrl = info.getLoadUrl();
        apkMd5Str = info.getApkMD5();
        fileName = info.getApkFileName() + ".apk";
        downloadStateManager();
        // Returns the superclass default start mode after the download has been dispatched.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Called by the system to notify a Service that it is no longer used and
     * is being removed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterDownloadReceiver();
    }

    private void downloadInit() {
        // Called only from runDownloadFile, so a fresh download starts from zero progress while a
        // resume through continueDownload keeps the old counts.
        this.fileLength = 0;
        this.received = 0;
        this.receivedPercent = 0;
    }

    /**
     * 构造调用系统安装器安装APK的Intent
     */
    public static Intent getInstallApkIntent(String apkLocation) {
        String type = "application/vnd.android.package-archive";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because startActivity is called from a service context, which has no activity
        // task to join.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(apkLocation)), type);
        return intent;
    }

    /**
     * 开始下载文件
     */
    private void runDownloadFile() {
        try {
            downloadInit();
            SFDownloadManager.getInstance().setCallbackHandler(downLoadHandler);
            SFDownloadManager.getInstance().download(downLoadUrl, apkMd5Str, localPath, fileName);
        } catch (Exception ex) {
        }
    }

    /**
     * 检测apk文件是否存在
     */
    private boolean isApkExist() {
        // Returns true only when an expected MD5 is set, the file exists and its computed hash
        // matches ignoring case. A missing or empty MD5 therefore always leads to a download.
        if (null != apkMd5Str && !apkMd5Str.isEmpty()) {
            File apk = new File(getApkFullName());
            if (apk.exists()) {
                String md5 = MD5.getStreamMD5(getApkFullName());
                if (apkMd5Str.equalsIgnoreCase(md5))
                    return true;
                else {
                    return false;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 获取apk文件的完整路径
     */
    private String getApkFullName() {
        // For example, with fileName "demo.apk" the result is localPath, then
        // FileUtil.FILE_SEPARATOR, then "demo.apk".
        return localPath + FileUtil.FILE_SEPARATOR + fileName;
    }

    /*
     * 文件下载状态管理
     * 
     * 状态有两种 : 1. 文件下载完成 2. 在下载文件
     */
    public void downloadStateManager() {
        File homeDir = new File(localPath);
        if (!homeDir.exists()) {
            // mkdir creates only the last directory level, and its result is not checked.
            homeDir.mkdir();
        }

        if (isApkExist()) {
            // 下载完成，调用系统安装器安装
            startActivity(getInstallApkIntent(getApkFullName()));
            if (mDownloadCallback != null) {
                mDownloadCallback.onDownloadFinish();
            }
            // 文件已存在，就可以结束下载服务了
            SFUpdateSDK.getInstance().finishDownloadService();

        } else {
            // 如果下载路径发生改变(md5不同则) 需要暂停原来的下载，开始新的文件下载
            if (SFDownloadManager.getInstance().isNewFile(apkMd5Str)) {
                // isNewFile compares the expected MD5 with the manager's current file. A running
                // download of another file is paused before the new one starts from zero.
                if (SFDownloadManager.getInstance().isRun())
                    SFDownloadManager.getInstance().pauseDownload();
                startDownloadFile();
            } else {
                // 判断下载文件是否已经在下载状态中(如果正在下载，则不需要再次处理)
                if (SFDownloadManager.getInstance().isRun()) {
                    // A download already running for the same file is left alone, so repeated
                    // start commands do not restart it.
                    Log.d("SfUpdateSDK", "文件[" + fileName + "]" + "正在下载");
                } else {
                    // 开始下载
                    if (received > 0 && received < fileLength) {
                        // Resumes only when this service instance holds partial progress, such as
                        // received 3,000 of fileLength 10,000. With received 0 or equal to
                        // fileLength, the download starts over.
                        SFDownloadManager.getInstance().continueDownload(downLoadUrl);
                    } else {
                        startDownloadFile();
                    }
                }
            }
        }
    }

    /**
     * 需要联网访问时，获取当前网络的链接类型
     */
    private int getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if (null != activeNetInfo) {
            return activeNetInfo.getType();
        }
        // -1 marks no active network and matches neither type that startDownloadFile accepts.
        return -1;
    }

    private void startDownloadFile() {
        // Only Wi-Fi and mobile types proceed. On Wi-Fi the download runs only if horseRace
        // returns true, and on mobile it runs without that check. Any other type, or -1, reports
        // "net error" to the callback.
        int nettype = getNetType(mContext);
        if (nettype == ConnectivityManager.TYPE_WIFI) {
            HorseRaceNetworkStatus network = new HorseRaceNetworkStatus();
            // 判断网络有效性，检测网络通协性
            if (!network.horseRace()) {
                if (mDownloadCallback != null) {
                    mDownloadCallback.onDownloadError("net error");
                }
            } else {
                runDownloadFile();
            }
        } else if (nettype == ConnectivityManager.TYPE_MOBILE) {
            runDownloadFile();
        } else {
            if (mDownloadCallback != null) {
                mDownloadCallback.onDownloadError("net error");
            }
        }
    }

    /**
     * 获取当前应用程序的图标
     */
    private Bitmap getIcon() {
        // Returns null if the package lookup fails; the loaded icon is cast to BitmapDrawable.
        PackageManager packageManager = mContext.getPackageManager();
        Bitmap icon = null;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 0);
            BitmapDrawable bd = (BitmapDrawable) applicationInfo.loadIcon(packageManager);
            icon = bd.getBitmap();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * 显示下载进度的notification
     */
    @SuppressWarnings("deprecation")
    private void createProgressNotification(long totalSize) {
        // The notification and its RemoteViews are built once per service instance. Later calls
        // only re-post it, so the text set here shows until the first progress refresh.
        if (null == mNotification) {

            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(mContext);
            mContentView = new RemoteViews(mContext.getPackageName(),
                    MyResource.getIdByName(mContext, "layout", "download_notification_bar"));
            mContentView.setImageViewResource(MyResource.getIdByName(mContext, "id", "content_view_image"),
                    MyResource.getIdByName(mContext, "drawable", "app_icon"));
            mContentView.setTextViewText(MyResource.getIdByName(mContext, "id", "content_view_text1"), "正在下载...");
            mContentView.setTextViewText(MyResource.getIdByName(mContext, "id", "content_view_text2"),
                    String.format("%1$s/%2$s", "0", UnitConvertUtil.convertThroughputByte(totalSize)));

            mContentView.setTextViewText(MyResource.getIdByName(mContext, "id", "reload"), "停止");
            // The request code is the current time cast to int. The broadcast carries action
            // "download_switch", which DownloadBroadcastReceiver listens for.
            PendingIntent pauseIntent = PendingIntent.getBroadcast(mContext, (int) System.currentTimeMillis(),
                    new Intent("download_switch"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mContentView.setOnClickPendingIntent(MyResource.getIdByName(mContext, "id", "reload"), pauseIntent);

            builder.setContent(mContentView).setWhen(System.currentTimeMillis()).setTicker("").setOngoing(true)
                    .setSmallIcon(MyResource.getIdByName(mContext, "drawable", "app_icon"));
            mNotification = builder.build();
            mNotification.flags = Notification.FLAG_NO_CLEAR;

        }
        // Every notify and cancel in this class uses id 0, so create, refresh, stop and close all
        // act on the same entry.
        mNotificationManager.notify(0, mNotification);// id用来标识是哪个文件的通知
    }

    /**
     * 关闭下载进度的notification
     */
    private void closeProgressNotification() {
        // Relies on createProgressNotification having set mNotificationManager.
        mNotificationManager.cancel(0);
    }

    /**
     * 刷新下载中的notification状态
     */
    private void refreshDownloadNotification(long totalSize, long currentSize, int percent) {
        // Both sizes are formatted by UnitConvertUtil.convertThroughputByte and joined with a
        // slash. The bar uses a fixed maximum of 100, and "%%" prints a literal percent sign after
        // the number.
        String content = String.format("%1$s/%2$s", UnitConvertUtil.convertThroughputByte(currentSize),
                UnitConvertUtil.convertThroughputByte(totalSize));
        // Does nothing until createProgressNotification has built the notification.
        if (mNotification != null) {
            mNotification.contentView.setTextViewText(MyResource.getIdByName(mContext, "id", "content_view_text1"),
                    String.format("正在下载：%1$d%%", percent));
            mNotification.contentView.setTextViewText(MyResource.getIdByName(mContext, "id", "content_view_text2"),
                    content);
            mNotification.contentView.setProgressBar(MyResource.getIdByName(mContext, "id", "content_view_progress"),
                    100, percent, false);
            mContentView.setTextViewText(MyResource.getIdByName(mContext, "id", "reload"), "停止");
            mNotification.flags = Notification.FLAG_NO_CLEAR;
            mNotificationManager.notify(0, mNotification);
        }
    }

    /**
     * 下载停止的notification状态更新
     */
    private void stopDownloadNotification(int percent) {
        // Uses the stored received and fileLength fields rather than parameters, so it shows the
        // last progress reported before the stop. The button text switches to retry.
        String content = String.format("%1$s/%2$s", UnitConvertUtil.convertThroughputByte(received),
                UnitConvertUtil.convertThroughputByte(fileLength));
        if (mNotification != null) {
            mNotification.contentView.setTextViewText(MyResource.getIdByName(mContext, "id", "content_view_text1"),
                    "下载停止");
            mNotification.contentView.setTextViewText(MyResource.getIdByName(mContext, "id", "content_view_text2"),
                    content);
            mNotification.contentView.setProgressBar(MyResource.getIdByName(mContext, "id", "content_view_progress"),
                    100, percent, false);
            mContentView.setTextViewText(MyResource.getIdByName(mContext, "id", "reload"), "重试");
            mNotification.flags = Notification.FLAG_NO_CLEAR;
            mNotificationManager.notify(0, mNotification);
        }
    }

    private void registerDownloadReceiver() {
        mDownloadBroadcastReceiver = new DownloadBroadcastReceiver();
        IntentFilter downloadIntentfilter = new IntentFilter();
        // Matches the action of the PendingIntent attached to the notification's reload button.
        downloadIntentfilter.addAction("download_switch");
        downloadIntentfilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mDownloadBroadcastReceiver, downloadIntentfilter);

    }

    private void unregisterDownloadReceiver() {
        try {
            unregisterReceiver(mDownloadBroadcastReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Both methods check isRun first, so pausing an idle download or resuming a running one does
     * nothing.
     */
    public void stopDownload() {
        if (SFDownloadManager.getInstance().isRun())
            SFDownloadManager.getInstance().pauseDownload();

    }

    public void startDownload() {
        if (!SFDownloadManager.getInstance().isRun())
            SFDownloadManager.getInstance().continueDownload();
    }

    // 供绑定方获取服务实例
    public class DownloadBind extends Binder {
        /**
         * Returns the outer service, so a bound client can call the setters, stopDownload and
         * startDownload directly.
         */
        public DownloadAppService getService() {
            return DownloadAppService.this;
        }
    }

    // 通知栏"停止/重试"按钮的广播：切换暂停与继续下载
    private class DownloadBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("SfUpdateSDK", "got broadcast " + intent.getAction());
            // The callback gets true when a running download is being paused and false when a
            // resume is requested. It is called before the manager acts.
            if (intent.getAction().equals("download_switch")) {
                if (SFDownloadManager.getInstance().isRun()) {
                    if (mDownloadCallback != null) {
                        mDownloadCallback.onDownloadStatusChange(true);
                    }
                    SFDownloadManager.getInstance().pauseDownload();
                } else {
                    if (mDownloadCallback != null) {
                        mDownloadCallback.onDownloadStatusChange(false);
                    }
                    SFDownloadManager.getInstance().continueDownload();
                }
            }
        }
    }
}
