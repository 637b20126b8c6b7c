/*
 * Measures and clears cache directories. Size is summed by walking each tree recursively and can
 * be shown in a readable unit. Deletion walks depth first, removing files before the directories
 * that held them.
 */
package com.evdanix.msj.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件缓存大小统计获取与清除
 * 
 */
public class FileUtils {
	public static long getTotalSize(Context context, String... dirs) {
		long mySize = 0;
		List<File> dirPaths = new ArrayList<File>();
		for (int i = 0; i < dirs.length; i++) {
			dirPaths.add(new File(dirs[i]));
		}
		for (int i = 0; i < dirPaths.size(); i++) {
			try {
				// A path that cannot be listed, such as a missing directory, is printed and
				// counted as 0 so the other paths still add up.
				mySize += getDirSize(dirPaths.get(i));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mySize;
	}

	/*** 转换文件大小为易看 */
	public static String formatSize(long lenth) {
		// Sizes show two decimals, e.g. 1536 gives 1.50KB, while 512 gives 512bytes. From 1024 GB
		// upward only an error text is returned.
		DecimalFormat df = new DecimalFormat("####.00");
		if (lenth < 1024) {
			return lenth + "bytes";
		} else if (lenth < 1048576) {
			return df.format((float) lenth / 1024) + "KB";
		} else if (lenth < 1073741824) {
			return df.format((float) lenth / 1024 / 1024) + "MB";
		} else if (lenth < 1099511627776L) {
			return df.format((float) lenth / 1024 / 1024 / 1024) + "GB";
		} else {
			return "size: error";
		}

	}

	/*** 获取文件夹的大小 */
	public static long getDirSize(File dir) throws Exception {
		long dirSize = 0;
		File[] files = dir.listFiles();

		for (int i = 0; i < files.length; i++) {

			if (files[i].isDirectory()) {
				dirSize += getDirSize(files[i]);

			} else {
				dirSize += files[i].length();

			}

		}
		return dirSize;
	}

	/**
	 * 删除目录下的文件
	 */
	public static void deleteFiles(boolean isContailDirSelf, String... filePaths) throws IOException {
		for (int i = 0; i < filePaths.length; i++) {
			if (!TextUtils.isEmpty(filePaths[i])) {
				File dirFile = new File(filePaths[i]);
				if (dirFile.isDirectory()) {
					File[] files = dirFile.listFiles();
					// Each child is deleted with its own folder included, so emptied subfolders go
					// as well. The top directory is removed only when isContailDirSelf is true and
					// it ended up empty.
					for (int j = 0; j < files.length; j++) {
						deleteFiles(true, files[j].getAbsolutePath());
					}
				}
				if (isContailDirSelf) {
					if (!dirFile.isDirectory()) {
						dirFile.delete();
					} else if (dirFile.listFiles().length == 0) {
						dirFile.delete();
					}
				}
			}
		}
	}
}
