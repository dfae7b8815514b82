/*
 * Builds a side menu whose rows open the style, goods or user search screens through the hosting
 * HomeActivity, closing the menu after each. onCreateView inflates the layout and then runs the
 * empty getData hook, findView and the empty refreshView hook. findView has to come after
 * inflation because it looks the rows up in the inflated view.
 */
package com.zenmelia.lezi.ui.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenmelia.lezi.R;
import com.zenmelia.lezi.obj.SimilarSearchListObj;
import com.zenmelia.lezi.ui.HomeActivity;
import com.zenmelia.lezi.ui.left.SearchGoodsActivity;
import com.zenmelia.lezi.ui.left.SearchStyleActivity;
import com.zenmelia.lezi.ui.left.SearchUserActivity;

public class LeftFragment extends Fragment implements View.OnClickListener
{

	private View view;

	private LinearLayout ll_left;
	private LinearLayout ll_style;
	private LinearLayout ll_goods;
	private LinearLayout ll_user;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The view is inflated without attaching it, because the fragment framework adds the
		// returned view to the container itself.
		view = inflater.inflate(R.layout.frag_left, container,
				false);
		getData();
		findView();
		refreshView();
		return view;
	}

	/**
	 * 仅获取所需的数据支持,无其他动作.
	 * 
	 */
	protected void getData()
	{
	}

	/**
	 * 初始化界面显示控件信息
	 * 
	 */
	protected void findView()
	{
		ll_left = (LinearLayout) view.findViewById(R.id.ll_left);
		ll_left.setOnClickListener(this);
		ll_style = (LinearLayout) view.findViewById(R.id.ll_style);
		ll_style.setOnClickListener(this);
		ll_goods = (LinearLayout) view.findViewById(R.id.ll_goods);
		ll_goods.setOnClickListener(this);
		ll_user = (LinearLayout) view.findViewById(R.id.ll_user);
		ll_user.setOnClickListener(this);
	}

	/**
	 * 根据数据刷新界面显示.
	 */
	protected void refreshView()
	{

	}

	@Override
	public void onClick(View v)
	{
		// Every case casts the host to HomeActivity, so the host must be one. The goods search
		// gets a SimilarSearchListObj marked from "left", and the other two searches get null. The
		// outer ll_left row only closes the menu.
		switch (v.getId())
		{
		case R.id.ll_style:
			((HomeActivity) getActivity()).startActivity(
					SearchStyleActivity.class, null);
			((HomeActivity) getActivity()).hideLeft();
			break;
		case R.id.ll_goods:
			SimilarSearchListObj obj = new SimilarSearchListObj();
			obj.setFrom("left");
			((HomeActivity) getActivity()).startActivity(
					SearchGoodsActivity.class, obj);
			((HomeActivity) getActivity()).hideLeft();
			break;
		case R.id.ll_left:
			((HomeActivity) getActivity()).hideLeft();
			break;
		case R.id.ll_user:
			((HomeActivity) getActivity())
					.startActivity(SearchUserActivity.class, null);
			((HomeActivity) getActivity()).hideLeft();
			break;
		default:
			break;
		}
	}

}
