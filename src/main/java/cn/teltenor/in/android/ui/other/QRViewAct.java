/*
 * Turns a URI string into a QR code bitmap and shows it. Callers pass one of three things: a ready
 * URI, an object type and id that createUri maps onto a prefix constant, or an order id and code
 * that become a URI_ORDER link. onCreate encodes the extra with ZXing, paints the bit matrix as
 * black and white pixels, and changes the hint text for order URIs.
 */
package cn.teltenor.in.android.ui.other;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QRViewAct extends BasicAct {

	public static final String URI_PLACE = "http://app.example/qr/inplace/";
	public static final String URI_USER = "http://app.example/qr/inuser/";
	public static final String URI_PC = "http://app.example/qr/inpc/";
	public static final String URI_PRODUCT = "http://app.example/qr/inproduct/";
	public static final String URI_PROP = "http://app.example/qr/inprops/";

	public static final String URI_POST = "http://app.example/qr/inpost/";

	public static final String URI_ORDER = "inorder://";

	public static void onAction(Activity context, String uri) {
		Intent intent = new Intent(context, QRViewAct.class);
		intent.putExtra("uri", uri);
		
		Log.i("QR CODE", uri);

		context.startActivity(intent);
		onEnterActivity(context);
	}

	public static void onAction(Activity context, int objectType, int object_id) {

		onAction(context, createUri(objectType, object_id));
	}

	public static void onActionByOrder(Activity context, int id, String vCode) {
		// Example: id 12 with vCode "ab" gives URI_ORDER followed by "12?vcode=ab". vCode is
		// appended without any escaping.
		onAction(context, URI_ORDER + id + "?vcode=" + vCode);
	}

	/**
	 * Maps a type code to its prefix and appends the id. Example: createUri(4, 42) gives URI_USER
	 * + "42 ", while createUri(4, 123456) gives URI_USER + "123456". Any type other than 1, 4, 19,
	 * 20, 22 or 23 throws a RuntimeException, which onAction(Activity, int, int) does not catch.
	 */
	public static String createUri(int objectType, int object_id) {
		String object_id_string = String.valueOf(object_id);
		if (object_id < 100000) {
			// ids below 100000 get a trailing space
			object_id_string = String.valueOf(object_id) + " ";
		}

		String uri;
		switch (objectType) {
		case 1:
			uri = URI_PLACE + object_id_string;
			break;
		case 4:
			uri = URI_USER + object_id_string;
			break;
		case 20:
			uri = URI_PC + object_id_string;
			break;
		case 23:
			uri = URI_PRODUCT + object_id_string;
			break;
		case 22:
			uri = URI_PROP + object_id_string;
			break;
		case 19:
			uri = URI_POST + object_id_string;
			break;
		default:
			throw new RuntimeException("不支持这种类型哦, 亲!");
		}
		return uri;
	}

	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.qr_view_act);
		getTitleBar().setTitle(R.string.qr_title);

		String uri = getIntent().getStringExtra("uri");

		// encodeString returns null on a WriterException, which leaves the image view without a
		// bitmap.
		Bitmap bitmap = encodeString(uri);

		ImageView icon = (ImageView) findViewById(R.id.icon);
		icon.setImageBitmap(bitmap);
		
		// Only URIs starting with URI_ORDER get the qr_label_show_to_business_to_authentication
		// hint. Other URIs keep the layout's default text.
		if (uri != null && uri.startsWith(URI_ORDER)) {
			((TextView) findViewById(R.id.text_hint))
					.setText(R.string.qr_label_show_to_business_to_authentication);
		}
	}

	private Bitmap encodeString(String encode) {

		// The matrix is requested square, with both sides set to the value dp2px returns for 300.
		int w = AndroidUtil.dp2px(this, 300);
		int h = w;

		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			// Level H is ZXing's highest error correction level. GBK sets the character set used
			// to encode non-ASCII text.
			hints.put(EncodeHintType.ERROR_CORRECTION,
					ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.CHARACTER_SET,
					"GBK");

			BitMatrix byteMatrix = new MultiFormatWriter().encode(encode,
					BarcodeFormat.QR_CODE, w, h, hints);

			int width = byteMatrix.getWidth();
			int height = byteMatrix.getHeight();
			int[] pixels = new int[width * height];
			// The pixels are filled row by row: in a 300-wide matrix, module (x=2, y=1) lands at
			// pixels[302]. Set bits become opaque black and clear bits become opaque white.
			for (int y = 0; y < height; y++) {
				int offset = y * width;
				for (int x = 0; x < width; x++) {
					pixels[offset + x] = byteMatrix.get(x, y) ? BLACK : WHITE;
				}
			}

			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.RGB_565);

			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}
}
