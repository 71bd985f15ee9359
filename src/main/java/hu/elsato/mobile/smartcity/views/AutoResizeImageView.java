package hu.elsato.mobile.smartcity.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A "wrap_content" héj paraméterezés ellenére önmagát méretező ImageView.
 * Az ImageView paraméterként várja az újra méretezéshez a céladatok szélességét,
 * melyhez a kép eredéti méretaránya szerint meghatározza a szükséges magasságot.
 */
public class AutoResizeImageView extends AppCompatImageView {
	
	public AutoResizeImageView(Context context) {
		super(context);
	}

	public AutoResizeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoResizeImageView(Context context, AttributeSet attrs,	int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The height follows the bitmap's aspect ratio at the measured width, so width 300 with a
	 * 600x400 bitmap gives 200.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only BitmapDrawable content is handled here; any other drawable type fails this cast.
		BitmapDrawable drawable = (BitmapDrawable) getDrawable();
		if (drawable != null) {
			Bitmap b = drawable.getBitmap();
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			// Multiplying before dividing keeps integer precision.
			int height = width * b.getHeight() / b.getWidth();
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
}
