/*
 * Computes the MD5 digest of a file's contents and returns it converted by HexDump.toHex, or null
 * when any step fails.
 */
package com.solrodor.updatelib.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class MD5 {

    public static String getStreamMD5(String filename) {

        // Stays null unless the whole file is read and digested, because any exception (missing
        // file, read error, unavailable algorithm) skips the assignment.
        String value = null;
        MessageDigest md = null;
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try {
            md = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(filename);
            bis = new BufferedInputStream(fis);
            int len = 0;
            byte []buffer = new byte[4096];
            // read returns -1 at end of stream, which ends the loop.
            while((len = bis.read(buffer)) > 0){
                md.update(buffer, 0, len);
            }
            value = HexDump.toHex(md.digest());
        }catch (Exception e){
            Log.e("MD5", Log.getStackTraceString(e));
        }finally {
            if(bis != null){
                try {
                    bis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // fis is closed on its own as well, which covers the case where opening succeeded but
            // the buffered wrapper was never created.
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return value;
    }

}
