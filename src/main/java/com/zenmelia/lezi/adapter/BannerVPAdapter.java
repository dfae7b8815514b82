/*
 * Supplies one ImageDetailFragment per group, built from the group at the same position; as a
 * state adapter it destroys off-screen fragments and keeps only their saved state.
 */
package com.zenmelia.lezi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenmelia.lezi.obj.GroupObj;

import java.util.ArrayList;

/**
 * 首页分组适配器：每个分组（女生、男生、小孩）一页 ImageDetailFragment
 */
public class BannerVPAdapter extends FragmentStatePagerAdapter {
	private ArrayList<GroupObj> mList;

	public BannerVPAdapter(FragmentManager fm, ArrayList<GroupObj> list) {
		super(fm);
		mList = list;
	}

	@Override
	public Fragment getItem(int position) {
		// Reads the list at call time, so changes to it show after notifyDataSetChanged.
		return ImageDetailFragment.newInstance(mList.get(position));
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * Pages are made anew when the groups are reloaded.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
