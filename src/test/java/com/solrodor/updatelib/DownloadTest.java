/*
 * Runs the update library's check, download and install flow against UpdateServer, a local server.
 * The server is given an app key and secret, a release to offer and a 300 KB random apk, and can
 * hold an apk reply at a byte offset. TestSupport makes the check and download services bindable,
 * so SFUpdateSDK's bindService calls connect under Robolectric. Downloads run on
 * SFDownloadManager's single-thread executor. Tests wait on it by queueing an empty task behind
 * the download, then drain the main looper, so reported progress, toasts and dialogs are handled.
 * tearDown releases any hold and waits for the executor before stopping the server.
 */
package com.solrodor.updatelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.solrodor.finance.AppTestRunner;
import com.solrodor.finance.MainActivity;
import com.solrodor.finance.R;
import com.solrodor.finance.TestSupport;
import com.solrodor.updatelib.data.AppInfoBean;
import com.solrodor.updatelib.data.CheckInfoBean;
import com.solrodor.updatelib.download.IDownloadCallBack;
import com.solrodor.updatelib.download.SFDownloadManager;
import com.solrodor.updatelib.exception.DownloadingException;
import com.solrodor.updatelib.impl.CheckVersionService;
import com.solrodor.updatelib.impl.DownloadAppService;
import com.solrodor.updatelib.view.RoundedRectProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import updateserver.UpdateServer;

@RunWith(AppTestRunner.class)
public class DownloadTest {
    /**
     * Filled from Random(7) in setUp, so every run serves the same bytes; 300 KB is more than the
     * 100 KB hold and the 40 KB of free space in the low-storage case.
     */
    private final byte[] apk = new byte[300 * 1024];
    private UpdateServer server;
    private MainActivity activity;
    private File apkFile;

    @Before
    public void setUp() throws Exception {
        new Random(7).nextBytes(apk);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 blocks as total, free and available, so the apk fits unless a test
        // registers less.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Where the download is expected to land: the external storage's download folder, named
        // after the served apk file name.
        apkFile = new File(Environment.getExternalStorageDirectory(), "download/com.solrodor.finance.apk");
        server = new UpdateServer(0, "finance", "finance-secret");
        // Offers release 231, which is newer than the version code 220 that updateDialog reports.
        server.release(231, "2.3.1", "新版本", 200, 21);
        server.apk(apk);
        activity = TestSupport.startMain();
        // The probe is pointed at the update server only after startMain, which had pointed it at
        // a closed port so the start check sends nothing.
        TestSupport.probe(server.hostPort());
        TestSupport.bindable(CheckVersionService.class);
        TestSupport.bindable(DownloadAppService.class);
    }

    @After
    public void tearDown() throws Exception {
        // A download blocked at the hold would keep the executor busy, so the hold is released
        // before downloadEnded waits on it.
        server.releaseHold();
        downloadEnded();
        server.stop();
    }

    /**
     * Waits until the download thread has no download left, then handles what it reported.
     */
    private void downloadEnded() throws Exception {
        // The executor runs one task at a time in submission order, so this empty task completes
        // only after every earlier download task; it waits ten seconds at most.
        downloadThread().submit(() -> { }).get(10, TimeUnit.SECONDS);
        shadowOf(activity.getMainLooper()).idle();
    }

    private static ExecutorService downloadThread() throws Exception {
        // Reaches the manager's private single-thread executor through reflection.
        return (ExecutorService) TestSupport.field(SFDownloadManager.class, "singleThreadExecutor")
                .get(SFDownloadManager.getInstance());
    }

