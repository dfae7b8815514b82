/*
 * Shows goods categories as an expandable list of groups with child subcategories, lets the user
 * flag one child and returns it to the caller as a TypeObj. onSuccess fills mList with the fetched
 * groups and childList with each group's children in the same order, so index i of one list pairs
 * with index i of the other. The inner adapter reads both lists by those positions. A child tap
 * moves the single flag, and the confirm button turns the flagged child into the result and
 * finishes.
 */
package com.zenmelia.lezi.ui.left;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.internal.$Gson$Types;
import com.zenmelia.lezi.BaseInteractActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.adapter.GoodsTypeChildrenObj;
import com.zenmelia.lezi.adapter.GoodsTypeObj;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.TypeObj;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ChoiceGoodsActivity extends BaseInteractActivity
{

	private ExpandableListView lv_goods_list;

	/**
	 * Group rows; childList is indexed in parallel with this list.
	 */
	private ArrayList<GoodsTypeObj> mList;
	/**
	 * Children per group, taken from each group's getChildren in onSuccess.
	 */
	private ArrayList<ArrayList<GoodsTypeChildrenObj>> childList;
	private MyExpandableAdapter adapter;
	/**
	 * Result object filled by the confirm button; its id tells whether anything was chosen.
	 */
	private TypeObj typeobj;

	public ChoiceGoodsActivity()
	{
		super(R.layout.act_choice_goods);
	}

	@Override
	protected void getData()
	{
		getGoodsTypeList();
	}

	/**
	 * 获取分类列表
	 */
	private void getGoodsTypeList()
	{
		// Runtime type ArrayList<GoodsTypeObj> for parsing the response; results arrive in
		// onSuccess under INF_GET_GOODS_TYPELIST.
		Type type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, GoodsTypeObj.class);
		BaseAsyncTask<ArrayList<GoodsTypeObj>> task = new BaseAsyncTask<ArrayList<GoodsTypeObj>>(this, type, InterfaceFinals.INF_GET_GOODS_TYPELIST);
		HashMap<String, String> map = new HashMap<String, String>();
		task.execute(map);
	}

	@Override
	protected void findView()
	{
		typeobj = new TypeObj();
		lv_goods_list = (ExpandableListView) findViewById(R.id.lv_goods_list);
		mList = new ArrayList<GoodsTypeObj>();
		childList = new ArrayList<ArrayList<GoodsTypeChildrenObj>>();
		adapter = new MyExpandableAdapter(this);
		lv_goods_list.setAdapter(adapter);
		lv_goods_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
			{
				// Clears every child flag across all groups first, so afterwards only the tapped
				// child is flagged.
				for (int i = 0; i < mList.size(); i++)
				{
					for (int j = 0; j < childList.get(i).size(); j++)
					{
						childList.get(i).get(j).setClick(false);
					}
				}

				childList.get(groupPosition).get(childPosition).setClick(true);

				adapter.notifyDataSetChanged();
				// Returning false leaves the click unconsumed, so the list's default child click
				// handling still runs.
				return false;
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Scans every group for the flagged child and turns it into the result.
				for (int i = 0; i < mList.size(); i++)
				{
					for (int j = 0; j < childList.get(i).size(); j++)
					{
						if (childList.get(i).get(j).isClick())
						{
							typeobj.setId(childList.get(i).get(j).gettId());
							// The display name joins group and child names with two spaces, while
							// name2 holds the child name alone. Example: group "Tops" with child
							// "Shirts" gives name "Tops  Shirts" and name2 "Shirts".
							typeobj.setName(mList.get(i).getName() + "  " + childList.get(i).get(j).getName());
							typeobj.setName2(childList.get(i).get(j).getName());

							Intent intent = new Intent();
							intent.putExtra("data", typeobj);
							setResult(RESULT_OK, intent);
							// finish() does not stop the loops, but the child click keeps one flag
							// at a time, so one result is set.
							finish();
						}
					}
				}
				// typeobj only gets an id from a flagged child, so an empty id prompts the user to
				// choose a category.
				if (TextUtils.isEmpty(typeobj.getId()))
				{
					showToast("请选择分类");
				}
			}
		});
	}

	@Override
	protected void refreshView()
	{
		tv_title.setText("分类筛选");
		tv_right.setText("完成");
		// Removes the built-in group indicator because getGroupView draws its own arrow.
		lv_goods_list.setGroupIndicator(null);
	}

	@Override
	public void onSuccess(BaseModel res)
	{
		switch (res.getInfCode())
		{
		case InterfaceFinals.INF_GET_GOODS_TYPELIST:
			ArrayList<GoodsTypeObj> obj = (ArrayList<GoodsTypeObj>) res.getObject();
			if (obj != null && !obj.isEmpty())
			{
				// Appends the groups, then adds one child list per group in mList order, which
				// keeps the two lists aligned by index.
				mList.addAll(obj);

				for (int i = 0; i < mList.size(); i++)
				{
					childList.add(mList.get(i).getChildren());
				}
			}
			else
			{
				showToast(getResString(R.string.err_none));
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	class MyExpandableAdapter extends BaseExpandableListAdapter
	{
		private Context mContext;

		public MyExpandableAdapter(Context c)
		{
			mContext = c;
		}

		/** group标题项的内容区别于child项，必须要通过一个GetGroupView（）视图函数来实现 */
		@SuppressLint("InflateParams")
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			ViewHolderGroup holderGroup;
			// Inflates a row only when no recycled view is given and caches its views in a holder
			// tag; a recycled row reuses the holder and only gets new text and a new arrow.
			if (convertView == null)
			{
				holderGroup = new ViewHolderGroup();
				ChoiceGoodsActivity.this.getLayoutInflater();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_item_choice_goods, null);
				holderGroup.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holderGroup.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
				convertView.setTag(holderGroup);
			}
			else
			{
				holderGroup = (ViewHolderGroup) convertView.getTag();
			}

			holderGroup.tv_name.setText(mList.get(groupPosition).getName());

			// Down arrow while the group is expanded, up arrow while it is collapsed.
			if (isExpanded)
			{
				holderGroup.iv_arrow.setImageResource(R.drawable.ic_choice_goods_arrow_down);
			}
			else
			{
				holderGroup.iv_arrow.setImageResource(R.drawable.ic_choice_goods_arrow_up);
			}

			return convertView;
		}

		// child项视图函数实现获取子项视图
		@SuppressLint("InflateParams")
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			ViewHolderChild holderChild;

			if (convertView == null)
			{
				holderChild = new ViewHolderChild();
				ChoiceGoodsActivity.this.getLayoutInflater();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_item_choice_goods_type, null);
				holderChild.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holderChild.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
				convertView.setTag(holderChild);
			}
			else
			{
				holderChild = (ViewHolderChild) convertView.getTag();
			}

			holderChild.tv_name.setText(childList.get(groupPosition).get(childPosition).getName());
			// INVISIBLE rather than GONE keeps the check mark's space, so flagged and unflagged
			// rows have the same layout.
			if (childList.get(groupPosition).get(childPosition).isClick())
			{
				holderChild.iv_check.setVisibility(View.VISIBLE);
			}
			else
			{
				holderChild.iv_check.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		@Override
		public boolean hasStableIds()
		{
			// The ids below are plain positions, which shift when the data changes, so they are
			// reported as unstable.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			// Returning true keeps child rows enabled so taps reach the child click listener.
			return true;
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		@Override
		public int getGroupCount()
		{
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return mList.get(groupPosition);
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			// A null child list for a group counts as zero children.
			return childList != null && childList.get(groupPosition) != null ? childList.get(groupPosition).size() : 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			return childPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			return childList.get(groupPosition).get(childPosition);
		}

		class ViewHolderGroup
		{
			TextView tv_name;
			ImageView iv_arrow;
		}

		class ViewHolderChild
		{
			TextView tv_name;
			ImageView iv_check;
		}
	}

}
