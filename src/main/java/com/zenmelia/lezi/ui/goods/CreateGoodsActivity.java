/*
 * Collects a new goods item's photo, sex, name, brand, colour, privacy level and watermark choice,
 * then publishes it through BaseAsyncTask requests whose answers arrive in onSuccess. A photo
 * comes from the camera or the gallery, goes through EditPicActivity, is saved to a fresh file
 * under OtherFinals.DIR_IMG and uploaded, and the server path it returns becomes the bigUrl of the
 * publish request. Picks made in this screen or in child activities are kept in shared String
 * fields until the upload button sends them. onActivityResult tells the child results apart by
 * request code, and a successful publish sets RESULT_OK and finishes.
 */
package com.zenmelia.lezi.ui.goods;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.internal.$Gson$Types;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lezi.BaseInteractActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.finals.OtherFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.ColorListObj;
import com.zenmelia.lezi.obj.CreateGoodsObj;
import com.zenmelia.lezi.obj.ImageObj;
import com.zenmelia.lezi.obj.TypeObj;
import com.zenmelia.lezi.ui.left.ChoiceBrandActivity;
import com.zenmelia.lezi.ui.left.ChoiceGoodsActivity;
import com.zenmelia.lezi.util.BitmapUtil;
import com.zenmelia.lezi.util.ConstantUtil;
import com.zenmelia.lezi.util.DeviceUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class CreateGoodsActivity extends BaseInteractActivity implements
		View.OnClickListener {	

	/**
	 * Request codes for the child screens. All five values differ, so onActivityResult can tell
	 * each result apart with one switch.
	 */
	private static final int TYPE = 1;
	private static final int BRAND = 2;
	private static final int PIC = 5;
	private final int INTENT_TAKE = 108;
	private final int INTENT_SELECT = 109;

	/**
	 * Target file that the camera app is told to write to; its name is picName at the time
	 * takePhoto runs.
	 */
	private File picFile;
	/**
	 * File name under OtherFinals.DIR_IMG for the current photo. It is reset to "" each time a
	 * photo source is chosen and replaced by a new name when the edited picture is saved.
	 */
	private String picName = "";
	private EditText et_description;
	/** 布局 **/
	private LinearLayout ll_pic, ll_upload, ll_sex, ll_name, ll_brand,
			ll_color, ll_level, ll_add_watermark;
	/** 图片 **/
	private ImageView iv_pic, iv_check;
	/**
	 * Bitmap read back from the camera file or the gallery. UploadPhoto only checks it for null;
	 * the bytes that are sent come from the saved edited file.
	 */
	private Bitmap bm;
	private TextView tv_sex, tv_name, tv_brand, tv_color, tv_level, tv_upload;
	/**
	 * Ids chosen by the user. They stay null until picked, and the upload button refuses to
	 * publish while any of the ids sex through colorId is empty.
	 */
	private String sex, classTypeId, brandId, colorId, url;
	/**
	 * Defaults sent when the user never touches these rows: no watermark and privacy level "3".
	 */
	private String isWaterMark = "0", level = "3";
	/**
	 * Filled only when the colour list request succeeds. Index i of colorList and colorIdList
	 * belong to the same colour, so a dialog position picks the matching id.
	 */
	private String[] colorList;
	private String[] colorIdList;
	private TypeObj typeobj;
	/**
	 * check mirrors the watermark checkbox. pic turns true only after the server accepts an
	 * upload, and it gates publishing.
	 */
	private boolean check = false, pic = false;
	private DisplayImageOptions options;

	public CreateGoodsActivity() {
		super(R.layout.act_create_goods);
	}

	@Override
	protected void getData() {
		// Colours are fetched once when the screen loads, so the colour dialog has entries only
		// after that request has answered.
		getColorList();
	}

	private void getColorList() {
		// Gson needs the full generic type ArrayList<ColorListObj> so it can parse the JSON array
		// into typed elements; a plain ArrayList.class would lose the element type.
		Type type = $Gson$Types.newParameterizedTypeWithOwner(null,
				ArrayList.class, ColorListObj.class);
		BaseAsyncTask<ArrayList<ColorListObj>> request = new BaseAsyncTask<ArrayList<ColorListObj>>(
				CreateGoodsActivity.this, type, InterfaceFinals.INF_GET_COLOR_LIST);
		HashMap<String, String> params = new HashMap<String, String>();
		request.execute(params);
	}

	private void CreateGoods() {
		Type type = CreateGoodsObj.class;
		BaseAsyncTask<CreateGoodsObj> request = new BaseAsyncTask<CreateGoodsObj>(
				CreateGoodsActivity.this, type,
				InterfaceFinals.INF_CREATE_PUBLISH_GOODS);
		HashMap<String, String> params = new HashMap<String, String>();
		// url is the server path set in onSuccess after the upload; description may be an empty
		// string when nothing was typed.
		params.put("userId", getLoginUserId());
		params.put("bigUrl", url);
		params.put("sex", sex);
		params.put("classTypeId", classTypeId);
		params.put("brandId", brandId);
		params.put("colorId", colorId);
		params.put("description", et_description.getText().toString());
		// Always sent as "2" for requests from this screen.
		params.put("operator", "2");
		params.put("privacyLevel", level);
		params.put("isWaterMark", isWaterMark);
		request.execute(params);
	}

	private void UploadPhoto() {
		// bm is null when reading the camera file or gallery URI produced no bitmap, and then
		// nothing is uploaded.
		if (bm == null) {
			showToast("头像获取失败");
			return;
		}
		Type type = ImageObj.class;
		BaseAsyncTask<ImageObj> request = new BaseAsyncTask<ImageObj>(
				CreateGoodsActivity.this, type,
				InterfaceFinals.INF_UPLOAD_GOODS_STYLE_PHOTO);
		HashMap<String, String> params = new HashMap<String, String>();
		// Uploads the edited picture written in the PIC branch of onActivityResult, addressed by
		// the same picName.
		params.put("photoFile", OtherFinals.DIR_IMG + picName);
		request.execute(params);
	}

	@Override
	protected void findView() {
		ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
		ll_pic.setOnClickListener(this);
		ll_upload = (LinearLayout) findViewById(R.id.ll_upload);
		ll_upload.setOnClickListener(this);
		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		ll_sex.setOnClickListener(this);
		ll_name = (LinearLayout) findViewById(R.id.ll_name);
		ll_name.setOnClickListener(this);
		ll_brand = (LinearLayout) findViewById(R.id.ll_brand);
		ll_brand.setOnClickListener(this);
		ll_color = (LinearLayout) findViewById(R.id.ll_color);
		ll_color.setOnClickListener(this);
		ll_level = (LinearLayout) findViewById(R.id.ll_level);
		ll_level.setOnClickListener(this);
		ll_add_watermark = (LinearLayout) findViewById(R.id.ll_add_watermark);
		ll_add_watermark.setOnClickListener(this);

		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		iv_check = (ImageView) findViewById(R.id.iv_check);

		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_brand = (TextView) findViewById(R.id.tv_brand);
		tv_color = (TextView) findViewById(R.id.tv_color);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_upload = (TextView) findViewById(R.id.tv_upload);
		tv_upload.setOnClickListener(this);

		et_description = (EditText) findViewById(R.id.et_description);
		// RGB_565 stores each pixel in 2 bytes instead of 4, which halves memory for the preview,
		// and it has no alpha. Caching in memory and on disc lets the uploaded image show again
		// without another download.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// Leaving through iv_left asks for confirmation first; only the positive button hides the
		// keyboard and finishes.
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog alertDialog = new AlertDialog.Builder(
						CreateGoodsActivity.this).setTitle("提示")
						.setMessage("你的发布未完成, 你确定要退出吗?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										hideEditText();
									}
								}).setNegativeButton("取消", null).create();
				alertDialog.show();
			}
		});
	}

	@Override
	protected void refreshView() {
		tv_title.setText("发布");
	}

	@Override
	public void onSuccess(BaseModel result) {
		// Each request passes its interface code, so this switch sends every answer to the branch
		// for its own request.
		switch (result.getInfCode()) {
		case InterfaceFinals.INF_UPLOAD_GOODS_STYLE_PHOTO:
			// Marks that a photo is now stored on the server, which is what the upload button
			// checks before publishing.
			pic = true;
			ImageObj image = (ImageObj) result.getObject();
			url = image.getPicturePath();
			ImageLoader.getInstance().displayImage(
					"http://www.goods.example:8080/" + image.getPicturePath(), iv_pic, options);
			// Hides the upload row once a picture is shown; tapping ll_pic still lets the user
			// pick another.
			ll_upload.setVisibility(View.GONE);
			break;
		case InterfaceFinals.INF_CREATE_PUBLISH_GOODS:
			showToast("新建单品成功");
			// Tells the caller that an item was created before the screen closes.
			setResult(RESULT_OK);
			hideEditText();
			break;
		case InterfaceFinals.INF_GET_COLOR_LIST:
			ArrayList<ColorListObj> obj = (ArrayList<ColorListObj>) result.getObject();
			// With no colours the arrays stay as they were, null on first load, and colorId can
			// never be set.
			if (obj == null || obj.isEmpty()) {
				showToast(getResources().getString(R.string.err_none));
				return;
			}
			colorList = new String[obj.size()];
			colorIdList = new String[obj.size()];
			for (int i = 0; i < obj.size(); i++) {
				colorList[i] = obj.get(i).getName();
				colorIdList[i] = obj.get(i).gettId();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_upload:
			if (!pic) {
				showToast("请上传图片");
				return;
			}
			if (TextUtils.isEmpty(sex)) {
				showToast("请选择性别");
				return;
			}
			if (TextUtils.isEmpty(classTypeId)) {
				showToast("请选择单品名称");
				return;
			}
			if (TextUtils.isEmpty(brandId)) {
				showToast("请选择品牌");
				return;
			}
			if (TextUtils.isEmpty(colorId)) {
				showToast("请选择颜色");
				return;
			}
			CreateGoods();
			break;
		case R.id.ll_pic:
		case R.id.ll_upload:
			// The position chosen in this dialog decides the source: 0 opens the camera and any
			// other value opens the gallery.
			final String[] items = { "拍照", "相册" };
			AlertDialog dialog = new AlertDialog.Builder(CreateGoodsActivity.this)
					.setTitle("请选择照片来源")
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							picName = "";
							if (which == 0) {
								takePhoto();
							} else {
								selectFromAlbum();
							}
						}
					}).create();
			dialog.show();
			break;
		case R.id.ll_sex:
			// Shows the sex labels and stores the id that ConstantUtil maps from the chosen label,
			// not the label itself.
			showDialogList("sex", ConstantUtil.sexList,
					new Dialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							tv_sex.setText(ConstantUtil.sexList[which]);
							sex = ConstantUtil.getSexId(ConstantUtil.sexList[which]);
						}
					});
			break;
		case R.id.ll_name:
			startActivityForResult(ChoiceGoodsActivity.class, null, TYPE);
			break;
		case R.id.ll_brand:
			startActivityForResult(ChoiceBrandActivity.class, "one", BRAND);
			break;
		case R.id.ll_color:
			showDialogList("color", colorList,
					new Dialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							tv_color.setText(colorList[which]);
							colorId = colorIdList[which];
						}
					});
			break;
		case R.id.ll_level:
			showDialogList("level", ConstantUtil.privateList,
					new Dialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							tv_level.setText(ConstantUtil.privateList[which]);
							level = ConstantUtil.getPrivateId(ConstantUtil.privateList[which]);
						}
					});
			break;
		case R.id.ll_add_watermark:
			// Flips the checkbox image and the value that is sent; check is toggled last, so it
			// always holds the state just shown.
			if (check) {
				iv_check.setImageResource(R.drawable.ic_creategoods_check_off);
				isWaterMark = "0";
			} else {
				iv_check.setImageResource(R.drawable.ic_creategoods_check_on);
				isWaterMark = "1";
			}
			check = !check;
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled child screen changes nothing, including a cancelled camera shot.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case TYPE:
			// The chosen TypeObj is kept whole, but only its id goes into the publish request.
			typeobj = (TypeObj) data.getSerializableExtra("data");
			tv_name.setText(typeobj.getName());
			classTypeId = typeobj.getId();
			break;
		case BRAND:
			TypeObj obj = (TypeObj) data.getSerializableExtra("data");
			tv_brand.setText(obj.getName());
			brandId = obj.getId();
			break;
		case PIC:
			// the edited picture is saved to disk and then uploaded
			Bitmap bm_data = data.getParcelableExtra("data");
			// The edited picture gets a new time-based name instead of overwriting the camera
			// file.
			picName = UuidName();
			BitmapUtil.saveBitmap2file(bm_data, OtherFinals.DIR_IMG + picName);
			UploadPhoto();
			break;
		case INTENT_TAKE:
			// The camera wrote its full-size image to DIR_IMG + picName through EXTRA_OUTPUT, so
			// it is read back from there and not from the result Intent.
			bm = BitmapUtil.getBitmapBySD(OtherFinals.DIR_IMG, picName);
			Intent takeimage = new Intent(CreateGoodsActivity.this, EditPicActivity.class);
			Bundle bundle1 = new Bundle();
			// The bitmap travels to EditPicActivity inside the Intent extras, and the edited
			// result comes back as the "data" extra handled under PIC.
			bundle1.putParcelable("bitmap", bm);
			takeimage.putExtras(bundle1);
			startActivityForResult(takeimage, PIC);
			break;
		case INTENT_SELECT:
			// A picker that hands back no picture leaves the screen as it was.
			if (data == null || data.getData() == null) {
				break;
			}
			bm = BitmapUtil.getBitmapByUri(getContentResolver(), data.getData());
			Intent selectimage = new Intent(CreateGoodsActivity.this, EditPicActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putParcelable("bitmap", bm);
			selectimage.putExtras(bundle2);
			startActivityForResult(selectimage, PIC);
			break;
		}
	}

	/**
	 * Creates DIR_IMG when it is missing so the camera app can write the file. An
	 * ActivityNotFoundException, thrown when no camera app is installed, only shows a toast.
	 */
	private void takePhoto() {
		try {
			File photo_File = new File(OtherFinals.DIR_IMG);
			if (!photo_File.exists())
				photo_File.mkdirs();
			picName = UuidName();
			picFile = new File(OtherFinals.DIR_IMG + picName);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
			startActivityForResult(intent, INTENT_TAKE);
		} catch (ActivityNotFoundException e) {
			showToast("拍照异常");
		}
	}

	private void selectFromAlbum() {
		try {
			Intent intent;
			// Below KitKat the generic content chooser is used; from KitKat on, the gallery is
			// asked directly for external images. Both are limited to image MIME types.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				intent = new Intent(Intent.ACTION_GET_CONTENT);
			} else {
				intent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			}
			intent.setType("image/*");
			startActivityForResult(intent, INTENT_SELECT);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			showToast("没有找到所选照片");
		}
	}

	/**
	 * Builds a name-based UUID from the current time in milliseconds plus ".jpg". The same
	 * millisecond value always gives the same name, so two calls in one millisecond return the
	 * same file.
	 */
	private String UuidName() {
		String time = String.valueOf(System.currentTimeMillis());
		String uuid = UUID.nameUUIDFromBytes(time.getBytes()).toString();
		return uuid + ".jpg";
	}

	byte[] bitmapByte;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideEditText();
		}
		return false;
	}

	/**
	 * Hides the keyboard bound to the description field before finishing, so it does not stay open
	 * over the previous screen.
	 */
	private void hideEditText() {
		DeviceUtil.hideKeyboard(CreateGoodsActivity.this, et_description);
		finish();
	}
}
