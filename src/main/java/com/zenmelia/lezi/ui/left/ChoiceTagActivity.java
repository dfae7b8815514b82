/*
 * Lists tags fetched through BaseAsyncTask, filters them by the search field and returns the
 * tapped tag to the caller as a TypeObj. allList keeps every fetched tag, while mList_tag backs
 * the adapter and holds the current matches. A tap picks from mList_tag, so positions follow the
 * filtered view. A tag tap, the back arrow and the back key all close through hideEditText, which
 * hides the keyboard and finishes.
 */
package com.zenmelia.lezi.ui.left;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.internal.$Gson$Types;
import com.zenmelia.lezi.BaseInteractActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.adapter.ChoiceTagAdapter;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.TagObj;
import com.zenmelia.lezi.obj.TypeObj;
import com.zenmelia.lezi.util.DeviceUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ChoiceTagActivity extends BaseInteractActivity
{

	private EditText et_search;

	private ListView lv_tag;

	private ChoiceTagAdapter adapter;
	private ArrayList<TagObj> mList_tag;

	private TypeObj typeobj;
	/**
	 * Master copy of the fetched tags; each keystroke rebuilds mList_tag from it.
	 */
	private ArrayList<TagObj> allList;

	public ChoiceTagActivity()
	{
		super(R.layout.act_choice_tag);
	}

	@Override
	protected void getData()
	{
		getTagList();
	}

	/**
	 * 搭配标签列表
	 */
	private void getTagList()
	{
		Type type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, TagObj.class);
		BaseAsyncTask<ArrayList<TagObj>> task = new BaseAsyncTask<ArrayList<TagObj>>(this, type, InterfaceFinals.INF_GET_LABEL_LIST);
		HashMap<String, String> map = new HashMap<String, String>();
		task.execute(map);
	}

	@Override
	protected void findView()
	{
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// The view list is emptied on every keystroke and refilled from allList; empty
				// input restores every tag.
				mList_tag.clear();
				ArrayList<TagObj> obj = new ArrayList<TagObj>();
				String input = s.toString();
				//利用固定字符串的进行搜索
				if(!TextUtils.isEmpty(s)) {
					for (int i = 0; i < allList.size(); i++) {
						//字符串有可能是匹配中文，英文还有数字的
						if (s.length() <= allList.get(i).getName().length()) {

							int length = s.length();
							int item_length = allList.get(i).getName().length();


							// Case-insensitive substring match: each window of the input's length
							// along the name is compared. Jumping k to the last start index stops
							// the scan after the first hit, so a tag is added once.
							for (int k = 0; k < item_length - length + 1; k++) {
								String temp = allList.get(i).getName().substring(k, k + length);
								if (temp.equalsIgnoreCase(input)) {
									obj.add(allList.get(i));
									k = item_length - length;
								}
							}
						}
					}
					mList_tag.addAll(obj);
					adapter.notifyDataSetChanged();
				}else{
					mList_tag.addAll(allList);
					adapter.notifyDataSetChanged();
				}


			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		lv_tag = (ListView) findViewById(R.id.lv_tag);
		mList_tag = new ArrayList<TagObj>();
		allList = new ArrayList<TagObj>();
		adapter = new ChoiceTagAdapter(ChoiceTagActivity.this, mList_tag);
		lv_tag.setAdapter(adapter);
		lv_tag.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// There is no confirm step: a tap builds the result from the tapped tag's id and
				// name and closes at once.
				typeobj = new TypeObj();
				typeobj.setId(mList_tag.get(position).gettId());
				typeobj.setName(mList_tag.get(position).getName());

				Intent intent = new Intent();
				intent.putExtra("data", typeobj);
				setResult(RESULT_OK, intent);
				hideEditText();
			}
		});
		iv_left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hideEditText();
			}
		});
	}

	@Override
	protected void refreshView()
	{
		tv_title.setText("搜索搭配");
	}

	@Override
	public void onSuccess(BaseModel res)
	{
		switch (res.getInfCode())
		{
		case InterfaceFinals.INF_GET_LABEL_LIST:
			ArrayList<TagObj> obj = (ArrayList<TagObj>) res.getObject();
			if (obj != null && !obj.isEmpty())
			{
				// Both lists get the fetched tags so filtering starts from the full set; an empty
				// or missing response only shows err_none.
				allList.addAll(obj);
				mList_tag.addAll(obj);
				adapter.notifyDataSetChanged();
			}
			else
			{
				showToast(getResources().getString(R.string.err_none));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			hideEditText();
		}
		// The back key closes through hideEditText; returning false leaves every key unconsumed
		// for default handling.
		return false;
	}

	private void hideEditText()
	{
		DeviceUtil.hideKeyboard(this, et_search);
		finish();
	}
}
