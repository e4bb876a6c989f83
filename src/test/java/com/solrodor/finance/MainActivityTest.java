/*
 * Starts MainActivity through TestSupport, with the network probe pointed at a closed port. It
 * then checks two things through the Cordova web view. First, the start page was loaded from the
 * app's assets. Second, the plug-in manager resolves each of the three service names to its own
 * plug-in class.
 */
package com.solrodor.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.solrodor.finance.plugin.BarcodeScanner;
import com.solrodor.finance.plugin.LocalStorage;
import com.solrodor.finance.plugin.PluginDemo;

import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheStartPageWithTheThreePlugins() throws Exception {
        MainActivity activity = TestSupport.startMain();

        WebView webView = (WebView) TestSupport.appView(activity).getView();
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
        PluginManager plugins = TestSupport.appView(activity).getPluginManager();
        assertTrue(plugins.getPlugin("BarcodeScanner") instanceof BarcodeScanner);
        assertTrue(plugins.getPlugin("LocalStorage") instanceof LocalStorage);
        assertTrue(plugins.getPlugin("PluginDemo") instanceof PluginDemo);
    }
}
