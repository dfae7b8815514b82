/*
 * Shows the logged-in user's own items in a pull-to-refresh grid, in one of two modes picked by
 * the "data" intent extra: "发布" lists items they published, and "收藏" lists items they collected.
 * getData, both pull gestures and the two tab headers all go through the same mode and tab
 * dispatch into a paged request, and onSuccess merges each page into mList, which the adapter
 * shares. The right title button toggles an edit mode that flags every row as deletable. A row's
 * delete icon asks for confirmation, then calls Delete or Collect depending on the mode, and a
 * successful reply removes the remembered row. A collected item opened for result is dropped when
 * the detail screen reports it is no longer collected.
 */
package com.zenmelia.lezi.ui.right;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zenmelia.lezi.BaseInteractActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.adapter.MyPublishAdapter;
import com.zenmelia.lezi.adapter.OnCustomListener;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.finals.OtherFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.GoodsListDetailObj;
import com.zenmelia.lezi.obj.GoodsListObj;
import com.zenmelia.lezi.obj.RefreshObj;
import com.zenmelia.lezi.ui.goods.GoodsDetailActivity;
import com.zenmelia.lezi.ui.style.StyleDetailActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MyPublishActivity extends BaseInteractActivity implements View.OnClickListener {

    private static final int COLOR_ON = R.color.tf54212;
    private static final int COLOR_OFF = R.color.t8b8b8b;
    private PullToRefreshGridView gv_publish;
    private MyPublishAdapter adapter;
    private ArrayList<GoodsListDetailObj> mList;
    private TextView tv_title_line, tv_line_left, tv_style, tv_line_right, tv_goods;
    private LinearLayout ll_arrow_left, ll_arrow_right, ll_style, ll_goods;
    /**
     * TYPE ("style" or "goods") picks which published-items endpoint is called, while type ("1" or
     * "2") is the value sent as lookOrItem or type; the two tab handlers always set them as a
     * pair, "1" with "style" and "2" with "goods".
     */
    private String data, TYPE = "style", type;
    /**
     * pagenum is the zero-based page sent as nextPage; now_click is the grid position of the
     * collected item last opened for result, read back in onActivityResult.
     */
    private int pagenum = 0, now_click;

    public MyPublishActivity() {
        super(R.layout.act_my_publish);
    }

    @Override
    protected void getData() {
        // Only "发布" or "收藏" start a request; any other or missing extra leaves the grid empty.
        data = getIntent().getStringExtra("data");
        // Starts on the style tab's value, matching the initial TYPE of "style".
        type = "1";
        if ("发布".equals(data))
        {
            if ("style".equals(TYPE))
            {
                MyStyleList();
            }
            else if ("goods".equals(TYPE))
            {
                MyGoodsList();
            }
        }
        else if ("收藏".equals(data))
        {
            MyCollectList();
        }
    }

    /**
     * Set from the tapped row when its delete icon is pressed: Delete and Collect send publishId,
     * and onSuccess removes the row at index.
     */
    private String publishId;
    private int index;

    // 我的乐潮列表
    private void MyStyleList()
    {
        Type tp = GoodsListObj.class;
        // The reply comes back asynchronously to onSuccess or onFail, tagged with this interface
        // code so the switch there can tell it apart.
        BaseAsyncTask<GoodsListObj> task = new BaseAsyncTask<GoodsListObj>(this, tp, InterfaceFinals.INF_GET_MYSTYLE);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", getLoginUserId());
        params.put("nextPage", pagenum + "");
        params.put("pageSize", OtherFinals.PAGE_SIZE);
        task.execute(params);
    }

    // 我的乐品列表
    private void MyGoodsList()
    {
        Type tp = GoodsListObj.class;
        BaseAsyncTask<GoodsListObj> task = new BaseAsyncTask<GoodsListObj>(this, tp, InterfaceFinals.INF_GET_MYGOODS);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", getLoginUserId());
        params.put("nextPage", pagenum + "");
        params.put("pageSize", OtherFinals.PAGE_SIZE);

        task.execute(params);
    }

    // 我的收藏列表
    private void MyCollectList()
    {
        Type tp = GoodsListObj.class;
        BaseAsyncTask<GoodsListObj> task = new BaseAsyncTask<GoodsListObj>(this, tp, InterfaceFinals.INF_GET_MYCOLLECT);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", getLoginUserId());
        // Unlike the published lists, the collection request carries the current tab's type, so
        // one endpoint serves both tabs.
        params.put("lookOrItem", type);
        params.put("nextPage", pagenum + "");
        params.put("pageSize", OtherFinals.PAGE_SIZE);
        task.execute(params);
    }

    // 删除信息
    private void Delete()
    {
        Type tp = Object.class;
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, tp, InterfaceFinals.INF_DELETE_MYPUBLISH);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", getLoginUserId());
        params.put("lookOrItem", type);
        params.put("publishId", publishId);
        task.execute(params);
    }

    // 删除收藏
    private void Collect()
    {
        // Removal goes through the collect interface with operatorType "0"; showId is the row's
        // tId.
        Type tp = String.class;
        BaseAsyncTask<String> task = new BaseAsyncTask<String>(this, tp, InterfaceFinals.INF_COLLECT);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", getLoginUserId());
        params.put("showId", publishId);
        params.put("type", type);
        params.put("operatorType", "0");
        task.execute(params);
    }

    @Override
    protected void findView() {
        gv_publish = (PullToRefreshGridView) findViewById(R.id.gv_publish);
        // The activity and adapter hold the same list instance, so every clear, addAll or remove
        // below must be followed by notifyDataSetChanged.
        mList = new ArrayList<GoodsListDetailObj>();
        adapter = new MyPublishAdapter(this, mList);
        gv_publish.setAdapter(adapter);
        gv_publish.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                String id = mList.get(position).gettId();
                if ("发布".equals(data))
                {
                    if ("style".equals(TYPE))
                    {
                        startActivity(StyleDetailActivity.class, id);
                    }
                    else if ("goods".equals(TYPE))
                    {
                        startActivity(GoodsDetailActivity.class, id);
                    }
                }
                else if ("收藏".equals(data))
                {
                    // The position is saved before launching so onActivityResult knows which row
                    // to remove; published items open without a result.
                    now_click = position;
                    if ("1".equals(type))
                    {
                        startActivityForResult(StyleDetailActivity.class, id, OtherFinals.STYLEDETAIL);
                    }
                    else if ("2".equals(type))
                    {
                        startActivityForResult(GoodsDetailActivity.class, id, OtherFinals.GOODSDETAIL);
                    }
                }
            }
        });
        gv_publish.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Resetting to page 0 makes onSuccess clear the list instead of appending.
                pagenum = 0;
                if ("发布".equals(data))
                {
                    if ("style".equals(TYPE))
                    {
                        MyStyleList();
                    }
                    else if ("goods".equals(TYPE))
                    {
                        MyGoodsList();
                    }
                }
                else if ("收藏".equals(data))
                {
                    MyCollectList();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Advanced before the request; onSuccess (on an empty page) and onFail step it
                // back.
                pagenum++;
                if ("发布".equals(data))
                {
                    if ("style".equals(TYPE))
                    {
                        MyStyleList();
                    }
                    else if ("goods".equals(TYPE))
                    {
                        MyGoodsList();
                    }
                }
                else if ("收藏".equals(data))
                {
                    MyCollectList();
                }
            }
        });

        adapter.setOnCustomListener(new OnCustomListener() {

            @Override
            public void onCustomerListener(View v, int position) {
                switch (v.getId()) {
                    case R.id.iv_delete:
                        publishId = mList.get(position).gettId();
                        index = position;
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyPublishActivity.this)
                                .setTitle("提示")
                                .setMessage("确认删除？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if ("发布".equals(data))
                                        {
                                            Delete();
                                        }
                                        else if ("收藏".equals(data))
                                        {
                                            Collect();
                                        }
                                    }
                                }).setNegativeButton("取消", null);
                        // The dialog's confirm handler runs later and reads publishId and index,
                        // so it acts on the row most recently tapped.
                        Dialog dialog = alertDialog.create();
                        dialog.show();
                        break;
                }
            }

        });

        tv_title_line = (TextView) findViewById(R.id.tv_title_line);
        tv_line_left = (TextView) findViewById(R.id.tv_line_left);
        tv_style = (TextView) findViewById(R.id.tv_style);
        tv_line_right = (TextView) findViewById(R.id.tv_line_right);
        tv_goods = (TextView) findViewById(R.id.tv_goods);
        // tv_right comes from the base class and toggles edit mode between "编辑" and "完成".
        tv_right.setOnClickListener(this);

        ll_arrow_left = (LinearLayout) findViewById(R.id.ll_arrow_left);
        ll_arrow_right = (LinearLayout) findViewById(R.id.ll_arrow_right);
        ll_style = (LinearLayout) findViewById(R.id.ll_style);
        ll_style.setOnClickListener(this);
        ll_goods = (LinearLayout) findViewById(R.id.ll_goods);
        ll_goods.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {
        if ("发布".equals(data))
        {
            tv_title.setText("我的发布");
        }
        else if ("收藏".equals(data))
        {
            tv_title.setText("我的收藏");
        }

        tv_right.setText("编辑");
        // Runs after getData, so data is already set when the title is chosen.
        tv_title_line.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(BaseModel res) {
        // Called first so the pull-to-refresh spinner stops for every successful reply, whatever
        // its interface code.
        onCancel(res);
        GoodsListObj obj;

        switch (res.getInfCode()) {
            case InterfaceFinals.INF_GET_MYSTYLE:
            case InterfaceFinals.INF_GET_MYGOODS:
            case InterfaceFinals.INF_GET_MYCOLLECT:
                obj = (GoodsListObj) res.getObject();
                // Page 0 replaces the list and later pages append, e.g. pagenum 0 yields the first
                // page alone, then pagenum 1 adds the second page below it.
                if (pagenum == 0) {
                    mList.clear();
                }
                // With an empty or null page at pagenum 0 the counter stays 0 and the list is left
                // cleared.
                if (obj.getContent() != null && !obj.getContent().isEmpty()) {
                    mList.addAll(obj.getContent());
                } else {
                    // An empty later page is asked for again by the next pull-up.
                    pagenum = pagenum > 0 ? pagenum - 1 : 0;
                    showToast(getResources().getString(R.string.err_none));
                }
                // If edit mode was on, a reload leaves it and clears the delete flag on every row,
                // including the rows just added.
                if ("完成".equals(tv_right.getText().toString()))
                {
                    tv_right.setText("编辑");
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setDelete(false);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case InterfaceFinals.INF_COLLECT:
            case InterfaceFinals.INF_DELETE_MYPUBLISH:
                showToast("删除成功");
                // Removes the row whose delete icon opened the confirmation dialog.
                mList.remove(index);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFail(BaseModel res) {
        switch (res.getInfCode()) {
            case InterfaceFinals.INF_GET_MYSTYLE:
            case InterfaceFinals.INF_GET_MYGOODS:
            case InterfaceFinals.INF_GET_MYCOLLECT:
                // Rolls the page back so the next pull-up asks for the same page again, e.g. a
                // failed request for page 3 leaves pagenum at 2 and the next pull-up retries 3;
                // list failures also stop the spinner.
                pagenum = pagenum > 0 ? pagenum - 1 : 0;
                onCancel(res);
                break;
        }
        // Every failure, list or delete, still reaches the base handler.
        super.onFail(res);
    }

    @Override
    public void onCancel(BaseModel res) {
        // Ends the pull-to-refresh animation before the base class handles the cancel.
        gv_publish.onRefreshComplete();
        super.onCancel(res);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // The label is the edit-mode state: each row's delete flag is set to match it, and
                // the grid is redrawn to show or hide the icons.
                if ("编辑".equals(tv_right.getText().toString()))
                {
                    tv_right.setText("完成");
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setDelete(true);
                    }
                }
                else if ("完成".equals(tv_right.getText().toString()))
                {
                    tv_right.setText("编辑");
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setDelete(false);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.ll_style:
                // Switching tabs leaves edit mode and restyles the headers so only the chosen tab
                // is highlighted.
                tv_right.setText("编辑");
                tv_line_left.setVisibility(View.VISIBLE);
                tv_style.setTextColor(getResources().getColor(R.color.tf54212));
                ll_arrow_left.setVisibility(View.VISIBLE);
                tv_line_right.setVisibility(View.INVISIBLE);
                tv_goods.setTextColor(getResources().getColor(R.color.t8b8b8b));
                ll_arrow_right.setVisibility(View.INVISIBLE);
                type = "1";
                TYPE = "style";
                // The new tab always loads from page 0; in publish mode TYPE was just set to
                // "style", so the branch below always calls MyStyleList.
                pagenum = 0;
                if ("发布".equals(data))
                {
                    if ("style".equals(TYPE))
                    {
                        MyStyleList();
                    }
                    else if ("goods".equals(TYPE))
                    {
                        MyGoodsList();
                    }
                }
                else if ("收藏".equals(data))
                {
                    MyCollectList();
                }
                break;
            case R.id.ll_goods:
                tv_right.setText("编辑");
                tv_line_left.setVisibility(View.INVISIBLE);
                tv_style.setTextColor(getResources().getColor(R.color.t8b8b8b));
                ll_arrow_left.setVisibility(View.INVISIBLE);
                tv_line_right.setVisibility(View.VISIBLE);
                tv_goods.setTextColor(getResources().getColor(R.color.tf54212));
                ll_arrow_right.setVisibility(View.VISIBLE);
                type = "2";
                TYPE = "goods";
                // Same reload as the style tab; TYPE is now "goods", so publish mode calls
                // MyGoodsList and collect mode sends type "2".
                pagenum = 0;
                if ("发布".equals(data))
                {
                    if ("style".equals(TYPE))
                    {
                        MyStyleList();
                    }
                    else if ("goods".equals(TYPE))
                    {
                        MyGoodsList();
                    }
                }
                else if ("收藏".equals(data))
                {
                    MyCollectList();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case OtherFinals.GOODSDETAIL:
                case OtherFinals.STYLEDETAIL:
                    // The detail screen returns a RefreshObj in its "data" extra; getIsC of "0"
                    // removes the row at now_click.
                    RefreshObj ret = (RefreshObj) data.getSerializableExtra("data");
                    if (ret != null && "0".equals(ret.getIsC())) {
                        mList.remove(now_click);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }

            // The base class gets the result only when it was RESULT_OK.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
