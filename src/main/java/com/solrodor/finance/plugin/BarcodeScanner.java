package com.solrodor.finance.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.zxing.WriterException;
import com.google.zxing.client.android.encode.QRCodeEncoder;
import com.solrodor.finance.activity.MyFinanceScanActivity;
import com.solrodor.finance.countly.SFCountly;
import com.solrodor.finance.util.ContentPrama;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin handling the "encode", "scan" and "getUserId" actions. It also counts the seconds
 * spent in the scan screen.
 */
public class BarcodeScanner extends CordovaPlugin {

    private CallbackContext callbackContext;

    private static final String SCAN = "scan";
    private static final String DATA = "data";
    private static final String TYPE = "type";
    private static final String FORMAT = "format";
    private static final String ENCODE = "encode";
    private static final String TEXT = "text";
    private static final String CANCELLED = "cancelled";
    private static final String DPSM = "dpsm";
    private static final String USER = "getUserId";
    private static final String TEXT_TYPE = "TEXT_TYPE";
    private static final String CODE_128 = "CODE_128";


    private static final String LOG_TAG = "BarcodeScanner";

    /**
     * Passed to startActivityForResult so onActivityResult ignores results meant for other
     * requests.
     */
    public static final int REQUEST_CODE = 0x0ba7c0de;
    private int recLen = 0;
    private boolean stop = false;
    Handler handler = new Handler();

    /**
     * Adds one to recLen each second until stop is true. scan removes a pending tick before it
     * starts a new chain, so the count never doubles.
     */
    Runnable runnable = new Runnable() {

        public void run() {

            if (stop)
                return; // 已经停止，不再进行下一次计时

            recLen++;

            handler.postDelayed(this, 1000); // 每秒计时一次
        }

    };

    /**
     * Constructor.
     */
    public BarcodeScanner() {
    }

    /**
     * Executes the request.
     * 
     * @param action
     *            The action to execute.
     * @param args
     *            JSONArry of arguments for the plugin.
     * @param callbackContext
     *            The callback id used when calling back into JavaScript.
     * @return true if the action was handled, false otherwise.
     */
    @Override
    public boolean execute(String action, JSONArray args,
            final CallbackContext callbackContext) {
        this.callbackContext = callbackContext;

        // The analytics client is initialised on every call, whatever the action.
        SFCountly.getInstance().init(
                cordova.getActivity().getApplicationContext(), ContentPrama.USER);

        if (action.equals(ENCODE)) {
            JSONObject obj = args.optJSONObject(0);
            if (obj != null) {
                String type = obj.optString(TYPE);
                String data = obj.optString(DATA);
                String format = obj.optString(FORMAT);
                // optString returns "" for a missing key, so a missing type or format falls back
                // to TEXT_TYPE or CODE_128.
                if (type == null || "".equals(type)) {
                    type = TEXT_TYPE;
                }
                if (format == null || "".equals(format)) {
                    format = CODE_128;
                }

                // If the user passes in an empty string, we error
                if (data == null || "".equals(data)) {
                    callbackContext.error("User did not specify data to encode");
                    return true;
                }

                String path = encode(type, format, data);
                // An empty path means encoding produced no bitmap or threw WriterException.
                if (path.equals(""))
                    this.callbackContext.error("获取二维码图片路径");
                else
                    this.callbackContext.success(path);
            } else {
                callbackContext.error("User did not specify data to encode");
                return true;
            }
        } else if (action.equals(SCAN)) {
            this.scan();
        } else if (action.equals(USER)) {
            JSONObject back = new JSONObject();
            try {
                back.put("account", ContentPrama.USER);
                // Exceptions are swallowed here, so the callback may get a partial object.
                back.put("maoEnabled", ContentPrama.MAOFLAG);
            } catch (Exception e) {

            }

            callbackContext.success(back.toString());
        } else {
            return false;
        }

        return true;
    }

