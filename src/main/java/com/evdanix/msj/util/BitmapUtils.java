/*
 * Decodes an image file at a reduced sample size aimed at 480×800, turns it upright from its EXIF
 * orientation and writes it as JPEG to a destination path. compressImage drives the chain
 * decodeSampled → readRotation → rotate → compress. calculateInSampleSize picks the subsampling
 * factor from a bounds-only decode.
 */
package com.evdanix.msj.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 描述: 对图片进行压缩,并且保存成文件
 */

public class BitmapUtils {

    /**
     * 对图片按480*800进行采样压缩，并且保存成文件。
     *
     * @param srcPath  原图的路径
     * @param destPath 压缩完成后保存的路径
     * @param quality  保存图片的质量
     * @return 保存文件的路径
     */
    public static String compressImage(String srcPath, String destPath, int quality) {
        Bitmap bitmap = BitmapUtils.decodeSampled(srcPath);
        int degree = readRotation(srcPath);
        if (degree != 0) {
            bitmap = BitmapUtils.rotate(bitmap, degree);
        }
        File file = new File(destPath);
        try {
            // An existing destination is deleted first; otherwise its parent directories are
            // created so the stream can open.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            } else {
                file.delete();
            }
            FileOutputStream os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path is returned whether or not the write succeeded; a failure shows only in the
        // printed stack trace.
        return file.getPath();
    }

    public static Bitmap decodeSampled(String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills the dimensions into options. The second pass decodes pixels
        // with the chosen inSampleSize.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static int readRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Maps the EXIF orientation to the degrees passed to rotate. Flipped or transposed
            // orientations and read errors give 0, leaving the image as decoded.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_NORMAL:
                    return 0;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static Bitmap rotate(Bitmap bitmap, int angle) {
        Bitmap result = bitmap;
        if (null != bitmap) {
            Matrix m = new Matrix();
            m.postRotate(angle);
            // Draws the source through the rotation matrix into a new, filtered bitmap. A null
            // input is returned unchanged.
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        return result;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int size = 1;

        // Images no wider than 480 and no taller than 800 keep size 1. Example: 3000×4000 gives
        // heightRatio round(4000/800) = 5 and widthRatio round(3000/480) = round(6.25) = 6, so
        // size 5 is requested; the decoder may round it down to a power of two.
        if (height > reqHeight || width > reqWidth) {

            // 计算出实际宽高和目标宽高的比例
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // 选择宽和高中最小的比例作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            size = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return size;
    }
}
