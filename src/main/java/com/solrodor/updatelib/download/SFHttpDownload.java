/*
 * Copies one URL into a file under localPath on whichever thread runs it, continuing from byte pos
 * when that is non-zero. run() passes through fixed stages, each skipped once errorcode is set or
 * isRun is cleared: open the connection with headers built from pos, take the length and file name
 * on a fresh download, open the file, open the stream, then copy 16 KB reads until end of stream,
 * error or stop. It then closes what it opened and hands the error code, or HANDLE_PAUSE for a
 * stop, to the callback's finished().
 */
package com.solrodor.updatelib.download;

import com.solrodor.updatelib.exception.ErrorCode;
import com.solrodor.updatelib.exception.HttpNetAuthException;
import com.solrodor.updatelib.exception.HttpRedirectException;
import com.solrodor.updatelib.exception.HttpRequestException;
import com.solrodor.updatelib.exception.HttpServerException;
import com.solrodor.updatelib.exception.HttpTempResponseException;
import com.solrodor.updatelib.exception.NoPathException;
import com.solrodor.updatelib.exception.NoSdcardException;
import com.solrodor.updatelib.exception.PathNoAuthException;
import com.solrodor.updatelib.exception.SdcardNoSpaceException;
import com.solrodor.updatelib.utils.FileUtil;
import com.solrodor.updatelib.utils.HttpUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Map;

public class SFHttpDownload implements Runnable {
    private static final String TAG = "SFHttpDownload";
    private String downloadUrl;
    private String localPath;
    private String fileName;
    /**
     * Total length from the first request; only set when pos is 0, so resumed runs keep it.
     */
    private long fileLength;
    /**
     * Bytes written so far, which is also where the next resumed request starts.
     */
    private long pos = 0;
    /**
     * Volatile so a stop() from another thread is seen by the read loop.
     */
    private volatile boolean isRun = false;
    // Set while the task waits in the queue, so it counts as running and a stop there is kept.
    private volatile boolean isQueued = false;
    private SFDownloadCallbackInterf callbackInterface;


    private static final String UNKNOWNFILE = "unknownfile";
    private static final int BUFFSIZE = 1024 * 16;

    /**
     * 0 means no error; the first failing stage sets it and every later stage is skipped.
     */
    private int errorcode = 0;

    public void init(String downloadUrl, String localPath) {
        init(downloadUrl, localPath, null);
    }

    /**
     * Resets offset, length and error so the next run writes a fresh file; setDownloadUrl() alone
     * keeps them for a resume.
     */
    public void init(String downloadUrl, String localPath, String filename) {
        this.downloadUrl = downloadUrl;
        this.localPath = localPath;
        this.fileName = filename;
        pos = 0;
        this.fileLength = 0;
        errorcode = 0;
    }

