/*
 * Lets the signed-in user edit their profile: avatar, sex, birthday, height, weight and a
 * preference text. getData loads the stored user and today's date, findView wires the views and
 * builds the date dialog, and refreshView fills the form from the stored user. Changing the avatar
 * runs the camera or album, a 200x200 crop, a local save under DIR_IMG and an upload. The returned
 * path goes into icon, which the save request then sends. A successful save stores the returned
 * user, sets RESULT_OK and closes the screen.
 */
package com.zenmelia.lezi.ui.right;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.lezi.BaseInteractActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.finals.OtherFinals;
import com.zenmelia.lezi.finals.PreferenceFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.ImageObj;
import com.zenmelia.lezi.obj.UserObj;
import com.zenmelia.lezi.util.BitmapUtil;
import com.zenmelia.lezi.util.DateUtil;
import com.zenmelia.lezi.util.DeviceUtil;
import com.zenmelia.lezi.util.PreferencesUtil;
import com.zenmelia.lezi.util.StrParseUtil;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

public class EditMyInfoActivity extends BaseInteractActivity implements View.OnClickListener
{
    private ImageView iv_pic;
    private ImageView iv_man, iv_woman;
    private TextView  tv_birthday, tv_edit;
    private EditText  et_height, et_weight, et_prefrence;
    /**
     * Holds "1" or "2" as sent to the server. It stays "1" when the stored user has neither value.
     */
    private String    sex = "1";
    private UserObj   data;
    /**
     * File name under DIR_IMG for the current avatar. It is cleared each time a photo source is
     * chosen, so an album pick gets a fresh name in onActivityResult.
     */
    private String    picName = "";
    private File      picFile;
    /**
     * Cropped bitmap from the latest picker or crop result. UploadPhoto refuses to run while it is
     * null.
     */
    private Bitmap    bm;
    /**
     * Server path of the avatar sent on save. It starts as the stored user's icon and is replaced
     * only when an upload succeeds.
     */
    private String    icon;
    private DisplayImageOptions options;
    private DatePickerDialog.OnDateSetListener date_choose;
    private DatePickerDialog date_show;
    /**
     * month is 0-based after getData, which is what DatePickerDialog expects. onDateSet overwrites
     * all three fields, and after that month is 1-based.
     */
    private int year, month, day;

    /**
     * Both sources finish under INTENT_SELECT, because the camera result is sent on to a crop
     * request that uses that code.
     */
    private final int INTENT_TAKE   = 108;
    private final int INTENT_SELECT = 109;

    public EditMyInfoActivity()
    {
        super(R.layout.act_edit_myinfo);
    }

    @Override
    protected void getData()
    {
        data = getUserData();
        long time = System.currentTimeMillis();
        year = StrParseUtil.parseInt(DateUtil.format(time, "yyyy"));
        // Formatted months run 01–12 and the picker uses 0–11, so "03" becomes 2.
        month = StrParseUtil.parseInt(DateUtil.format(time, "MM")) - 1;
        day = StrParseUtil.parseInt(DateUtil.format(time, "dd"));
    }

    // 编辑用户信息
    private void EditUserInfo()
    {
        // Form values are read at call time. The birthday is the label text, so it is the stored
        // value or one formatted by onDateSet. The reply reaches onSuccess under
        // INF_EDIT_USERINFO.
        BaseAsyncTask<UserObj> task = new BaseAsyncTask<>(this, UserObj.class, InterfaceFinals.INF_EDIT_USERINFO);
        HashMap<String, String> params = new HashMap<>();
        params.put("tId", data.gettId());
        params.put("icon", icon);
        params.put("sex", sex);
        params.put("brithday", tv_birthday.getText().toString());
        params.put("height", et_height.getText().toString());
        params.put("weight", et_weight.getText().toString());
        params.put("preference", et_prefrence.getText().toString());
        task.execute(params);
    }

    // 上传头像
    private void UploadPhoto()
    {
        if (bm == null)
        {
            showToast("头像获取失败");
            return;
        }
        // Sends the path of the file written in onActivityResult just before, not the bitmap
        // itself.
        BaseAsyncTask<ImageObj> task = new BaseAsyncTask<>(this, ImageObj.class, InterfaceFinals.INF_UPLOAD_PHOTO);
        HashMap<String, String> params = new HashMap<>();
        params.put("photoFile", OtherFinals.DIR_IMG + picName);
        task.execute(params);
    }

