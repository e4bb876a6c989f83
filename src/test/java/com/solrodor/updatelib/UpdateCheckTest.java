/*
 * Drives the update library's version check end to end against a local UpdateServer, resolving it
 * four ways by the app's versionCode and osVersion: optional dialog, forced dialog, low-OS dialog
 * or no dialog. Each test runs a check through the SFUpdateSDK singleton, which check and one step
 * of the rejection test reset by reflection beforehand, then inspects the shown dialog, the
 * server's check count and whether the process was killed. Other tests cover check failures
 * reaching onFail, services receiving a null restart intent, and checkAndDownload handing the
 * check result on to DownloadAppService.
 */
package com.solrodor.updatelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Process;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrodor.finance.AppTestRunner;
import com.solrodor.finance.MainActivity;
import com.solrodor.finance.R;
import com.solrodor.finance.TestSupport;
import com.solrodor.updatelib.data.AppInfoBean;
import com.solrodor.updatelib.data.CheckInfoBean;
import com.solrodor.updatelib.download.ICheckResultCallBack;
import com.solrodor.updatelib.impl.CheckVersionService;
import com.solrodor.updatelib.impl.DownloadAppService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import updateserver.UpdateServer;

@RunWith(AppTestRunner.class)
public class UpdateCheckTest {
    private static final String EXPLAIN = "1. 新增账单查询\n2. 修复已知问题";

