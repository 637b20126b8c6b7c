/*
 * Storage and URL helpers. initDirs fills the static primary and secondary directory paths from
 * the device's volume list. Callers such as MediaUtils read those fields afterwards, so initDirs
 * has to run first. The other methods encode image URLs against the image server base, copy and
 * delete files, resolve a Uri to a path, guess MIME types and report free external space.
 */
package com.evdanix.msj.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.evdanix.msj.application.MyAppLike;
import com.evdanix.msj.entity.StorageList;
import com.evdanix.msj.http.ServerUrls;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;

public class StorageUtils {
	/**
	 * Fixed when the class loads, and ends with a separator so a file name can be appended
	 * directly.
	 */
	public static final String appFilesDir = MyAppLike.getMsjApplication().getFilesDir().getAbsolutePath() + File.separator;

	/**
	 * Empty until initDirs runs; after that each path ends in files/, so a subfolder name can be
	 * appended.
	 */
	public static String primaryStorageDir = "";
	public static String secondaryStorageDir = "";
	public static boolean hasSecondaryStorage = false;

	public static String urlOrDefault(String url, String defaultUrl) {
		// Null or empty input returns defaultUrl as given, without encoding.
		return !TextUtils.isEmpty(url) ? encodeUrl(url) : defaultUrl;
	}

	public static String encodeUrl(String url) {
		String encodedUrl;

		// A relative path gets the image server base put in front, e.g. a/b.jpg becomes that base
		// followed by a/b.jpg.
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = ServerUrls.getImageUrl() + url;
		}
		if (url.contains(".media.example//")) {
			// Collapses a doubled slash right after that host suffix into one.
			url = url.replaceFirst("\\.media.example\\/\\/", ".media.example/");
		}
		try {
			encodedUrl = URLEncoder.encode(url, "utf-8");
			// URLEncoder turns spaces into +, which would not mean a space in a URL path, so they
			// become %20.
			encodedUrl = encodedUrl.replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {
			encodedUrl = url;
		}

		return encodedUrl.replaceAll("%3A", ":").replaceAll("%2F", "/").replaceAll("%3F", "?").replaceAll("%3D", "=").replaceAll("%40", "@");
	}

	public static void deleteFile(String filePath) {
		File file = new File(filePath);
		if (file != null && file.exists() && file.isFile()) {
			file.delete();
		}
	}

	/**
	 * 初始化基本目录
	 * 
	 * @param context
	 */
	public static void initDirs(Context context) {
		StorageList storageList = new StorageList(context);
		// Volume 0 becomes primary storage. Volume 1 counts as secondary only if hasContent
		// accepts its path, and later volumes are ignored.
		String[] storagePaths = storageList.getVolumePaths();

		if (storagePaths != null) {
			for (int i = 0; i < storagePaths.length; i++) {
				if (i == 0) {
					String tmpPrimaryStorageDir = storagePaths[i] + File.separator + "Android/data/" + context.getPackageName() + File.separator + "files/";
					File pSdCardPathFile = new File(tmpPrimaryStorageDir);
					if (pSdCardPathFile == null || !pSdCardPathFile.exists()) {
						pSdCardPathFile.mkdirs();
					}
					// The path is recorded whether or not mkdirs succeeded.
					primaryStorageDir = tmpPrimaryStorageDir;
				}
				if (i == 1 && hasContent(storagePaths[i])) {
					String tmpSecondaryStorageDir = storagePaths[i] + File.separator + "Android/data/" + context.getPackageName() + File.separator + "files/";

					File sSdCardPathFile = new File(tmpSecondaryStorageDir);
					if (sSdCardPathFile == null || !sSdCardPathFile.exists()) {
						sSdCardPathFile.mkdirs();
					}
					secondaryStorageDir = tmpSecondaryStorageDir;
					// Nothing in initDirs clears this flag, so a later call that finds one volume
					// keeps the earlier secondary path.
					hasSecondaryStorage = true;
				}
			}
		}
	}

