/*
 * Collects filters for a single-item search (sex, city, category, color and brand tags) and either
 * opens the result screen or hands the choices back to the caller, depending on the "from" value
 * of the SimilarSearchListObj it receives. getData must run before refreshView, and findView
 * before both refreshView and any click, because those methods use the incoming data, the tag list
 * and the adapter. The color options load asynchronously; onSuccess turns them into parallel name
 * and id arrays that the color dialog reads. City, category and brand picks come back through
 * onActivityResult, matched by request code, and brand tags are kept in mList_tag with no repeated
 * ids.
 */
package com.zenmelia.lezi.ui.left;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.internal.$Gson$Types;
import com.zenmelia.lezi.BaseInteractActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.adapter.OnCustomListener;
import com.zenmelia.lezi.adapter.TagListAdapter;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.ColorListObj;
import com.zenmelia.lezi.obj.SearchObj;
import com.zenmelia.lezi.obj.SimilarSearchDetailObj;
import com.zenmelia.lezi.obj.SimilarSearchListObj;
import com.zenmelia.lezi.obj.TypeObj;
import com.zenmelia.lezi.obj.YourCityObj;
import com.zenmelia.lezi.ui.HomeStyleGoodsActivity;
import com.zenmelia.lezi.ui.YourCityActivity;
import com.zenmelia.lezi.util.ConstantUtil;
import com.zenmelia.lezi.widget.MyListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/** 主界面 搜索单品 */
public class SearchGoodsActivity extends BaseInteractActivity implements
		View.OnClickListener {

	private YourCityObj yourcity;
	private TypeObj typeobj;
	private String brandId;
	private SearchObj search;
	private TextView tv_reset, tv_search, tv_sex, tv_city, tv_type, tv_color;
	private LinearLayout ll_sex, ll_brand, ll_city, ll_type, ll_color;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell which
	 * picker answered.
	 */
	private static final int CITY = 0, TYPE = 1, BRAND = 2;
	private SimilarSearchListObj data;
	/**
	 * Selected ids and the category name, kept beside the TextViews; the "similar" result is built
	 * from these, while the "left" search copies only colorId and sex into search.
	 */
	private String downTownId, classTypeId, colorId, sex, classTypeName;
	private String from;
	/**
	 * Parallel arrays filled in onSuccess: colorList[i] is the label whose id is colorIdList[i],
	 * so the dialog's index picks both.
	 */
	private String[] colorList, colorIdList;
	private MyListView lv_tag;
	/**
	 * Brand tags shown in lv_tag; the adapter wraps this same list, so every change must be
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<TypeObj> mList_tag;
	private TagListAdapter adapter_tag;

	public SearchGoodsActivity() {
		super(R.layout.act_search_goods);
	}

	@Override
	protected void getData() {
		// The "data" extra is required; its from value decides what the search button does.
		data = (SimilarSearchListObj) getIntent().getSerializableExtra("data");
		from = data.getFrom();
		getColorList();
	}

	/** Requests the list of colors offered in the color dialog. */
	private void getColorList() {
		// Builds the runtime type ArrayList<ColorListObj> so BaseAsyncTask can parse the reply as
		// a typed list; the reply arrives in onSuccess under INF_GET_COLOR_LIST.
		Type type = $Gson$Types.newParameterizedTypeWithOwner(null,
				ArrayList.class, ColorListObj.class);
		BaseAsyncTask<ArrayList<ColorListObj>> task = new BaseAsyncTask<ArrayList<ColorListObj>>(
				this, type, InterfaceFinals.INF_GET_COLOR_LIST);
		// No parameters are added for the color list request.
		HashMap<String, String> params = new HashMap<String, String>();
		task.execute(params);
	}

	@Override
	protected void findView() {
		lv_tag = (MyListView) findViewById(R.id.lv_tag);
		mList_tag = new ArrayList<TypeObj>();
		adapter_tag = new TagListAdapter(this, mList_tag);
		lv_tag.setAdapter(adapter_tag);
		// The delete icon removes the tag at that row, refreshes the list and hides it once it is
		// empty.
		adapter_tag.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				switch (v.getId()) {
				case R.id.iv_delete:
					mList_tag.remove(position);
					adapter_tag.notifyDataSetChanged();
					isShowList();
					break;

				default:
					break;
				}
			}
		});
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_color = (TextView) findViewById(R.id.tv_color);
		tv_reset = (TextView) findViewById(R.id.tv_reset);
		tv_reset.setOnClickListener(this);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		ll_sex.setOnClickListener(this);
		ll_brand = (LinearLayout) findViewById(R.id.ll_brand);
		ll_brand.setOnClickListener(this);
		ll_city = (LinearLayout) findViewById(R.id.ll_city);
		ll_city.setOnClickListener(this);
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_type.setOnClickListener(this);
		ll_color = (LinearLayout) findViewById(R.id.ll_color);
		ll_color.setOnClickListener(this);
		// City and category results write into this object as they arrive, so it must exist before
		// any picker returns.
		search = new SearchObj();
	}

	@Override
	protected void refreshView() {
		tv_title.setText("搜索单品");
		// Only "similar" pre-fills; each detail entry is matched by its type string. For example,
		// type "colorId" with id 4 and content "red" sets tv_color to "red" and colorId to 4.
		// Entries with other types, such as the "sreach" header, are skipped.
		if ("similar".equals(from)) {
			for (int i = 0; i < data.getDetail().size(); i++) {
				if ("brandIdStr".equals(data.getDetail().get(i).getType())) {
					TypeObj obj = new TypeObj();
					obj.setId(data.getDetail().get(i).getId());
					obj.setName(data.getDetail().get(i).getContent());
					mList_tag.add(obj);
					adapter_tag.notifyDataSetChanged();
				} else if ("classTypeId".equals(data.getDetail().get(i)
						.getType())) {
					classTypeId = data.getDetail().get(i).getId();
					classTypeName = data.getDetail().get(i).getContent();
					tv_type.setText(classTypeName);
				} else if ("colorId".equals(data.getDetail().get(i).getType())) {
					tv_color.setText(data.getDetail().get(i).getContent());
					colorId = data.getDetail().get(i).getId();
				} else if ("downtownId".equals(data.getDetail().get(i)
						.getType())) {
					tv_city.setText(data.getDetail().get(i).getContent());
					downTownId = data.getDetail().get(i).getId();
				} else if ("sex".equals(data.getDetail().get(i).getType())) {
					tv_sex.setText(data.getDetail().get(i).getContent());
					sex = data.getDetail().get(i).getId();
				}
			}
		}
		// Hides the tag list when no brand tags were restored.
		isShowList();
	}

	/**
	 * Shows lv_tag only when at least one brand tag exists.
	 */
	private void isShowList() {
		if (mList_tag == null || mList_tag.isEmpty()) {
			lv_tag.setVisibility(View.GONE);
		} else {
			lv_tag.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_GET_COLOR_LIST:
			ArrayList<ColorListObj> obj = (ArrayList<ColorListObj>) res
					.getObject();
			// A null or empty reply leaves the color arrays unchanged and shows a toast.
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
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_reset:
			// Clears labels, ids and tags; on search itself only downTownId and classTypeId are
			// reset here.
			tv_sex.setText("");
			tv_city.setText("");
			tv_type.setText("");
			tv_color.setText("");
			search.setDownTownId("");
			search.setClassTypeId("");
			sex = "";
			brandId = "";
			downTownId = "";
			colorId = "";
			classTypeId = "";
			classTypeName = "";
			mList_tag.clear();
			adapter_tag.notifyDataSetChanged();
			isShowList();
			break;
		case R.id.tv_search:
			if ("left".equals(from)) {
				// brandId is rebuilt from scratch: tag ids joined by commas with none trailing, so
				// ids 3, 7, 9 give "3,7,9" and no tags give "".
				brandId = "";
				search.setType("goods");
				search.setUserId(getLoginUserId());
				for (int i = 0; i < mList_tag.size(); i++) {
					if (i < mList_tag.size() - 1) {
						brandId += mList_tag.get(i).getId() + ",";
					} else {
						brandId += mList_tag.get(i).getId();
					}
				}
				search.setBrandIdStr(brandId);
				search.setColorId(colorId);
				search.setSex(sex);
				// City and category reach search through onActivityResult, not in this branch.
				startActivity(HomeStyleGoodsActivity.class, search);
			} else if ("similar".equals(from)) {
				// The result list holds the "sreach" header, then one entry per brand tag, then
				// classTypeId, colorId, downtownId and sex, so refreshView can restore each field
				// by its type.
				SimilarSearchListObj obj = new SimilarSearchListObj();
				ArrayList<SimilarSearchDetailObj> list = new ArrayList<SimilarSearchDetailObj>();
				SimilarSearchDetailObj temp = new SimilarSearchDetailObj();
				temp.setType("sreach");
				temp.setId("");
				temp.setContent("高级搜索");
				list.add(temp);
				for (int i = 0; i < mList_tag.size(); i++) {
					SimilarSearchDetailObj temp1 = new SimilarSearchDetailObj();
					temp1.setType("brandIdStr");
					temp1.setId(mList_tag.get(i).getId());
					temp1.setContent(mList_tag.get(i).getName());
					list.add(temp1);
				}
				SimilarSearchDetailObj temp2 = new SimilarSearchDetailObj();
				temp2.setType("classTypeId");
				temp2.setId(classTypeId);
				temp2.setContent(classTypeName);
				list.add(temp2);
				SimilarSearchDetailObj temp3 = new SimilarSearchDetailObj();
				temp3.setType("colorId");
				temp3.setId(colorId);
				temp3.setContent(tv_color.getText().toString());
				list.add(temp3);
				SimilarSearchDetailObj temp4 = new SimilarSearchDetailObj();
				temp4.setType("downtownId");
				temp4.setId(downTownId);
				temp4.setContent(tv_city.getText().toString());
				list.add(temp4);
				SimilarSearchDetailObj temp5 = new SimilarSearchDetailObj();
				temp5.setType("sex");
				temp5.setId(sex);
				temp5.setContent(tv_sex.getText().toString());
				list.add(temp5);
				obj.setFrom("similar");
				obj.setDetail(list);
				Intent intent = new Intent();
				intent.putExtra("data", obj);
				// Returns the filters to the caller instead of opening results.
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case R.id.ll_sex:
			// The chosen label is shown, and its id comes from ConstantUtil.getSexId.
			showDialogList("sex", ConstantUtil.sexList,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							tv_sex.setText(ConstantUtil.sexList[which]);
							sex = ConstantUtil
									.getSexId(ConstantUtil.sexList[which]);
						}
					});
			break;
		case R.id.ll_city:
			startActivityForResult(YourCityActivity.class, null, CITY);
			break;
		case R.id.ll_type:
			startActivityForResult(ChoiceGoodsActivity.class, null, TYPE);
			break;
		case R.id.ll_brand:
			// Passes "more" to the brand picker, whose result is read as a list of TypeObj.
			startActivityForResult(ChoiceBrandActivity.class, "more", BRAND);
			break;
		case R.id.ll_color:
			// Uses the arrays filled by onSuccess; the chosen index sets both label and id.
			showDialogList("color", colorList,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							tv_color.setText(colorList[which]);
							colorId = colorIdList[which];
						}
					});
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any result other than RESULT_OK is ignored, and the super call is skipped with it.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CITY:
				yourcity = (YourCityObj) data.getSerializableExtra("data");
				tv_city.setText(yourcity.getProvince() + " "
						+ yourcity.getCity());
				search.setDownTownId(yourcity.getCityId());
				downTownId = yourcity.getCityId();
				break;
			case TYPE:
				typeobj = (TypeObj) data.getSerializableExtra("data");
				tv_type.setText(typeobj.getName());
				search.setClassTypeId(typeobj.getId());
				classTypeId = typeobj.getId();
				// The label shows getName, while classTypeName takes getName2, and classTypeName
				// is what the "similar" result stores as content.
				classTypeName = typeobj.getName2();
				break;
			case BRAND:
				ArrayList<TypeObj> obj = (ArrayList<TypeObj>) data
						.getSerializableExtra("data");
				// A returned brand is added only if no existing tag shares its id. For example,
				// existing [3] plus returned [3, 5] gives [3, 5].
				for (int i = 0; i < obj.size(); i++) {
					int num = 0;
					for (int j = 0; j < mList_tag.size(); j++) {
						if (obj.get(i).getId().equals(mList_tag.get(j).getId())) {
							num++;
						}
					}
					if (num == 0) {
						mList_tag.add(obj.get(i));
					}
				}
				adapter_tag.notifyDataSetChanged();
				isShowList();
				break;

			default:

				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
