/*
 * Tests publishing a mood from the publish page. One test picks a photo through the gallery and
 * selector pages, then checks the published mood and its served picture in both circle tabs and in
 * the photo viewer. The other checks that an empty publish is refused. The photo test first puts a
 * real 40x30 PNG into the MediaStore so the gallery has an image to list. Started pages are built
 * from the intents the shadows record, and results are handed back by hand.
 */
package com.hq88.enterprise.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore.Images.Media;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.GridView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.model.bean.StudyFriendsCircleMood;
import com.hq88.enterprise.ui.friendcircls.ActivityFriendCirclsPhotoView;
import com.hq88.enterprise.ui.friendcircls.ActivityFriendCirclsPublishEdit;
import com.hq88.enterprise.ui.friendcircls.image.ActivityMyGallery;
import com.hq88.enterprise.ui.friendcircls.image.ActivityMyGallerySelector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class PublishMoodTest extends CircleTestBase {

    @Test
    public void aMoodWithAPickedPhotoShowsFirstInTheSquareAndMine() throws Exception {
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues row = new ContentValues();
        row.put(Media.DISPLAY_NAME, "walk.png");
        row.put(Media.MIME_TYPE, "image/png");
        row.put(Media.RELATIVE_PATH, "DCIM/Camera/");
        // A MediaStore row is inserted and its DATA path is read back; the file at that path is
        // then written so the row points at a real image.
        Cursor taken = media.query(media.insert(Media.EXTERNAL_CONTENT_URI, row), new String[] {Media.DATA}, null, null, null);
        taken.moveToFirst();
        File photo = new File(taken.getString(0));
        // The DATA path's directory may not exist yet, so it is created before writing.
        photo.getParentFile().mkdirs();
        // The width of 40 pixels set here is what the checks on the served picture look for later.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);

        ActivityController<ActivityFriendCirclsPublishEdit> c = Robolectric.buildActivity(ActivityFriendCirclsPublishEdit.class).setup();
        Activity page = c.get();
        ((EditText) page.findViewById(R.id.et_content)).setText("公园散步");
        GridView photos = (GridView) page.findViewById(R.id.gv_photos);
        // Item 0 of the photo grid starts the gallery.
        photos.performItemClick(null, 0, 0);
        Activity gallery = Robolectric.buildActivity(ActivityMyGallery.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ((GridView) gallery.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        // The gallery starts the selector for a result. Item 0 is picked and done is clicked, then
        // the selector's result code is handed back, which must close the gallery.
        ShadowActivity.IntentForResult pick = shadowOf(gallery).getNextStartedActivityForResult();
        Activity selector = Robolectric.buildActivity(ActivityMyGallerySelector.class, pick.intent).setup().get();
        ((GridView) selector.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        selector.findViewById(R.id.tv_done).performClick();
        shadowOf(gallery).receiveResult(pick.intent, shadowOf(selector).getResultCode(), new Intent());
        assertTrue(gallery.isFinishing());
        // The grid is checked after a pause and resume, the same steps the publish page goes
        // through when the user returns from the gallery.
        c.pause().resume();
        assertEquals(2, photos.getAdapter().getCount());

        page.findViewById(R.id.tv_right_title).performClick();
        Wait.until(page::isFinishing);
        // Publishing leaves isRefreshFriendsCircls at 2 for the circle tabs.
        assertEquals(2, pref.getInt("isRefreshFriendsCircls", 0));
        openCircle(1);
        // The square tab was opened, so the mine tab's list is also awaited before both are
        // checked.
        Wait.until(() -> adapter(page(0)) != null);
        for (int tab = 0; tab < 2; tab++) {
            StudyFriendsCircleMood first = mood(adapter(page(tab)), 0);
            assertEquals("公园散步", first.getContent());
            assertEquals("张伟", first.getTruename());
            assertEquals(1, first.getPicList().size());
            // The stored picture width comes back as a string matching the image's 40 pixels.
            assertEquals("40", first.getPicList().get(0).getPicWidth());
        }
        // The uploaded picture itself is served: the list row and the photo view show its 40x30 bytes.
        ImageView shown = (ImageView) row(adapter(page(1)), 0, list(page(1))).findViewById(R.id.iv_one_image);
        // Polls until the row's image holds a bitmap 40 wide, which means the uploaded picture was
        // fetched and decoded.
        Wait.until(() -> width(shown) == 40);
        shown.performClick();
        Activity viewer = Robolectric.buildActivity(ActivityFriendCirclsPhotoView.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The pager's first child is taken as the page that shows the picture.
        ImageView big = (ImageView) ((ViewGroup) viewer.findViewById(R.id.vp_photo)).getChildAt(0);
        Wait.until(() -> width(big) == 40);
    }

    /** The width of the picture an image view shows, 0 while it shows none. */
    static int width(ImageView view) {
        // Any other drawable, or none at all, counts as 0.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
    }

    @Test
    public void nothingToPublishIsRefused() {
        Activity page = Robolectric.buildActivity(ActivityFriendCirclsPublishEdit.class).setup().get();
        page.findViewById(R.id.tv_right_title).performClick();
        // With no text and no photo the page toasts and stays open.
        assertEquals(page.getString(R.string.message_on_sign), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }
}
