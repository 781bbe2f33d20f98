package cn.teltenor.in.android.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.Session;
import cn.teltenor.in.android.ui.image.ImageSelectAct;
import cn.teltenor.in.android.ui.pc.PlaceCollectionEditAct;
import cn.teltenor.in.android.ui.pc.PlaceCollectionListByUserAct;
import stubs.device.Device;

/** Creating a collection with name, summary and cover from "my collections". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceCollectionEditTest {

    @Test
    public void aNewCollectionWithItsCoverJoinsMyOwnList() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication());
        Device d = PcRun.start("inmypcs://0");
        try {
            d.click("title_action_main");
            assertTrue(d.top() instanceof PlaceCollectionEditAct);
            assertTrue(d.texts().contains("新建地点集"));

            d.click("photo");
            Activity picker = d.top();
            assertTrue(picker instanceof ImageSelectAct);
            // The picker is answered by hand. The result is RESULT_OK with the file under "file",
            // and finish() plus settle() deliver it back to the editor.
            File cover = File.createTempFile("cover", ".jpg");
            // The file gets three bytes, matching the "(3 bytes)" that the request record reports
            // for the upload.
            Files.write(cover.toPath(), new byte[] { 1, 2, 3 });
            picker.setResult(Activity.RESULT_OK, new Intent().putExtra("file", cover));
            picker.finish();
            d.settle();

            d.type("name", "周末遛娃地图");
            d.type("content", "带孩子去的公园和书店");
            // The counter is the summary length over a 140 limit. The 10 characters typed give
            // "10/140".
            assertEquals("10/140", ((TextView) d.view("limit")).getText().toString());
            d.click("title_action_main");

            String add = PcRun.requests(d, "/place_collection/add_collection").get(0);
            assertTrue(add.contains("name=周末遛娃地图") && add.contains("summary=带孩子去的公园和书店"));
            // The request record names an uploaded file by its name and size.
            assertTrue(add.contains("uploaded_file=" + cover.getName() + " (3 bytes)"));
            assertTrue(d.top() instanceof PlaceCollectionListByUserAct);
            List<String> texts = d.texts();
            // The new collection must come before the favoured heading, so it lands among the
            // created collections.
            assertTrue(texts.contains("周末遛娃地图") && texts.indexOf("周末遛娃地图") < texts.indexOf("我收藏的地点集"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void aBlankNameIsRefusedAndNothingIsSent() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication());
        Device d = PcRun.start("inmypcs://0");
        try {
            d.click("title_action_main");
            // A name of only spaces counts as blank. The toast follows, the editor stays, and
            // nothing is sent.
            d.type("name", "   ");
            d.type("content", "只有介绍");
            d.click("title_action_main");
            assertEquals("请填写地点集名称", PcRun.toast());
            assertTrue(d.top() instanceof PlaceCollectionEditAct);
            assertTrue(PcRun.requests(d, "/place_collection/add_collection").isEmpty());

            // leaving with text typed asks first
            d.back();
            assertTrue(d.top() instanceof PlaceCollectionEditAct);
            assertFalse(d.dialog() == null);
        } finally {
            d.stop();
        }
    }
}
