package com.zenmelia.lezi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片读写
 */
public class BitmapUtil {

	/**
	 * Reads dir + name, or dir alone as the whole path when name is null. Null when it can't be
	 * read.
	 */
	public static Bitmap getBitmapBySD(String dir, String name) {
		return BitmapFactory.decodeFile(name == null ? dir : dir + name);
	}

	/**
	 * Saves the bitmap as a JPEG at path, making its folder first.
	 */
	public static boolean saveBitmap2file(Bitmap bm, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			return bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
