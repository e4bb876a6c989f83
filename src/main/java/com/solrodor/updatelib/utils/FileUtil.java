package com.solrodor.updatelib.utils;

import com.solrodor.updatelib.exception.NoPathException;
import com.solrodor.updatelib.exception.NoSdcardException;
import com.solrodor.updatelib.exception.PathNoAuthException;
import com.solrodor.updatelib.exception.SdcardNoSpaceException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtil {
    public static final String FILE_SEPARATOR = File.separator;

    /**
     * Opens dir/name on the SD card for writing. fresh empties the file; otherwise writing goes
     * on at its end, to resume a download. length is the whole file's size, checked against the
     * free space.
     */
    public static RandomAccessFile createRandomAccessFile(String dir, String name, long length, boolean fresh)
            throws NoSdcardException, IOException, NoPathException, PathNoAuthException, SdcardNoSpaceException {
        if (!SDCardUtil.isExist()) {
            throw new NoSdcardException("no sdcard mounted");
        }
        File folder = new File(dir);
        // A missing folder is created, and canWrite is then checked on the folder that now exists.
        if (!folder.isDirectory() && !SDCardUtil.createDir(dir)) {
            throw new NoPathException("can't create " + dir);
        }
        if (!folder.canWrite()) {
            throw new PathNoAuthException("can't write to " + dir);
        }
        // The whole length is checked even when resuming, so a resume needs room for the full
        // file.
        if (SDCardUtil.getSDFreeSize() < length) {
            throw new SdcardNoSpaceException("no space for " + length + " bytes");
        }
        // "rw" creates the file when it is missing. The caller closes the returned file.
        RandomAccessFile raf = new RandomAccessFile(new File(folder, name), "rw");
        if (fresh) {
            // Truncating drops bytes left by an earlier download.
            raf.setLength(0);
        } else {
            raf.seek(raf.length());
        }
        return raf;
    }
}
