/*
 * Builds one page of the home screen from a GroupObj: a row of up to five outfit-style pictures, a
 * row of up to five single-goods pictures and a grid of featured users. newInstance stores the
 * GroupObj in the arguments, and onCreate reads it back into mList. onCreateView then wires every
 * view and click, and onActivityCreated loads the icons into the image arrays that onCreateView
 * built. Every navigation and follow request goes through the host, which onAttach casts to
 * HomeActivity, so the fragment only works inside that activity.
 */
package com.zenmelia.lezi.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lezi.AppSession;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.finals.OtherFinals;
import com.zenmelia.lezi.finals.PreferenceFinals;
import com.zenmelia.lezi.obj.GroupObj;
import com.zenmelia.lezi.obj.HotUserListObj;
import com.zenmelia.lezi.obj.SearchObj;
import com.zenmelia.lezi.obj.UserObj;
import com.zenmelia.lezi.obj.VoListObj;
import com.zenmelia.lezi.ui.HomeActivity;
import com.zenmelia.lezi.ui.HomeStyleGoodsActivity;
import com.zenmelia.lezi.ui.goods.GoodsDetailActivity;
import com.zenmelia.lezi.ui.style.StyleDetailActivity;
import com.zenmelia.lezi.ui.user.HotUserActivity;
import com.zenmelia.lezi.ui.user.UserDetailActivity;
import com.zenmelia.lezi.util.PreferencesUtil;
import com.zenmelia.lezi.widget.MyGridView;

import java.util.ArrayList;

/**
 * 首页用户Fragment
 */
