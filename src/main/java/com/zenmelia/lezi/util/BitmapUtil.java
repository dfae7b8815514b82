package com.zenmelia.lezi.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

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
	 * Reads a picked picture, its file found through the DATA column of the first row. A file
	 * URI, which the media provider doesn't answer or index, is its own path.
	 */
	public static Bitmap getBitmapByUri(ContentResolver resolver, Uri uri) {
		String[] filePathColumns = { MediaStore.Images.Media.DATA };
		Cursor cursor = resolver.query(uri, filePathColumns, null, null, null);
		String picturePath = uri.getPath();
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
			if (cursor.moveToFirst() && columnIndex >= 0) {
				picturePath = cursor.getString(columnIndex);
			}
			cursor.close();
		}
		return getBitmapBySD(picturePath, null);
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
