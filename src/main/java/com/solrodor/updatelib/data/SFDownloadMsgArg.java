/*
 * Codes for Message fields: ARG1 values go in arg1 to tell download from upload, and ARG2 values
 * give the download stage in arg2.
 */
package com.solrodor.updatelib.data;

public interface SFDownloadMsgArg {
    public final static int ARG1_DOWNLOAD = 1;
    public final static int ARG2_DOWNLOAD_START = 1;
    public final static int ARG2_DOWNLOAD_REFRESHRECEIVED = 2;
    public final static int ARG2_DOWNLOAD_REFRESHPROGRESS = 3;
    public final static int ARG2_DOWNLOAD_FINISHED = 4;
    public final static int ARG2_DOWNLOAD_FINISHED_SUCCESS = 5;
    public final static int ARG2_DOWNLOAD_FINISHED_FAILED = 6;
    
    public final static int ARG1_UPLOAD = 2;


}
