package com.solrodor.updatelib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.os.Environment;

import com.solrodor.finance.AppTestRunner;
import com.solrodor.finance.TestSupport;
import com.solrodor.updatelib.exception.HttpNetAuthException;
import com.solrodor.updatelib.exception.HttpRedirectException;
import com.solrodor.updatelib.exception.HttpRequestException;
import com.solrodor.updatelib.exception.HttpServerException;
import com.solrodor.updatelib.exception.NoPathException;
import com.solrodor.updatelib.exception.NoSdcardException;
import com.solrodor.updatelib.exception.SdcardNoSpaceException;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

@RunWith(AppTestRunner.class)
public class DownloadHelpersTest {

    @Test
    public void randomAccessFileErrorsAndResume() throws Exception {
        String dir = Environment.getExternalStorageDirectory() + "/download/new";
        expectFileError(NoSdcardException.class, dir, 10);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        expectFileError(NoPathException.class, "/proc/no/such/dir", 10);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10, 10, 10);
        expectFileError(SdcardNoSpaceException.class, dir, 10 * ShadowStatFs.BLOCK_SIZE + 1);

        RandomAccessFile raf = FileUtil.createRandomAccessFile(dir, "a.apk", 10, true);
        raf.write(new byte[] {1, 2, 3});
        raf.close();
        raf = FileUtil.createRandomAccessFile(dir, "a.apk", 10, false);
        raf.write(4);
        raf.close();
        assertEquals(4, new File(dir, "a.apk").length());
        FileUtil.createRandomAccessFile(dir, "a.apk", 10, true).close();
        assertEquals(0, new File(dir, "a.apk").length());
    }

    private static void expectFileError(Class<? extends Exception> expected, String dir, long length) {
        try {
            FileUtil.createRandomAccessFile(dir, "a.apk", length, true).close();
            fail("no " + expected.getSimpleName());
        } catch (Exception e) {
            assertEquals(expected, e.getClass());
        }
    }

    @Test
    public void statusesAndFileNames() throws Exception {
        HttpServer server = TestSupport.server(exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/named")) {
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream; charset=GBK");
                exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"%E6%96%B0%20app.apk\"");
            }
            int status = path.startsWith("/status/") ? Integer.parseInt(path.substring(8)) : 200;
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        String base = TestSupport.base(server);
        try {
            expectStatusError(HttpRedirectException.class, base + "/status/304");
            expectStatusError(HttpNetAuthException.class, base + "/status/401");
            expectStatusError(HttpRequestException.class, base + "/status/404");
            expectStatusError(HttpServerException.class, base + "/status/503");

            HttpURLConnection plain = HttpUtil.createHttpConn(base + "/plain", null, "GET");
            assertEquals("utf-8", HttpUtil.getEncoding(plain));
            assertNull(HttpUtil.getFileNameByDisposition(plain, "utf-8"));
            HttpURLConnection named = HttpUtil.createHttpConn(base + "/named", HttpUtil.createDownloadHeadParameter(5), "GET");
            assertEquals("GBK", HttpUtil.getEncoding(named));
            assertEquals("新 app.apk", HttpUtil.getFileNameByDisposition(named, "utf-8"));
            assertEquals("my app.apk", HttpUtil.getFileNameByUrl("/download/my%20app.apk?token=1", "utf-8"));
            assertEquals("bytes=5-", HttpUtil.createDownloadHeadParameter(5).get("Range"));
        } finally {
            server.stop(0);
        }
        assertNull(HttpUtil.createHttpConn(base + "/plain", null, "GET"));
    }

    private static void expectStatusError(Class<? extends Exception> expected, String url) {
        try {
            assertNotNull(HttpUtil.createHttpConn(url, null, "GET"));
            fail("no " + expected.getSimpleName() + " for " + url);
        } catch (Exception e) {
            assertEquals(expected, e.getClass());
        }
    }
}
