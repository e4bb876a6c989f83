/*
 * Helpers for the external storage root: its path, whether it is mounted, its free and total bytes
 * from StatFs, and creating a directory chain beneath it one level at a time.
 */
package com.solrodor.updatelib.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SDCardUtil {

	/**
	 * 得到SD卡目录的绝对路径，格式譬如： /storage/emulated/0
	 */
	public static String getPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 检测SD卡是否存在
	 */
	public static boolean isExist() {
		boolean isExist = false;
		String status = Environment.getExternalStorageState();
		// 判断SD卡是否存在及是否具有读写权限
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			isExist = true;
		}
		return isExist;
	}

	/**
	 * 获取SD卡中的剩余空间，单位字节
	 */
	public static long getSDFreeSize() {
		long freeSize = 0;
		try {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			// Both factors are long, so the product cannot overflow int; e.g. 1000 available
			// blocks of 4096 bytes gives 4,096,000. Any exception leaves 0.
			freeSize = availCount * blockSize;
		} catch (Exception e) {
		}
		return freeSize;
	}

	/**
	 * 获取SD卡中的总空间，单位字节
	 */
	public static long getSDAllSize() {
		long allSize = 0;
		try {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long allBlocks = sf.getBlockCount();
			allSize = allBlocks * blockSize;
		} catch (Exception e) {
		}
		return allSize;
	}

	/**
	 * 在SD卡上创建目录，目标目录的绝对路径必须包含SD卡的路径
	 */
	public static boolean createDir(String target) {
		List<String> list = new ArrayList<String>();
		boolean isSucess = false;
		String path = target; // path不断指向倒数第二级、倒数第三级目录名，直到指向SD卡的根目录目录
		// Walks up the parents, collecting each name, until the path equals the root exactly. A
		// target outside the root runs getParent down to null and the method returns false.
		while (path != null) {
			if (path.equals(getPath())) {
				isSucess = true;
				break; // 找到SD卡找目录
			}
			File f = new File(path);
			String name = f.getName();
			list.add(name);
			path = f.getParent();
		}
		if (isSucess) {
			path = getPath();
			// The list holds the innermost name first, so it is replayed backwards: for root/a/b
			// the list is [b, a], which creates root/a and then root/a/b. The first mkdirs failure
			// stops the loop and returns false.
			for (int i = list.size() - 1; i >= 0; i--) {
				String name = list.get(i);
				path = path + FileUtil.FILE_SEPARATOR + name;
				File f = new File(path);
				if (!f.exists()) {
					if (!f.mkdirs()) {
						isSucess = false;
						break;
					}
				}
			}
		}
		return isSucess;
	}

}
