/*
 * Two Robolectric tests drive the image screens end to end. The first opens a post's photo full
 * screen from the timeline. It then abandons a camera capture in the post editor, picks a
 * generated JPEG, waits for the filter gallery and for one filtered bitmap in the ImageLoader
 * memory cache, sets mid quality, rotates and posts. The second picks a gallery picture as an
 * avatar, crops it, and decodes the newest upload_ file to check that it is square. jpeg writes
 * the input picture and newestUpload finds the written output.
 */
package cn.teltenor.in.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.Button;
import android.widget.Gallery;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.teltenor.in.android.Session;
import cn.teltenor.in.android.preference.ImagePreference;
import cn.teltenor.in.android.ui.feed.FeedListAct;
import cn.teltenor.in.android.ui.image.ImageEditAct;
import cn.teltenor.in.android.ui.image.ImageFilterAct;
import cn.teltenor.in.android.ui.image.ImageSelectAct;
import cn.teltenor.in.android.ui.image.ImageViewAct;
import cn.teltenor.in.android.ui.post.ActionPostAct;
import cn.teltenor.in.android.ui.user.UserEditAct;
import stubs.device.Device;

/** Images: taking or picking a photo, filtering, rotating and cropping it, and viewing a post's photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTest {

    @Test
    public void aCameraPhotoIsFilteredRotatedAndPostedAndAPostsPhotoOpensFullScreen() throws Exception {
        Device d = FeedRun.start("inchengdu://intimeline/0", true);
        try {
            FeedRun.clickInRow(d, 2, "photo");
            assertTrue(d.top() instanceof ImageViewAct);
            assertEquals("http://img.cityguide.example/post_9402.png", d.top().getIntent().getStringExtra("photo"));
            // Tapping the full-screen content closes the viewer and returns to FeedListAct.
            d.click("content");
            assertTrue(d.top() instanceof FeedListAct);

            d.click("title_action_main");
            d.click("photo");
            assertTrue(d.top() instanceof ImageSelectAct);
            assertTrue(d.texts().contains("拍照"));
            // the camera is opened and then given up: its empty file goes, and nothing is picked
            d.run(Arrays.asList("picture none"));
            d.dialog(0);
            // After the abandoned capture, the temp file named by ImagePreference must no longer
            // exist.
            assertFalse(new File(ImagePreference.getInstance(d.top()).getTempUri().getPath()).exists());
            assertTrue(d.top() instanceof ActionPostAct);

            // A 400x300 JPEG is written into the app's cache directory, and its path goes into the
            // run script as the picked picture.
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sunset.jpg");
            jpeg(photo, 400, 300);
            d.run(Arrays.asList("picture " + photo));
            d.click("photo");
            d.dialog(0);
            // The temp file must have the picked photo's exact byte length, so the picture was
            // copied there unchanged.
            assertEquals(photo.length(), new File(ImagePreference.getInstance(d.top()).getTempUri().getPath()).length());
            assertTrue(d.top() instanceof ImageFilterAct);
            // The adapter appears only after some background work, so this waits up to about 5 s;
            // row 1 below cannot be picked before the adapter exists.
            for (int i = 0; i < 50 && ((Gallery) d.view("gallery_filter")).getAdapter() == null; i++) {
                Thread.sleep(100);
                d.settle();
            }
            d.row("gallery_filter", 1);
            // The memory-cache key is the uri extra followed by the suffix of the filter at row 1.
            // If the row order or the key format changes, the wait times out and assertNotNull
            // fails.
            String effect = d.top().getIntent().getStringExtra("uri") + "_C360_LOMO_Greenish";
            // This loop only sleeps and never calls settle, so it expects the cache to be filled
            // without further main-looper work.
            for (int i = 0; i < 50 && ImageLoader.getInstance().getMemoryCache().get(effect) == null; i++) {
                Thread.sleep(100);
            }
            assertNotNull(ImageLoader.getInstance().getMemoryCache().get(effect));
            d.click("btn_quality");
            d.click("mid");
            // Mid quality shows as the button label and is stored as quality level 1.
            assertEquals("中质量", ((Button) d.view("btn_quality")).getText().toString());
            assertEquals(1, ImagePreference.getInstance(d.top()).getPhotoUploadQuality());
            d.click("btn_rotate");
            d.click("btn_confirm");

            assertTrue(d.top() instanceof ActionPostAct);
            d.type("content", "春熙路的晚霞");
            d.click("title_action_main");
            // The upload runs in the background, so the request is awaited; its uploaded_file
            // value starts with upload_, the same prefix that newestUpload looks for.
            List<String> sent = FeedRun.await(d, "/post/save_yy", 1);
            assertTrue(sent.get(0).contains("content=春熙路的晚霞"));
            assertTrue(sent.get(0).contains("uploaded_file=upload_"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void aGalleryPictureIsCroppedToASquareAvatar() throws Exception {
        // The session is signed in directly and UserEditAct is launched with no link.
        Session.signIn(RuntimeEnvironment.getApplication());
        Device d = new Device();
        try {
            d.launch(new Intent(RuntimeEnvironment.getApplication(), UserEditAct.class));
            d.click("avatar");
            assertTrue(d.texts().contains("从相册选择"));
            // the gallery's 600x400 photo
            d.dialog(1);
            assertTrue(d.top() instanceof ImageEditAct);
            assertTrue(d.view("crop").isShown());
            d.click("right");
            d.click("confirm");

            assertTrue(d.top() instanceof UserEditAct);
            List<String> sent = FeedRun.await(d, "/user/update_basic", 1);
            assertEquals(1, sent.size());
            File avatar = newestUpload();
            assertNotNull(avatar);
            byte[] bytes = java.nio.file.Files.readAllBytes(avatar.toPath());
            Bitmap square = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // a square of about 360 pixels (the crop box is rounded to whole pixels)
            assertEquals(360, square.getWidth(), 5);
            assertEquals(360, square.getHeight(), 5);
        } finally {
            d.stop();
        }
    }

    /**
     * Writes a w x h JPEG of one flat colour at quality 90, creating the parent directory first.
     */
    private static void jpeg(File file, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(230, 120, 40));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The newest file the app wrote for upload. */
    private static File newestUpload() {
        // Upload files are looked for in the app's external cache directory.
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "Android/data/cn.teltenor.in.android/cache");
        File newest = null;
        for (File f : dir.listFiles()) {
            // Newest means the greatest name as a string, not the latest modification time.
            // listFiles returns null when the directory is missing, and the loop then throws.
            if (f.getName().startsWith("upload_") && (newest == null || f.getName().compareTo(newest.getName()) > 0)) {
                newest = f;
            }
        }
        return newest;
    }
}
