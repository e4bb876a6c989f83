/*
 * Bundle keys under which SFDownloadManager puts file name, length, bytes received, percent and
 * error code into its Handler messages.
 */
package com.solrodor.updatelib.data;

public interface SFDownloadKey {
    public final static String DOWNLOAD_FILENAME = "com_sf_download_filename";
    public final static String DOWNLOAD_FILELENGTH = "com_sf_download_filelength";
    public final static String DOWNLOAD_RECEIVED = "com_sf_download_received";
    public final static String DOWNLOAD_RECEIVED_PERCENT = "com_sf_download_received_percent";
    public final static String DOWNLOAD_ERRORCODE = "com_sf_download_errorcode";
}
