/*
 * Robolectric checks of three helpers. PreferencesUtil keeps and clears an object under "user" and
 * a boolean under "isFirst". VerifyUtil accepts an 11-digit number that starts with 1 and a mail
 * address with a dotted domain. BitmapUtil saves an 8 by 6 bitmap and reads it back either by
 * folder and name or by whole path.
 */
package com.zenmelia.lezi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.zenmelia.lezi.obj.UserObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesKeepAndRemoveTheUserAndTheFirstRunFlag() {
        // An unset key gives null, and storing null under "user" removes the stored user again.
        assertNull(PreferencesUtil.getPreferences(context, "user"));
        UserObj user = new UserObj();
        user.setPrivacyLevel("2");
        PreferencesUtil.setPreferences(context, "user", user);
        assertEquals("2", ((UserObj) PreferencesUtil.getPreferences(context, "user")).getPrivacyLevel());
        PreferencesUtil.setPreferences(context, "user", null);
        assertNull(PreferencesUtil.getPreferences(context, "user"));

        // The passed default of true comes back until isFirst has been stored as false.
        assertTrue(PreferencesUtil.getBooleanPreferences(context, "isFirst", true));
        PreferencesUtil.setPreferences(context, "isFirst", false);
        assertFalse(PreferencesUtil.getBooleanPreferences(context, "isFirst", true));
    }

    @Test
    public void verifyAcceptsMobilesAndMailsAndRefusesTheRest() {
        assertTrue(VerifyUtil.isMobileNO("13812345678"));
        // Ten digits and a leading 2 both fail, and null gives false instead of throwing.
        assertFalse(VerifyUtil.isMobileNO("1381234567"));
        assertFalse(VerifyUtil.isMobileNO("23812345678"));
        assertFalse(VerifyUtil.isMobileNO(null));
        assertTrue(VerifyUtil.isValidEmail("li.lei@mail.example.com"));
        assertFalse(VerifyUtil.isValidEmail("li.lei@mail"));
        assertFalse(VerifyUtil.isValidEmail("13812345678"));
    }

    @Test
    public void bitmapSavedIsReadBackByDirAndNameOrWholePath() {
        Bitmap bm = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.RED);
        // The folder string ends in a slash, so dir + "a.jpg" names a file inside it.
        String dir = new File(context.getCacheDir(), "img").getPath() + "/";
        assertTrue(BitmapUtil.saveBitmap2file(bm, dir + "a.jpg"));
        Bitmap byName = BitmapUtil.getBitmapBySD(dir, "a.jpg");
        assertEquals(8, byName.getWidth());
        // With a null name, the first argument is read as the whole path.
        assertEquals(6, BitmapUtil.getBitmapBySD(dir + "a.jpg", null).getHeight());
    }
}
