/*
 * Checks the scanner screen, which is opened by the inscanner link. The stub gallery first hands
 * back a photo with no code, which is refused with a message. The test then makes a real QR PNG
 * with ZXing for a place's own link, has the gallery return it, and expects the decode to open
 * that place. Decoding runs off the main thread, so decoded polls until the "正在识别..." text is
 * gone.
 */
package cn.teltenor.in.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.ui.other.QRViewAct;
import cn.teltenor.in.android.ui.poi.PlaceInfoAct;
import cn.teltenor.in.android.ui.zxing.ScanActivity;
import stubs.device.Device;

/** QR scan: the "扫一扫" link opens the picker; a picture of a place's code opens the place, one without a code is refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

    /** A PNG of the QR code for text. */
    private static File picture(String text) throws Exception {
        // Encodes the text at 300×300 and copies every module into a black or white pixel. The
        // result is written as a lossless PNG named place.png in the cache dir, so each call
        // replaces the last file.
        int size = 300;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(SettingRun.app().getCacheDir(), "place.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Waits while the picture the gallery gave is being read. */
    private static void decoded(Device d) throws InterruptedException {
        // Polls at most 50 × 100 ms. It stops early as soon as another screen is on top or the
        // "正在识别..." text is gone.
        for (int i = 0; i < 50 && d.top() instanceof ScanActivity && d.texts().contains("正在识别..."); i++) {
            Thread.sleep(100);
            d.settle();
        }
    }

    @Test
    public void aPictureOfAPlacesCodeOpensThePlace() throws Exception {
        Device d = SettingRun.start("inchengdu://inscanner/0");
        try {
            // the gallery's photo holds no code
            decoded(d);
            assertTrue(d.top() instanceof ScanActivity);
            assertTrue(d.texts().contains("没有识别到二维码，请换一张图片"));

            // The app's own code for a place, as its QR card shows it.
            d.run(Arrays.asList("picture " + picture(QRViewAct.createUri(1, 3001))));
            d.click("select_image");
            decoded(d);
            assertTrue(d.top() instanceof PlaceInfoAct);
            // The kind-1 link for 3001 opens PlaceInfoAct with the int placeId 3001, just as it
            // does through StartAct in RouterTest.
            assertEquals(3001, d.top().getIntent().getIntExtra("placeId", 0));
        } finally {
            d.stop();
        }
    }
}
