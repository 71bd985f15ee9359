package hu.elsato.mobile.smartcity.resources;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;

/**
 * A Drawable méretezést elvégző segédfüggvények csoportja
 *
 */
public class DrawableHelper {

	/**
	 * Image resource betöltése adott méretre
	 * @param context app context
	 * @param imageResource Image resource ID
	 * @param width Újra állítandó kép szélesség
	 * @param height Újra állítandó kép magasság
	 * @return a létrehozott drawable objektum
	 */
	public static Drawable loadDrawableInSize(Context context, int imageResource, int width, int height) {
		// Resource id 0 never names a resource, so no load is attempted; SmartCity2Resource uses 0
		// for an unknown line type.
		if (imageResource == 0) {
			return null;
		}

		Drawable d = null;
		try {
			// A vector resource is tried first, and the resource is loaded as a regular drawable
			// only if that throws.
			try {
				d = VectorDrawableCompat.create(context.getResources(), imageResource, null);
			} catch (Exception ex) {
				try {
					d = ContextCompat.getDrawable(context, imageResource);
				} catch (Exception ex1) {
					ex.printStackTrace();
					return null;
				}
			}

			return DrawableHelper.resizeDrawable(d, width, height);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Drawable méretezése
	 * @param original Újra állítandó Drawable
	 * @param width Új szélesség
	 * @param height Új magasság
	 */
	public static Drawable resizeDrawable(Drawable original, final int width, final int height) {
		int w = width;
		int h = height;
		// A bitmap's intrinsic size is scaled by target size over pixel size. For example, target
		// 48, a 96 px bitmap and intrinsic 64 give bounds of 32.
		if (original instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) original).getBitmap();
			float scaleX = (float) width / (float) (bitmap.getWidth());
			float scaleY = (float) height / (float) (bitmap.getHeight());
			w = (int) (original.getIntrinsicWidth() * scaleX);
			h = (int) (original.getIntrinsicHeight() * scaleY);
		}
		// The drawable is changed in place and the same instance is returned; only its bounds
		// change.
		original.setBounds(0, 0, w, h);
		
		return original;
	}
}
