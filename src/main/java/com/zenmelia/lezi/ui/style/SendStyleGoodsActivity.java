/*
 * Drives a publish screen with two modes: an outfit post ("style") and a single-item post
 * ("goods"), switched by the two header tabs. getData starts ShareSDK and fetches the color list,
 * findView wires the controls and lists, and refreshView reads the share-binding state. A picture
 * goes from the camera or gallery through EditPicActivity, is saved under a generated name and
 * uploaded. The server path that comes back in url gates publishing. The upload button checks the
 * current mode's fields and calls PublishStyle or PublishGoods, each reply lands in onSuccess, and
 * every finishing path ends in hideEditText, which clears the cache folder and closes the screen.
 */
package com.zenmelia.lezi.ui.style;

import android.app.AlertDialog;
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.google.gson.internal.$Gson$Types;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lezi.BaseInteractActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.adapter.AddGoodsAdapter;
import com.zenmelia.lezi.adapter.OnCustomListener;
import com.zenmelia.lezi.adapter.TagListAdapter;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.finals.OtherFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.ColorListObj;
import com.zenmelia.lezi.obj.CreateGoodsObj;
import com.zenmelia.lezi.obj.GoodsListDetailObj;
import com.zenmelia.lezi.obj.ImageObj;
import com.zenmelia.lezi.obj.ShareObj;
import com.zenmelia.lezi.obj.TypeObj;
import com.zenmelia.lezi.ui.goods.EditPicActivity;
import com.zenmelia.lezi.ui.goods.NewGoodsActivity;
import com.zenmelia.lezi.ui.left.ChoiceBrandActivity;
import com.zenmelia.lezi.ui.left.ChoiceGoodsActivity;
import com.zenmelia.lezi.ui.left.ChoiceTagActivity;
import com.zenmelia.lezi.util.BitmapUtil;
import com.zenmelia.lezi.util.ConstantUtil;
import com.zenmelia.lezi.util.DeviceUtil;
import com.zenmelia.lezi.util.ShareUnshow;
import com.zenmelia.lezi.widget.MyGridView;
import com.zenmelia.lezi.widget.MyListView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendStyleGoodsActivity extends BaseInteractActivity implements
		OnClickListener {
	private TextView tv_title_line, tv_line_left, tv_line_right, tv_sex,
			tv_name, tv_style, tv_goods, tv_brand, tv_color, tv_level,
			tv_upload, tv_add_tag, tv_hint, tv_check;
	private ImageView iv_wchat, iv_sina, iv_check, iv_pic;
	private LinearLayout ll_style, ll_goods, ll_arrow_left, ll_arrow_right,
			ll_pic, ll_sex, ll_name, ll_brand, ll_color, ll_add_watermark,
			ll_upload_pic, ll_level, ll_tag, ll_share;
	private EditText et_detail, et_tag;
	private MyListView lv_tag;
	private MyGridView gv_goods;
	private ArrayList<TypeObj> mList_tag;
	private ArrayList<GoodsListDetailObj> mList_goods;
	private TagListAdapter adapter_tag;
	private AddGoodsAdapter adapter_goods;
	private File picFile;
	private String[] colorList, colorIdList;
	/**
	 * picName is the file name inside OtherFinals.DIR_IMG for the picture in progress; url is the
	 * server path returned by the upload, sent as bigUrl and appended to the image host whenever
	 * the picture is displayed.
	 */
	private String picName = "", url = "";
	private TypeObj typeobj;
	/**
	 * type is "style" or "goods" and decides which publish call the upload button makes; the
	 * style_last_ and goods_last_ groups keep one mode's sex id, sex label, description and
	 * picture path while the other mode is on screen.
	 */
	private String type = "style", sex = "", colorId = "", classTypeId = "",
			brandId = "", isWaterMark = "0", level = "3",
			itemJsonString = "", labelJsonString = "", 
			style_last_url="",style_last_sex="",style_last_detail="",style_last_sexname="",
			goods_last_url="",goods_last_sex="",goods_last_detail="",goods_last_sexname="";
	/**
	 * pic turns true only after an upload succeeds or a tab switch restores a saved picture; check
	 * mirrors isWaterMark; isStyle records the active tab so tapping the tab already shown does
	 * nothing.
	 */
	private boolean check = false, sina = false, wchat = false, pic = false,
			isSinaBind = false, isWchatBind = false,isStyle=true;
	private final int INTENT_TAKE = 108, INTENT_SELECT = 109;
	/**
	 * TYPE to PIC are the request codes matched in onActivityResult; COLOR_ON and COLOR_OFF are
	 * color resource ids, resolved through getResources when a tab is restyled.
	 */
	private static final int TYPE = 1, BRAND = 2, ADD = 3, TAG = 4, PIC = 5,
			COLOR_ON = R.color.tf54212, COLOR_OFF = R.color.t8b8b8b;
	private ShareObj shareData;
	byte[] bitmapByte;
	/**
	 * Holds the latest captured or picked bitmap; UploadPhoto refuses to upload while it is null.
	 */
	private Bitmap bm;
	private DisplayImageOptions options;

	public SendStyleGoodsActivity() {
		super(R.layout.act_send_style_goods);
	}

	@Override
	protected void getData() {
		// Initialises ShareSDK, which getSinaState and Sharing rely on for platform lookups.
		ShareSDK.initSDK(this);
		getColorList();
	}

	private void getColorList() {
		// Builds the runtime type ArrayList<ColorListObj> so the task can parse a JSON array; no
		// parameters are sent and the reply comes back in onSuccess under INF_GET_COLOR_LIST.
		Type type = $Gson$Types.newParameterizedTypeWithOwner(null,
				ArrayList.class, ColorListObj.class);
		BaseAsyncTask<ArrayList<ColorListObj>> task = new BaseAsyncTask<ArrayList<ColorListObj>>(
				this, type, InterfaceFinals.INF_GET_COLOR_LIST);
		HashMap<String, String> params = new HashMap<String, String>();

		task.execute(params);
	}

	private void PublishGoods() {
		Type type = CreateGoodsObj.class;
		BaseAsyncTask<CreateGoodsObj> task = new BaseAsyncTask<CreateGoodsObj>(
				this, type, InterfaceFinals.INF_CREATE_PUBLISH_GOODS);
		// Every value comes from fields filled by the pickers and dialogs, except the description,
		// which is read from the text box at call time; operator is always sent as "2".
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("userId", getLoginUserId());
		params.put("bigUrl", url);
		params.put("sex", sex);
		params.put("classTypeId", classTypeId);
		params.put("brandId", brandId);
		params.put("colorId", colorId);
		params.put("description", et_detail.getText().toString());
		params.put("operator", "2");
		params.put("privacyLevel", level);
		params.put("isWaterMark", isWaterMark);
		task.execute(params);
	}

	private void PublishStyle() {
		Type type = String.class;
		BaseAsyncTask<String> task = new BaseAsyncTask<String>(this, type,
				InterfaceFinals.INF_PUBLISH_STYLE);
		// itemJsonString and labelJsonString must already be rebuilt by the upload click, which it
		// does just before calling here; publishAddress is always empty.
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("userId", getLoginUserId());
		params.put("bigUrl", url);
		params.put("sex", sex);
		params.put("publishAddress", "");
		params.put("labelJsonString", labelJsonString);
		params.put("description", et_detail.getText().toString());
		params.put("itemJsonString", itemJsonString);
		params.put("isWaterMark", isWaterMark);

		task.execute(params);
	}

	private void UploadPhoto() {
		// Only the in-memory bitmap is checked; the file actually sent is the one the PIC branch
		// has just saved under DIR_IMG plus picName.
		if (bm == null) {
			showToast("图片获取失败");
		} else {
			Type type = ImageObj.class;
			BaseAsyncTask<ImageObj> task = new BaseAsyncTask<ImageObj>(this,
					type, InterfaceFinals.INF_UPLOAD_GOODS_STYLE_PHOTO);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("photoFile", OtherFinals.DIR_IMG + picName);
			task.execute(params);
		}
	}

	@Override
	protected void findView() {
		lv_tag = (MyListView) findViewById(R.id.lv_tag);
		mList_tag = new ArrayList<TypeObj>();
		// The adapter shares mList_tag, so the position passed to the custom listener is also the
		// list index used for removal.
		adapter_tag = new TagListAdapter(this, mList_tag);
		lv_tag.setAdapter(adapter_tag);
		// Row taps are ignored; tags are removed only through the delete icon reported by the
		// adapter's custom listener.
		lv_tag.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});
		adapter_tag.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int i) {
				switch (v.getId()) {
				// 删除标签
				case R.id.iv_delete:
					mList_tag.remove(i);
					adapter_tag.notifyDataSetChanged();
					break;
				}
			}
		});

		gv_goods = (MyGridView) findViewById(R.id.gv_goods);
		mList_goods = new ArrayList<GoodsListDetailObj>();
		// The goods grid always ends with a placeholder item whose id is "-1" that serves as the
		// add cell; itemJsonString skips it, and the ADD result removes it and puts it back at the
		// end.
		GoodsListDetailObj empty = new GoodsListDetailObj();
		empty.settId("-1");
		mList_goods.add(empty);
		adapter_goods = new AddGoodsAdapter(this, mList_goods);
		gv_goods.setAdapter(adapter_goods);
		gv_goods.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int i,
					long arg3) {
				// Only the last cell, the placeholder, opens NewGoodsActivity; taps on real items
				// do nothing.
				if (i == mList_goods.size() - 1) {
					startActivityForResult(NewGoodsActivity.class, null, ADD);
				}
			}
		});
		adapter_goods.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int i) {
				switch (v.getId()) {
				// 删除商品
				case R.id.iv_delete:
					mList_goods.remove(i);
					adapter_goods.notifyDataSetChanged();
					break;
				}
			}
		});
		tv_title_line = (TextView) findViewById(R.id.tv_title_line);// 条
		tv_line_left = (TextView) findViewById(R.id.tv_line_left);// 左条
		tv_style = (TextView) findViewById(R.id.tv_style);// 分享搭配
		tv_line_right = (TextView) findViewById(R.id.tv_line_right);// 右条
		tv_goods = (TextView) findViewById(R.id.tv_goods);// 分享单品
		tv_sex = (TextView) findViewById(R.id.tv_sex);// 性别
		tv_add_tag = (TextView) findViewById(R.id.tv_add_tag);// 添加标签
		tv_add_tag.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);// 选择单品
		tv_brand = (TextView) findViewById(R.id.tv_brand);// 品牌
		tv_color = (TextView) findViewById(R.id.tv_color);// 颜色
		tv_level = (TextView) findViewById(R.id.tv_level);// 公开程度
		tv_upload = (TextView) findViewById(R.id.tv_upload);// 发布
		tv_upload.setOnClickListener(this);
		tv_hint = (TextView) findViewById(R.id.tv_hint);// 上传搭配图片
		tv_check = (TextView) findViewById(R.id.tv_check);// 上传搭配图片加入闺蜜水印

		ll_style = (LinearLayout) findViewById(R.id.ll_style);// 风格
		ll_style.setOnClickListener(this);
		ll_goods = (LinearLayout) findViewById(R.id.ll_goods);// 单品
		ll_goods.setOnClickListener(this);
		ll_arrow_left = (LinearLayout) findViewById(R.id.ll_arrow_left);// 箭头
		ll_arrow_right = (LinearLayout) findViewById(R.id.ll_arrow_right);
		ll_pic = (LinearLayout) findViewById(R.id.ll_pic);// 图片
		ll_pic.setOnClickListener(this);
		ll_upload_pic = (LinearLayout) findViewById(R.id.ll_upload_pic);// 图片
		ll_upload_pic.setOnClickListener(this);
		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);// 性别
		ll_sex.setOnClickListener(this);
		ll_add_watermark = (LinearLayout) findViewById(R.id.ll_add_watermark);// 添加水印
		ll_add_watermark.setOnClickListener(this);
		ll_name = (LinearLayout) findViewById(R.id.ll_name);// 单品名
		ll_name.setOnClickListener(this);
		ll_brand = (LinearLayout) findViewById(R.id.ll_brand);// 品牌
		ll_brand.setOnClickListener(this);
		ll_color = (LinearLayout) findViewById(R.id.ll_color);// 颜色
		ll_color.setOnClickListener(this);
		ll_tag = (LinearLayout) findViewById(R.id.ll_tag);// 标签列表
		ll_share = (LinearLayout) findViewById(R.id.ll_share);// 分享图标
		ll_level = (LinearLayout) findViewById(R.id.ll_level);// 公开程度
		ll_level.setOnClickListener(this);

		iv_pic = (ImageView) findViewById(R.id.iv_pic);// 图片

		iv_sina = (ImageView) findViewById(R.id.iv_sina);// 新浪
		iv_sina.setOnClickListener(this);
		iv_wchat = (ImageView) findViewById(R.id.iv_wchat);// 微信
		iv_wchat.setOnClickListener(this);
		iv_check = (ImageView) findViewById(R.id.iv_check);// 打勾框

		et_detail = (EditText) findViewById(R.id.et_detail);// 备注
		et_tag = (EditText) findViewById(R.id.et_tag);// 标签输入框
		
		// Shared by every displayImage call here: clears the view before loading, caches in memory
		// and on disc, and decodes as RGB_565, which uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// The title bar's back arrow asks for confirmation, like the hardware back key in
		// onKeyDown.
		iv_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		shareData = new ShareObj();
	}

	@Override
	protected void refreshView() {
		tv_title.setText("发布");
		tv_title_line.setVisibility(View.INVISIBLE);
		getSinaState();
		getWchatState();
	}

	@Override
	public void onSuccess(BaseModel res) {
		// Each BaseAsyncTask started here reports back by its interface code.
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_GET_COLOR_LIST:
			ArrayList<ColorListObj> obj = (ArrayList<ColorListObj>) res
					.getObject();
			// Fills two parallel arrays so index i of colorList names the color whose id is
			// colorIdList[i]; the color dialog relies on this pairing. With a null or empty reply
			// it shows a toast and the arrays keep their earlier value.
			if (obj != null && !obj.isEmpty()) {
				colorList = new String[obj.size()];
				colorIdList = new String[obj.size()];
				for (int i = 0; i < obj.size(); i++) {
					colorList[i] = obj.get(i).getName();
					colorIdList[i] = obj.get(i).gettId();
				}
			} else {
				showToast(getResources().getString(R.string.err_none));
			}
			break;
		case InterfaceFinals.INF_UPLOAD_GOODS_STYLE_PHOTO:
			// Setting pic lets the upload check pass; the add-picture prompt is hidden so the
			// loaded preview shows.
			pic = true;
			ImageObj image = (ImageObj) res.getObject();
			url = image.getPicturePath();
			ImageLoader.getInstance().displayImage("http://www.img-server.example:8080/" + url,
					iv_pic, options);
			ll_upload_pic.setVisibility(View.GONE);
			break;
		case InterfaceFinals.INF_CREATE_PUBLISH_GOODS:
			showToast("发布单品成功");
			// A goods post is never shared; the screen closes right away.
			hideEditText();
			break;
		case InterfaceFinals.INF_PUBLISH_STYLE:
			showToast("发布搭配成功");
			// A style post is shared first when either toggle is on, and Sharing then closes the
			// screen itself.
			if (sina || wchat) {
				Sharing();
			} else {
				hideEditText();
			}
			break;

		}
	}

	private void showDialog() {
		// The positive button ends in hideEditText, which clears the cache and finishes; the
		// negative button only dismisses the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("你的发布未完成, 你确定要退出吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						hideEditText();
					}
				}).setNegativeButton("取消", null).create();
		alertDialog.show();
	}

	private void Sharing() {
		// Each enabled platform gets its own ShareUnshow built over the same shareData, so with
		// both toggles on the post goes to Sina and then to WeChat Moments with identical content.
		if (sina) {
			shareData.setContent(getResString(R.string.app_name));
			shareData.setImageUrl("http://www.img-server.example:8080/" + url);
			shareData.setUrl("http://img-server.example:8080/share.html");
			ShareUnshow share = new ShareUnshow(shareData, this);
			share.ShareSina();
		}
		if (wchat) {
			shareData.setContent(getResString(R.string.app_name));
			shareData.setImageUrl("http://www.img-server.example:8080/" + url);
			shareData.setUrl("http://img-server.example:8080/share.html");
			ShareUnshow share = new ShareUnshow(shareData, this);
			share.ShareWchatMoment();
		}
		hideEditText();
	}

	@Override
	public void onClick(View v) {
		String[] items;
		switch (v.getId()) {
		// 上传点击
		case R.id.tv_upload:
			// Checks run in order: picture, then sex, then the fields of the active mode; the
			// first failure shows a toast and nothing is sent.
			if (pic) {
				if (!TextUtils.isEmpty(sex)) {
					if ("style".equals(type)) {
						if (mList_tag == null || mList_tag.isEmpty()) {
							showToast("请添加标签");
						} else {
							// Rebuilt on every press as comma-joined ids with the trailing
							// placeholder left out; for [A, B, placeholder] the loop runs i=0
							// giving "A," and i=1 (equal to size-2) giving "A,B"; with only the
							// placeholder it stays "".
							itemJsonString = "";
							if (mList_goods.size() == 1) {// 如果只有一个空位
							} else if (mList_goods.size() > 1) {
								for (int i = 0; i < mList_goods.size() - 1; i++) {
									if (i != mList_goods.size() - 2) {// 不是最后一个就在后面加逗号
										itemJsonString += mList_goods.get(i).gettId()
												+ ",";
									} else {// 最后一个不加逗号
										itemJsonString += mList_goods.get(i).gettId();
									}
								}
							}
							// Produces a JSON array of objects with tId, type and name, one per
							// tag in list order; a failure on one tag is printed and that tag is
							// left out.
							JSONArray jsonArray = new JSONArray();
							for (int i = 0; i < mList_tag.size(); i++) {
								JSONObject jsonObject = new JSONObject();
								try {
									jsonObject.put("tId", mList_tag.get(i).getId());
									jsonObject.put("type", mList_tag.get(i)
											.getType());
									jsonObject.put("name", mList_tag.get(i)
											.getName());
									jsonArray.put(jsonObject);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							labelJsonString = jsonArray.toString();
							// The 140-character limit is checked after both strings are built, so
							// a long description only blocks the request.
							if (et_detail.getText().length() > 140) {
								showToast("描述不能超过140个字");
							} else {
								 PublishStyle();
							}
						}
					} else if ("goods".equals(type)) {
						// Goods posts need a chosen item name, brand and color, checked in that
						// order, plus the same 140-character limit.
						if (TextUtils.isEmpty(classTypeId)) {
							showToast("单品名称不能为空");
						} else if (TextUtils.isEmpty(brandId)) {
							showToast("请选择品牌");
						} else if (TextUtils.isEmpty(colorId)) {
							showToast("请选择颜色");
						} else if (et_detail.getText().length() > 140) {
							showToast("描述不能超过140个字");
						} else {
							PublishGoods();
						}
					}
				} else {
					showToast("请选择性别");
				}
			} else {
				showToast("请上传图片");
			}
			break;
		// 照片选择
		case R.id.ll_pic:
		case R.id.ll_upload_pic:
			items = new String[] { "拍照", "相册" };
			new AlertDialog.Builder(this)
					.setTitle("请选择照片来源")
					.setItems(items,
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// picName is cleared before the source is chosen; takePhoto
									// assigns a fresh name at once, while the gallery path leaves
									// it empty until the PIC branch names the edited file.
									picName = "";
									if (which == 0) {
										// 拍照
										takePhoto();
									} else {
										// 从相册选择
										selectFromAlbum();
									}
								}
							}).create().show();
			break;
		// 性别
		case R.id.ll_sex:
			showDialogList("sex", ConstantUtil.sexList,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							tv_sex.setText(ConstantUtil.sexList[which]);
							// The label is shown, but sex stores the id ConstantUtil derives from
							// that label, and that id is what both publish calls send.
							sex = ConstantUtil.getSexId(ConstantUtil.sexList[which]);
						}
					});
			break;
		// 单品名
		case R.id.ll_name:
			startActivityForResult(ChoiceGoodsActivity.class, null, TYPE);
			break;
		// 品牌
		case R.id.ll_brand:
			startActivityForResult(ChoiceBrandActivity.class, "one", BRAND);
			break;
		// 颜色
		case R.id.ll_color:
			showDialogList("color", colorList,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// which indexes both parallel arrays built in onSuccess, so the shown
							// name and the stored colorId always match.
							tv_color.setText(colorList[which]);
							colorId = colorIdList[which];
						}
					});
			break;
		// 公开程度
		case R.id.ll_level:
			showDialogList("level", ConstantUtil.privateList,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							tv_level.setText(ConstantUtil.privateList[which]);
							// The label is shown while level stores the matching id, which
							// PublishGoods sends as privacyLevel.
							level = ConstantUtil
									.getPrivateId(ConstantUtil.privateList[which]);
						}
					});
			break;
		// 添加闺蜜水印
		case R.id.ll_add_watermark:
			// Flips the check image, isWaterMark and check together, so the three never disagree;
			// both publish calls send isWaterMark.
			if (check) {
				iv_check.setImageResource(R.drawable.ic_creategoods_check_off);
				isWaterMark = "0";
			} else {
				iv_check.setImageResource(R.drawable.ic_creategoods_check_on);
				isWaterMark = "1";
			}
			check = !check;
			break;
		// 新浪
		case R.id.iv_sina:
			// The Sina toggle only works when getSinaState found a valid authorization; otherwise
			// a toast asks the user to bind an account.
			if (isSinaBind) {
				if (sina) {
					iv_sina.setImageResource(R.drawable.iv_style_sina_off);
				} else {
					iv_sina.setImageResource(R.drawable.iv_style_sina_on);
				}
				sina = !sina;
			} else {
				showToast("您未绑定账号，请到个人中心绑定账号！");
			}
			break;
		// 微信
		case R.id.iv_wchat:
			// getWchatState sets isWchatBind to true, so after refreshView this toggle always
			// flips; there is no toast branch here.
			if (isWchatBind) {
				if (wchat) {
					iv_wchat.setImageResource(R.drawable.iv_style_qq_off);
				} else {
					iv_wchat.setImageResource(R.drawable.iv_style_qq_on);
				}
				wchat = !wchat;
			}
			break;
		// 风格
		case R.id.ll_style:
			// The guard stops a tap on the active tab from overwriting that tab's saved state with
			// itself.
			if(!isStyle){
			tv_line_left.setVisibility(View.VISIBLE);
			tv_style.setTextColor(getResources().getColor(COLOR_ON));
			ll_arrow_left.setVisibility(View.VISIBLE);
			tv_line_right.setVisibility(View.INVISIBLE);
			tv_goods.setTextColor(getResources().getColor(COLOR_OFF));
			ll_arrow_right.setVisibility(View.INVISIBLE);

			ll_tag.setVisibility(View.VISIBLE);
			lv_tag.setVisibility(View.VISIBLE);
			gv_goods.setVisibility(View.VISIBLE);
			ll_share.setVisibility(View.VISIBLE);
			ll_name.setVisibility(View.GONE);
			ll_brand.setVisibility(View.GONE);
			ll_color.setVisibility(View.GONE);
			ll_level.setVisibility(View.GONE);
			// Only sex, description and picture are saved per mode; tags, chosen goods, watermark
			// and share toggles are shared by both tabs.
			type = "style";
			tv_hint.setText("上传搭配图片");
			tv_check.setText("上传搭配图片加入闺蜜水印");
			et_detail.setHint(getResources().getString(R.string.style_detail));
			
			//当为单品时
			goods_last_sex=sex;
			goods_last_detail=et_detail.getText().toString();
			goods_last_sexname=tv_sex.getText().toString();
			goods_last_url=url;
			//切到此为当前状态时
			tv_sex.setText(style_last_sexname);
			et_detail.setText(style_last_detail);
			sex=style_last_sex;
			// Without a saved picture the upload prompt comes back and pic is false, so publishing
			// waits for a new upload; otherwise the saved path is shown again and counts as
			// uploaded.
			if(TextUtils.isEmpty(style_last_url)){
				ll_upload_pic.setVisibility(View.VISIBLE);
				url="";
				pic=false;
			}else{
				ll_upload_pic.setVisibility(View.GONE);
				url=style_last_url;
				ImageLoader.getInstance()
				.displayImage("http://www.img-server.example:8080/" + url, iv_pic, options);
				pic=true;
			}
			isStyle=true;
			}
			break;
		// 单品
		case R.id.ll_goods:
			// Mirrors the style branch: saves the style values, then restores what the goods tab
			// held when it was last left.
			if(isStyle){
			tv_line_left.setVisibility(View.INVISIBLE);
			tv_style.setTextColor(getResources().getColor(COLOR_OFF));
			ll_arrow_left.setVisibility(View.INVISIBLE);
			tv_line_right.setVisibility(View.VISIBLE);
			tv_goods.setTextColor(getResources().getColor(COLOR_ON));
			ll_arrow_right.setVisibility(View.VISIBLE);

			ll_tag.setVisibility(View.GONE);
			lv_tag.setVisibility(View.GONE);
			gv_goods.setVisibility(View.GONE);
			ll_share.setVisibility(View.GONE);
			ll_name.setVisibility(View.VISIBLE);
			ll_brand.setVisibility(View.VISIBLE);
			ll_color.setVisibility(View.VISIBLE);
			ll_level.setVisibility(View.VISIBLE);
			type = "goods";
			tv_hint.setText("上传单品图片");
			tv_check.setText("上传单品图片加入闺蜜水印");
			et_detail.setHint(getResources().getString(R.string.goods_detail));
			
			//当为搭配时
			style_last_sex=sex;
			style_last_detail=et_detail.getText().toString();
			style_last_sexname=tv_sex.getText().toString();
			style_last_url=url;
			//切到此为当前状态时
			tv_sex.setText(goods_last_sexname);
			et_detail.setText(goods_last_detail);
			sex=goods_last_sex;
			if(TextUtils.isEmpty(goods_last_url)){
				ll_upload_pic.setVisibility(View.VISIBLE);
				url="";
				pic=false;
			}else{
				ll_upload_pic.setVisibility(View.GONE);
				url=goods_last_url;
				ImageLoader.getInstance()
				.displayImage("http://www.img-server.example:8080/" + url, iv_pic, options);
				pic=true;
			}
			isStyle=false;
			}
			break;
		// 添加标签
		case R.id.tv_add_tag:
			// An empty input opens ChoiceTagActivity; typed text becomes a type "2" tag whose name
			// is trimmed and compared with every tag name in the list, chosen or typed, so typing
			// "red " when "red" exists shows the duplicate toast.
			if (TextUtils.isEmpty(et_tag.getText().toString())) {
				startActivityForResult(ChoiceTagActivity.class, null, TAG);
			} else {
				TypeObj temp = new TypeObj();
				
				temp.setType("2");
				temp.setName(et_tag.getText().toString().trim());
				int num = 0;
				for (int i = 0; i < mList_tag.size(); i++) {
					if (mList_tag.get(i).getName().equals(temp.getName())) {// 不能重复添加,相同则num++
						num++;
					}
				}
				if (num > 0) {
					showToast("不能重复添加");
				} else {
					mList_tag.add(temp);
					adapter_tag.notifyDataSetChanged();
					et_tag.setText("");
				}
			}
			break;
		}
	}

	private void getSinaState() {
		Platform sina_plat = ShareSDK.getPlatform(this,
				SinaWeibo.NAME);
		// isValid reports whether ShareSDK holds an authorization for Sina; a bound account turns
		// Sina sharing on by default.
		isSinaBind = sina_plat.isValid();
		if (isSinaBind) {
			iv_sina.setImageResource(R.drawable.iv_style_sina_on);// 成功显示亮的
			sina = true;
		} else {
			iv_sina.setImageResource(R.drawable.iv_style_sina_off);
			sina = false;
		}
	}

	private void getWchatState() {
		// WeChat is never queried: it is always treated as bound with sharing on.
		isWchatBind = true;
		iv_wchat.setImageResource(R.drawable.iv_style_qq_on);// 成功显示亮的
		wchat = true;
	}

	// 回调获取图片后进入剪切
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only RESULT_OK returns are handled, so backing out of a camera, picker or chooser leaves
		// the screen unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TYPE:
				typeobj = (TypeObj) data.getSerializableExtra("data");
				tv_name.setText(typeobj.getName());
				classTypeId = typeobj.getId();
				break;
			case BRAND:
				TypeObj obj_type = (TypeObj) data.getSerializableExtra("data");
				tv_brand.setText(obj_type.getName());
				brandId = obj_type.getId();
				break;
			case ADD:
				ArrayList<GoodsListDetailObj> obj_goods = (ArrayList<GoodsListDetailObj>) data
						.getSerializableExtra("data");
				// The placeholder is removed first so the check only sees real items. For each
				// incoming item, num gains 1 for every differing id and loses 1 for a match, so it
				// equals the current size only with no match: with [A, B] an incoming B gives 0
				// and is skipped, and C gives 2 and is added. Items added earlier in the same loop
				// count too.
				mList_goods.remove(mList_goods.size() - 1);
				int num;
				for (int i = 0; i < obj_goods.size(); i++) {
					num = 0;// 不能重复添加
					for (int j = 0; j < mList_goods.size(); j++) {
						if (mList_goods.get(j).gettId()
								.equals(obj_goods.get(i).gettId())) {// 相同则num--,不同则num++
							num--;
						}else{
							num++;
						}
					}
					if (num == mList_goods.size()) {
						mList_goods.add(obj_goods.get(i));
					}
				}

				GoodsListDetailObj empty = new GoodsListDetailObj();
				empty.settId("-1");
				mList_goods.add(empty);

				adapter_goods.notifyDataSetChanged();
				break;
			case TAG:
				TypeObj obj = (TypeObj) data.getSerializableExtra("data");
				// Chosen tags are marked type "1" and checked by id only; list entries with an
				// empty id are skipped, so a chosen tag is still added when a typed tag has the
				// same name.
				obj.setType("1");
				int count = 0;
				for (int i = 0; i < mList_tag.size(); i++) {
					String id = mList_tag.get(i).getId();
					if (!TextUtils.isEmpty(id) && id.equals(obj.getId())) {// 不能重复添加,相同则count++
						count++;
					}
				}
				if (count == 0) {
					mList_tag.add(obj);
					adapter_tag.notifyDataSetChanged();
				}
				break;
			case INTENT_TAKE:
				// The camera wrote the full image to picFile, so the bitmap is read back from disk
				// and handed to EditPicActivity under "bitmap"; the edited result returns as PIC.
				bm = BitmapUtil.getBitmapBySD(OtherFinals.DIR_IMG, picName);

				Intent i = new Intent(this, EditPicActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("bitmap", bm);
				i.putExtras(bundle);
				startActivityForResult(i, PIC);
				break;
			case INTENT_SELECT:
				// A picker that hands back no picture leaves the screen as it was.
				if (data == null || data.getData() == null) {
					break;
				}
				// The gallery returns a content Uri, which is decoded through the content resolver
				// and sent to the same editing step.
				bm = BitmapUtil.getBitmapByUri(getContentResolver(), data.getData());
				Intent intent = new Intent(this, EditPicActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putParcelable("bitmap", bm);
				intent.putExtras(bundle2);
				startActivityForResult(intent, PIC);
				break;
			case PIC:
				// The edited bitmap comes back under "data", is saved under a fresh generated name
				// and then uploaded; the reply sets url in onSuccess.
				Bitmap bm_data = (Bitmap) data.getParcelableExtra("data");
				picName = UuidName();
				BitmapUtil.saveBitmap2file(bm_data, OtherFinals.DIR_IMG
						+ picName);// 得到的图片
				UploadPhoto();
				break;
			default:
				break;
			}
		}
	}

	// 拍照
	private void takePhoto() {
		try {
			// The image folder is created before the camera is asked to write into it.
			File file = new File(OtherFinals.DIR_IMG);
			if (!file.exists()) {
				file.mkdirs();
			}
			picName = UuidName();
			picFile = new File(OtherFinals.DIR_IMG + picName);
			Intent currentIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera save the full-size photo to this file instead of
			// returning it in the result intent, which is why INTENT_TAKE reads from disk.
			currentIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(picFile));
			startActivityForResult(currentIntent, INTENT_TAKE);
		} catch (ActivityNotFoundException e) {
			showToast("拍照异常");
		}
	}

	// 从相册选择
	private void selectFromAlbum() {
		try {
			Intent intent = null;
			// Below KitKat the generic GET_CONTENT picker is used; from KitKat on, PICK against
			// external image storage. Either way, only image types are offered.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				intent = new Intent(Intent.ACTION_GET_CONTENT);
			} else {
				intent = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			}
			intent.setType("image/*");
			startActivityForResult(intent, INTENT_SELECT);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			showToast("没有找到所选照片");
		}

	}

	private String UuidName() {
		// nameUUIDFromBytes gives a name-based (MD5) UUID, so the name depends only on the current
		// millisecond; two calls in the same millisecond yield the same file name.
		String time = String.valueOf(System.currentTimeMillis());
		return UUID.nameUUIDFromBytes(time.getBytes()) + ".jpg";
	}

	/**
	 * The back key opens the confirm dialog instead of leaving at once; every key, back included,
	 * gets false as the return value.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			showDialog();
		return false;
	}

	private void hideEditText() {
		// Hides the keyboard for both inputs, then deletes each entry directly inside the cache
		// folder; File.delete does not remove a non-empty subfolder. Every path that closes this
		// screen here ends with finish.
		DeviceUtil.hideKeyboard(this, et_detail);
		DeviceUtil.hideKeyboard(this, et_tag);
		File directory = new File(OtherFinals.DIR_CACHE);

		// 先判断文件夹是否存在，存在的话，才列出文件夹下面的文件
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
		finish();
	}

}
