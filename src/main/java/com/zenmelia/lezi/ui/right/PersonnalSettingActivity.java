/*
 * Lets the user pick one of three privacy levels: the row ll_none sends "1", ll_friends sends "2"
 * and ll_all sends "3". refreshView marks the level stored on the cached user. A tap records the
 * level and sends it, and only a successful reply moves the check mark and writes the new level
 * back to the cached user. reset clears all three marks before one is set.
 */
package com.zenmelia.lezi.ui.right;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.lezi.BaseInteractActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.UserObj;

import java.lang.reflect.Type;
import java.util.HashMap;

public class PersonnalSettingActivity extends BaseInteractActivity implements View.OnClickListener {

    private static final int COLOR_ON = R.color.t0f0f0f;
    private static final int COLOR_OFF = R.color.t5e5e5e;
    private LinearLayout ll_all, ll_friends, ll_none;
    private ImageView iv_all, iv_friends, iv_none;
    private TextView tv_all, tv_friends, tv_none;
    /**
     * Overwritten on each tap before the request is sent, so onSuccess reads the level that was
     * just submitted.
     */
    private String privacyLevel = "3";

    public PersonnalSettingActivity() {
        super(R.layout.act_personnal_setting);
    }

    @Override
    protected void getData() {

    }

    // 提交隐私设置
    private void PersonSetting()
    {
        Type tp = Object.class;
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, tp, InterfaceFinals.INF_SET_PRIVACYLEVEL);

        HashMap<String, String> params = new HashMap<String, String>();
        // The logged-in user's id goes under the key tId.
        params.put("tId", getLoginUserId());
        params.put("privacyLevel", privacyLevel);
        task.execute(params);
    }

    @Override
    protected void findView() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        ll_all.setOnClickListener(this);
        ll_friends = (LinearLayout) findViewById(R.id.ll_friends);
        ll_friends.setOnClickListener(this);
        ll_none = (LinearLayout) findViewById(R.id.ll_none);
        ll_none.setOnClickListener(this);

        iv_all = (ImageView) findViewById(R.id.iv_all);
        iv_friends = (ImageView) findViewById(R.id.iv_friends);
        iv_none = (ImageView) findViewById(R.id.iv_none);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_friends = (TextView) findViewById(R.id.tv_friends);
        tv_none = (TextView) findViewById(R.id.tv_none);
    }

    @Override
    protected void refreshView() {
        tv_title.setText("隐私设置");
        // Clearing first leaves at most one row marked; a stored level other than "1", "2" or "3"
        // leaves none marked.
        reset();
        UserObj user = getUserData();
        if ("1".equals(user.getPrivacyLevel()))
        {
            iv_none.setVisibility(View.VISIBLE);
            tv_none.setTextColor(getResources().getColor(R.color.t0f0f0f));
        }
        else if ("2".equals(user.getPrivacyLevel()))
        {
            iv_friends.setVisibility(View.VISIBLE);
            tv_friends.setTextColor(getResources().getColor(R.color.t0f0f0f));
        }
        else if ("3".equals(user.getPrivacyLevel()))
        {
            iv_all.setVisibility(View.VISIBLE);
            tv_all.setTextColor(getResources().getColor(R.color.t0f0f0f));
        }
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case InterfaceFinals.INF_SET_PRIVACYLEVEL:
                // The mark only moves once the server accepts the change; a failed request keeps
                // the previous mark.
                reset();
                if ("1".equals(privacyLevel))
                {
                    iv_none.setVisibility(View.VISIBLE);
                    tv_none.setTextColor(getResources().getColor(R.color.t0f0f0f));
                }
                else if ("2".equals(privacyLevel))
                {
                    iv_friends.setVisibility(View.VISIBLE);
                    tv_friends.setTextColor(getResources().getColor(R.color.t0f0f0f));
                }
                else if ("3".equals(privacyLevel))
                {
                    iv_all.setVisibility(View.VISIBLE);
                    tv_all.setTextColor(getResources().getColor(R.color.t0f0f0f));
                }
                UserObj user = getUserData();
                // Saving the level on the cached user lets the next refreshView show the new
                // choice.
                user.setPrivacyLevel(privacyLevel);
                setUserData(user);
                break;
        }
    }

    /**
     * Hides all three check marks and greys all three labels, so callers then highlight a single
     * row.
     */
    private void reset()
    {
        iv_all.setVisibility(View.INVISIBLE);
        iv_friends.setVisibility(View.INVISIBLE);
        iv_none.setVisibility(View.INVISIBLE);
        tv_all.setTextColor(getResources().getColor(R.color.t5e5e5e));
        tv_friends.setTextColor(getResources().getColor(R.color.t5e5e5e));
        tv_none.setTextColor(getResources().getColor(R.color.t5e5e5e));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_none:
                privacyLevel = "1";
                PersonSetting();
                break;
            case R.id.ll_friends:
                privacyLevel = "2";
                PersonSetting();
                break;
            case R.id.ll_all:
                privacyLevel = "3";
                PersonSetting();
                break;

        }
    }
}
