/*
 * Collects user search filters (name, sex, age band and city) and hands them, in one SearchObj, to
 * HotUserActivity. Sex and age come from list dialogs and are held as codes in fields. The city
 * comes back from YourCityActivity through onActivityResult and goes straight into the shared
 * SearchObj. The search button copies the rest in just before launching. The Back key and the left
 * icon both hide the keyboard and close the screen.
 */
package com.zenmelia.lezi.ui.left;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.lezi.BaseActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.obj.SearchObj;
import com.zenmelia.lezi.obj.YourCityObj;
import com.zenmelia.lezi.ui.YourCityActivity;
import com.zenmelia.lezi.ui.user.HotUserActivity;
import com.zenmelia.lezi.util.ConstantUtil;
import com.zenmelia.lezi.util.DeviceUtil;

public class SearchUserActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_name;
	private LinearLayout ll_sex, ll_city, ll_age;
	private TextView tv_sex, tv_city, tv_age, tv_reset, tv_search;

	/**
	 * These are the shown labels only; the chosen index is also read from ConstantUtil.sexList, so
	 * both arrays must list the sexes in the same order.
	 */
	private String[] sexList = new String[] { "男生", "女生", "小孩" };
	private String[] AgeList = new String[] { "18以下", "18-25", "26-35", "35以上" };
	private YourCityObj yourcity;
	private static final int CITY = 0;
	/**
	 * These filter codes are null until first chosen or reset, and are passed to the SearchObj as
	 * they stand.
	 */
	private String sex, age;
	/**
	 * One SearchObj is reused for every search from this screen, so downTownId keeps the last
	 * picked city until reset or a new pick.
	 */
	private SearchObj search;

	public SearchUserActivity() {
		super(R.layout.act_search_user);
	}

	@Override
	protected void getData() {
	}

	@Override
	protected void findView() {
		et_name = (EditText) findViewById(R.id.et_name);
		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		ll_sex.setOnClickListener(this);
		ll_city = (LinearLayout) findViewById(R.id.ll_city);
		ll_city.setOnClickListener(this);
		ll_age = (LinearLayout) findViewById(R.id.ll_age);
		ll_age.setOnClickListener(this);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_reset = (TextView) findViewById(R.id.tv_reset);
		tv_reset.setOnClickListener(this);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		search = new SearchObj();

		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideEditText();
			}
		});
	}

	@Override
	protected void refreshView() {
		tv_title.setText("搜索用户");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_sex:
			showDialogList("sex", sexList, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					tv_sex.setText(sexList[which]);
					sex = ConstantUtil.getSexId(ConstantUtil.sexList[which]);
				}
			});
			break;
		case R.id.ll_city:
			startActivityForResult(YourCityActivity.class, null, CITY);
			break;
		case R.id.tv_reset:
			tv_sex.setText("");
			tv_city.setText("");
			tv_age.setText("");
			sex = "";
			age = "";
			et_name.setText("");
			// Reset must clear downTownId here because the city is written straight into search,
			// while sex and age are only copied in at search time.
			search.setDownTownId("");
			break;
		case R.id.tv_search:
			search.setType("user");
			search.setUserId(getLoginUserId());
			search.setSex(sex);
			search.setAgeType(age);
			if (TextUtils.isEmpty(et_name.getText().toString())) {
				search.setName("");
			} else {
				search.setName(et_name.getText().toString());
			}
			startActivity(HotUserActivity.class, search);
			break;
		case R.id.ll_age:
			showDialogList("age", AgeList,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							tv_age.setText(AgeList[which]);
							// The dialog index maps to a code: 0 gives "1", 1 gives "2", 2 gives
							// "3" and anything else gives "4"; for example "26-35" at index 2
							// sends "3".
							if (which == 0) {
								age = "1";
							} else if (which == 1) {
								age = "2";
							} else if (which == 2) {
								age = "3";
							} else {
								age = "4";
							}
						}
					});
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results are handled; on any other result the city label and downTownId keep
		// their old values and super is not called.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case CITY:
				// The picker returns a YourCityObj under "data"; the label shows province and city
				// separated by a space.
				yourcity = (YourCityObj) data.getSerializableExtra("data");
				tv_city.setText(yourcity.getProvince() + " "
						+ yourcity.getCity());
				search.setDownTownId(yourcity.getCityId());
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideEditText();
		}
		// Returns false for every key, so none is reported handled here; for Back, the keyboard is
		// still hidden and the screen finished first.
		return false;
	}

	private void hideEditText() {
		// The keyboard is hidden before finish so it does not stay open after the screen closes.
		DeviceUtil.hideKeyboard(SearchUserActivity.this, et_name);
		finish();
	}
}
