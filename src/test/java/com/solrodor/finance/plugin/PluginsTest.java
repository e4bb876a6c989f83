/*
 * Calls the app's Cordova plug-ins through TestSupport.exec on a started MainActivity, with
 * external storage marked mounted, and checks the encoded results JavaScript would get.
 * BarcodeScanner's encode is verified by decoding its PNG with ZXing, and getUserId by its JSON
 * built from ContentPrama. LocalStorage is checked through its results and the "finance" shared
 * preferences. PluginDemo's EXITPROGRAM is checked by the activity finishing.
 */
package com.solrodor.finance.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.solrodor.finance.AppTestRunner;
import com.solrodor.finance.MainActivity;
import com.solrodor.finance.TestSupport;
import com.solrodor.finance.util.ContentPrama;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(AppTestRunner.class)
public class PluginsTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = TestSupport.startMain();
    }

    /**
     * Reads the PNG into ARGB pixels and decodes them with ZXing's general reader, which throws
     * when no code is found, so an unreadable image fails the test.
     */
    private static Result decodePng(String path) throws Exception {
        BufferedImage image = ImageIO.read(new File(path));
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels))));
    }

    @Test
    public void encodeSavesTheCodeAsPng() throws Exception {
        String result = TestSupport.exec(activity, "BarcodeScanner", "encode",
                "[{\"data\":\"pay 12.50 to 6222\",\"format\":\"QR_CODE\"}]");

        // A success with a string payload starts with "S s", so the written path is everything
        // from index 3.
        String path = result.substring(3);
        assertTrue(result, result.startsWith("S s")
                && path.startsWith(Environment.getExternalStorageDirectory() + "/sf-express/Finance/"));
        Result code = decodePng(path);
        assertEquals("pay 12.50 to 6222", code.getText());
        assertEquals("QR_CODE", code.getBarcodeFormat().name());
    }

    @Test
    public void encodeDefaultsToCode128AndNeedsData() throws Exception {
        // a file where the folder should be: no PNG can be written
        File folder = new File(Environment.getExternalStorageDirectory(), "sf-express/Finance");
        // A plain file where the output folder belongs makes the write fail, so encode must answer
        // with its error message; the file is deleted before the next call.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        assertEquals("F s获取二维码图片路径",
                TestSupport.exec(activity, "BarcodeScanner", "encode", "[{\"data\":\"SF1234567890\"}]"));
        folder.delete();

        // Without a format, the written code must decode as CODE_128.
        String result = TestSupport.exec(activity, "BarcodeScanner", "encode", "[{\"data\":\"SF1234567890\"}]");
        Result code = decodePng(result.substring(3));
        assertEquals("SF1234567890", code.getText());
        assertEquals("CODE_128", code.getBarcodeFormat().name());

        // Empty data and a missing argument object both fail with the same message.
        assertEquals("F sUser did not specify data to encode",
                TestSupport.exec(activity, "BarcodeScanner", "encode", "[{\"data\":\"\"}]"));
        assertEquals("F sUser did not specify data to encode",
                TestSupport.exec(activity, "BarcodeScanner", "encode", "[]"));
    }

    @Test
    public void getUserIdGivesTheAccount() throws Exception {
        // getUserId is expected to report these static fields; they are set before the call and
        // not reset afterwards.
        ContentPrama.USER = "13800000000";
        ContentPrama.MAOFLAG = true;

        String result = TestSupport.exec(activity, "BarcodeScanner", "getUserId", "[]");
        JSONObject user = new JSONObject(result.substring(3));
        assertEquals("13800000000", user.getString("account"));
        assertTrue(user.getBoolean("maoEnabled"));
    }

    @Test
    public void localStorageSavesGetsAndDeletes() throws Exception {
        // A missing key reads as an empty string: "S s" with no payload.
        assertEquals("S s", TestSupport.exec(activity, "LocalStorage", "get", "[\"token\"]"));
        assertEquals("S sOK", TestSupport.exec(activity, "LocalStorage", "save", "[\"token\",\"abc 123\"]"));
        assertEquals("S sabc 123", TestSupport.exec(activity, "LocalStorage", "get", "[\"token\"]"));
        // The saved value lands in the "finance" preferences under the same key.
        assertEquals("abc 123", activity.getSharedPreferences("finance", 0).getString("token", null));
        assertEquals("S sOK", TestSupport.exec(activity, "LocalStorage", "delete", "[\"token\"]"));
        assertEquals("S s", TestSupport.exec(activity, "LocalStorage", "get", "[\"token\"]"));
    }

    @Test
    public void exitProgramFinishesTheActivity() throws Exception {
        TestSupport.exec(activity, "PluginDemo", "EXITPROGRAM", "[]");
        assertTrue(activity.isFinishing());
    }
}
