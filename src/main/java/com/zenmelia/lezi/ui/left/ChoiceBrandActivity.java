/*
 * Lets the user pick brands from a list fetched through BaseAsyncTask and returns the choice to
 * the caller in a result Intent. The caller's "data" extra sets the mode. In "more" mode rows
 * toggle freely and an ArrayList of TypeObj is returned; in "one" mode a single row stays checked
 * and one TypeObj is returned. Fetched brands go into two lists that hold the same objects.
 * obj_temp keeps them all, while mList_brand backs the adapter and holds whatever the search box
 * matches, so check flags survive filtering. The back arrow, the back key and a successful confirm
 * all close through hideEditText.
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
import com.zenmelia.lezi.adapter.ChoiceBrandAdapter;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.BrandListObj;
import com.zenmelia.lezi.obj.TypeObj;
import com.zenmelia.lezi.util.DeviceUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ChoiceBrandActivity extends BaseInteractActivity {

    private EditText et_brand_name;
    private ListView lv_brand;

    private ChoiceBrandAdapter adapter_brand;
    /**
     * Backing list of the adapter, refilled on every search keystroke, so positions from row taps
     * index into this filtered list, not into obj_temp.
     */
    private ArrayList<BrandListObj> mList_brand;
    /**
     * Brands collected by the confirm button in "more" mode, created once in findView.
     */
    private ArrayList<TypeObj> typeobj;

    private String brandName;// 品牌名称
    /**
     * Full brand list as fetched; search results are rebuilt from it, and single mode clears flags
     * across all of it.
     */
    private ArrayList<BrandListObj> obj_temp;
    /**
     * Mode from the launching Intent, either "more" or "one"; with any other value, row taps
     * change no flag and the confirm button does nothing.
     */
    private String data;

    public ChoiceBrandActivity() {
        super(R.layout.act_choice_brand);
    }

    @Override
    protected void getData() {
        data = getIntent().getStringExtra("data");
        getBrandList();
    }

    /**
     * 品牌列表
     */
    private void getBrandList() {
        // Builds the runtime type ArrayList<BrandListObj> so the response parses into a typed
        // list; the result arrives in onSuccess under INF_GET_BRAND_LIST.
        Type type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, BrandListObj.class);
        BaseAsyncTask<ArrayList<BrandListObj>> task = new BaseAsyncTask<ArrayList<BrandListObj>>(this, type, InterfaceFinals.INF_GET_BRAND_LIST);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("brandName", brandName);
        task.execute(map);
    }

    @Override
    protected void findView() {
        typeobj = new ArrayList<TypeObj>();
        et_brand_name = (EditText) findViewById(R.id.et_brand_name);
        et_brand_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke starts from an empty view list, and then the matches, or every
                // brand, are added back from obj_temp.
                mList_brand.clear();
                ArrayList<BrandListObj> obj = new ArrayList<BrandListObj>();
                String input = s.toString();
                //利用固定字符串的进行搜索
                if (!TextUtils.isEmpty(s)) {
                    for (int i = 0; i < obj_temp.size(); i++) {
                        //字符串有可能是匹配中文，英文还有数字的
                        if (s.length() <= obj_temp.get(i).getName().length()) {

                            int length = s.length();
                            int item_length = obj_temp.get(i).getName().length();


                            // Slides a window of the input's length along the name and compares
                            // case-insensitively, which gives a substring match. Setting k to the
                            // last start index lets k++ end the loop, so a brand is added once
                            // even when the text occurs twice. Example: input "ad" on "Adidas" (6
                            // chars) tries k = 0..4; k = 0 matches, k becomes 4, then 5, and the
                            // loop stops.
                            for (int k = 0; k < item_length - length + 1; k++) {
                                String temp = obj_temp.get(i).getName().substring(k, k + length);
                                if (temp.equalsIgnoreCase(input)) {
                                    obj.add(obj_temp.get(i));
                                    k = item_length - length;
                                }
                            }
                        }
                    }

                    mList_brand.addAll(obj);
                    adapter_brand.notifyDataSetChanged();

                } else {
                    // Empty input restores every fetched brand, with the check flags they already
                    // carry.
                    mList_brand.addAll(obj_temp);
                    adapter_brand.notifyDataSetChanged();
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        lv_brand = (ListView) findViewById(R.id.lv_brand);
        mList_brand = new ArrayList<BrandListObj>();
        obj_temp = new ArrayList<BrandListObj>();
        adapter_brand = new ChoiceBrandAdapter(this, mList_brand);
        lv_brand.setAdapter(adapter_brand);
        lv_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("more".equals(data)) {

                    // Multi mode flips the tapped row; the flag lives on the shared object, so it
                    // is kept when the row is filtered out and back in.
                    mList_brand.get(position).setCheck(!mList_brand.get(position).isCheck());

                } else if ("one".equals(data)) {
                    // Single mode clears every row, shown or filtered out, before checking the
                    // tapped one.
                    for (int i = 0; i < obj_temp.size(); i++) {
                        obj_temp.get(i).setCheck(false);
                    }
                    mList_brand.get(position).setCheck(true);
                }

                adapter_brand.notifyDataSetChanged();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("more".equals(data)) {

                    // Only rows in the current filtered view are collected, so checked brands
                    // hidden by the search text are not returned.
                    for (int i = 0; i < mList_brand.size(); i++) {
                        if (mList_brand.get(i).isCheck()) {
                            TypeObj obj = new TypeObj();
                            obj.setId(mList_brand.get(i).gettId());
                            obj.setName(mList_brand.get(i).getName());
                            typeobj.add(obj);
                        }
                    }
                    if (typeobj == null || typeobj.isEmpty()) {
                        showToast("请选择品牌");
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("data", typeobj);
                        setResult(RESULT_OK, intent);
                        hideEditText();
                    }


                } else if ("one".equals(data)) {
                    TypeObj obj_one = new TypeObj();

                    // If more than one row in view is checked, the last one wins; the single-mode
                    // row tap keeps at most one checked.
                    for (int i = 0; i < mList_brand.size(); i++) {
                        if (mList_brand.get(i).isCheck()) {
                            obj_one.setId(mList_brand.get(i).gettId());
                            obj_one.setName(mList_brand.get(i).getName());
                        }
                    }
                    // obj_one only gets an id from a checked row in view, so an empty id shows the
                    // prompt instead of returning a result.
                    if (TextUtils.isEmpty(obj_one.getId())) {
                        showToast("请选择品牌");
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("data", obj_one);
                        setResult(RESULT_OK, intent);
                        hideEditText();
                    }
                }
            }
        });
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEditText();
            }
        });
    }

    @Override
    protected void refreshView() {
        tv_title.setText("品牌筛选");
        tv_right.setText("完成");
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case InterfaceFinals.INF_GET_BRAND_LIST:
                // Adds to both lists so the view and the master copy start with the same objects;
                // an empty or missing list shows err_none and leaves both unchanged.
                ArrayList<BrandListObj> obj = (ArrayList<BrandListObj>) res.getObject();
                if (obj != null && !obj.isEmpty()) {
                    mList_brand.addAll(obj);
                    obj_temp.addAll(obj);
                } else {
                    showToast(getResources().getString(R.string.err_none));
                }
                adapter_brand.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideEditText();
        }
        // The back key hides the keyboard and finishes; returning false leaves every key, back
        // included, unconsumed for default handling.
        return false;
    }

    private void hideEditText() {
        // Every close path here comes through this method, so the keyboard is dismissed from the
        // search field before finish().
        DeviceUtil.hideKeyboard(this, et_brand_name);
        finish();
    }
}
