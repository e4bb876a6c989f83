/*
 * Runs the app's start-up once under JUnit and prints what it shows. main runs the start test
 * through JUnitCore, prints each failure's trace and exits with 0 when every test passed and 1
 * otherwise. The test first puts a release and an apk body on an UpdateServer at port 8090. It
 * then builds MainActivity through its whole lifecycle, waits for the update SDK to let go of its
 * connection, and prints the loaded page URL, the registered Cordova plug-ins and the texts of the
 * latest dialog.
 */
package com.solrodor.finance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.solrodor.updatelib.SFUpdateSDK;
import com.solrodor.updatelib.impl.CheckVersionService;

import org.apache.cordova.Config;
import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import updateserver.UpdateServer;

/**
 * Starts the app under Robolectric, its Android host here, with the update server stand-in on
 * port 8090 (config.xml's UpdateUrl) serving release 2.3.1, and prints what the screen shows.
 */
@RunWith(AppTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // The exit status lets a calling script tell a passing run from a failing one without
        // reading the output.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        UpdateServer server = new UpdateServer(8090, "finance", "finance-secret");
        server.release(231, "2.3.1", "1. 新增账单查询\n2. 修复已知问题", 200, 21);
        server.apk("placeholder apk".getBytes("UTF-8"));
        TestSupport.probe(server.hostPort());
        TestSupport.bindable(CheckVersionService.class);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Everything printed below is read only once the SDK's connection is null, so the update
        // check has had its chance to show a dialog.
        TestSupport.idleUntil(() -> SFUpdateSDK.getInstance().getConn() == null);

        System.out.println("page loaded: " + shadowOf((WebView) TestSupport.appView(activity).getView()).getLastLoadedUrl());
        for (PluginEntry entry : Config.getPluginEntries()) {
            System.out.println("plug-in registered: " + entry.service + " (" + entry.pluginClass + ")");
        }
        // getLatestDialog returns null when no dialog was shown; that case prints "none" rather
        // than failing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) {
            System.out.println("update dialog: none");
        } else {
            System.out.println("update dialog: " + ((TextView) dialog.findViewById(R.id.tv_update_version)).getText());
            System.out.println(((TextView) dialog.findViewById(R.id.context_tv)).getText());
        }
        server.stop();
    }
}
