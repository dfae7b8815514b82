/*
 * Binds an alphabetical friends list with a letter header at the start of each letter group and
 * acts as the SectionIndexer for fast scrolling. Headers and sections are found by comparing each
 * item's letter with the item before it, so the list must already be grouped by letter. Section
 * lookup matches a character against the first character of each item's letter.
 */
package com.zenmelia.lezi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.obj.FriendObj;

import java.util.ArrayList;

/**
 * 好友列表适配器
 */
public class FriendsListAdapter extends BaseListAdapter<FriendObj> implements SectionIndexer {

	public FriendsListAdapter(Context context, ArrayList<FriendObj> list) {
		super(context, list, R.drawable.ic_launcher);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.lv_item_friends, null);
			viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.tv_letter = (TextView) view.findViewById(R.id.tv_letter);
			viewHolder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		FriendObj friend = mList.get(position);
		// A header shows on row 0 and wherever the letter differs from the previous row; letters
		// A, A, B put headers on rows 0 and 2. getLetter must not return null.
		if (position == 0) {
			viewHolder.tv_letter.setVisibility(View.VISIBLE);
			viewHolder.tv_letter.setText(friend.getLetter());
		} else {
			String lastCatalog = mList.get(position - 1).getLetter();
			if (friend.getLetter().equals(lastCatalog)) {
				viewHolder.tv_letter.setVisibility(View.GONE);
			} else {
				viewHolder.tv_letter.setVisibility(View.VISIBLE);
				viewHolder.tv_letter.setText(friend.getLetter());
			}
		}
		viewHolder.tv_name.setText(mList.get(position).getName());
		ImageLoader.getInstance().displayImage(friend.getHead(), viewHolder.iv_head, options);
		return view;
	}

	@Override
	public Object[] getSections() {
		// Keeps each letter where it changes from the row before, so A, A, B, C, C yields A, B, C;
		// an empty list returns null, not an empty array.
		if (getCount() != 0) {
			ArrayList<String> mIndexList = new ArrayList<String>();
			FriendObj friend = mList.get(0);
			mIndexList.add(friend.getLetter());
			int len = getCount();
			for (int i = 1; i < len; i++) {
				FriendObj gc1 = mList.get(i);
				FriendObj gc2 = mList.get(i - 1);
				if (!gc2.getLetter().equals(gc1.getLetter())) {
					mIndexList.add(gc1.getLetter());
				}
			}
			int charLen = mIndexList.size();
			String[] mIndexStringArray = new String[charLen];
			for (int i = 0; i < charLen; i++) {
				mIndexStringArray[i] = mIndexList.get(i);
			}
			return mIndexStringArray;
		} else {
			return null;
		}
	}

	@Override
	public int getPositionForSection(int section) {
		// section is compared as a character code, not as an index into getSections: '#' always
		// maps to the top, any other value to the first row whose letter starts with that
		// character, or -1 when none does.
		if (section == '#') {
			return 0;
		} else {
			for (int i = 0; i < getCount(); i++) {
				String firstLetter = mList.get(i).getLetter();
				if (!TextUtils.isEmpty(firstLetter) && firstLetter.charAt(0) == section) {
					return i;
				}
			}
			return -1;
		}
	}

	@Override
	public int getSectionForPosition(int position) {
		// Always 0, so every position is reported as belonging to the first section.
		return 0;
	}

	private class ViewHolder {
		TextView tv_name, tv_letter;
		ImageView iv_head;
	}
}
