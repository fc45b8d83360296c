/*
 * Exercises the personal data page: each row opens its own edit page, whose save sends the value
 * and finishes, after which the data page shows the new values and keeps some in preferences. edit
 * taps a row, checks which page was started, keeps that intent in asked and builds the edit page
 * from it; type fills one text field and saves. A separate test covers the avatar from camera
 * permission through capture and crop to upload.
 */
package com.hq88.enterprise.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.hq88.enterprise.SignIn;
import com.hq88.enterprise.R;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.model.bean.ModelCityInfo;
import com.hq88.enterprise.ui.mine.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PersonalDataTest {
    private SharedPreferences pref;
    private ActivityController<ActivityPersonalData> page;
    private ActivityPersonalData data;
    private Intent asked;

    @Before
    public void setUp() throws Exception {
        pref = SignIn.throughPage("13800000001", "123456");
        page = Robolectric.buildActivity(ActivityPersonalData.class).setup();
        data = page.get();
        // The page loads its data after setup; waiting on the city line makes each test start from
        // the loaded values.
        Wait.until(() -> text(R.id.tv_data_city).equals("城市    北京 朝阳"));
    }

    private String text(int id) {
        return ((TextView) data.findViewById(id)).getText().toString();
    }

    /** Taps a row of the page and opens the edit page it starts. */
    private <T extends Activity> T edit(int row, Class<T> page) {
        data.findViewById(row).performClick();
        // Kept in a field so a result from the edit page can be handed back against the same
        // request intent, as the sex edit does.
        asked = shadowOf(data).getNextStartedActivity();
        assertEquals(page.getName(), asked.getComponent().getClassName());
        return Robolectric.buildActivity(page, asked).setup().get();
    }

    private void type(int row, Class<? extends Activity> page, int field, String value) {
        Activity edit = edit(row, page);
        ((EditText) edit.findViewById(field)).setText(value);
        edit.findViewById(R.id.tv_right_title).performClick();
        Wait.until(edit::isFinishing);
    }

    @Test
    public void eachEditIsSavedOnTheServerAndShownAfter() throws Exception {
        assertEquals("学历    本科", text(R.id.tv_data_record));
        ActivityMySex sex = edit(R.id.tv_data_sex, ActivityMySex.class);
        sex.findViewById(R.id.rl_woman).performClick();
        Wait.until(sex::isFinishing);
        // Robolectric does not deliver a finished activity's result by itself, so its code and
        // data are passed to the data page here, and the sex line updates from that.
        shadowOf(data).receiveResult(asked, shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());
        assertEquals("性别    女", text(R.id.tv_data_sex));

        type(R.id.tv_data_sign, ActivityMySign.class, R.id.et_sign, "天天读书");
        type(R.id.tv_data_school, ActivityMySchool.class, R.id.et_school, "浙江大学");
        // The company name and true name edit pages use the et_sign id for their input field.
        type(R.id.tv_data_company, ActivityEditCompanyName.class, R.id.et_sign, "新公司");
        type(R.id.tv_data_truename, ActivityEditMyTurename.class, R.id.et_sign, "张小伟");

        ActivityMySchoolRecord record = edit(R.id.tv_data_record, ActivityMySchoolRecord.class);
        // Position 5 of the record page's spinner, named sp_province there, is what later shows as
        // the new record line.
        Mine.pick((Spinner) record.findViewById(R.id.sp_province), 5);
        record.findViewById(R.id.tv_right_title).performClick();
        Wait.until(record::isFinishing);

        ActivityMyCity city = edit(R.id.tv_data_city, ActivityMyCity.class);
        Spinner provinces = city.findViewById(R.id.sp_province), cities = city.findViewById(R.id.sp_city);
        Wait.until(() -> cities.getAdapter() != null);
        // Picking a province reloads the city spinner; the wait below checks that its first entry
        // has become p02c01 before a city is picked, so the pick does not land on the old list.
        Mine.pick(provinces, 1);
        Wait.until(() -> "p02c01".equals(((ModelCityInfo) cities.getAdapter().getItem(0)).getAreaUuid()));
        Mine.pick(cities, 1);
        city.findViewById(R.id.tv_right_title).performClick();
        Wait.until(city::isFinishing);

        // The data page shows saved values again on resume; the city wait covers the answer
        // arriving before the other lines are read.
        page.pause().resume();
        Wait.until(() -> text(R.id.tv_data_city).equals("城市    广东 深圳"));
        assertEquals("真实姓名    张小伟", text(R.id.tv_data_truename));
        assertEquals("性别    女", text(R.id.tv_data_sex));
        assertEquals("个性签名    天天读书", text(R.id.tv_data_sign));
        assertEquals("毕业院校    浙江大学", text(R.id.tv_data_school));
        assertEquals("学历    研究生", text(R.id.tv_data_record));
        assertEquals("公司名称    新公司", text(R.id.tv_data_company));
        assertEquals("张小伟", pref.getString("truename", ""));
        // After choosing rl_woman, the stored sex is 2.
        assertEquals(2, pref.getInt("sex", 0));
    }

    @Test
    public void anEmptyValueIsRefusedBeforeAnyRequest() {
        Activity sign = edit(R.id.tv_data_sign, ActivityMySign.class);
        ((EditText) sign.findViewById(R.id.et_sign)).setText("   ");
        sign.findViewById(R.id.tv_right_title).performClick();
        assertEquals(sign.getString(R.string.message_on_sign), ShadowToast.getTextOfLatestToast());
        assertFalse(sign.isFinishing());
    }

    @Test
    public void aPhotoTakenAfterTheCameraIsAllowedIsCroppedAndBecomesTheAvatar() throws Exception {
        data.findViewById(R.id.rl_data_head).performClick();
        // The first item of the head dialog leads to the camera permission request checked below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Manifest.permission.CAMERA, shadowOf(data).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(data.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Grants the permission in the shadow app and delivers the result to the page, which then
        // starts the capture intent.
        data.onRequestPermissionsResult(shadowOf(data).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(data).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A small file is put at the EXTRA_OUTPUT path so that path holds a file when the camera
        // result arrives.
        Files.write(new File(photo.getPath()).toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        shadowOf(data).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(data).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Both results come back with null data, so the page has to work from the paths it chose
        // itself, not from returned extras.
        shadowOf(data).receiveResult(crop, Activity.RESULT_OK, null);
        Wait.until(() -> "头像已更新".equals(ShadowToast.getTextOfLatestToast()));
        // The new imagePath points at the local backend's head_image folder, with a name beginning
        // u0001_.
        assertTrue(pref.getString("imagePath", "").startsWith("http://localhost:18088/head_image/u0001_"));
    }
}