    public void setPos(long pos) {
        this.pos = pos;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getPos() {
        return pos;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getFileName() {
        return fileName;
    }
    public String getFileFullPath() {
        return localPath + FileUtil.FILE_SEPARATOR + fileName;
    }

    public boolean isRun() {
        return isRun || isQueued;
    }

    public void setCallbackInterface(SFDownloadCallbackInterf cb) {
        callbackInterface = cb;
    }

    /**
     * Only clears the flags; a queued task then does nothing, and the loop in run() notices it
     * after the current read.
     */
    public void stop() {
        isRun = false;
        isQueued = false;
    }

    public void setQueued() {
        isQueued = true;
    }

    /**
     * Keeps only the text after the last / or \, e.g. "x/y\app.apk" gives "app.apk"; "." and ".."
     * become UNKNOWNFILE, and "dir/" gives an empty string that run() then replaces.
     */
    private static String lastPathSegment(String name) {
        if (name == null) {
            return null;
        }
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (base.equals(".") || base.equals("..")) {
            return UNKNOWNFILE;
        }
        return base;
    }

    @Override
    public void run() {
        // Runs only if no stop came while the task was queued.
        isRun = isQueued;
        isQueued = false;
        errorcode = 0;

        RandomAccessFile raf = null;
        InputStream is = null;
        HttpURLConnection httpConnection = null;

        if ((downloadUrl == null) || downloadUrl.isEmpty() ||
                (localPath == null) || localPath.isEmpty()) {
            errorcode = ErrorCode.ERRORCODE_PARAMETER_ERROR;
        }

        if ((errorcode == 0) && isRun) {
            Map<String, String> headParams = HttpUtil.createDownloadHeadParameter(pos);
            // These failures are only printed; the connection stays null and becomes
            // ERRORCODE_HTTP_CONN below.
            try {
                httpConnection = HttpUtil.createHttpConn(downloadUrl, headParams, "GET");
            } catch (HttpNetAuthException e) {
                e.printStackTrace();
            } catch (HttpTempResponseException e) {
                e.printStackTrace();
            } catch (HttpServerException e) {
                e.printStackTrace();
            } catch (HttpRequestException e) {
                e.printStackTrace();
            } catch (HttpRedirectException e) {
                e.printStackTrace();
            }
            if ((errorcode == 0) && (httpConnection == null)) {
                errorcode = ErrorCode.ERRORCODE_HTTP_CONN;
            }
        }

        // Only a fresh download reads length and name; a resumed run reuses those from its first
        // run.
        if ((errorcode == 0) && isRun && (pos == 0)) {
            // HttpURLConnection gives -1 when the length is unknown, and SFDownloadManager then
            // sends no progress percentages.
            fileLength = httpConnection.getContentLength();
            if ((fileName == null) || fileName.isEmpty()) {
                // The disposition name first, then the URL's, then UNKNOWNFILE.
                String encoding = HttpUtil.getEncoding(httpConnection);
                fileName = lastPathSegment(HttpUtil.getFileNameByDisposition(httpConnection, encoding));
                if ((fileName == null) || fileName.isEmpty()) {
                    fileName = lastPathSegment(HttpUtil.getFileNameByUrl(httpConnection.getURL().getFile(), encoding));
                }
                if ((fileName == null) || fileName.isEmpty()) {
                    fileName = UNKNOWNFILE;
                }
            }
        }

        if ((errorcode == 0) && isRun) {
            try {
                // The last argument is true only for a fresh download, with pos at 0.
                raf = FileUtil.createRandomAccessFile(localPath, fileName, fileLength, pos == 0);
            } catch (NoSdcardException e) {
                errorcode = ErrorCode.ERRORCODE_FILESYS_NOSD;
            } catch (IOException e) {
                errorcode = ErrorCode.ERRORCODE_FILESYS_FILEIO;
            } catch (NoPathException e) {
                errorcode = ErrorCode.ERRORCODE_FILESYS_NODIR;
            } catch (PathNoAuthException e) {
                errorcode = ErrorCode.ERRORCODE_FILESYS_NOAUTH;
            } catch (SdcardNoSpaceException e) {
                errorcode = ErrorCode.ERRORCODE_FILESYS_NOSPACE;
            }
        }

        if ((errorcode == 0) && isRun) {
            try {
                is = new BufferedInputStream(httpConnection.getInputStream());
            } catch (IOException e) {
                errorcode = ErrorCode.ERRORCODE_HTTP_IO;
            }
        }

        if ((errorcode == 0) && isRun) {
            if (callbackInterface != null) {
                // start() is only reached once the file and stream are open; an earlier failure
                // goes straight to finished() without it.
                callbackInterface.start(fileName, fileLength);
            }

            while (isRun) {
                int length = -1;
                byte buff[] = new byte[BUFFSIZE];

                try {
                    length = is.read(buff);
                } catch (IOException e) {
                    errorcode = ErrorCode.ERRORCODE_HTTP_IO;
                    break;
                }
                // End of stream ends the loop with errorcode still 0.
                if (length == -1) {
                    break;
                }

                if (raf != null) {
                    try {
                        raf.write(buff, 0, length);
                        // pos grows only after a write succeeds, so it counts bytes actually
                        // written to the file.
                        pos += length;
                    } catch (IOException e) {
                        errorcode = ErrorCode.ERRORCODE_FILESYS_FILEIO;
                        break;
                    }
                }
                if (callbackInterface != null) {
                    // Reports the running total, which on a resume includes bytes from earlier
                    // runs.
                    callbackInterface.RefreshReceived(pos);
                }
            }
        }

        // Close failures are ignored so finished() is still reached.
        if (raf != null) {
            try {
                raf.close();
            } catch (IOException e) {
            }
        }

        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        if (httpConnection != null) {
            try {
                httpConnection.disconnect();
            } catch (Exception e) {
            }
        }

        // A clean exit with isRun cleared means stop() was called, during the loop or while
        // queued, and is reported as HANDLE_PAUSE.
        if ((errorcode == 0) && !isRun) {
            errorcode = ErrorCode.HANDLE_PAUSE;
        }

        // finished() runs on every path, including parameter errors and pauses.
        if (callbackInterface != null) {
            callbackInterface.finished(errorcode);
        }

        // Cleared only after finished() returns, so isRun() still reads true during that callback
        // unless stop() cleared it.
        isRun = false;
    }
}