    /**
     * The optional-update dialog of a check by version 220.
     */
    private Dialog updateDialog() throws Exception {
        // A check that reports version code 220 together with the server's URL, key and secret;
        // the server offers 231.
        AppInfoBean info = new AppInfoBean();
        info.setUpdateUrl(server.checkUrl());
        info.setAppkey("finance");
        info.setAppsecret("finance-secret");
        info.setVersionCode(220);
        info.setOsVersion(35);
        SFUpdateSDK.checkUpdate(activity, info);
        // Polls until the check has shown its dialog.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The update dialog after its OK, with the download held by the server at 100 KB.
     */
    private Dialog downloadHeldAt100K() throws Exception {
        // The server stops sending the apk after 100 KB until releaseHold, so the download stays
        // running at a known point.
        server.holdAt(100 * 1024);
        Dialog dialog = updateDialog();
        dialog.findViewById(R.id.ok_btn).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // awaitHeld must be true, meaning the apk request reached the hold.
        assertTrue(server.awaitHeld());
        return dialog;
    }

    private static Intent awaitInstall() throws Exception {
        AtomicReference<Intent> started = new AtomicReference<>();
        TestSupport.idleUntil(() -> {
            // getNextStartedActivity removes the intent it returns, so each wait sees only a start
            // made after the last one.
            started.set(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            return started.get() != null;
        });
        return started.get();
    }

    private CheckInfoBean served() {
        CheckInfoBean info = new CheckInfoBean();
        // The apk URL, MD5 and file name of the served apk, as given directly to
        // SFUpdateSDK.download.
        info.setLoadUrl("http://" + server.hostPort() + "/apk");
        info.setApkMD5(UpdateServer.md5(apk));
        info.setApkFileName("com.solrodor.finance");
        return info;
    }

    /**
     * A callback that records only the error message and ignores the other events.
     */
    private static IDownloadCallBack errors(final AtomicReference<String> error) {
        return new IDownloadCallBack() {
            @Override
            public void onDownloadFinish() {
            }

            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onDownloadError(String errorMsg) {
                error.set(errorMsg);
            }

            @Override
            public void onDownloadStatusChange(boolean running) {
            }
        };
    }

    /**
     * The toast of a new download of the served apk through SFUpdateSDK.
     */
    private String toastOfNewDownload() throws Exception {
        ShadowToast.reset();
        SFUpdateSDK.getInstance().finishDownloadService();
        SFUpdateSDK.getInstance().download(served(), errors(new AtomicReference<String>()));
        // ShadowToast was reset, so only a toast shown by this download ends the wait.
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void okDownloadsTheApkAndStartsItsInstall() throws Exception {
        Dialog dialog = updateDialog();
        dialog.findViewById(R.id.ok_btn).performClick();
        Intent install = awaitInstall();

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent opens the file URI of the downloaded apk.
        assertEquals(Uri.fromFile(apkFile), install.getData());
        // The whole apk arrived byte for byte.
        assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
        // After OK the button hides and the progress bar shows, ending at 100; by the install the
        // dialog is no longer showing.
        assertEquals(View.GONE, dialog.findViewById(R.id.ok_btn).getVisibility());
        RoundedRectProgressBar bar = (RoundedRectProgressBar) dialog.findViewById(R.id.bar_progressbar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(100, TestSupport.field(RoundedRectProgressBar.class, "progress").get(bar));
        assertFalse(dialog.isShowing());
        assertEquals(1, server.apkRequests());

        // the file is there with the right MD5: installed without a request
        SFUpdateSDK.getInstance().download(served(), errors(new AtomicReference<String>()));
        // The second download installs the same file without a second apk request.
        assertEquals(Uri.fromFile(apkFile), awaitInstall().getData());
        assertEquals(1, server.apkRequests());
    }

    @Test
    public void pauseAndResumeAskForTheRest() throws Exception {
        downloadHeldAt100K();

        // the notification's 停止 button
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("download_switch"));
        // Lets the download_switch receiver run. The hold is released only afterwards, so the
        // paused task can end.
        shadowOf(activity.getMainLooper()).idle();
        server.releaseHold();
        downloadEnded();
        // The partial file holds at least the 100 KB sent before the hold, and less than the whole
        // apk.
        long part = apkFile.length();
        assertTrue(part >= 100 * 1024 && part < apk.length);
        NotificationManager notifications =
                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification with id 0 remains after the pause.
        assertNotNull(shadowOf(notifications).getNotification(0));

        // while the resumed task waits in the queue, a second start queues nothing and 停止 is kept
        CountDownLatch hold = new CountDownLatch(1);
        // Occupies the single download thread, so the resumed task waits in the queue behind it.
        downloadThread().submit(() -> hold.await(10, TimeUnit.SECONDS));
        SFUpdateSDK.getInstance().startDownload();
        SFUpdateSDK.getInstance().startDownload();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("download_switch"));
        shadowOf(activity.getMainLooper()).idle();
        hold.countDown();
        downloadEnded();
        // Still one apk request: with 停止 pressed while the task waited, nothing was fetched once
        // the thread was free.
        assertEquals(1, server.apkRequests());

        // A fresh start resumes from the file's length. If the pause landed exactly at the hold,
        // the Range header is bytes=102400-, and the joined file must equal the apk.
        SFUpdateSDK.getInstance().startDownload();
        awaitInstall();
        assertEquals("bytes=" + part + "-", server.lastRange());
        assertEquals(2, server.apkRequests());
        assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
    }

    @Test
    public void theRunningDownloadOutlivesTheDialogAndRejectsAnotherApk() throws Exception {
        // Cancel closes the dialog, but the held download keeps running. A request for another apk
        // with a different MD5 must throw DownloadingException.
        Dialog dialog = downloadHeldAt100K();
        dialog.findViewById(R.id.cancel_btn).performClick();
        try {
            SFDownloadManager.getInstance().download(served().getLoadUrl(), UpdateServer.md5(new byte[] {1}),
                    apkFile.getParent());
            fail("a second download started");
        } catch (DownloadingException expected) {
        }
        server.releaseHold();
        awaitInstall();
        assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
    }

    @Test
    public void failuresReachTheUser() throws Exception {
        Dialog dialog = updateDialog();
        // The apk is replaced with three bytes after the dialog is shown, so the file downloaded
        // after OK differs from the offered release, and the toast must carry 13001.
        server.apk(new byte[] {9, 9, 9});
        dialog.findViewById(R.id.ok_btn).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("13001"));
        // 重试: the whole file is checked again, and fails again
        String toast = toastOfRetry();
        assertTrue(toast, toast.contains("13001"));

        // With the server stopped, a new download cannot connect, and the toast must carry 12502.
        server.stop();
        toast = toastOfNewDownload();
        assertTrue(toast, toast.contains("12502"));
        // 重试 after a download that never started: it is tried again
        toast = toastOfRetry();
        assertTrue(toast, toast.contains("12502"));
    }

    /**
     * The toast of a resume through SFUpdateSDK after a failed download, which installs nothing.
     */
    private String toastOfRetry() throws Exception {
        // Resets toasts, resumes, waits for the executor and the main looper, and asserts that no
        // install started. String.valueOf turns a missing toast into "null", so the callers'
        // contains checks fail with a message rather than throwing.
        ShadowToast.reset();
        SFUpdateSDK.getInstance().startDownload();
        downloadEnded();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storageFailuresReachTheUser() throws Exception {
        SFUpdateSDK.getInstance().init(activity, new AppInfoBean());
        // With storage unmounted, the toast must carry 11001 and no apk file may be created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        String toast = toastOfNewDownload();
        assertTrue(toast, toast.contains("11001"));
        assertFalse(apkFile.exists());

        // 10 free blocks of 4 KB, less than the 300 KB apk
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 10, 10);
        toast = toastOfNewDownload();
        assertTrue(toast, toast.contains("11005"));
        assertFalse(apkFile.exists());
    }

    @Test
    public void noNetworkIsADownloadError() throws Exception {
        ConnectivityManager connectivity =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the error callback must receive "net error" and the server must
        // see no apk request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AtomicReference<String> error = new AtomicReference<>();
        SFUpdateSDK.getInstance().init(activity, new AppInfoBean());
        SFUpdateSDK.getInstance().download(served(), errors(error));
        shadowOf(activity.getMainLooper()).idle();

        assertEquals("net error", error.get());
        assertEquals(0, server.apkRequests());
    }
}
