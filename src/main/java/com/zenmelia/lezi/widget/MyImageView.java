/*
 * Draws a bitmap through a caller-supplied 4x5 colour matrix. It paints the result both to the
 * screen and to an offscreen copy, which getBitmap returns after the first draw.
 */
package com.zenmelia.lezi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片滤镜
 */
@SuppressLint("DrawAllocation")
public class MyImageView extends ImageView {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Bitmap mBitmap;

	private float[] mArray = new float[20];
	private Bitmap resultBitmap;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置参数
	 */
	public void setValues(Bitmap bitmap, float[] array) {
		// The array must hold at least 20 values. They are copied, so later changes to the
		// caller's array have no effect until setValues is called again.
		this.mBitmap = bitmap;
		for (int i = 0; i < 20; i++) {
			mArray[i] = array[i];
		}
		invalidate();
	}

	/**
	 * 获得bitmap
	 */
	public Bitmap getBitmap() {
		// Null until onDraw has run once, and onDraw needs setValues to have supplied a bitmap
		// first.
		return resultBitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();
		resultBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个和原图片一样大小位图

		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个相同大小的位图作为画布
		Canvas cv = new Canvas(newb);
		Paint paint = mPaint;
		// The shared paint still carries the previous draw's filter, so it is cleared before the
		// unfiltered pass.
		paint.setColorFilter(null);

		// 绘制原图：
		canvas.drawBitmap(mBitmap, 0, 0, paint);
		cv.drawBitmap(mBitmap, 0, 0, paint);

		ColorMatrix cm = new ColorMatrix();
		cm.set(mArray);

		// 设置颜色变换效果
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);

		// 再次绘制
		canvas.drawBitmap(mBitmap, 0, 0, paint);
		cv.drawBitmap(mBitmap, 0, 0, paint);// 将该图片绘制到画布中

		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
		resultBitmap = newb;
	}

}
