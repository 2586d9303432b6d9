/*
 * Loads an image through GetImageService's decodeImage and returns a copy cut to a circle.
 */
package jp.quademex.service;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.IOException;

/**
 * Loads an image like GetImageService and delivers it cut to a circle.
 */
public class GetImageRoundService extends GetImageService {

	public GetImageRoundService(String urlImage) {
		super(urlImage);
	}

	@Override
	protected Bitmap decodeImage() throws IOException {
		Bitmap bitmap = super.decodeImage();
		if (bitmap == null)
			return null;
		// The side is the shorter edge. The shader draws the source unscaled from its top-left
		// corner, so a 200 by 100 image gives a 100 by 100 circle cut from its left half. CLAMP
		// never comes into play, because the circle stays inside the source.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(round).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return round;
	}
}