	// 创建目录如果没有
	public static void mkdir(String dir) {
		File f = new File(dir);
		try {
			if (!f.exists()) {
				// mkdir creates only the last folder, so its parent must already exist; failures
				// are ignored.
				f.mkdir();
			}
		} catch (Exception e) {
		}
	}

	public static String getMimeType(String url) {
		String type = null;
		FileNameMap fileNameMap = URLConnection.getFileNameMap();
		// The type comes from the file name extension through the platform's file name map, e.g.
		// a.png gives image/png. Unknown extensions fall back to a generic binary type.
		type = fileNameMap.getContentTypeFor(url);
		if (type == null) {
			type = "application/octet-stream"; // fall back to 2进制 format
		}
		return type;
	}

	/*** 根据返回的uri的String值解析为文件路径值 */
	public static String getPathFromUri(Context context, Uri uri) {
		String filePath = null;
		if (uri != null) {
			String scheme = uri.getScheme();
			// With no scheme or a file scheme, the Uri path is the file path. A content Uri is
			// resolved by querying its DATA column, and any other scheme gives null.
			if (scheme == null) {
				filePath = uri.getPath();
			} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
				filePath = uri.getPath();
			} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
				Cursor cursor = context.getContentResolver().query(uri, // 要获取数据的URI。
						new String[] { MediaStore.Images.ImageColumns.DATA },// 是一个字符串数组，指示需要返回的字段的名字。如果为null，则返回所有的字段。
						null, // 过滤器，声明如果在结果中返回一行
						null, // 选择论据，而不是在选择中的''符号。
						null);// 指定了排序顺序
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
						// A provider without that column, or with no row, leaves the path null.
						if (columnIndex > -1) {
							filePath = cursor.getString(columnIndex);
						}
					}
					cursor.close();
				}
			}
		}
		return filePath;
	}

	/**
	 * 复制单个文件
	 * 
	 * @param from
	 * @param target
	 * @param overwrite 目标文件存在时是否先删除
	 */
	public static boolean copyFile(String from, String target, boolean overwrite) {

		boolean isSuccess = false;

		File file = new File(from);
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;

		if (file.exists() && file.isFile()) {

			File targetFile = new File(target);

			// Without overwrite, the stream below still truncates and rewrites an existing target,
			// so the flag only decides whether the file is deleted first.
			if (targetFile.exists()) {
				if (overwrite) {
					new File(target).delete();
				}
			} else if (!targetFile.getParentFile().exists()) {
				// Parent folders are created only when the target is missing; if that fails, false
				// is returned before any stream opens.
				if (!targetFile.getParentFile().mkdirs()) {
					return isSuccess;
				}
			}

			try {
				inputStream = new FileInputStream(file);

				outputStream = new FileOutputStream(targetFile);
				byte[] buffer = new byte[1024];
				int length = 0;
				// Copies in 1024-byte chunks until read returns -1, and success is set only after
				// the whole loop finishes.
				while ((length = (inputStream.read(buffer))) != -1) {
					outputStream.write(buffer, 0, length);
				}
				isSuccess = true;
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			} finally {
				try {
					if (outputStream != null) {
						outputStream.close();
					}

					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isSuccess;
	}

	// 获取SDcard可用空间大小
	public static long getFreeSpace(Context context) {
		File filesDir = Environment.getExternalStorageDirectory();
		StatFs stats = new StatFs(filesDir.getPath());
		long available = 0;
		long blockSize = 0;
		// Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes give
		// 4096000. The long getters are used from API 18 on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blockSize = stats.getBlockSizeLong();
			available = stats.getAvailableBlocksLong() * blockSize;
		} else {
			blockSize = stats.getBlockSize();
			available = stats.getAvailableBlocks() * blockSize;
		}
		return available;
	}

	/*** 判断路径是否存在且长度不为0 */
	public static boolean hasContent(String fileDirPath) {
		boolean hasContent = false;
		File file = new File(fileDirPath);
		if (file != null) {
			// A path that exists with a nonzero File.length counts as having content, and that
			// length is logged.
			if (file.exists() && 0 != file.length()) {
				hasContent = true;
				com.elvishew.xlog.XLog.Log.e("e", "filelength--->>" + file.length());
			}
		}

		return hasContent;
	}
}