    /**
     * Starts an intent to scan and decode a barcode.
     */
    public void scan() {
        stop = false;
        handler.removeCallbacks(runnable);
        // Runs the first tick right away, so recLen starts at 1 before the scan screen opens.
        runnable.run();
        Intent intentScan = new Intent();
        intentScan.setClass(cordova.getActivity().getApplicationContext(),
                MyFinanceScanActivity.class);
        intentScan.addCategory(Intent.CATEGORY_DEFAULT);
        // REQUEST_CODE = 做标识 判断是从哪个Activty返回来的
        cordova.startActivityForResult(
                this, intentScan,REQUEST_CODE);
    }

    /**
     * Called when the barcode scanner intent completes.
     * 
     * @param requestCode
     *            The request code originally supplied to startActivityForResult(),
     *            allowing you to identify who this result came from.
     * @param resultCode
     *            The integer result code returned by the child activity through
     *            its setResult().
     * @param intent
     *            An Intent, which can return result data to the caller (various
     *            data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put(TEXT, intent.getStringExtra("SCAN_RESULT"));
                    obj.put(FORMAT,
                            intent.getStringExtra("SCAN_RESULT_FORMAT"));
                    obj.put(CANCELLED, false);
                    // The counter stops and is reset after the reply, on success as on cancel.
                    stop = true;
                    obj.put(DPSM, recLen);
                } catch (JSONException e) {
                    Log.d(LOG_TAG, "This should never happen");
                }
                this.callbackContext.success(obj);
                recLen = 0;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put(TEXT, "");
                    obj.put(FORMAT, "");
                    obj.put(CANCELLED, true);
                    stop = true;
                    obj.put(DPSM, recLen);
                } catch (JSONException e) {
                    Log.d(LOG_TAG, "This should never happen");
                }
                this.callbackContext.success(obj);
                recLen = 0;
            } else {
                this.callbackContext.error("Unexpected error");
                stop = true;
                recLen = 0;
            }
        }
    }

    /**
     * Initiates a barcode encode.
     */
    public String encode(String type, String format, String data) {
        String path = "";
        Intent intentEncode = new Intent(
                "com.phonegap.plugins.barcodescanner.ENCODE");
        intentEncode.putExtra("ENCODE_TYPE", type);
        intentEncode.putExtra("ENCODE_DATA", data);
        intentEncode.putExtra("ENCODE_FORMAT", format);

        // The QR side is 7/8 of the shorter screen edge. For example, 1080x1920 gives 1080*7/8 =
        // 945 pixels.
        Display display = ((WindowManager) cordova.getActivity().getSystemService(
                Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int smallerDimension = width < height ? width : height;
        smallerDimension = smallerDimension * 7 / 8;

        try {
            // try encoding the contents
            QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(cordova.getActivity(),
                    intentEncode, smallerDimension, false);
            Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();

            if (bitmap != null) {
            	path = saveMyBitmap(bitmap, data);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return path;
    }

    private String saveMyBitmap(Bitmap bitmap, String bitName) {
    	// Files go under external storage in sf-express/Finance. The directory is created when it
    	// does not exist.
    	String imagePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath()
			+ File.separator
			+ "sf-express"
			+ File.separator + "Finance";
    	File f=new File(imagePath);
    	if(!f.exists())
    	{
    		f.mkdirs();
    	}
        FileOutputStream fOut = null;
        File file;
        // A random UUID name makes a clash very unlikely, so the early return almost never fires
        // and bitName goes unused.
        String name = UUID.randomUUID().toString();
        file = new File(imagePath + File.separator + name + ".png");
        if(file.exists())
        	return file.getAbsolutePath();
        try {
            fOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e
                    .printStackTrace();
            // No file to write: encode reports the empty path as an error.
            return "";
        }
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();

        } catch (IOException e) {
            e
                    .printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e
                    .printStackTrace();
        }


        return file.getAbsolutePath();
    }

}
