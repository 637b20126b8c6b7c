/*
 * Helpers for views and video media. They clear a view's images, grab a frame from a local video
 * file, and save a bitmap as a compressed JPEG cover under the storage folder that StorageUtils
 * chooses.
 */
package com.evdanix.msj.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaUtils {
	@SuppressWarnings("deprecation")
	public static <T extends View> void clearView(T v) {
		if (v != null) {
			// ImageButton extends ImageView, so the casts hold. Image views lose both their image
			// and their background; other views lose only the background.
			if (v instanceof ImageView || v instanceof ImageButton) {
				((ImageView) v).setImageResource(0);
				((ImageView) v).setImageDrawable(null);
				v.setBackgroundDrawable(null);
			} else {
				v.setBackgroundDrawable(null);
			}

		}
	}

	public static Bitmap getVideoFrame(String filePath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		File file = new File(filePath);
		try {
			// A missing or empty file gives null, as does a file with no frame. The finally block
			// releases the retriever on every path.
			if (file.exists() && file.length() > 0) {
				retriever.setDataSource(file.getAbsolutePath());
				Bitmap bitmap = retriever.getFrameAtTime();
				if (bitmap != null) {
					return bitmap;
				}
			}
		} finally {
			try {
				retriever.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 保存视频缓存封面
	 */
	public static File saveVideoIntroImg(Context context, Bitmap bitmap,
			String saveName) {
		// Refreshes the storage directories first, then uses the secondary volume when one was
		// found and the primary one otherwise.
		StorageUtils.initDirs(context);
		File file = null;
		if (StorageUtils.hasSecondaryStorage) {
			StorageUtils.mkdir(StorageUtils.secondaryStorageDir
					+ "VideoIntroImg/");
			file = new File(StorageUtils.secondaryStorageDir + "VideoIntroImg/",
					saveName);
		} else {
			StorageUtils.mkdir(StorageUtils.primaryStorageDir
					+ "VideoIntroImg/");
			file = new File(StorageUtils.primaryStorageDir + "VideoIntroImg/",
					saveName);
		}

		if (file.exists()) {
			file.delete();
		}
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Quality 30 out of 100 keeps the cover file small at the cost of detail.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				fos.close();
			} catch (IOException e2) {
			}
			// A partly written cover is dropped, so null is returned below.
			file.delete();
		}
		
		// Any failure, including an output file that could not be opened, leaves no file behind
		// and returns null.
		if(!file.exists()){
			file = null;
		}
		return file;
	}
}
