/*
 * Cordova plugin whose "EXITPROGRAM" action finishes the hosting activity; every action, known or
 * not, is reported as handled with no callback.
 */
package com.solrodor.finance.plugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class PluginDemo extends CordovaPlugin {

	private static final String EXITPROGRAM = "EXITPROGRAM";

	

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
			throws JSONException {
		if(action.equals(EXITPROGRAM))
		{
			this.cordova.getActivity().finish();
		}
		return true;
	}

	
}
