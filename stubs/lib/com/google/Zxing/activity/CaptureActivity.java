/*
 * Stand-in for the zxing scanner activity the app bundled (its camera can't be had here). The
 * camera frame is the image file named by the system property "capture.frame"; the QR code in it
 * is decoded with zxing core and its text shown, or the screen says that no code was found.
 */
package com.google.Zxing.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Hashtable;

public class CaptureActivity extends Activity {

	public static final String FRAME_PROPERTY = "capture.frame";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView result = new TextView(this);
		result.setText(decode(System.getProperty(FRAME_PROPERTY, "")));
		setContentView(result);
	}

	private String decode(String framePath) {
		Bitmap frame = BitmapFactory.decodeFile(framePath);
		if (frame == null)
			return "没有摄像头画面";
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			return new QRCodeReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints)
					.getText();
		} catch (ReaderException e) {
			return "未发现二维码";
		}
	}
}