public class ImageDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * Host activity set in onAttach; it starts every detail and search screen and sends follow
     * requests.
     */
    private HomeActivity mAct;
    /**
     * Built once in onCreate and shared by every icon load: memory and disk caching, the view is
     * cleared before each load, and RGB_565 uses two bytes per pixel instead of the four of
     * ARGB_8888.
     */
    private DisplayImageOptions options;
    private HotUserAdapter adapter;
    private View view;

    private LinearLayout ll_style;// 搭配风格
    private LinearLayout ll_goods;// 单品搜索
    private LinearLayout ll_user;// 精选成员

    /**
     * Filled in onCreateView in itemId order, so index i of this array, of itemId and of the item
     * list all refer to the same tile.
     */
    private ImageView[] iv_goods;// 用于存放单品搜索
    /**
     * Filled in lookId order, so index i here matches lookId[i] and entry i of the style list.
     */
    private ImageView[] iv_style;// 用于存放搭配风格

    private MyGridView gv_hot_user;

    /**
     * The fragment's own list, handed to the adapter; grid taps and follow taps both index into it
     * by position.
     */
    private ArrayList<HotUserListObj> mUserList;

    /**
     * Five ids, matching the five-element iv_style array and the cap of five in getImageLength.
     */
    private final int[] lookId = {R.id.iv_style_1, R.id.iv_style_2, R.id.iv_style_3, R.id.iv_style_4,
            R.id.iv_style_5};// 搭配风格控件ID
    private final int[] itemId = {R.id.iv_goods_1, R.id.iv_goods_2, R.id.iv_goods_3, R.id.iv_goods_4,
            R.id.iv_goods_5};// 单品搜索控件ID

    /**
     * Page data read from the arguments in onCreate; null if no arguments were set.
     */
    private GroupObj mList;

    public static ImageDetailFragment newInstance(GroupObj list) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        // The key "data" must match the one read back in onCreate.
        args.putSerializable("data", list);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAct = (HomeActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so mList is set before onCreateView and onActivityCreated use it.
        mList = getArguments() != null ? (GroupObj) getArguments().getSerializable("data") : null;
        options = new DisplayImageOptions.Builder().cacheInMemory(true).resetViewBeforeLoading(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.vp_item_home, null);
        ll_style = (LinearLayout) view.findViewById(R.id.ll_style);
        ll_style.setOnClickListener(this);
        ll_goods = (LinearLayout) view.findViewById(R.id.ll_goods);
        ll_goods.setOnClickListener(this);
        ll_user = (LinearLayout) view.findViewById(R.id.ll_user);
        ll_user.setOnClickListener(this);

        iv_style = new ImageView[5];
        for (int i = 0; i < lookId.length; i++) {// 初始化搭配风格控件
            iv_style[i] = (ImageView) view.findViewById(lookId[i]);
            // The listener passes the tapped view's id, and startLookDetail maps it back to a list
            // index.
            iv_style[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLookDetail(v.getId());
                }
            });
            // setHeight picks the height by id, so the first two tiles come out taller than the
            // last three.
            setHeight(iv_style[i]);
        }

        iv_goods = new ImageView[5];
        for (int i = 0; i < itemId.length; i++) {// 初始化单品搜索控件
            iv_goods[i] = (ImageView) view.findViewById(itemId[i]);
            iv_goods[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startItemDetail(v.getId());
                }
            });
            setHeight(iv_goods[i]);
        }

        gv_hot_user = (MyGridView) view.findViewById(R.id.gv_hot_user);
        mUserList = new ArrayList<HotUserListObj>();
        // Copied into a fragment-owned list so the adapter and the click handlers below read the
        // same object.
        mUserList.addAll(mList.getConsumerVoList());
        adapter = new HotUserAdapter(mAct, mUserList);
        gv_hot_user.setAdapter(adapter);

        gv_hot_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mUserList, the list given to the adapter; the result comes back
                // to the host under OtherFinals.USERDETAIL.
                mAct.startActivityForResult(UserDetailActivity.class, mUserList.get(position).gettId(), OtherFinals.USERDETAIL);
            }
        });
        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                switch (v.getId()) {
                    case R.id.iv_attention:
                        // Example: isFriends "1" or "3" sends operator "0"; any other value, null
                        // included, keeps "1".
                        String operator = "1";// 关注(1/加关/取关)
                        if ("1".equals(mUserList.get(position).getIsFriends()) || "3".equals(mUserList.get(position).getIsFriends())) {
                            operator = "0";
                        }
                        mAct.Attention(mUserList.get(position).gettId(), operator);
                        break;
                }
            }
        });

        return view;
    }

    /**
     * 开启搭配详情
     */
    private void startLookDetail(int id) {
        // Example: with three styles len is 3, so tapping iv_style_4 or iv_style_5 matches no
        // index and opens nothing; the clamp keeps the loop inside lookId.
        int len = getImageLength(mList.getLookVoList());
        if (len >= lookId.length) {
            len = lookId.length;
        }
        for (int i = 0; i < len; i++) {
            // Ids line up by position, so a match on lookId[i] opens entry i of the style list.
            if (id == lookId[i]) {
                mAct.startActivity(StyleDetailActivity.class, mList.getLookVoList().get(i).gettId());
                break;
            }
        }
    }

    /**
     * 开启单品详情
     */
    private void startItemDetail(int id) {
        // Same mapping as startLookDetail: only tiles backed by an item can open a goods detail.
        int len = getImageLength(mList.getItemVoList());
        if (len >= itemId.length) {
            len = itemId.length;
        }
        for (int i = 0; i < len; i++) {
            if (id == itemId[i]) {
                mAct.startActivity(GoodsDetailActivity.class, mList.getItemVoList().get(i).gettId());
                break;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments mList is null and no icons load, leaving every tile empty.
        if (mList != null) {
            int lookLen = getImageLength(mList.getLookVoList());
            // Runs after onCreateView, so iv_style already holds five views, and the cap in
            // getImageLength keeps i below five.
            for (int i = 0; i < lookLen; i++) {
                // Icon paths are relative and get the fixed server base prepended.
                String url = "http://www.app-host.example:8080/" + mList.getLookVoList().get(i).getIcon();
                setImage(url, iv_style[i]);
            }

            int itemLen = getImageLength(mList.getItemVoList());
            for (int i = 0; i < itemLen; i++) {
                String url = "http://www.app-host.example:8080/" + mList.getItemVoList().get(i).getIcon();
                setImage(url, iv_goods[i]);
            }
        }
    }

    private int getImageLength(ArrayList<VoListObj> list) {
        // Example: null gives 0, three items give 3, seven items give 5.
        int len = list == null ? 0 : list.size();
        if (len > 5) {
            len = 5;
        }
        return len;
    }

    /**
     * 加载图片
     */
    private void setImage(String url, ImageView view) {
        // Loads asynchronously with the shared options; resetViewBeforeLoading clears the old
        // picture first.
        ImageLoader.getInstance().displayImage(url, view, options);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The style and goods searches send the logged-in user's id, or "" if none; the
            // featured-member search sends only sex.
            case R.id.ll_style:// 搭配风格
                SearchObj obj_style = new SearchObj();
                obj_style.setType("homeStyle");
                obj_style.setUserId(getUserId());
                obj_style.setSex(mList.getSex());
                mAct.startActivity(HomeStyleGoodsActivity.class, obj_style);
                break;
            case R.id.ll_goods:// 单品搜索
                SearchObj obj_goods = new SearchObj();
                obj_goods.setType("homeGoods");
                obj_goods.setUserId(getUserId());
                obj_goods.setSex(mList.getSex());
                mAct.startActivity(HomeStyleGoodsActivity.class, obj_goods);
                break;
            case R.id.ll_user:// 精选成员
                SearchObj obj_user = new SearchObj();
                obj_user.setType("hot");
                obj_user.setSex(mList.getSex());
                mAct.startActivity(HotUserActivity.class, obj_user);
                break;
        }
    }

    /**
     * 获取登陆用户的id，如果没登陆返回""
     *
     * @return
     */
    private String getUserId() {
        // Stays "" when no user is stored.
        String userId = "";

        // Reads the saved user object from preferences under KEY_USER.
        UserObj user = (UserObj) PreferencesUtil.getPreferences(mAct, PreferenceFinals.KEY_USER);
        if (user != null) {
            userId = user.gettId();
        }
        return userId;
    }

    /**
     * 设置控件高度
     *
     * @param image
     */
    private void setHeight(ImageView image) {
        // Ids of any other view match no case and keep their layout height.
        switch (image.getId()) {
            case R.id.iv_style_1:
            case R.id.iv_style_2:
            case R.id.iv_goods_1:
            case R.id.iv_goods_2:
                LinearLayout.LayoutParams layoutParams_big = (LinearLayout.LayoutParams) image.getLayoutParams();
                // Half the screen width at 3:4; Wid 1080 gives 540 × 4/3 = 720.
                layoutParams_big.height = (int) (AppSession.Wid / 2.0 * (4.0 / 3.0));
                image.setLayoutParams(layoutParams_big);
                break;
            case R.id.iv_style_3:
            case R.id.iv_style_4:
            case R.id.iv_style_5:
            case R.id.iv_goods_3:
            case R.id.iv_goods_4:
            case R.id.iv_goods_5:
                LinearLayout.LayoutParams layoutParams_small = (LinearLayout.LayoutParams) image.getLayoutParams();
                // A third of the screen width at 3:4; Wid 1080 gives 360 × 4/3 = 480.
                layoutParams_small.height = (int) (AppSession.Wid / 3.0 * (4.0 / 3.0));
                image.setLayoutParams(layoutParams_small);
                break;
        }
    }
}
