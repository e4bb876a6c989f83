/*
 * An Android service that posts an app's version details to an update URL and turns the decrypted
 * reply into a CheckInfoBean. Request parameters are built from an AppInfoBean, either through
 * setInfoBean after binding or from the "appinfo" extra in onStartCommand. The version fields are
 * JSON-encoded and encrypted with AESUtil into the "data" parameter. start sends the request from
 * a new thread. A successful result goes either to DownloadAppService as an intent extra when
 * isIndependent is set, or to the registered callback, after which SFUpdateSDK is told to finish
 * the check service.
 */
package com.solrodor.updatelib.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.alibaba.fastjson.JSONObject;
import com.solrodor.updatelib.SFUpdateSDK;
import com.solrodor.updatelib.data.AppInfoBean;
import com.solrodor.updatelib.data.CheckInfoBean;
import com.solrodor.updatelib.download.ICheck;
import com.solrodor.updatelib.download.ICheckResultCallBack;
import com.solrodor.updatelib.utils.AESUtil;
import com.solrodor.updatelib.utils.SFCheckUtil;

import java.util.HashMap;
import java.util.Map;

public class CheckVersionService extends Service {
	/**
	 * Decides where onFinish sends a result; it changes only in onStartCommand and only when the
	 * intent carries the extra, so an earlier value survives later starts without it.
	 */
	private boolean isIndependent = false;

	private AppInfoBean infoBean;

	private ICheckResultCallBack callBack;

	/**
	 * Holds appsecret, appkey and data; created on first use and overwritten, not cleared, by each
	 * setInfoBean or start command.
	 */
	private Map<String, String> params;

	/**
	 * Icon value forwarded to DownloadAppService; it is 0 when the start intent has no "icon"
	 * extra.
	 */
	private int mIcon;

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new binder whose getService hands back this instance, so a client
		// can call setInfoBean, setCallBack and start on it directly.
		return new CheckBinder();
	}

	/**
	 * When the service is only bound, this must run before start, because start reads infoBean and
	 * params without rebuilding them.
	 */
	public void setInfoBean(AppInfoBean bean) {
		infoBean = bean;
		if (params == null) {
			params = new HashMap<>();
		}
		params.put("appsecret", infoBean.getAppsecret());
		params.put("appkey", infoBean.getAppkey());
		params.put("data", getEncryptedData(infoBean));
	}

	public void setCallBack(ICheckResultCallBack callBack) {
		this.callBack = callBack;
	}

	public class CheckBinder extends Binder{
		public CheckVersionService getService(){
			return CheckVersionService.this;
		}
	}

	private String getEncryptedData(AppInfoBean infoBean){
		JSONObject object  = new JSONObject();
		object.put("account",infoBean.getAccount());
		object.put("createId",infoBean.getCreateId());
		object.put("type",infoBean.getType());
		object.put("appCode",infoBean.getAppCode());
		object.put("versionCode",infoBean.getVersionCode());
		object.put("osVersion",infoBean.getOsVersion());
		object.put("facilityInfo",infoBean.getFacilityInfo());
		object.put("otherInfo",infoBean.getOtherInfo());
		return AESUtil.encrypt128(object.toJSONString());
	}

	/**
	 * Returns immediately, and each call launches its own thread and request, so calling it twice
	 * sends two checks.
	 */
	public void start() {
		new Thread() {
			@Override
			public void run() {

				SFCheckUtil.checkVersion(infoBean.getUpdateUrl(), params, "utf-8", new ICheck() {
					@Override
					public void onFinish(String data) {
						// A reply that fails to decrypt or has no "body" object is reported as an
						// error.
						JSONObject object = JSONObject.parseObject(AESUtil.decrypt128(data));
						CheckInfoBean checkInfo = new CheckInfoBean();
						JSONObject jsonObject = object == null ? null : object.getJSONObject("body");
						if (jsonObject == null) {
							onError("reply has no body");
							return;
						}
						// Missing string keys yield null, and getIntValue yields 0 when isUpdate
						// is absent.
						checkInfo.setCurVersion(jsonObject.getString("curVersion"));
						checkInfo.setExplain(jsonObject.getString("explain"));
						checkInfo.setIsUpdate(jsonObject.getIntValue("isUpdate"));
						checkInfo.setApkMD5(jsonObject.getString("md5"));
						checkInfo.setLoadUrl(jsonObject.getString("url"));
						// The file name comes from the request bean, not from the reply.
						checkInfo.setApkFileName(infoBean.getFileName());
						// In this mode the result is handed to DownloadAppService with the icon,
						// and neither the callback nor finishCheckService is reached.
						if (isIndependent) {
							Intent intent = new Intent();
							intent.putExtra("checkInfo", checkInfo);
							intent.putExtra("icon", mIcon);
							intent.setClass(CheckVersionService.this, DownloadAppService.class);
							startService(intent);
						} else {
							if (callBack != null) {
								callBack.onResult(checkInfo);
							}
							// Reached after every result on the callback path, even when no
							// callback is registered.
							SFUpdateSDK.getInstance().finishCheckService();
						}
					}
					@Override
					public void onError(String errorMsg) {
						// With no callback registered, an error has no further effect here.
						if (callBack != null) {
							callBack.onFail(errorMsg);
						}
					}
				});
			}
		}.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart after the process died brings no intent, so there is nothing to check.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}

		// The starter passes the bean as a serializable extra, and the params are rebuilt from it
		// the same way as in setInfoBean.
		infoBean = (AppInfoBean) intent.getSerializableExtra("appinfo");
		if (params == null) {
			params = new HashMap<>();
		}
		params.put("appsecret", infoBean.getAppsecret());
		params.put("appkey", infoBean.getAppkey());
		params.put("data", getEncryptedData(infoBean));
		mIcon = intent.getIntExtra("icon", 0);
		if (intent.hasExtra("isIndependent")) {
			isIndependent = intent.getBooleanExtra("isIndependent", false);
		}
		//设置为独立使用,独立下启动即下载不用监听回调函数
		start();
		// The base Service returns START_STICKY for current targets, so the system may restart the
		// service with a null intent, which is the case handled at the top.
		return super.onStartCommand(intent, flags, startId);
	}

}
