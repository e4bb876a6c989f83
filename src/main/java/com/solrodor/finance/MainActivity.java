/*
 * Starts the app. Cordova's onCreate readies the web view and the config.xml preferences, and the
 * launch page is loaded. An AppInfoBean is then filled from the UpdateUrl, UpdateAppKey and
 * UpdateAppSecret preferences and from the package name, API level, device model and installed
 * versionCode. That bean is handed to SFUpdateSDK.checkUpdate.
 */
package com.solrodor.finance;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.solrodor.updatelib.SFUpdateSDK;
import com.solrodor.updatelib.data.AppInfoBean;

import org.apache.cordova.CordovaActivity;

/**
 * The app's start: the Cordova page of config.xml, then the update check.
 */
public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This must run first, because launchUrl and preferences are set up by CordovaActivity's
        // onCreate.
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);

        AppInfoBean info = new AppInfoBean();
        info.setUpdateUrl(preferences.getString("UpdateUrl", null));
        info.setAppkey(preferences.getString("UpdateAppKey", null));
        info.setAppsecret(preferences.getString("UpdateAppSecret", null));
        info.setAppCode(getPackageName());
        info.setOsVersion(Build.VERSION.SDK_INT);
        info.setFacilityInfo(Build.MODEL);
        try {
            // If the lookup throws, versionCode keeps its default of 0.
            info.setVersionCode(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always installed
        }
        SFUpdateSDK.checkUpdate(this, info);
    }
}
