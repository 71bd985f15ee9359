package hu.elsato.mobile.smartcity.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import unnamed.StorageManager;

/**
 * Visszaszámláló komponens.
 *  
 * Az idő kijelzés formátuma a hátralévő időtől függ:
 * - egy óra alatt: "mm:ss" formátum
 * - egy óra fölött: "HH:mm:ss" formátum, vagy a setTimerFormatOnHour-ral megadott formátum
 *
 */
public class CountDownView extends AppCompatTextView {

	/**
	 * These formatters are static and shared by all instances.
	 */
	public static final SimpleDateFormat minuteSecondFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
	public static final SimpleDateFormat hourSecondFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

	public static StorageManager fontManager;

	public CountDownTimer countDownTimer;
	public OnTimerChangeListener timerChangeListener;
	public SimpleDateFormat hourFormat;

	public CountDownView(Context context) {
		super(context);
		applyTypeface();
	}

	public CountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface();
	}

	public CountDownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTypeface();
	}

	/**
	 * A visszaszámlálás megkezdése
	 * @param millis Visszaszámlálandó idő
	 */
	public void startTimer(long millis) {
		// Cancels any running countdown so that only one timer updates this view.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}

		// Ticks every 1000 ms; each tick shows the remaining time.
		countDownTimer = new CountDownTimer(millis, 1000) {
			@Override
			public void onTick(long milliTime) {
				String formattedTime = formatTime(milliTime);
				setText(formattedTime);

				if (timerChangeListener != null) {
					timerChangeListener.onTick();
				}
			}

			@Override
			public void onFinish() {
				// onFinish leaves the text alone, so the value from the last tick stays on screen.
				if (timerChangeListener != null) {
					timerChangeListener.onFinish();
				}
			}
		};
		countDownTimer.start();
	}

	/**
	 * Idő formátuma dátum objektumra való transzformálás után
	 * @param milliTime megjelenítendő idő
	 * @return dátum szerinti formátumozás 
	 */
	public final String formatTime(long milliTime) {
		// Adds the remaining time to today's local midnight and formats the clock time. For
		// example, 90,000 ms gives 00:01:30, which is shown as "01:30".
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.setTimeInMillis(calendar.getTimeInMillis() + milliTime);

		// Under one hour the hour field is 0, so the mm:ss form is used.
		if (calendar.get(Calendar.HOUR_OF_DAY) <= 0) {
			return minuteSecondFormat.format(calendar.getTime());
		} else {
			if (hourFormat != null) {
				return hourFormat.format(calendar.getTime());
			}
			return hourSecondFormat.format(calendar.getTime());
		}
	}

	public void setOnTimerChangeListener(OnTimerChangeListener listener) {
		timerChangeListener = listener;
	}

	/**
	 * A "digital.ttf" betűkészlet hozzárendelése
	 */
	public final void applyTypeface() {
		// The font manager is static and is fetched once for all instances.
		if (fontManager == null) {
			fontManager = StorageManager.getInstance(getContext());
		}

		// The layout editor preview gets no custom font.
		if (!isInEditMode()) {
			setTypeface(fontManager.getTypeface("digital.ttf"));
		}
	}

	public void setTimerFormatOnHour(String format) {
		// A null format keeps the earlier hour format, or the default one if none was set.
		if (format != null) {
			hourFormat = new SimpleDateFormat(format, Locale.getDefault());	
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The countdown ends with its screen; a screen made anew starts its own.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	public interface OnTimerChangeListener {
		void onTick();
		void onFinish();
	}

}