    private UpdateServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes a free port; key and secret match what info sends, so checks are accepted
        // unless a test changes them.
        server = new UpdateServer(0, "finance", "finance-secret");
        // Release 231 with skip limit 200 and lowest OS 21, so versionCode 220 gets isUpdate 1,
        // 150 gets 2, 231 gets 0, and osVersion 19 gets 3.
        server.release(231, "2.3.1", EXPLAIN, 200, 21);
        // These bytes are what the last test expects, as an MD5, in the check result.
        server.apk(new byte[] {1, 2, 3});
        activity = TestSupport.startMain();
        // Points the SDK's probe at the live server; noCheckIsSentWhenTheProbeFindsNothing shows
        // that a probe reaching nothing means no check is sent.
        TestSupport.probe(server.hostPort());
        TestSupport.bindable(CheckVersionService.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AppInfoBean info(int versionCode, int osVersion) {
        AppInfoBean info = new AppInfoBean();
        info.setUpdateUrl(server.checkUrl());
        info.setAppkey("finance");
        info.setAppsecret("finance-secret");
        info.setVersionCode(versionCode);
        info.setOsVersion(osVersion);
        return info;
    }

    /**
     * Runs the check of a freshly started SDK and returns the dialog it shows, or null.
     */
    private Dialog check(int versionCode, int osVersion) throws Exception {
        // Clearing the singleton makes each call start from a fresh SDK rather than one left over
        // from an earlier check.
        TestSupport.field(SFUpdateSDK.class, "instance").set(null, null);
        ShadowDialog.reset();
        SFUpdateSDK.checkUpdate(activity, info(versionCode, osVersion));
        // The check runs off the main thread, so this idles until getConn returns null, the
        // condition the test uses for the check having ended.
        TestSupport.idleUntil(() -> SFUpdateSDK.getInstance().getConn() == null);
        return ShadowDialog.getLatestDialog();
    }

    private static int headImage(Dialog dialog) {
        // getCreatedFromResId gives the drawable resource the head image was built from, which is
        // what tells the optional dialog from the forced one.
        return shadowOf(((ImageView) dialog.findViewById(R.id.exit_bg_iv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void olderVersionGetsTheOptionalDialog() throws Exception {
        Dialog dialog = check(220, 35);

        assertTrue(dialog.isShowing());
        assertEquals(R.drawable.app_option_update_dlg_headimg, headImage(dialog));
        // The label shows only the first two parts of versionName "2.3.1".
        assertEquals("v2.3版本更新内容", ((TextView) dialog.findViewById(R.id.tv_update_version)).getText().toString());
        assertEquals(EXPLAIN, ((TextView) dialog.findViewById(R.id.context_tv)).getText().toString());
        // Exactly one request must reach the server per check.
        assertEquals(1, server.checks());
    }

    @Test
    public void closingAForcedUpdateEndsTheProcess() throws Exception {
        Dialog dialog = check(150, 35);

        assertEquals(R.drawable.app_force_update_dlg_headimg, headImage(dialog));
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void unsupportedOsGetsADialogThatEndsTheProcess() throws Exception {
        AlertDialog dialog = (AlertDialog) check(220, 19);

        assertEquals("检测到您的手机版本太低，无法正常使用", shadowOf(dialog).getMessage().toString());
        assertEquals("关闭程序", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs anything the click posted to the main looper before the kill is checked.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void currentVersionGetsNoDialog() throws Exception {
        assertNull(check(231, 35));
        assertEquals(1, server.checks());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void noCheckIsSentWhenTheProbeFindsNothing() throws Exception {
        TestSupport.probe("127.0.0.1:" + TestSupport.closedPort());
        SFUpdateSDK.checkUpdate(activity, info(220, 35));
        shadowOf(activity.getMainLooper()).idle();
        // There is no condition to idle on when nothing happens, so a short sleep gives any
        // background check time to reach the server.
        Thread.sleep(200);

        assertNull(SFUpdateSDK.getInstance().getConn());
        assertEquals(0, server.checks());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRejectedKeyOrAnUnreadableReplyReachesOnFail() throws Exception {
        AppInfoBean info = info(220, 35);
        info.setAppsecret("wrong");
        // A wrong secret makes the server answer 403, and that status must appear in the onFail
        // message.
        assertTrue(failureOf(info).contains("403"));

        HttpServer unreadable = TestSupport.server(exchange -> {
            byte[] reply = "not cipher text".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        info = info(220, 35);
        info.setUpdateUrl(TestSupport.base(unreadable) + "/update/check");
        // Cleared again so the second check starts from a fresh SDK, as in check.
        TestSupport.field(SFUpdateSDK.class, "instance").set(null, null);
        assertEquals("reply has no body", failureOf(info));
        unreadable.stop(0);
    }

    /**
     * What onFail of a check with info gets.
     */
    private String failureOf(AppInfoBean info) throws Exception {
        // Written from the callback, possibly on another thread; onResult stores a marker so a
        // success also ends the wait and fails the assertion.
        final AtomicReference<String> failure = new AtomicReference<>();
        SFUpdateSDK.getInstance().init(activity, info);
        SFUpdateSDK.getInstance().checkVersion(new ICheckResultCallBack() {
            @Override
            public void onResult(CheckInfoBean checkInfoBean) {
                failure.set("onResult");
            }

            @Override
            public void onFail(String msg) {
                failure.set(msg);
            }
        });
        TestSupport.idleUntil(() -> failure.get() != null);
        return failure.get();
    }

    @Test
    public void aStickyRestartWithoutIntentStopsTheServices() {
        Service check = Robolectric.buildService(CheckVersionService.class).create().get();
        // A null intent is what a restart of a sticky service delivers; each service must then
        // stop itself and return START_NOT_STICKY.
        assertEquals(Service.START_NOT_STICKY, check.onStartCommand(null, 0, 2));
        assertTrue(shadowOf(check).isStoppedBySelf());

        Service download = Robolectric.buildService(DownloadAppService.class).create().get();
        assertEquals(Service.START_NOT_STICKY, download.onStartCommand(null, 0, 2));
        assertTrue(shadowOf(download).isStoppedBySelf());
    }

    @Test
    public void checkAndDownloadStartsTheDownloadServiceWithTheResult() throws Exception {
        SFUpdateSDK sdk = SFUpdateSDK.getInstance();
        sdk.init(activity, info(220, 35));
        sdk.checkAndDownload();

        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CheckVersionService.class.getName(), check.getComponent().getClassName());
        // Robolectric only records started services, so the check service is created and run by
        // hand with the recorded intent.
        Robolectric.buildService(CheckVersionService.class, check).create().startCommand(0, 1);
        AtomicReference<Intent> download = new AtomicReference<>();
        // Polls until the check service, once finished, has started the next service.
        TestSupport.idleUntil(() -> {
            download.set(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
            return download.get() != null;
        });

        assertEquals(DownloadAppService.class.getName(), download.get().getComponent().getClassName());
        CheckInfoBean result = (CheckInfoBean) download.get().getSerializableExtra("checkInfo");
        // The load URL is the server base plus "/apk", so removing the scheme and path leaves the
        // host and port.
        assertEquals(server.hostPort(), result.getLoadUrl().replaceAll("^http://|/apk$", ""));
        assertEquals(UpdateServer.md5(new byte[] {1, 2, 3}), result.getApkMD5());
        assertEquals("com.solrodor.finance", result.getApkFileName());
    }
}
