/*
 * Shows an update dialog that matches the result of a version check, as a process-wide singleton.
 * checkUpdate tests the network, then calls init to store the context and create the handler. It
 * then binds CheckVersionService, and the check result comes back through updateCheck and the
 * handler. The handler shows the optional, forced or unsupported-system dialog. The dialog's OK
 * button binds DownloadAppService, whose progress callbacks swap the button for a progress bar.
 * Both service connections are built once, kept in fields and reused until the finish or stop
 * methods clear them. init must run first, because every later call uses mContext.
 */
package com.solrodor.updatelib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrodor.updatelib.data.AppInfoBean;
import com.solrodor.updatelib.data.CheckInfoBean;
import com.solrodor.updatelib.data.SFUpadateState;
import com.solrodor.updatelib.download.ICheckResultCallBack;
import com.solrodor.updatelib.download.IDownloadCallBack;
import com.solrodor.updatelib.impl.CheckVersionService;
import com.solrodor.updatelib.impl.DownloadAppService;
import com.solrodor.updatelib.utils.HorseRaceNetworkStatus;
import com.solrodor.updatelib.view.RoundedRectProgressBar;

public class SFUpdateSDK {
	private DownloadAppService downloadAppService;
	private CheckVersionService checkVersionService;
	private AppInfoBean appInfoBean;
	private boolean mInitFlag = false;
	private AlertDialog mUpdateDlg;
	private Context mContext;
	private ImageView mUpdateHeadIV;
	private TextView mVersionCodeTV;
	private TextView mUpdateContentTV;
	private Button mBtnOk;
	private ImageView mBtnCancel;
	private RoundedRectProgressBar mProgressBar;
	private Handler mHandler = null;
	private Intent mCheckServiceIntent;
	private static SFUpdateSDK instance;
	/**
	 * This is the only message code the handler built in init acts on.
	 */
	private final static int UPDATE_CHECK = 17;

	private ServiceConnection conn;

	public ServiceConnection getConn() {
		return conn;
	}

	private ServiceConnection downConn;

	public ServiceConnection getDownConn() {
		return downConn;
	}

	private String mFileName;

	private SFUpdateSDK() {
	}

	/**
	 * The instance is created lazily; the second null check inside the lock keeps two threads that
	 * both passed the first check from creating two instances.
	 */
	public static SFUpdateSDK getInstance() {
		if (instance == null) {
			synchronized (SFUpdateSDK.class) {
				if (instance == null) {
					instance = new SFUpdateSDK();
				}
			}
		}
		return instance;
	}

	/**
	 * 暴露给外部的接口，不需要使用其它方法了
	 * 
	 * @param context
	 * @param info
	 */
	public static void checkUpdate(Activity context, final AppInfoBean info) {
		// With no network the call only logs, and no check or dialog follows.
		if (new HorseRaceNetworkStatus().horseRace()) {
			getInstance().init(context, info);
			getInstance().checkVersion(new ICheckResultCallBack() {
				@Override
				public void onFail(String reason) {
					Log.d("SFUpdateSDK", "checkVersion onFail " + reason);
				}

				@Override
				public void onResult(CheckInfoBean checkInfoBean) {
					// The result is handed to updateCheck, which posts it to mHandler so the
					// dialogs are shown on that handler's thread.
					getInstance().updateCheck(checkInfoBean);
				}
			});
		} else {
			Log.d("SFUpdateSDK", "network error");
		}

	}

	private void updateCheck(CheckInfoBean infoBean) {
		if (infoBean == null) {
			return;
		}
		Message msg = Message.obtain();
		if (msg == null) {
			msg = new Message();
		}
		msg.what = UPDATE_CHECK;
		msg.obj = infoBean;
		// A check result that was posted earlier but not yet handled is dropped, so only the
		// latest one opens a dialog.
		mHandler.removeMessages(UPDATE_CHECK);
		mHandler.sendMessage(msg);
	}

