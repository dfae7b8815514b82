/*
 * Shows one item's details fetched from the server and lets the user send a zan for it or toggle
 * whether it is collected, reporting changes back to the caller. getData reads the item id and
 * sends the detail request. onSuccess branches on each response's interface code: it fills the
 * views for the detail and updates the local zan and collect counts for the other two. The detail
 * response sets showId and operatorType, which the zan and collect requests then send, and tapping
 * the brand or "show more" opens other screens with data from that response. Zan and collect need
 * a logged-in user, and a successful login reloads the detail. One Intent and one RefreshObj are
 * reused for the result, so successive zan and collect results build up in the same object.
 */
package com.zenmelia.lezi.ui.goods;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lezi.AppSession;
import com.zenmelia.lezi.BaseInteractActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.finals.OtherFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.GoodsDetailObj;
import com.zenmelia.lezi.obj.RefreshObj;
import com.zenmelia.lezi.obj.SearchObj;
import com.zenmelia.lezi.ui.HomeStyleGoodsActivity;
import com.zenmelia.lezi.ui.LoginActivity;
import com.zenmelia.lezi.util.DateUtil;
import com.zenmelia.lezi.util.StrParseUtil;

import java.util.HashMap;

public class GoodsDetailActivity extends BaseInteractActivity implements View.OnClickListener
{
    private ImageView iv_pic, iv_zan;
    private TextView tv_show_more, tv_class_type, tv_time, tv_brand, tv_color, tv_description, tv_zan_number, tv_collect_number;

    private LinearLayout ll_zan, ll_collect;

    /**
     * Built once in findView; RGB_565 stores two bytes per pixel instead of the four of ARGB_8888,
     * and loaded images are cached in memory and on disk.
     */
    private DisplayImageOptions options;
    /**
     * Carries the zan and collect outcomes under "data" in the result intent; fields set by an
     * earlier success stay set.
     */
    private RefreshObj reObj;
    private Intent intent;
    private GoodsDetailObj obj;
    /**
     * showId comes from the detail response; operatorType holds the collect operation the next tap
     * will send, "1" or "0", the opposite of the current state.
     */
    private String itemId, showId, operatorType;
    /**
     * Counts kept on the device after the detail loads and changed by one on each zan or collect
     * success, without a new fetch.
     */
    private int zan_number, collect_number;

    public GoodsDetailActivity()
    {
        super(R.layout.act_goods_detail);
    }

    @Override
    protected void getData()
    {
        // The item id arrives as the "data" string extra and is the only input this screen needs
        // to load.
        itemId = getIntent().getStringExtra("data");
        GoodsDetail();
    }