    @Override
    protected void findView()
    {
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        iv_pic.setOnClickListener(this);
        iv_man = (ImageView) findViewById(R.id.iv_man);
        iv_man.setOnClickListener(this);
        iv_woman = (ImageView) findViewById(R.id.iv_woman);
        iv_woman.setOnClickListener(this);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_birthday.setOnClickListener(this);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setOnClickListener(this);
        et_height = (EditText) findViewById(R.id.et_height);
        et_weight = (EditText) findViewById(R.id.et_weight);
        et_prefrence = (EditText) findViewById(R.id.et_prefrence);
        // A corner radius of 1000 px rounds any smaller avatar into a full circle. The default
        // drawable covers loading, an empty URI and failure.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_df_mine).resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.ic_df_mine)
            .showImageOnFail(R.drawable.ic_df_mine).cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(1000)).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Reads data, so getData must already have filled it.
        icon = data.getIcon();

        tv_right.setOnClickListener(this);
        date_choose = new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                EditMyInfoActivity.this.year = year;
                EditMyInfoActivity.this.month = monthOfYear + 1;
                EditMyInfoActivity.this.day = dayOfMonth;
                // Zero-pads to two digits. Picking the fifth of March gives monthOfYear 2, so
                // month is 3 and the label reads year-03-05.
                String m = "";
                if (month < 10)
                {
                    m = "0" + month;
                }
                else
                {
                    m = month + "";
                }

                String d = "";
                if (day < 10)
                {
                    d = "0" + day;
                }
                else
                {
                    d = day + "";
                }

