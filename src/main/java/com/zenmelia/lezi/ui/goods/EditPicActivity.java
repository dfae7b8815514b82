/*
 * Lets the user pick one of six colour treatments for a bitmap passed in the launching intent, and
 * returns the picked image as the activity result. getData takes the bitmap and sets up a 20-value
 * array. findView binds the views and click handlers. refreshView shows the bitmap and, through
 * initImage, gives each MyImageView the bitmap plus a set of values. Half a second later each
 * MyImageView's bitmap is placed in a plain ImageView that takes its place. A tap on an option
 * marks it and shows that option's bitmap in the large preview, and the right title button sends
 * whatever the preview holds back with RESULT_OK under "data".
 */
package com.zenmelia.lezi.ui.goods;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.lezi.BaseActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.widget.MyImageView;

/*
 * 编辑图片
 */
public class EditPicActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * One MyImageView per option; each gets the source bitmap and its values in initImage, and
	 * supplies the bitmap shown in the preview when its option is tapped.
	 */
	private MyImageView iv_none, iv_one, iv_two, iv_three, iv_four, iv_five;
	/**
	 * iv_pic is the large preview whose content is returned; each *_show view takes over from the
	 * matching MyImageView after the delay in initImage.
	 */
	private ImageView iv_pic, iv_none_show, iv_one_show, iv_two_show, iv_three_show, iv_four_show,
			iv_five_show;
	private TextView tv_none,tv_one, tv_two, tv_three, tv_four, tv_five;
	/**
	 * Tappable containers for the six options; reset() and onClick change their background and
	 * clickability together with the matching text colour.
	 */
	private LinearLayout ll_none, ll_one, ll_two, ll_three, ll_four, ll_five;

	private Bitmap mBitmap;
	/**
	 * Bitmaps taken from each MyImageView by the delayed task; onClick reads the MyImageViews
	 * directly, not these fields.
	 */
	private Bitmap none, one, two, three, four, five;
	private Bitmap bm;
	/**
	 * Twenty values, filled in getData with ones at indexes 0, 6, 12 and 18 and zero elsewhere,
	 * then changed step by step in initImage.
	 */
	private float[] carray = new float[20];
	/**
	 * These are colour resource ids, not colour values; each use resolves them through
	 * getResources().getColor.
	 */
	private static final int COLOR_ON = R.color.tf54212;
	private static final int COLOR_OFF = R.color.black;

	public EditPicActivity() {
		super(R.layout.act_edit_pic);
	}

	@Override
	protected void getData() {
		// The intent's extras must hold a Bitmap under "bitmap"; bm is the unfiltered source for
		// every option and the first thing the preview shows.
		bm = (Bitmap) getIntent().getExtras().get("bitmap");
		// Every slot other than 0, 6, 12 and 18 ends at zero, whatever the array held before.
		for (int i = 0; i < 20; i++)
			carray[i] = 0;
		carray[18] = carray[12] = carray[6] = carray[0] = 1;
	}

	@Override
	protected void findView() {
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		iv_none_show = (ImageView) findViewById(R.id.iv_none_show);
		iv_one_show = (ImageView) findViewById(R.id.iv_one_show);
		iv_two_show = (ImageView) findViewById(R.id.iv_two_show);
		iv_three_show = (ImageView) findViewById(R.id.iv_three_show);
		iv_four_show = (ImageView) findViewById(R.id.iv_four_show);
		iv_five_show = (ImageView) findViewById(R.id.iv_five_show);

		ll_none = (LinearLayout) findViewById(R.id.ll_none);
		ll_none.setOnClickListener(this);
		ll_one = (LinearLayout) findViewById(R.id.ll_one);
		ll_one.setOnClickListener(this);
		ll_two = (LinearLayout) findViewById(R.id.ll_two);
		ll_two.setOnClickListener(this);
		ll_three = (LinearLayout) findViewById(R.id.ll_three);
		ll_three.setOnClickListener(this);
		ll_four = (LinearLayout) findViewById(R.id.ll_four);
		ll_four.setOnClickListener(this);
		ll_five = (LinearLayout) findViewById(R.id.ll_five);
		ll_five.setOnClickListener(this);

		iv_none = (MyImageView) findViewById(R.id.iv_none);
		iv_one = (MyImageView) findViewById(R.id.iv_one);
		iv_two = (MyImageView) findViewById(R.id.iv_two);
		iv_three = (MyImageView) findViewById(R.id.iv_three);
		iv_four = (MyImageView) findViewById(R.id.iv_four);
		iv_five = (MyImageView) findViewById(R.id.iv_five);

		tv_none = (TextView) findViewById(R.id.tv_none);
		tv_one = (TextView) findViewById(R.id.tv_one);
		tv_two = (TextView) findViewById(R.id.tv_two);
		tv_three = (TextView) findViewById(R.id.tv_three);
		tv_four = (TextView) findViewById(R.id.tv_four);
		tv_five = (TextView) findViewById(R.id.tv_five);

		tv_right.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {
		tv_title.setText("编辑图片");
		tv_right.setText("上传");
		// Needs bm from getData, and iv_pic and the MyImageViews from findView, to be set before
		// this runs.
		iv_pic.setImageBitmap(bm);

		initImage();
	}

	/**
	 * Puts all six options back to the unselected background and text colour and makes each
	 * tappable again; each option case in onClick calls this before marking its own option.
	 */
	private void reset() {
		ll_none.setBackgroundResource(R.drawable.shape_check_filter_off);
		ll_one.setBackgroundResource(R.drawable.shape_check_filter_off);
		ll_two.setBackgroundResource(R.drawable.shape_check_filter_off);
		ll_three.setBackgroundResource(R.drawable.shape_check_filter_off);
		ll_four.setBackgroundResource(R.drawable.shape_check_filter_off);
		ll_five.setBackgroundResource(R.drawable.shape_check_filter_off);
		
		tv_none.setTextColor(getResources().getColor(COLOR_OFF));
		tv_one.setTextColor(getResources().getColor(COLOR_OFF));
		tv_two.setTextColor(getResources().getColor(COLOR_OFF));
		tv_three.setTextColor(getResources().getColor(COLOR_OFF));
		tv_four.setTextColor(getResources().getColor(COLOR_OFF));
		tv_five.setTextColor(getResources().getColor(COLOR_OFF));
		
		ll_none.setClickable(true);
		ll_one.setClickable(true);
		ll_two.setClickable(true);
		ll_three.setClickable(true);
		ll_four.setClickable(true);
		ll_five.setClickable(true);
	}

	private void initImage() {
		// All five names refer to the one carray object, so every write below stays in the array
		// for each later setValues call; iv_none is handed that same array.
		float[] carray_one = carray;
		float[] carray_two = carray;
		float[] carray_three = carray;
		float[] carray_four = carray;
		float[] carray_five = carray;

		iv_none.setValues(bm, carray);

		carray_one[4] = carray_one[9] = carray_one[14] = 35;
		iv_one.setValues(bm, carray_one);

		// Overwrites the 35s written for iv_one; indexes 0, 6, 12 and 18 still hold 1.
		carray_two[4] = -5;
		carray_two[9] = -15;
		carray_two[14] = -50;
		iv_two.setValues(bm, carray_two);

		// Only index 6 changes here, so the array passed for iv_three still holds -5, -15 and -50
		// at indexes 4, 9 and 14.
		carray_three[6] = (float) 1.05;
		iv_three.setValues(bm, carray_three);

		carray_four[12] = carray_four[6] = carray_four[0] = (float) 0.6;
		carray_four[4] = carray_four[9] = carray_four[14] = -20;
		iv_four.setValues(bm, carray_four);

		// carray_four and carray_five are the same array, so these nine writes, together with the
		// -20s from the step above, are what the array holds when iv_five gets it.
		carray_four[10] = carray_four[5] = carray_four[0] = (float) 0.308;
		carray_four[11] = carray_four[6] = carray_four[1] = (float) 0.609;
		carray_four[12] = carray_four[7] = carray_four[2] = (float) 0.082;
		iv_five.setValues(bm, carray_five);
		
		// The Handler posts to the looper of the thread running initImage; the task runs 500 ms
		// later, and until then the MyImageViews stay visible.
		Handler h=new Handler();
		h.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Each option's bitmap goes into its *_show view, which is made visible while the
				// MyImageView is set to GONE; onClick still reads from the hidden MyImageView.
				none = Bitmap.createBitmap(iv_none.getBitmap());
				iv_none_show.setImageBitmap(none);
				iv_none_show.setVisibility(View.VISIBLE);
				iv_none.setVisibility(View.GONE);
				
				one = Bitmap.createBitmap(iv_one.getBitmap());
				iv_one_show.setImageBitmap(one);
				iv_one_show.setVisibility(View.VISIBLE);
				iv_one.setVisibility(View.GONE);
				
				two = Bitmap.createBitmap(iv_two.getBitmap());
				iv_two_show.setImageBitmap(two);
				iv_two_show.setVisibility(View.VISIBLE);
				iv_two.setVisibility(View.GONE);

				three = Bitmap.createBitmap(iv_three.getBitmap());
				iv_three_show.setImageBitmap(three);
				iv_three_show.setVisibility(View.VISIBLE);
				iv_three.setVisibility(View.GONE);

				four = Bitmap.createBitmap(iv_four.getBitmap());
				iv_four_show.setImageBitmap(four);
				iv_four_show.setVisibility(View.VISIBLE);
				iv_four.setVisibility(View.GONE);
				
				five = Bitmap.createBitmap(iv_five.getBitmap());
				iv_five_show.setImageBitmap(five);
				iv_five_show.setVisibility(View.VISIBLE);
				iv_five.setVisibility(View.GONE);
				
			}
		}, 500);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_none:
			reset();
			ll_none.setBackgroundResource(R.drawable.shape_check_filter_on);
			// Making the chosen option unclickable stops a second tap on it from rerunning reset
			// and the preview update until another option is picked.
			ll_none.setClickable(false);
			tv_none.setTextColor(getResources().getColor(COLOR_ON));
			
			iv_pic.setImageBitmap(iv_none.getBitmap());
			break;
		case R.id.ll_one:
			reset();
			ll_one.setBackgroundResource(R.drawable.shape_check_filter_on);
			ll_one.setClickable(false);
			tv_one.setTextColor(getResources().getColor(COLOR_ON));
			
			iv_pic.setImageBitmap(iv_one.getBitmap());
			break;
		case R.id.ll_two:
			reset();
			ll_two.setBackgroundResource(R.drawable.shape_check_filter_on);
			ll_two.setClickable(false);
			tv_two.setTextColor(getResources().getColor(COLOR_ON));
			
			iv_pic.setImageBitmap(iv_two.getBitmap());
			break;
		case R.id.ll_three:
			reset();
			ll_three.setBackgroundResource(R.drawable.shape_check_filter_on);
			ll_three.setClickable(false);
			tv_three.setTextColor(getResources().getColor(COLOR_ON));
			
			iv_pic.setImageBitmap(iv_three.getBitmap());
			break;
		case R.id.ll_four:
			reset();
			ll_four.setBackgroundResource(R.drawable.shape_check_filter_on);
			ll_four.setClickable(false);
			tv_four.setTextColor(getResources().getColor(COLOR_ON));
			
			iv_pic.setImageBitmap(iv_four.getBitmap());
			break;
		case R.id.ll_five:
			reset();
			ll_five.setBackgroundResource(R.drawable.shape_check_filter_on);
			ll_five.setClickable(false);
			tv_five.setTextColor(getResources().getColor(COLOR_ON));
			
			iv_pic.setImageBitmap(iv_five.getBitmap());
			break;
		case R.id.tv_right:
			Intent intent = new Intent();
			// The cast works because setImageBitmap wraps the bitmap in a BitmapDrawable; with no
			// option tapped, the preview still holds bm from refreshView, so the source is
			// returned unchanged.
			Drawable db = iv_pic.getDrawable();
			BitmapDrawable bd = (BitmapDrawable) db;
			mBitmap = bd.getBitmap();
			// The caller reads the chosen bitmap from the "data" extra of the result intent.
			intent.putExtra("data", mBitmap);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
