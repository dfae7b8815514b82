/*
 * Shows the stored user's profile and a grid with two tabs, the user's own styles and goods, where
 * each cell can be liked or collected. onCreateView reads the user id from preferences, sends the
 * profile, style and goods requests and binds the views. Results come back through onSuccess,
 * onFail and onCancel, which branch on the request's interface code. Each tab keeps its own cache
 * list and page counter, and mList, which the adapter shows, is rebuilt from the cache of
 * whichever tab TYPE names.
 */
package com.zenmelia.lezi.ui.menu;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.adapter.AttentionAdapter;
import com.zenmelia.lezi.adapter.OnCustomListener;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.finals.OtherFinals;
import com.zenmelia.lezi.finals.PreferenceFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.GoodsListDetailObj;
import com.zenmelia.lezi.obj.GoodsListObj;
import com.zenmelia.lezi.obj.RefreshObj;
import com.zenmelia.lezi.obj.UserObj;
import com.zenmelia.lezi.ui.HomeActivity;
import com.zenmelia.lezi.ui.goods.GoodsDetailActivity;
import com.zenmelia.lezi.ui.right.MyIconBigActivity;
import com.zenmelia.lezi.ui.style.StyleDetailActivity;
import com.zenmelia.lezi.util.PreferencesUtil;
import com.zenmelia.lezi.util.StrParseUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MineFragment extends Fragment implements View.OnClickListener
{
	private View view;

	private TextView tv_title;
	private TextView tv_name, tv_fansnum, tv_person, tv_prefrence;
	private TextView tv_line_left, tv_line_right, tv_style, tv_goods;
	private LinearLayout ll_style, ll_goods;
	private LinearLayout ll_arrow_left, ll_arrow_right;
	private ImageView iv_left, iv_pic, iv_sex;

	private PullToRefreshGridView gv_user_style_goods;
	private AttentionAdapter adapter;
	/**
	 * This is the list the adapter displays. Replies never go into it directly: it is refilled
	 * from mList_style or mList_goods, which hold every page loaded so far.
	 */
	private ArrayList<GoodsListDetailObj> mList;
	private ArrayList<GoodsListDetailObj> mList_style;
	private ArrayList<GoodsListDetailObj> mList_goods;
	/**
	 * These are zero-based page numbers, sent as nextPage. A reply for page 0 replaces the tab's
	 * cache instead of adding to it.
	 */
	private int pagenum_style = 0;
	private int pagenum_goods = 0;
	private String userId, showId, type, operatorType, url;

	/**
	 * Names the tab that is shown, "style" or "goods". Clicks, refreshes and choiceAdd all branch
	 * on it.
	 */
	private String TYPE = "style";

	private DisplayImageOptions options;// 展示的图片
	private static final int COLOR_ON = R.color.tf54212;
	private static final int COLOR_OFF = R.color.t8b8b8b;
	/**
	 * zan_number holds the tapped cell's like count from before the request, and index holds that
	 * cell's position. now_click is the cell last opened for detail, which refreshData updates.
	 */
	private int zan_number, index;
	private int now_click = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.frag_mine, container,
				false);
		getData();
		findView();
		refreshView();
		return view;
	}

	/**
	 * Resets both pages to 0 so the first replies replace the caches, then sends the three
	 * requests. Each request reads userId, so userId must be set first.
	 */
	public void getData()
	{
		UserObj user = (UserObj) PreferencesUtil.getPreferences(getActivity(),
				PreferenceFinals.KEY_USER);
		userId = user.gettId();
		pagenum_style = 0;
		pagenum_goods = 0;
		getUserInfo();
		MyStyleList();
		MyGoodsList();
	}

	private void getUserInfo()
	{
		Type t = UserObj.class;
		BaseAsyncTask<UserObj> asyncTask = new BaseAsyncTask<UserObj>(
				getActivity(), t, InterfaceFinals.INF_GET_USERINFO);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tId", userId);
		asyncTask.execute(params);
	}

	private void MyStyleList()
	{
		Type t = GoodsListObj.class;
		BaseAsyncTask<GoodsListObj> asyncTask = new BaseAsyncTask<GoodsListObj>(
				getActivity(), t, InterfaceFinals.INF_GET_MYSTYLE);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("nextPage", pagenum_style + "");
		params.put("pageSize", OtherFinals.PAGE_SIZE);
		asyncTask.execute(params);
	}

	private void MyGoodsList()
	{
		Type t = GoodsListObj.class;
		BaseAsyncTask<GoodsListObj> asyncTask = new BaseAsyncTask<GoodsListObj>(
				getActivity(), t, InterfaceFinals.INF_GET_MYGOODS);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("nextPage", pagenum_goods + "");
		params.put("pageSize", OtherFinals.PAGE_SIZE);
		asyncTask.execute(params);
	}

	/**
	 * Likes the cell chosen in the adapter callback, which sets showId and type beforehand. The
	 * INF_ZAN branch of onSuccess then updates that cell.
	 */
	private void Zan()
	{
		Type t = Object.class;
		BaseAsyncTask<Object> asyncTask = new BaseAsyncTask<Object>(
				getActivity(), t, InterfaceFinals.INF_ZAN);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("showId", showId);
		params.put("type", type);
		asyncTask.execute(params);
	}

	/**
	 * Sends the cell's current operatorType. A successful reply flips it, so the next tap sends
	 * the other value.
	 */
	private void Collect()
	{
		Type t = String.class;
		BaseAsyncTask<String> asyncTask = new BaseAsyncTask<String>(
				getActivity(), t, InterfaceFinals.INF_COLLECT);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("showId", showId);
		params.put("type", type);
		params.put("operatorType", operatorType);
		asyncTask.execute(params);
	}

	public void findView()
	{
		ll_arrow_left = (LinearLayout) view.findViewById(R.id.ll_arrow_left);
		ll_arrow_right = (LinearLayout) view.findViewById(R.id.ll_arrow_right);

		ll_style = (LinearLayout) view.findViewById(R.id.ll_style);
		ll_style.setOnClickListener(this);
		ll_goods = (LinearLayout) view.findViewById(R.id.ll_goods);
		ll_goods.setOnClickListener(this);

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_fansnum = (TextView) view.findViewById(R.id.tv_fansnum);
		tv_person = (TextView) view.findViewById(R.id.tv_person);
		tv_prefrence = (TextView) view.findViewById(R.id.tv_prefrence);
		tv_line_left = (TextView) view.findViewById(R.id.tv_line_left);
		tv_style = (TextView) view.findViewById(R.id.tv_style);
		tv_line_right = (TextView) view.findViewById(R.id.tv_line_right);
		tv_goods = (TextView) view.findViewById(R.id.tv_goods);

		iv_left = (ImageView) view.findViewById(R.id.iv_left);
		iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
		iv_pic.setOnClickListener(this);

		iv_sex = (ImageView) view.findViewById(R.id.iv_sex);

		gv_user_style_goods = (PullToRefreshGridView) view
				.findViewById(R.id.gv_user_style_goods);

		mList = new ArrayList<GoodsListDetailObj>();
		mList_style = new ArrayList<GoodsListDetailObj>();
		mList_goods = new ArrayList<GoodsListDetailObj>();
		// The adapter is given mList itself, so changes to that list show after
		// notifyDataSetChanged.
		adapter = new AttentionAdapter(getActivity(), mList);
		gv_user_style_goods.setAdapter(adapter);
		gv_user_style_goods
				.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> arg0, View v,
							int position, long arg3)
					{
						// The position is kept so refreshData can later update this cell. The
						// detail screen gets the cell's tId and a request code for the tab.
						now_click = position;
						if (TYPE.equals("style"))
						{
							((HomeActivity) getActivity())
									.startActivityForResult(
											StyleDetailActivity.class,
											mList.get(position).gettId(), OtherFinals.STYLEDETAIL);
						} else if (TYPE.equals("goods"))
						{
							((HomeActivity) getActivity())
									.startActivityForResult(
											GoodsDetailActivity.class,
											mList.get(position).gettId(), OtherFinals.GOODSDETAIL);
						}
					}
				});
		gv_user_style_goods
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>()
				{

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView)
					{
						// A pull-down resets the page to 0, so the reply replaces the tab's cache
						// and choiceAdd clears mList before refilling it.
						if (TYPE.equals("style"))
						{
							pagenum_style = 0;
							MyStyleList();
						} else if (TYPE.equals("goods"))
						{
							pagenum_goods = 0;
							MyGoodsList();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView)
					{
						// A pull-up empties the shown list, and choiceAdd later refills it with
						// the whole cache. For example, with 10 styles cached and page 1 bringing
						// 10 more, mList ends up with all 20.
						mList.clear();
						if (TYPE.equals("style"))
						{
							pagenum_style++;
							MyStyleList();
						} else if (TYPE.equals("goods"))
						{
							pagenum_goods++;
							MyGoodsList();
						}
					}
				});
		adapter.setOnCustomListener(new OnCustomListener()
		{

			@Override
			public void onCustomerListener(View v, int position)
			{
				// These values are copied to fields before either request, because Zan, Collect
				// and their onSuccess branches read the fields instead of taking arguments.
				showId = mList.get(position).gettId();
				operatorType = mList.get(position).getOperatorType();
				index = position;
				type = mList.get(position).getType();
				switch (v.getId())
				{
				case R.id.iv_zan:
					// The count is read before the request so onSuccess can add one to it; a count
					// of "5" shows as "6" after a successful like.
					zan_number = StrParseUtil.parseInt(mList.get(position)
							.getPointCount());
					Zan();
					break;
				case R.id.iv_add:
					Collect();
					break;
				default:
					break;
				}
			}
		});
		// For the profile picture, the default drawable shows while loading, for an empty URI and
		// on failure. Images are cached in memory and on disk, decoded as RGB_565 and drawn with a
		// corner radius of 1000.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_df_mine)
				.resetViewBeforeLoading(true)
				.showImageForEmptyUri(R.drawable.ic_df_mine)
				.showImageOnFail(R.drawable.ic_df_mine)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(1000))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void refreshView()
	{
		tv_title.setText("我的详情");
		iv_left.setVisibility(View.INVISIBLE);
	}

	/**
	 * Copies the collect and like states from the RefreshObj onto the cell at now_click; an empty
	 * field leaves that state as it is. A non-empty like state also raises the cell's count by
	 * one, so "3" becomes "4".
	 */
	public void refreshData(RefreshObj ret)
	{
		if (!TextUtils.isEmpty(ret.getIsC()))
		{
			mList.get(now_click).setIscollect(ret.getIsC());
		}
		if (!TextUtils.isEmpty(ret.getIsZ()))
		{
			mList.get(now_click).setIspoint(ret.getIsZ());
			mList.get(now_click)
					.setPointCount(
							(StrParseUtil.parseInt(mList.get(now_click)
									.getPointCount()) + 1) + "");
		}
		adapter.notifyDataSetChanged();
	}

	public void onSuccess(BaseModel res)
	{
		switch (res.getInfCode())
		{
		// The icon path is appended to a fixed host to load iv_pic, and it is kept in url for the
		// big-picture screen. Sex "1" and "2" each pick an icon; any other value leaves iv_sex
		// unchanged.
		case InterfaceFinals.INF_GET_USERINFO:
			UserObj obj = (UserObj) res.getObject();
			ImageLoader.getInstance().displayImage(
					"http://img.example:8080/" + obj.getIcon(), iv_pic, options);
			url = obj.getIcon();
			tv_name.setText(obj.getName());
			if ("1".equals(obj.getSex()))
			{
				iv_sex.setImageResource(R.drawable.iv_woman_on);
			} else if ("2".equals(obj.getSex()))
			{
				iv_sex.setImageResource(R.drawable.iv_man_on);
			}
			tv_fansnum.setText("粉丝  " + StrParseUtil.isOver(obj.getFansCount()));

			// A missing birthday, height or weight prints as empty text. A user with only a height
			// of 170 gets an empty first line and "170cm/".
			String bir;
			if (TextUtils.isEmpty(obj.getBrithDay()))
			{
				bir = "";
			} else
			{
				bir = obj.getBrithDay();
			}
			String hei;
			if (TextUtils.isEmpty(obj.getHeight()))
			{
				hei = "";
			} else
			{
				hei = obj.getHeight() + "cm";
			}
			String wei;
			if (TextUtils.isEmpty(obj.getWeight()))
			{
				wei = "";
			} else
			{
				wei = obj.getWeight() + "kg";
			}
			tv_person.setText(bir + "\n" + hei + "/" + wei);

			tv_prefrence.setText(obj.getPreference());
			PreferencesUtil.setPreferences(getActivity(), PreferenceFinals.MINE, false);
			break;
		case InterfaceFinals.INF_ZAN:
			((HomeActivity) getActivity()).showToast("点赞成功");
			// Marks the cell as liked, writes the count taken at click time plus one, and redraws
			// the grid.
			zan_number++;
			mList.get(index).setIspoint("1");
			mList.get(index).setPointCount(zan_number + "");
			adapter.notifyDataSetChanged();
			break;
		case InterfaceFinals.INF_COLLECT:
			((HomeActivity) getActivity()).showToast(res.getMessage());
			// On success the collect state flips between "0" and "1", and the row's iscollect takes
			// the state just made. Any other value is kept as is.
			mList.get(index).setIscollect(operatorType);
			if ("0".equals(operatorType))
			{
				operatorType = "1";
			} else if ("1".equals(operatorType))
			{
				operatorType = "0";
			}
			mList.get(index).setOperatorType(operatorType);
			break;
		case InterfaceFinals.INF_GET_MYSTYLE:
			GoodsListObj obj_style = (GoodsListObj) res.getObject();
			// Page 0 replaces the style cache and later pages are appended. An empty or missing
			// page keeps the cache and shows the no-data toast. The grid is rebuilt either way.
			if (pagenum_style == 0)
			{
				mList_style.clear();
			}
			if (obj_style.getContent() != null
					&& !obj_style.getContent().isEmpty())
			{
				mList_style.addAll(obj_style.getContent());
			} else
			{
				((HomeActivity) getActivity()).showToast(getResources()
						.getString(R.string.err_none));
			}
			choiceAdd();
			adapter.notifyDataSetChanged();
			break;
		case InterfaceFinals.INF_GET_MYGOODS:
			GoodsListObj obj_goods = (GoodsListObj) res.getObject();
			// The goods reply is handled the same way as the style reply, using the goods cache
			// and the goods page counter.
			if (pagenum_goods == 0)
			{
				mList_goods.clear();
			}
			if (obj_goods.getContent() != null
					&& !obj_goods.getContent().isEmpty())
			{
				mList_goods.addAll(obj_goods.getContent());
			} else
			{
				((HomeActivity) getActivity()).showToast(getResources()
						.getString(R.string.err_none));
			}
			choiceAdd();
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Copies the shown tab's cache into mList, and clears mList first only when that tab's page is
	 * 0. For later pages the pull-up has already emptied mList, so the whole cache is added once.
	 */
	private void choiceAdd()
	{
		if ("style".equals(TYPE))
		{
			if (pagenum_style == 0)
			{
				mList.clear();
			}
			mList.addAll(mList_style);
		} else if ("goods".equals(TYPE))
		{
			if (pagenum_goods == 0)
			{
				mList.clear();
			}
			mList.addAll(mList_goods);
		}
	}

	public void onFail(BaseModel res)
	{
		// The failed tab's page steps back, never below 0, so the next pull-up asks for the same
		// page again; a failed page 2 leaves 1.
		if (res.getInfCode() == InterfaceFinals.INF_GET_MYSTYLE)
		{
			pagenum_style = pagenum_style > 0 ? pagenum_style - 1 : 0;
		} else if (res.getInfCode() == InterfaceFinals.INF_GET_MYGOODS)
		{
			pagenum_goods = pagenum_goods > 0 ? pagenum_goods - 1 : 0;
		}
		// A failed list request ends the pull and shows the shown tab's loaded rows again, which
		// a pull-up cleared before asking.
		if (res.getInfCode() == InterfaceFinals.INF_GET_MYSTYLE || res.getInfCode() == InterfaceFinals.INF_GET_MYGOODS)
		{
			mList.clear();
			choiceAdd();
			adapter.notifyDataSetChanged();
			onCancel(res);
		}
	}

	public void onCancel(BaseModel res)
	{
		gv_user_style_goods.onRefreshComplete();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Opens the enlarged picture with the icon path kept by the profile reply; until that
		// reply arrives, url is null.
		case R.id.iv_pic:
			((HomeActivity) getActivity()).startActivity(
					MyIconBigActivity.class, url);
			break;
		case R.id.ll_style:
			tv_line_left.setVisibility(View.VISIBLE);
			tv_style.setTextColor(getResources().getColor(COLOR_ON));
			ll_arrow_left.setVisibility(View.VISIBLE);

			tv_line_right.setVisibility(View.INVISIBLE);
			tv_goods.setTextColor(getResources().getColor(COLOR_OFF));
			ll_arrow_right.setVisibility(View.INVISIBLE);

			TYPE = "style";
			// The chosen tab is highlighted. If its cache has rows they are shown at once;
			// otherwise that tab's current page is requested.
			if (mList_style == null || mList_style.isEmpty())
			{
				mList.clear();
				MyStyleList();
			} else
			{
				mList.clear();
				mList.addAll(mList_style);
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.ll_goods:
			tv_line_left.setVisibility(View.INVISIBLE);
			tv_style.setTextColor(getResources().getColor(COLOR_OFF));
			ll_arrow_left.setVisibility(View.INVISIBLE);

			tv_line_right.setVisibility(View.VISIBLE);
			tv_goods.setTextColor(getResources().getColor(COLOR_ON));
			ll_arrow_right.setVisibility(View.VISIBLE);

			TYPE = "goods";
			if (mList_goods == null || mList_goods.isEmpty())
			{
				mList.clear();
				MyGoodsList();
			} else
			{
				mList.clear();
				mList.addAll(mList_goods);
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
}