	/**
	 * 不支持弹框操作
	 * 
	 * @param infoBean
	 */
	public void showUnSupportDlg(CheckInfoBean infoBean) {
		// The dialog cannot be cancelled, so its single button, which kills the process, is the
		// only way out.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(false);
		builder.setMessage("检测到您的手机版本太低，无法正常使用");
		builder.setPositiveButton("关闭程序", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				destoryApp();
			}
		});
		builder.create().show();
	}

	/**
	 * 可选更新
	 * 
	 * @param response
	 */
	public void showOptionDlg(CheckInfoBean response) {
		showUpdateDlg(response, false);
	}

	/**
	 * 强制更新
	 * 
	 * @param response
	 */
	public void showForceDlg(CheckInfoBean response) {
		showUpdateDlg(response, true);
	}

	private void showUpdateDlg(final CheckInfoBean result,
			final boolean isForce) {
		if (result == null) {
			return;
		}
		// For "2.3.1" the split gives three parts and the title becomes "v2.3" plus the suffix;
		// "2.3" has only two parts and keeps the plain title.
		String[] strs = result.getCurVersion().split("\\.");
		String version = "版本更新内容";
		if (strs.length > 2) {
			version = "v" + strs[0] + "." + strs[1] + "版本更新内容";
		}
		String updatecontext = result.getExplain();

		// The dialog and its listeners are built only when no dialog is kept, so a reused dialog
		// keeps the result and isForce captured by the call that built it; only the header image
		// and texts are refreshed below.
		if (mUpdateDlg == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setCancelable(false);
			mUpdateDlg = builder.create();
			// show comes before setContentView because AlertDialog installs its own layout when
			// first shown, which would replace a view set earlier.
			mUpdateDlg.show();
			View updateContentView = View.inflate(mContext,
					R.layout.app_update_dailog, null);
			mUpdateDlg.setContentView(updateContentView);
			mUpdateHeadIV = (ImageView) updateContentView
					.findViewById(R.id.exit_bg_iv);
			mBtnOk = (Button) updateContentView.findViewById(R.id.ok_btn);
			mBtnCancel = (ImageView) updateContentView
					.findViewById(R.id.cancel_btn);
			mVersionCodeTV = (TextView) updateContentView
					.findViewById(R.id.tv_update_version);
			mUpdateContentTV = (TextView) updateContentView
					.findViewById(R.id.context_tv);
			mUpdateContentTV.setMovementMethod(ScrollingMovementMethod
					.getInstance());

			mProgressBar = (RoundedRectProgressBar) updateContentView.findViewById(R.id.bar_progressbar);
			mBtnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					download(result, new IDownloadCallBack() {
						@Override
						public void onProgress(int percent) {
							Log.i("SFUpdateSDK", "onProgress=" + percent);
							// The first progress callback swaps the OK button for the progress
							// bar; the visibility checks skip the change on later callbacks.
							if (mBtnOk.getVisibility() == View.VISIBLE) {
								mBtnOk.setVisibility(View.GONE);
							}
							if (mProgressBar.getVisibility() != View.VISIBLE) {
								mProgressBar.setVisibility(View.VISIBLE);
							}
							mProgressBar.setProgress(percent);
						}

						@Override
						public void onDownloadFinish() {
							Log.d("SFUpdateSDK", "onDownloadFinish");
							// The close button may already have dismissed and cleared it.
							if (mUpdateDlg != null) {
								mUpdateDlg.dismiss();
								mUpdateDlg = null;
							}
						}

						@Override
						public void onDownloadStatusChange(boolean running) {
							Log.d("SFUpdateSDK", "onDownloadStatusChange status=" + running);
						}

						@Override
						public void onDownloadError(String errorMsg) {
							Log.d("SFUpdateSDK", "onDownloadError error=" + errorMsg);
						}
					});
				}
			});

			mBtnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing the field makes the next showUpdateDlg build a new dialog, and
					// closing a forced update ends the app.
					mUpdateDlg.dismiss();
					mUpdateDlg = null;
					if (isForce) {
						destoryApp();
					}
				}
			});

			mUpdateDlg.getWindow().setBackgroundDrawableResource(
					R.drawable.trans);
		} else {
			mUpdateDlg.show();
		}
		// The header image is set on every call, so a reused dialog shows the current mode.
		if (isForce) {
			mUpdateHeadIV.setImageResource(R.drawable.app_force_update_dlg_headimg);
		} else {
			mUpdateHeadIV.setImageResource(R.drawable.app_option_update_dlg_headimg);
		}
		mUpdateContentTV.setText(updatecontext);
		mVersionCodeTV.setText(version);
	}

	/**
	 * 销毁app
	 */
	private void destoryApp() {
		// Killing this process's own pid ends the app at once, with no activity callbacks.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 初始化参数
	 * 
	 * @param context
	 *            上下文对象
	 * @param info
	 *            传参
	 */
	public void init(Context context, AppInfoBean info) {
		// mContext is replaced on every call, but the info, file name and handler are set only by
		// the first call.
		this.mContext = context;
		if (!mInitFlag) {
			this.appInfoBean = info;
			mFileName = mContext.getPackageName();
			// The file name is the package name and is written into the caller's AppInfoBean.
			info.setFileName(mFileName);
			mInitFlag = true;

			// A Handler built with no looper binds to the looper of the thread that calls init
			// first, and all dialogs are shown from that thread.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg == null || msg.what != UPDATE_CHECK) {
						return;
					}
					if (msg.obj == null) {
						return;
					}
					CheckInfoBean statusObj = (CheckInfoBean) msg.obj;
					// Any other value, such as UPDATE_NONE, shows nothing.
					switch (statusObj.getIsUpdate()) {
					case SFUpadateState.UPDATE_OPTION: {
						showOptionDlg(statusObj);
						break;
					}
					case SFUpadateState.UPDATE_FORCE: {
						showForceDlg(statusObj);
						break;
					}
					case SFUpadateState.UNSUPORT_SYS: {
						showUnSupportDlg(statusObj);
						break;
					}
					}
				}
			};
		}
	}

	/**
	 * 检测版本更新,回调异步到UI
	 */
	public void checkVersion(final ICheckResultCallBack callBack) {
		if (conn == null) {
			// The connection is created once and captures the callBack of the first checkVersion
			// call, which later calls reuse until finishCheckService clears it.
			conn = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder iBinder) {
					checkVersionService = ((CheckVersionService.CheckBinder) iBinder).getService();
					checkVersionService.setInfoBean(appInfoBean);
					checkVersionService.setCallBack(callBack);
					// The info and callback are set before start so the service has both when the
					// check begins.
					checkVersionService.start();
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
					// just ignore
				}
			};
		}

		// The intent is kept so finishCheckService can stop the same service it bound.
		mCheckServiceIntent = new Intent(mContext, CheckVersionService.class);
		mContext.bindService(mCheckServiceIntent, conn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 供第三方检测更新
	 */
	public void checkAndDownload() {
		// Here the service is started instead of bound, and it gets the app info and an
		// isIndependent flag as intent extras, so no callback comes back to this class.
		Intent intent = new Intent();
		intent.putExtra("appinfo", appInfoBean);
		intent.putExtra("isIndependent", true);
		intent.setClass(mContext, CheckVersionService.class);
		mContext.startService(intent);
	}

	/**
	 * 下载接口
	 *
	 * @param checkInfoBean
	 * @param callBack
	 */
	public void download(final CheckInfoBean checkInfoBean, final IDownloadCallBack callBack) {
		if (downConn == null) {
			// Like conn, this connection captures the checkInfoBean and callback of the first
			// download call until it is cleared.
			downConn = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder iBinder) {
					downloadAppService = ((DownloadAppService.DownloadBind) iBinder).getService();
					downloadAppService.setDownLoadUrl(checkInfoBean.getLoadUrl());
					downloadAppService.setApkMd5Str(checkInfoBean.getApkMD5());
					downloadAppService
							.setDownloadProgressCallback(callBack);
					downloadAppService.setFileName(checkInfoBean.getApkFileName());

					// The state manager is called only after the URL, MD5, callback and file name
					// are set.
					downloadAppService.downloadStateManager();
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
					// just ignore
				}
			};
		}
		mContext.bindService(new Intent(mContext, DownloadAppService.class), downConn, Context.BIND_AUTO_CREATE);
	}

	public void finishCheckService() {
		// Unbinding and stopping happen only if checkVersion created a connection; clearing both
		// fields makes the next check build a new connection and intent.
		if (null != conn) {
			mContext.unbindService(conn);
			mContext.stopService(mCheckServiceIntent);
			mCheckServiceIntent = null;
			conn = null;
		}
	}

	public void finishDownloadService() {
		if (null != downConn) {
			mContext.unbindService(downConn);
			downConn = null;
		}
	}

	public void stopDownload() {
		if (null != downloadAppService) {
			downloadAppService.stopDownload();
			// The service stays bound, and only the field is cleared, so the next download call
			// builds a new connection with fresh check info and callback.
			downConn = null;
		}
	}

	public void startDownload() {
		// Resuming does nothing until a download connection has delivered the service.
		if (null != downloadAppService) {
			downloadAppService.startDownload();
		}
	}
}
