/*
 * Serves three Cordova actions over one SharedPreferences file named "finance". "save" stores
 * args[1] under key args[0], and "get" returns the stored string, or "" when the key is absent.
 * "delete" overwrites the key with "" instead of removing it, so a deleted key and a missing one
 * read back the same.
 */
package com.solrodor.finance.plugin;

import com.solrodor.finance.util.SharePreferenceUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class LocalStorage extends CordovaPlugin {
    private static final String SAVE = "save";
    private static final String GET = "get";
    private static final String DELETE = "delete";

    private static final String FILENAME = "finance";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {

        boolean result = false;
        if (action.equals(SAVE)) {
            // A missing argument makes getString throw JSONException out of execute before any
            // callback is made.
            String key = args.getString(0);
            String value = args.getString(1);
            result = SharePreferenceUtil.saveToSharePreference(this.cordova.getActivity(), FILENAME, key, value);
            if (result) {
                callbackContext.success();
            } else {
                callbackContext.error("");
            }
        } else if (action.equals(GET)) {
            String key = args.getString(0);
            String value = SharePreferenceUtil.getFromSharePreference(this.cordova.getActivity(), FILENAME, key);
            value = (value == null ? "" : value);
            callbackContext.success(value);

        } else if (action.equals(DELETE)) {
            String key = args.getString(0);
            result = SharePreferenceUtil.saveToSharePreference(this.cordova.getActivity(), FILENAME, key, "");
            if (result) {
                callbackContext.success();
            } else {
                callbackContext.error("");
            }
        }

        // Returns true even for an unknown action, which then gets no callback at all.
        return true;
    }

}
