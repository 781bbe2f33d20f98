/*
 * Reads a QR code from a picture the user picks. onCreate or the button starts the system content
 * picker, and onActivityResult passes the chosen URI to a background task. decode samples the
 * picture down, turns its pixels into a luminance source and runs the zxing reader. onDecoded then
 * either shows a retry message or passes the text on and closes the screen. Decoding runs off the
 * main thread in DecodeTask, and onDecoded runs back on the main thread. One TextView carries the
 * status text at every step.
 */
package cn.teltenor.in.android.ui.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.tools.ICityItemUriTools;
import cn.teltenor.in.android.ui.basic.BasicAct;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR scan without the camera: the user picks a picture of the code, it is decoded with zxing, and
 * the text goes to ICityItemUriTools like any other link of the app.
 */
public class ScanActivity extends BasicAct implements View.OnClickListener {

    private static final int REQUEST_IMAGE = 1;

    /**
     * Pictures are decoded at most about this many pixels on their longer side.
     */
    private static final int MAX_SIDE = 1024;

    private TextView mText;

    public static void onAction(Activity context) {
        Intent intent = new Intent(context, ScanActivity.class);
        context.startActivity(intent);
        onEnterActivity(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_act);
        getTitleBar().setTitle("扫一扫");
        mText = (TextView) findViewById(R.id.text);
        mText.setText("请选择一张二维码图片");
        findViewById(R.id.select_image).setOnClickListener(this);
        // The picker opens right away the first time; the button opens it again.
        if (savedInstanceState == null) {
            pickImage();
        }
    }

    @Override
    public void onClick(View v) {
        pickImage();
    }

    private void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, leaves the status text as it was.
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK && data != null
                && data.getData() != null) {
            mText.setText("正在识别...");
            new DecodeTask().execute(data.getData());
        }
    }

    private void onDecoded(String text) {
        if (text == null) {
            mText.setText("没有识别到二维码，请换一张图片");
        } else {
            ICityItemUriTools.onUriAction(this, text);
            // The screen closes only after a successful decode, so after a failure the user stays
            // here to pick another picture.
            finish();
        }
    }

    /**
     * Returns the code's text, or null when the picture can't be read or holds no code.
     */
    private String decode(Uri uri) {
        InputStream is = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // This first pass reads only the size and allocates no pixels. The stream is then
            // opened again, because the first one has been read through.
            o.inJustDecodeBounds = true;
            is = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(is, null, o);
            is.close();
            int side = Math.max(o.outWidth, o.outHeight);
            // Example: 3000x2000 gives side 3000, and 3000/1024 is 2, so the decoder halves each
            // side to about 1500x1000. If the size pass fails, outWidth is -1 and the sample size
            // stays 1.
            o.inSampleSize = side > MAX_SIDE ? side / MAX_SIDE : 1;
            o.inJustDecodeBounds = false;
            is = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, o);
            // A stream that is not a picture gives null here instead of throwing.
            if (bitmap == null) {
                return null;
            }
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            // getPixels fills one packed ARGB int per pixel, row by row, which is the form
            // RGBLuminanceSource takes. After that only the array is used, so the bitmap is freed
            // straight away.
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            bitmap.recycle();
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            // TRY_HARDER spends more time searching the picture, which is acceptable for a one-off
            // decode of a still image.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            // MultiFormatReader throws when it finds no code; the catch below turns that into
            // null.
            return new MultiFormatReader().decode(binaryBitmap, hints).getText();
        } catch (Exception e) {
            // Every failure, from an unreadable URI to a picture with no code in it, ends as null,
            // which onDecoded shows as the retry message.
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * A non-static inner class, so the background result goes back to the activity that started
     * the task.
     */
    private class DecodeTask extends AsyncTask<Uri, Void, String> {

        @Override
        protected String doInBackground(Uri... params) {
            return decode(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            onDecoded(result);
        }
    }

}
