/*
 * Shows a paged grid of users loaded from one of four server lists: hot users, search results, the
 * user's fans or the users they follow. The SearchObj passed in the intent picks the list through
 * its type field. Pulling down reloads from page 0 and pulling up asks for the next page. All
 * replies come back through onSuccess or onFail, which append rows to mList, page back on failure
 * and stop the refresh indicator. For the hot list, a province and city picker sets downTownId and
 * reloads, while follow taps and results from the detail and login screens patch or reload rows.
 */
package com.zenmelia.lezi.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.internal.$Gson$Types;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zenmelia.lezi.BaseInteractActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.adapter.CityAdapter;
import com.zenmelia.lezi.adapter.HotUserAdapter;
import com.zenmelia.lezi.adapter.OnCustomListener;
import com.zenmelia.lezi.adapter.ProvinceAdapter;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.finals.OtherFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.CityObj;
import com.zenmelia.lezi.obj.HotUserListObj;
import com.zenmelia.lezi.obj.HotUserObj;
import com.zenmelia.lezi.obj.ProvinceObj;
import com.zenmelia.lezi.obj.SearchObj;
import com.zenmelia.lezi.ui.LoginActivity;
import com.zenmelia.lezi.util.StrParseUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class HotUserActivity extends BaseInteractActivity implements View.OnClickListener{

	private PullToRefreshGridView gv_hot_user;
	private LinearLayout ll_city,ll_right;
	private ImageView iv_left,iv_arrow;
	private ListView lv_province;
	private TextView tv_title,tv_right;
	private ProvinceAdapter p_Adapter;
	private CityAdapter c_Adapter;
	private ListView lv_city;

	private HotUserAdapter adapter;
	private ArrayList<HotUserListObj> mList;
	private ArrayList<ProvinceObj> obj_city;
	private ArrayList<ProvinceObj> p_list;// 省
	private ArrayList<CityObj> c_list;// 市、区
	
	/**
	 * pagenum is the page last requested, starting at 0; province_index is the province whose
	 * cities are shown, and now_index and city_index record where the last picked city sits so its
	 * highlight can be restored.
	 */
	private int pagenum = 0,now_index=0,province_index=0,city_index=0;
	/**
	 * downTownId starts empty, so the hot list is requested with an empty downTownId until a city
	 * is picked; type is sent to the fans/following endpoint as "1" for fans or "2" for following.
	 */
	private String from,friendsId,operator,downTownId="",sex="",type="1",userId="";
	private boolean isShow=false,city_click=false,unlogin=false;
	private SearchObj data;
	/**
	 * index is the row whose follow request is in flight; now_click is the row last opened in the
	 * detail screen, read when that screen returns.
	 */
	private int index,now_click;

	public HotUserActivity() {
		super(R.layout.act_hot_user, false);
	}

	@Override
	protected void getData() {
		// The intent must carry a SearchObj under "data", because its type, sex and userId are
		// read at once and the type chooses the first request below.
		data = (SearchObj) getIntent().getSerializableExtra("data");
		from = data.getType();
		sex = data.getSex();
		userId = data.getUserId();
		if("hot".equals(from)){
			HotUserList();
		}else if("user".equals(from)){
			SearchUser();
		}else{
			if("fans".equals(from)){
				type = "1";
			}else if("attention".equals(from)){
				type = "2";
			}
			MyFansOrAttention();
		}
		
		// unlogin is set only after the first request has been sent, and it later decides whether
		// returning from the detail screen reloads the whole list.
		if(getUserData() == null){
			unlogin = true;
		}
	}
	
	private void HotUserList() {
		BaseAsyncTask<HotUserObj> task = new BaseAsyncTask<HotUserObj>(this,
				HotUserObj.class, InterfaceFinals.INF_GET_USER_LIST);
		HashMap<String, String> params = new HashMap<String, String>();
		// The hot list is filtered by the picked city (downTownId) and by sex, and is paged by
		// pagenum with a fixed page size.
		params.put("tId", getLoginUserId());
		params.put("downTownId", downTownId);
		params.put("sex", sex);
		params.put("nextPage", pagenum + "");
		params.put("pageSize", OtherFinals.PAGE_SIZE);
		task.execute(params);

	}

	private void MyFansOrAttention() {
		BaseAsyncTask<HotUserObj> task = new BaseAsyncTask<HotUserObj>(this,
				HotUserObj.class, InterfaceFinals.INF_GET_MY_FANSATTENTION);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", getLoginUserId());
		params.put("type", type);//1：是粉丝  2：是关注
		params.put("nextPage", pagenum + "");
		params.put("pageSize", OtherFinals.PAGE_SIZE);
		task.execute(params);
	}
	
	private void SearchUser() {
		BaseAsyncTask<HotUserObj> task = new BaseAsyncTask<HotUserObj>(this,
				HotUserObj.class, InterfaceFinals.INF_SEARCH_USER);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("name", data.getName());
		params.put("sex", sex);
		params.put("ageType", data.getAgeType());
		params.put("downTownId", data.getDownTownId());
		params.put("nextPage", pagenum + "");
		params.put("pageSize", OtherFinals.PAGE_SIZE);
		task.execute(params);
	}
	
	private void getCityList() {
		// The city endpoint returns a JSON array, so a parameterized ArrayList<ProvinceObj> type
		// is built for parsing instead of a single class.
		Type type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, ProvinceObj.class);
		BaseAsyncTask<ArrayList<ProvinceObj>> change_getcode_task = new BaseAsyncTask<ArrayList<ProvinceObj>>(
				this, type, InterfaceFinals.INF_CITY_LIST);
		HashMap<String, String> params = new HashMap<String, String>();
		change_getcode_task.execute(params);
	}
	
	/**
	 * friendsId, operator and index must be set before this is called; the reply is matched to its
	 * row through index in onSuccess.
	 */
	private void Attention() {
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this,
				Object.class, InterfaceFinals.INF_ATTENTION_FRIENDS);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", getLoginUserId());
		params.put("friendsId", friendsId);
		params.put("operator", operator);
		task.execute(params);
	}
	
	@Override
	protected void findView() {
		ll_city = (LinearLayout) findViewById(R.id.ll_city);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		ll_right.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setOnClickListener(this);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		
		gv_hot_user = (PullToRefreshGridView) findViewById(R.id.gv_hot_user);
		mList = new ArrayList<HotUserListObj>();
		adapter = new HotUserAdapter(this,mList);
		gv_hot_user.setAdapter(adapter);
		gv_hot_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row position is kept in now_click so onActivityResult can update that row
				// when the detail screen returns.
				startActivityForResult(UserDetailActivity.class, mList.get(arg2).gettId(), OtherFinals.USERDETAIL);
				now_click = arg2;
			}
		});
		gv_hot_user.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting to page 0 makes onSuccess clear mList before adding the reply, so a
				// pull down replaces the list instead of appending to it.
				pagenum = 0;
				if("hot".equals(from)){
					HotUserList();
				}else if("user".equals(from)){
					SearchUser();
				}else{
					if("fans".equals(from)){
						type = "1";
					}else if("attention".equals(from)){
						type = "2";
					}
					MyFansOrAttention();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page is raised before the request; if it fails, onFail steps it back so the
				// next pull up asks for the same page again.
				pagenum += 1;
				if("hot".equals(from)){
					HotUserList();
				}else if("user".equals(from)){
					SearchUser();
				}else{
					if("fans".equals(from)){
						type = "1";
					}else if("attention".equals(from)){
						type = "2";
					}
					MyFansOrAttention();
				}
			}
		});
		
		adapter.setOnCustomListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View v, int position) {
				switch (v.getId()) {
				case R.id.iv_attention:
					friendsId = mList.get(position).gettId();
					index = position;
					// An isFriends value of "1" or "3" is treated as already followed, so operator
					// "0" sends an unfollow; any other value sends "1", a follow.
					if("1".equals(mList.get(position).getIsFriends()) || "3".equals(mList.get(position).getIsFriends())){
						operator = "0";
					}else{
						operator = "1";
					}
					// A logged-out tap only opens login, and the LOGIN result reloads the list
					// without sending the follow.
					if(getUserData() == null){
						startActivityForResult(LoginActivity.class, null, OtherFinals.LOGIN);
					}else{
						Attention();
					}
					break;

				default:
					break;
				}
			}
		});
		
		obj_city = new ArrayList<ProvinceObj>();
		lv_province = (ListView) findViewById(R.id.lv_province);
		p_list = new ArrayList<ProvinceObj>();
		p_Adapter = new ProvinceAdapter(this, p_list);
		lv_province.setAdapter(p_Adapter);
		lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				// Selecting a province clears every province and city highlight, then re-marks the
				// chosen city only if one was picked; it uses now_index, the province that city
				// belongs to, so browsing other provinces keeps the chosen city marked.
				province_index = arg2;
				c_list.clear();
				for (int i = 0; i < p_list.size(); i++) {
					p_list.get(i).setClick(false);
				}
				p_list.get(arg2).setClick(true);

				for (int i = 0; i < p_list.size(); i++) {// 全部状态初始化
					for (int j = 0; j < p_list.get(i).getDownTownVoList()
							.size(); j++) {
						p_list.get(i).getDownTownVoList().get(j).setClick(false);
					}
				}
				if(city_click){
					p_list.get(now_index).getDownTownVoList().get(city_index).setClick(true);
				}
				// c_list is refilled from the tapped province's city list, so the city column
				// always shows one province.
				c_list.addAll(p_list.get(arg2).getDownTownVoList());
				c_Adapter.notifyDataSetChanged();
				p_Adapter.notifyDataSetChanged();
			}
		});

		lv_city = (ListView) findViewById(R.id.lv_city);
		c_list = new ArrayList<CityObj>();
		c_Adapter = new CityAdapter(this, c_list);
		lv_city.setAdapter(c_Adapter);
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				// Picking a city stores both positions and its id, clears the grid and reloads the
				// hot list from page 0 with that downTownId, then closes the picker.
				city_click = true;
				now_index = province_index;
				city_index = arg2;
				for (int i = 0; i < c_list.size(); i++) {
					c_list.get(i).setClick(false);
				}
				downTownId = c_list.get(arg2).gettId();
				
				c_list.get(arg2).setClick(true);
				c_Adapter.notifyDataSetChanged();
				mList.clear();
				pagenum = 0;
				HotUserList();
				ll_city.setVisibility(View.GONE);
				gv_hot_user.setVisibility(View.VISIBLE);
				iv_arrow.setImageResource(R.drawable.ic_hot_user_arrow_down);
				// Flipping isShow here keeps it matched to the picker being closed, so the next
				// tap on ll_right opens it again.
				isShow = !isShow;
				tv_right.setText(p_list.get(province_index).getName()+" "+c_list.get(arg2).getName());
			}
		});
	}

	@Override
	protected void refreshView() {
		if("hot".equals(from)){
			tv_title.setText("热门用户");
		}else if("user".equals(from)){
			tv_title.setText("搜索结果");
		}else if("fans".equals(from)){
			tv_title.setText("我的粉丝");
		}else if("attention".equals(from)){
			tv_title.setText("我的关注");
		}
		// The city picker button is shown only for the hot list, because only HotUserList sends
		// downTownId.
		if(!"hot".equals(from)){
			ll_right.setVisibility(View.INVISIBLE);
		}else{
			ll_right.setVisibility(View.VISIBLE);
		}
	}

	
	@Override
	public void onSuccess(BaseModel res) {
		// Calling onCancel first stops the pull-to-refresh indicator for every reply type before
		// the rows change.
		onCancel(res);
		HotUserObj obj;
		int fansnum;
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_CITY_LIST:
			obj_city = (ArrayList<ProvinceObj>) res.getObject();
			if (obj_city != null && !obj_city.isEmpty()) {
				p_list.addAll(obj_city);
				// The first province is highlighted and its cities are listed, which matches the
				// default province_index of 0.
				p_list.get(0).setClick(true);
				c_list.addAll(obj_city.get(0).getDownTownVoList());
			} else {
				showToast(getResources().getString(R.string.err_none));
			}
			p_Adapter.notifyDataSetChanged();
			c_Adapter.notifyDataSetChanged();
			break;
		case InterfaceFinals.INF_GET_USER_LIST:
		case InterfaceFinals.INF_GET_MY_FANSATTENTION:
		case InterfaceFinals.INF_SEARCH_USER:
			obj = (HotUserObj) res.getObject();
			// A reply for page 0 replaces the rows and any later page is appended; an empty page
			// keeps the current rows and shows a toast.
			if(pagenum == 0){
				mList.clear();
			}
			if (obj.getContent() != null && !obj.getContent().isEmpty()) {
				mList.addAll(obj.getContent());
			} else {
				showToast(getResources().getString(R.string.err_none));
			}
			adapter.notifyDataSetChanged();
			break;
		case InterfaceFinals.INF_ATTENTION_FRIENDS:
			// The fan count is stored as a string, so it is parsed, changed by one and written
			// back; for example a follow on a row showing "10" sets isFriends to "1" and the count
			// to "11".
			fansnum = StrParseUtil.parseInt(mList.get(index).getFansCount());
			if("1".equals(operator)){
				showToast("关注成功");
				mList.get(index).setIsFriends("1");
				fansnum = fansnum + 1;
				mList.get(index).setFansCount(fansnum+"");
				// operator is flipped after success, so it now holds the opposite action for the
				// same row.
				operator = "0";
			}else if("0".equals(operator)){
				showToast("取消关注成功");
				mList.get(index).setIsFriends("2");
				fansnum = fansnum - 1;
				mList.get(index).setFansCount(fansnum+"");
				operator = "1";
			}
			// In the following list the acted-on row is removed after either operation, and index
			// is not valid for later replies.
			if("attention".equals(from)){
				mList.remove(index);
			}
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onFail(BaseModel res) {
		if(res.getInfCode() == InterfaceFinals.INF_GET_USER_LIST || res.getInfCode() == InterfaceFinals.INF_GET_MY_FANSATTENTION || res.getInfCode() == InterfaceFinals.INF_SEARCH_USER){
			// Only list requests step the page back, never below 0; for example a failed request
			// for page 2 leaves pagenum at 1, so the next pull up asks for page 2 again.
			pagenum = pagenum>0?pagenum-1:0;
			onCancel(res);
		}
		super.onFail(res);
	}
	
	@Override
	public void onCancel(BaseModel res) {
		// Stops the grid's refresh indicator; onSuccess always calls this, and onFail calls it for
		// list requests.
		gv_hot_user.onRefreshComplete();
		super.onCancel(res);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.ll_right:
			if(isShow){
				ll_city.setVisibility(View.GONE);
				gv_hot_user.setVisibility(View.VISIBLE);
				iv_arrow.setImageResource(R.drawable.ic_hot_user_arrow_down);
			}else{
				ll_city.setVisibility(View.VISIBLE);
				gv_hot_user.setVisibility(View.GONE);
				iv_arrow.setImageResource(R.drawable.ic_hot_user_arrow_up);
			}
			// The city list is fetched lazily the first time the picker is toggled, since obj_city
			// starts as an empty list and is replaced only when that reply arrives.
			if(obj_city == null || obj_city.isEmpty()){
				getCityList();
			}
			isShow = !isShow;
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			 switch(requestCode){
		 	  	case OtherFinals.USERDETAIL:
		 	  		// If the user was logged out when this screen opened and has now logged in,
		 	  		// the whole list is reloaded from page 0 once instead of patching one row.
		 	  		if(unlogin && getUserData() != null){
		 	  			pagenum = 0;
		 	  			unlogin = false;
		 	  			if("hot".equals(from)){
		 	  				HotUserList();
		 	  			}else if("user".equals(from)){
		 	  				SearchUser();
		 	  			}else{
		 	  				if("fans".equals(from)){
		 	  					type = "1";
		 	  				}else if("attention".equals(from)){
		 	  					type = "2";
		 	  				}
		 	  				MyFansOrAttention();
		 	  			}
		 	  		}else{
		 	  			// The detail screen returns the row's new isFriends value under "data",
		 	  			// and it is compared with the old value to adjust the count: for example
		 	  			// old "2", new "1" and count "5" become "6", while old "1" or "3" and new
		 	  			// "0" lower it by one.
		 	  			String opt = data.getStringExtra("data");
		 	  			int fansnum = StrParseUtil.parseInt(mList.get(now_click).getFansCount());
		 	  			String op = mList.get(now_click).getIsFriends();
		 	  			mList.get(now_click).setIsFriends(opt);
		 	  			// Every list except following keeps the row and updates its count; the
		 	  			// following list removes the row instead.
		 	  			if("hot".equals(from) || "user".equals(from) || "fans".equals(from)){
		 	  				type = "1"; //1：是粉丝  2：是关注
			 	  			if("1".equals(op) || "3".equals(op)){
			 	  				if("0".equals(opt)){
			 	  					fansnum = fansnum - 1;
					 	  			mList.get(now_click).setFansCount(fansnum+"");
			 	  				}
			 	  			}else if("1".equals(opt)){
			 	  				fansnum = fansnum + 1;
			 	  				mList.get(now_click).setFansCount(fansnum+"");
			 	  			}
		 	  			}else{
		 	  				type = "2";
		 	  				mList.remove(now_click);
		 	  			}
		 	  		}
	 	  			adapter.notifyDataSetChanged();
		 	  		break;
		 	  	case OtherFinals.LOGIN:
		 	  		// After a login, the current list is reloaded from page 0 so follow states
		 	  		// match the logged-in user.
		 	  		pagenum = 0;
		 	  		if("hot".equals(from)){
						HotUserList();
					}else if("user".equals(from)){
						SearchUser();
					}else{
						if("fans".equals(from)){
							type = "1";
						}else if("attention".equals(from)){
							type = "2";
						}
						MyFansOrAttention();
					}
		 	  		break;
			  }
			 // The superclass only receives results that came back with RESULT_OK, because the
			 // call sits inside that check.
			 super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
