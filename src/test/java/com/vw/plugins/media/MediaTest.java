/*
 * Tests Media's camera and gallery flows without a real camera. The test reads the intent Media
 * started for a result, writes JPEG files where that intent points, and delivers the result
 * through the activity shadow. Native graphics mode makes Bitmap really encode and decode, so the
 * tests can check the pixel sizes of what getFiles returns. Each result must produce exactly one
 * photo, pick or cancel message for the listening game object.
 */
package com.vw.plugins.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.vw.plugins.Unity;
import com.vw.plugins.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest {

    private UnityPlayerActivity activity;
    private ShadowActivity shadowActivity;
    private Media media;
    private String gameObject;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        shadowActivity = shadowOf(activity);
        media = new Media(activity);
        gameObject = Unity.listen(media);
        media.setTakePhotoCallback("OnPhoto");
        media.setPickPhotoCallback("OnPick");
        media.setCancelMediaCallback("OnCancel");
    }

    /**
     * Writes a blank ARGB bitmap of the given size as a JPEG at quality 90, and returns the same
     * file so it can be passed straight to Uri.fromFile.
     */
    private static File writeJpeg(File file, int width, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Decodes the JPEG bytes and compares both dimensions as one "WxH" string, so a failure shows
     * both numbers.
     */
    private static void assertSize(int width, int height, byte[] jpeg) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void takePhotoScalesTheCameraFileDownAndDeletesIt() throws Exception {
        media.takePhoto(100, 100);
        Intent camera = shadowActivity.peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Media chose the output location. The test plays the camera's part by writing a 400x200
        // JPEG at that Uri's path.
        File output = writeJpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 400, 200);

        // The camera returns no data intent, so Media reads the file it named in EXTRA_OUTPUT.
        shadowActivity.receiveResult(camera, Activity.RESULT_OK, null);

        assertEquals(1, media.getFiles().length);
        // Fitting 400x200 into 100 by 100 keeps the 2:1 shape: the width limit gives a factor of
        // 0.25, so the result is 100x50.
        assertSize(100, 50, media.getFiles()[0]);
        // The camera file is deleted after the result, and only the scaled bytes in getFiles
        // remain.
        assertFalse(output.exists());
        assertEquals(Collections.singletonList("OnPhoto()"), Unity.messages(gameObject));
    }

    @Test
    public void pickPhotoReadsTheUriOrEachClipItemWithoutEnlarging() throws Exception {
        // Allowing multiple selection shows up as EXTRA_ALLOW_MULTIPLE on the gallery intent.
        media.pickPhoto(300, 300, true);
        Intent gallery = shadowActivity.peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        assertTrue(gallery.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        File dir = activity.getCacheDir();
        Uri small = Uri.fromFile(writeJpeg(new File(dir, "small.jpg"), 50, 40));
        Uri large = Uri.fromFile(writeJpeg(new File(dir, "large.jpg"), 300, 600));

        // A single pick arrives as the result's data Uri. 50x40 already fits within 300 by 300 and
        // keeps its size, because images are not enlarged.
        shadowActivity.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(small));
        assertEquals(1, media.getFiles().length);
        assertSize(50, 40, media.getFiles()[0]);

        // Multiple picks arrive as ClipData items. Each result replaces the previous files, so the
        // count becomes 2, not 3.
        ClipData clip = ClipData.newRawUri("", small);
        clip.addItem(new ClipData.Item(large));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowActivity.receiveResult(gallery, Activity.RESULT_OK, picked);
        assertEquals(2, media.getFiles().length);
        assertSize(50, 40, media.getFiles()[0]);
        // Fitting 300x600 into 300 by 300 uses the height limit, a factor of 0.5, giving 150x300.
        // The files keep the clip's order.
        assertSize(150, 300, media.getFiles()[1]);
        assertEquals(Arrays.asList("OnPick()", "OnPick()"), Unity.messages(gameObject));
    }

    @Test
    public void anyOtherResultSendsTheCancelCallback() {
        media.takePhoto(100, 100);
        // RESULT_CANCELED, like any result other than RESULT_OK, sends only the cancel message and
        // leaves getFiles null.
        shadowActivity.receiveResult(shadowActivity.peekNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertNull(media.getFiles());
        assertEquals(Collections.singletonList("OnCancel()"), Unity.messages(gameObject));
    }
}