                String date = year + "-" + m + "-" + d;
                tv_birthday.setText(date);
            }
        };
        // Built once from the fields as they are now. Later changes to year, month and day do not
        // move it.
        date_show = new DatePickerDialog(this, date_choose, year, month, day);
        // The back arrow closes the screen without saving.
        iv_left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideEditText();
            }
        });
    }

    @Override
    protected void refreshView()
    {
        tv_title.setText("编辑我的资料");
        tv_right.setText("保存");
        ImageLoader.getInstance().displayImage("http://files.example:8080/" + data.getIcon(), iv_pic, options);
        // "1" lights the woman image and "2" the man image, which matches the values onClick
        // assigns. Any other value leaves both images and sex unchanged.
        if ("1".equals(data.getSex()))
        {
            iv_man.setImageResource(R.drawable.iv_man_off);
            iv_woman.setImageResource(R.drawable.iv_woman_on);
            sex = "1";
        }
        else if ("2".equals(data.getSex()))
        {
            iv_man.setImageResource(R.drawable.iv_man_on);
            iv_woman.setImageResource(R.drawable.iv_woman_off);
            sex = "2";
        }

        tv_birthday.setText(data.getBrithDay());
        et_height.setText(data.getHeight());
        et_weight.setText(data.getWeight());
        et_prefrence.setText(data.getPreference());
    }

    @Override
    public void onSuccess(BaseModel res)
    {
        switch (res.getInfCode())
        {
        case InterfaceFinals.INF_EDIT_USERINFO:
            // Sets the MINE preference flag to true and stores the returned user before closing.
            // RESULT_OK tells the caller the save went through.
            PreferencesUtil.setPreferences(this, PreferenceFinals.MINE, true);
            UserObj obj = (UserObj) res.getObject();
            setUserData(obj);
            setResult(RESULT_OK);
            hideEditText();
            break;
        case InterfaceFinals.INF_UPLOAD_PHOTO:
            ImageObj image = (ImageObj) res.getObject();
            // Upload alone does not change the profile. The new path is sent only when the user
            // saves.
            icon = image.getPicturePath();
            ImageLoader.getInstance().displayImage("http://files.example:8080/" + image.getPicturePath(), iv_pic, options);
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
        case R.id.iv_man:
            iv_man.setImageResource(R.drawable.iv_man_on);
            iv_woman.setImageResource(R.drawable.iv_woman_off);
            // The man image sets "2" and the woman image sets "1", the same mapping refreshView
            // reads.
            sex = "2";
            break;
        case R.id.iv_woman:
            iv_man.setImageResource(R.drawable.iv_man_off);
            iv_woman.setImageResource(R.drawable.iv_woman_on);
            sex = "1";
            break;
        case R.id.iv_pic:
            // Opens the stored user's icon, so a freshly uploaded avatar shows here only after it
            // is saved.
            startActivity(MyIconBigActivity.class, getUserData().getIcon());
            break;
        case R.id.tv_birthday:
            date_show.show();
            break;
        case R.id.tv_edit:
            String[] items = { "拍照", "相册" };
            new AlertDialog.Builder(this).setTitle("请选择照片来源").setItems(items, new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Clears any earlier name so an album result generates its own name, while
                    // takePhoto sets a new one itself.
                    picName = "";
                    if (which == 0)
                    {
                        takePhoto();
                    }
                    else
                    {
                        selectFromAlbum();
                    }
                }
            }).create().show();
            break;
        case R.id.tv_right:
            // Each failed check shows a toast and returns before any request. Preference text over
            // 44 characters is rejected. Empty height or weight is skipped, and other values are
            // accepted from 0 to 300 inclusive.
            if (et_prefrence.getText().toString().length() > 44)
            {
                showToast("22字以内");
                return;
            }
            if (!TextUtils.isEmpty(et_height.getText().toString()))
            {
                int height = StrParseUtil.parseInt(et_height.getText().toString());
                if ((height > 300) || (height < 0))
                {
                    showToast("身高为负数或大于300cm");
                    return;
                }
            }

            if (!TextUtils.isEmpty(et_weight.getText().toString()))
            {
                int weight = StrParseUtil.parseInt(et_weight.getText().toString());
                if ((weight > 300) || (weight < 0))
                {
                    showToast("体重为负数或大于300kg");
                    return;
                }
            }

            EditUserInfo();
            break;
        default:
            break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or failed results are ignored, and picName and bm keep their old values.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
            case INTENT_TAKE:
                // 拍照后裁剪
                Intent intent = new Intent("com.android.camera.action.CROP");
                File f = new File(OtherFinals.DIR_IMG + picName);
                intent.setDataAndType(Uri.fromFile(f), "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 200);
                intent.putExtra("outputY", 200);
                intent.putExtra("return-data", true);
                startActivityForResult(intent, INTENT_SELECT);
                break;
            case INTENT_SELECT:
                // A picker may hand back no intent, or no cropped bitmap; UploadPhoto then says so.
                bm = data == null ? null : (Bitmap) data.getParcelableExtra("data");
                // After a camera shot picName already names the captured file, so the cropped
                // bitmap overwrites it. After an album pick it is empty and gets a new name.
                if (TextUtils.isEmpty(picName))
                {
                    picName = UuidName();
                }
                if (bm != null)
                {
                    // Writing the file first is what lets UploadPhoto send a path to an existing
                    // image.
                    BitmapUtil.saveBitmap2file(bm, OtherFinals.DIR_IMG + picName);
                }
                UploadPhoto();
                break;
            default:
                break;
            }
        }
    }

    private void takePhoto()
    {
        try
        {
            // Makes sure the folder exists before the camera is told to write into it.
            File dir = new File(OtherFinals.DIR_IMG);
            if (!dir.exists())
            {
                dir.mkdirs();
            }
            picName = UuidName();
            picFile = new File(OtherFinals.DIR_IMG + picName);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image to picFile, and the crop step in onActivityResult
            // reads that same file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
            startActivityForResult(intent, INTENT_TAKE);
        }
        catch (ActivityNotFoundException e)
        {
            showToast("拍照异常");
            return;
        }
    }

    private void selectFromAlbum()
    {
        try
        {
            Intent intent;
            // Before KitKat a generic content picker is used; later versions pick from external
            // images. The crop extras ask the picker to return a 200x200 bitmap directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            {
                intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            }
            else
            {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
            intent.setType("image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, INTENT_SELECT);
        }
        catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
            showToast("没有找到所选照片");
        }
    }

    private String UuidName()
    {
        // Builds a name-based UUID from the current millisecond string plus ".jpg", so two calls
        // in the same millisecond give the same name.
        String result = String.valueOf(System.currentTimeMillis());
        byte[] resultByte = result.getBytes();

        return UUID.nameUUIDFromBytes(resultByte).toString() + ".jpg";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Every key returns false and super is never called. The back key closes the screen
        // through hideEditText.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            hideEditText();
        }
        return false;
    }

    /**
     * Hides the keyboard for each input and then finishes. The back key, the back arrow and a
     * successful save all close the screen this way.
     */
    private void hideEditText()
    {
        DeviceUtil.hideKeyboard(this, et_height);
        DeviceUtil.hideKeyboard(this, et_weight);
        DeviceUtil.hideKeyboard(this, et_prefrence);
        this.finish();
    }

}