    private void GoodsDetail()
    {
        // Sends userId and itemId; the parsed GoodsDetailObj comes back through onSuccess under
        // INF_GET_GOODS_DETAIL. This is also called again after a login.
        BaseAsyncTask<GoodsDetailObj> task = new BaseAsyncTask<GoodsDetailObj>(this, GoodsDetailObj.class, InterfaceFinals.INF_GET_GOODS_DETAIL);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", getLoginUserId());
        params.put("itemId", itemId);
        task.execute(params);
    }
    private void Zan()
    {
        // Sends showId with type "2"; the reply is handled under INF_ZAN in onSuccess, and only
        // that success path updates the count.
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, Object.class, InterfaceFinals.INF_ZAN);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", getLoginUserId());
        params.put("showId", showId);
        params.put("type", "2");
        task.execute(params);
    }

    private void Collect()
    {
        BaseAsyncTask<String> task = new BaseAsyncTask<String>(this, String.class, InterfaceFinals.INF_COLLECT);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", getLoginUserId());
        params.put("showId", showId);
        params.put("type", "2");
        // operatorType chooses the operation: with iscollect "0" it is "1", with "1" it is "0".
        params.put("operatorType", operatorType);
        task.execute(params);
    }

    @Override
    protected void findView()
    {
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        iv_zan = (ImageView) findViewById(R.id.iv_zan);
        tv_zan_number = (TextView) findViewById(R.id.tv_zan_number);
        tv_collect_number = (TextView) findViewById(R.id.tv_collect_number);
        tv_class_type = (TextView) findViewById(R.id.tv_class_type);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_brand = (TextView) findViewById(R.id.tv_brand);
        tv_brand.setOnClickListener(this);
        tv_color = (TextView) findViewById(R.id.tv_color);
        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_show_more = (TextView) findViewById(R.id.tv_show_more);
        tv_show_more.setOnClickListener(this);

        ll_zan = (LinearLayout) findViewById(R.id.ll_zan);
        ll_zan.setOnClickListener(this);
        ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
        ll_collect.setOnClickListener(this);

        options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        reObj = new RefreshObj();
        intent = new Intent();
    }

    @Override
    protected void refreshView()
    {
        tv_title.setText("单品详情");
        // Set here, before onSuccess calls setText on the description, so links in that text are
        // detected when it arrives.
        tv_description.setAutoLinkMask(Linkify.ALL);
        // 设置便签能够响应链接    
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB)
        {
            // From API 11, setTextIsSelectable is available; below that, focus, click and
            // long-click are turned on one by one, with the same movement method.
            tv_description.setMovementMethod(LinkMovementMethod.getInstance());
            tv_description.setTextIsSelectable(true);
        }
        else
        {
            tv_description.setFocusableInTouchMode(true);
            tv_description.setFocusable(true);
            tv_description.setClickable(true);
            tv_description.setLongClickable(true);
            tv_description.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void onSuccess(BaseModel res)
    {
        switch (res.getInfCode())
        {
        case InterfaceFinals.INF_GET_GOODS_DETAIL:
            // RESULT_OK is set as soon as the detail loads, before any zan or collect, so the
            // caller gets it even when the intent has no "data" extra yet.
            setResult(RESULT_OK, intent);
            obj = (GoodsDetailObj) res.getObject();
            showId = obj.gettId();

            // The image spans AppSession.Wid and is 4/3 as tall; for a width of 720 the height is
            // (int)(720 × 4.0/3.0) = 960.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_pic.getLayoutParams();
            layoutParams.width = AppSession.Wid;
            layoutParams.height = (int) (AppSession.Wid * (4.0 / 3.0));
            iv_pic.setLayoutParams(layoutParams);

            // operatorType becomes the opposite of iscollect, so "0" (not collected) gives "1" and
            // the first tap sends a collect; any other value leaves operatorType as it was.
            if ("0".equals(obj.getIscollect()))
                operatorType = "1";
            else if ("1".equals(obj.getIscollect()))
                operatorType = "0";
            // The image path from the response is appended to a fixed server prefix.
            ImageLoader.getInstance().displayImage("http://www.appserver.example:8080/" + obj.getBigUrl(), iv_pic, options);
            // A missing count is shown as 0; otherwise StrParseUtil parses it, and the shown text
            // passes through StrParseUtil.isOver.
            if (obj.getPointCount() == null)
            {
                zan_number = 0;
            }
            else
            {
                zan_number = StrParseUtil.parseInt(obj.getPointCount());
            }
            tv_zan_number.setText(StrParseUtil.isOver(zan_number + ""));
            if (obj.getCollectCount() == null)
            {
                collect_number = 0;
            }
            else
            {
                collect_number = StrParseUtil.parseInt(obj.getCollectCount());
            }
            tv_collect_number.setText(StrParseUtil.isOver(collect_number + ""));
            tv_class_type.setText(obj.getClassTypeName());
            long time = StrParseUtil.parseLong(obj.getCreateTime());
            tv_time.setText(DateUtil.format(time, "yyyy-MM-dd HH:mm"));
            tv_brand.setText(obj.getBrandName());
            tv_color.setText("颜色：" + obj.getColorName());
            tv_description.setText("购买信息：" + obj.getDescription());
            // Only "0" and "1" change the icon; any other value keeps the image from the layout.
            if ("0".equals(obj.getIspoint()))
            {
                iv_zan.setImageResource(R.drawable.ic_goods_detail_love_off);
            }
            else if ("1".equals(obj.getIspoint()))
            {
                iv_zan.setImageResource(R.drawable.ic_goods_detail_love_on);
            }
            break;
        case InterfaceFinals.INF_ZAN:
            // Each successful zan adds one and turns the icon on; nothing here undoes a zan, so a
            // second success adds one more.
            reObj.setIsZ("1");
            intent.putExtra("data", reObj);
            setResult(RESULT_OK, intent);
            showToast("点赞成功");
            zan_number++;
            iv_zan.setImageResource(R.drawable.ic_goods_detail_love_on);
            tv_zan_number.setText(StrParseUtil.isOver(zan_number + ""));
            break;
        case InterfaceFinals.INF_COLLECT:
            // reObj gets the operation that was just sent, before operatorType flips below.
            reObj.setIsC(operatorType);
            intent.putExtra("data", reObj);
            setResult(RESULT_OK, intent);
            showToast(res.getMessage());

            // Example: with iscollect "0", the first tap sends "1"; on success the count goes up
            // by one and operatorType becomes "0", so the next tap sends "0" and the count goes
            // back down.
            if ("0".equals(operatorType))
            {
                collect_number--;
                operatorType = "1";
            }
            else if ("1".equals(operatorType))
            {
                collect_number++;
                operatorType = "0";
            }
            tv_collect_number.setText(StrParseUtil.isOver(collect_number + ""));
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.tv_brand:
            // obj is set only by a successful 301 response, so this case and tv_show_more do
            // nothing until the details are loaded.
            if (obj == null)
            {
                break;
            }
            // The search carries type "goodsdetail" and the brand's id and name from the loaded
            // detail to HomeStyleGoodsActivity.
            SearchObj search = new SearchObj();
            search.setType("goodsdetail");
            search.setUserId(getLoginUserId());
            search.setBrandIdStr(obj.getBrandId());
            search.setBrandName(obj.getBrandName());
            startActivity(HomeStyleGoodsActivity.class, search);
            break;
        case R.id.ll_zan:
        	// Without user data, the tap opens login for a result under OtherFinals.LOGIN and
        	// sends nothing; the user has to tap again after logging in.
        	if(getUserData()==null){
				startActivityForResult(LoginActivity.class, null, OtherFinals.LOGIN);
				return;
			}
            Zan();
            break;
        case R.id.ll_collect:
        	if(getUserData()==null){
				startActivityForResult(LoginActivity.class, null, OtherFinals.LOGIN);
				return;
			}
            Collect();
            break;
        case R.id.tv_show_more:
            if (obj == null)
            {
                break;
            }
            // Hands the whole loaded GoodsDetailObj to SimilarGoodsActivity.
            startActivity(SimilarGoodsActivity.class, obj);
            break;
        default:
            break;
        }
    }
    /**
     * Only a RESULT_OK return reaches the switch or super; the LOGIN case fetches the detail
     * again, this time with the logged-in user's id.
     */
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
   
       if(resultCode==RESULT_OK){

    	   switch (requestCode) {
			case OtherFinals.LOGIN:
				GoodsDetail();
				break;
			default:
				break;
    	   }
    	   super.onActivityResult(requestCode, resultCode, data);
	}
    }

}
