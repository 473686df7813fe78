package com.google.Zxing.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	@Test
	public void showsTheTextOfTheQrCodeInTheFrame() throws Exception {
		assertEquals("扫一扫：商贸通", scan(qr("扫一扫：商贸通")));
	}

	@Test
	public void saysSoWhenTheFrameHoldsNoCode() throws Exception {
		assertEquals("未发现二维码", scan(new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB)));
	}

	static String scan(BufferedImage frame) throws Exception {
		File file = File.createTempFile("frame", ".png");
		file.deleteOnExit();
		ImageIO.write(frame, "png", file);
		System.setProperty(CaptureActivity.FRAME_PROPERTY, file.getPath());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		ViewGroup content = (ViewGroup) capture.findViewById(android.R.id.content);
		return ((TextView) content.getChildAt(0)).getText().toString();
	}

	static BufferedImage qr(String text) throws Exception {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200, hints);
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 200; y++)
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
		return image;
	}
}
