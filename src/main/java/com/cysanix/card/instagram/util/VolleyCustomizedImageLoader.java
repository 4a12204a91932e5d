/*
 * Builds Volley ImageListeners that put a circle-cropped copy of each loaded bitmap into an
 * ImageView, falling back to resource images when there is no bitmap or the load fails.
 */
package com.cysanix.card.instagram.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

/**
 * Volley image listeners that cut the loaded picture to a circle.
 */
public class VolleyCustomizedImageLoader {

	/**
	 * A resource id of 0 leaves the view as it is while loading or on error.
	 */
	public static ImageListener getCircleImageListener(final ImageView view,
			final int defaultImageResId, final int errorImageResId) {
		return new ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (errorImageResId != 0) {
					view.setImageResource(errorImageResId);
				}
			}

			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				// Volley's ImageLoader first answers with a null bitmap when the picture is not
				// cached, so the default image shows until the real answer arrives.
				if (response.getBitmap() != null) {
					view.setImageBitmap(getCircleBitmap(response.getBitmap()));
				} else if (defaultImageResId != 0) {
					view.setImageResource(defaultImageResId);
				}
			}
		};
	}

	private static Bitmap getCircleBitmap(Bitmap bitmap) {
		// Crops to the shorter side. A 200x100 bitmap gives a 100x100 output, and its circle is
		// filled from the bitmap's left 100x100 area, because the shader starts at the top-left
		// corner.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// ARGB_8888 has an alpha channel, so the corners outside the circle stay transparent.
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}
}
