/*
 * Binds a grid of chosen goods images where the final position is always drawn as an "add" tile
 * instead of an image. Real items load their icon through the shared ImageLoader with a fixed host
 * prefix. Taps on a delete button go to the adapter's listener with the tapped position. Each
 * image's height is derived from AppSession.Wid, so that value must be set before the grid is
 * shown.
 */
package com.zenmelia.lezi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lezi.AppSession;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.obj.GoodsListDetailObj;

import java.util.ArrayList;

/**
 * 添加商品图片适配器
 */
public class AddGoodsAdapter extends
		BaseListAdapter<GoodsListDetailObj> {

	public AddGoodsAdapter(Context context, ArrayList<GoodsListDetailObj> list) {
		super(context, list, NO_DEFAULT);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are recycled: a new row inflates the layout and caches its children in a
		// ViewHolder on the tag, while a reused row reads them back.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.gv_item_addgoods, null);
			viewHolder.iv_pic = (ImageView) convertView
					.findViewById(R.id.iv_pic);
			viewHolder.iv_delete = (ImageView) convertView
					.findViewById(R.id.iv_delete);
			viewHolder.rl_pic = (RelativeLayout) convertView
					.findViewById(R.id.rl_pic);
			viewHolder.ll_add = (LinearLayout) convertView
					.findViewById(R.id.ll_add);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The last position is the add tile whatever its data holds, so callers must keep one
		// extra placeholder entry at the end of the list; for example, 3 photos need a list of 4.
		if (position == mList.size() - 1) {
			viewHolder.rl_pic.setVisibility(View.GONE);
			viewHolder.ll_add.setVisibility(View.VISIBLE);
		} else {
			GoodsListDetailObj list = mList.get(position);
			ImageLoader.getInstance().displayImage(
					"http://www.imagehost.example:8080/" + list.getIcon(), viewHolder.iv_pic,
					options);
			viewHolder.rl_pic.setVisibility(View.VISIBLE);
			viewHolder.ll_add.setVisibility(View.GONE);
		}
		// The listener is set again on every bind, so a recycled view reports the position it now
		// shows and not the one it was created for.
		viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null)
					listener.onCustomerListener(view, position);
			}
		});
		RelativeLayout.LayoutParams layoutParams_big = (RelativeLayout.LayoutParams) viewHolder.iv_pic
				.getLayoutParams();
		// Height is a third of the stored width scaled by 4/3; for example, Wid 1080 gives 360 *
		// 4/3 = 480 pixels. While Wid is still zero the image gets zero height.
		layoutParams_big.height = (int) (AppSession.Wid / 3.0 * (4 / 3.0));
		viewHolder.iv_pic.setLayoutParams(layoutParams_big);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_pic, iv_delete;
		RelativeLayout rl_pic;
		LinearLayout ll_add;
	}
}
