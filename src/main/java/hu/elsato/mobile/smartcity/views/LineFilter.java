/*
 * Line-number entry: a Dial child sends key presses, which edit the number string, update the
 * number TextView and notify every registered NumberChangeListener. initViews runs on each layout
 * pass to look up both child views and attach their handlers. Tapping the number plays the dial
 * animation. saveState and restoreState carry the number across the Activity lifecycle under the
 * "dial_number" key. Listeners are held in a static list shared by all instances.
 */
package hu.elsato.mobile.smartcity.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import hu.elsato.mobile.smartcity.R;
import unnamed.Analytics;
import unnamed.ConfigManager;
import unnamed.StorageManager;

/**
 * Tárcsás szűrő, mely egy szám (vonalszám) beütését segíti.
 * A szám változásáról a regisztrált listenerek (addListener, removeListener) értesülnek.
 *
 */
public class LineFilter extends RelativeLayout {

	/**
	 * The typed digits: null until the first digit, restore or clear, and "" after a reset or
	 * clearNumber. Each method that changes it also writes it to numberView.
	 */
	public String number;
	public TextView numberView;
	public StorageManager fontManager;
	public Dial dial;
	public Analytics tracker;
	public Animation animation;

	/**
	 * Static, so every LineFilter shares it: a listener added through one instance is notified by
	 * edits in any other and stays until removed.
	 */
	public static List<NumberChangeListener> listeners = new ArrayList<LineFilter.NumberChangeListener>();

	public LineFilter(Context context) {
		super(context);
		initServices();
	}

	public LineFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initServices();
	}

	public LineFilter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initServices();
	}

	public final void initServices() {
		fontManager = StorageManager.getInstance(getContext());

		// Analytics is created only outside the layout editor; there the tracker stays null, and
		// the digit handler checks for that.
		if (!isInEditMode()) {
			tracker = Analytics.getInstance(getContext());
		}
	}

	/**
	 * Nézetek inicializálása és a tárcsa eseménykezelőinek beállítása
	 */
	public final void initViews() {
		// Runs on every layout pass, so these lookups, the text and both listeners are set again
		// each time. The layout must contain views with ids number and dial.
		numberView = findViewById(R.id.number);

		if (!isInEditMode()) {
			numberView.setTypeface(fontManager.getTypeface("OpenSans-Bold.ttf"));
		}

		// Showing number again here makes a value set by restoreState before the first layout
		// appear.
		numberView.setText(number);
		numberView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				animateDial();
			}
		});

		dial = findViewById(R.id.dial);
		dial.setOnPressedListener(new Dial.OnPressedListener() {
			
			@Override
			public void onFunctionKey(int functionKeyCode) {
				// Reset empties the number. Cancel drops the last character, for example "105"
				// becomes "10", and does nothing on null or "". Other codes change nothing but
				// still redisplay and notify.
				if (functionKeyCode == FUNCTIONKEY_RESET) {
					number = "";
				} else if (functionKeyCode == FUNCTIONKEY_CANCEL) {
					if (number != null && number.length() > 0) {
						number = number.substring(0, number.length() - 1);
					}
				}

				numberView.setText(number);
				refreshListeners();
			}
			
			@Override
			public void onDigit(int digit) {
				// A leading zero is refused: with an empty display a 0 is ignored, but after "1"
				// it gives "10". The test reads the display, which always mirrors number.
				if (digit > 0 || numberView.getText().length() > 0) {

					//Adatbeírás hívó kontextus felé
					String value;
					// The first digit needs this branch, because concatenating onto null would
					// produce "null7".
					if (number == null) {
						value = String.valueOf(digit);
					} else {
						value = number + String.valueOf(digit);
					}
					number = value;

					//Vizuális frissítés
					numberView.setText(number);
					refreshListeners();

					if (tracker != null) {
						// Only accepted digits are logged; function keys and refused zeros are
						// not.
						tracker.logEvent("component_content_selected", "component_name", "timetable");
					}
				}
			}
		});
	}

	/**
	 * Animáció elindítása a Dialra
	 */
	public void animateDial() {
		if (dial != null) {

			// Loaded on the first tap and reused afterwards.
			if (animation == null) {
				animation = AnimationUtils.loadAnimation(getContext(), R.anim.dial);
			}

			ConfigManager.getInstance().animate(dial, animation);
		}
	}

	/**
	 * @return a Layout tárcsája
	 */
	public Dial getDial() {
		return dial;
	}

	/**
	 * @return a tárcsás számkijelző
	 */
	public TextView getDialNumberTextView() {
		return numberView;
	}

	/**
	 * Üzleti logikai érték lekérdezése (egy darab, tárcsán beütött szám)
	 * @return a számértéke String-ként
	 */
	public String getNumberValue() {
		return number;
	}

	/**
	 * Állapot mentése
	 * @param outState Activity lifecycle szerinti állapot manipuláció
	 */
	public void saveState(Bundle outState) {
		// Nothing is written for null, so restoreState then reads null for the missing key.
		if (number != null) {
			outState.putString("dial_number", this.number);
		}
	}

	/**
	 * Állapot visszatöltése
	 * @param inState Activity lifecycle szerinti állapot manipuláció
	 */
	public void restoreState(Bundle inState) {
		// numberView is null before the first layout; initViews displays the value once layout
		// runs.
		this.number = inState.getString("dial_number");
		if (numberView != null) {
			numberView.setText(this.number);
		}
	}

	/**
	 * Szám változásának továbbítása a listeners-k felé
	 */
	public final void refreshListeners() {
		if (listeners != null && !listeners.isEmpty()) {
			// Null or empty sends onNumberCleared to each listener; otherwise each gets
			// onNumberChanged with the current text. Null entries are skipped.
			if (number == null || number.length() == 0) {
				for (int n = 0; n < listeners.size(); ++n) {
					if (listeners.get(n) != null) {
						listeners.get(n).onNumberCleared();
					}
				}
			} else for (int n = 0; n < listeners.size(); ++n) {
				if (listeners.get(n) != null) {
					listeners.get(n).onNumberChanged(number);
				}
			}
		}
	}

	public void addListener(NumberChangeListener newListener) {
		// The contains check keeps each listener in the list once, so each edit notifies it once.
		if (!listeners.contains(newListener)) {
			listeners.add(newListener);
		}
	}

	public void removeListener(NumberChangeListener listenerToRemove) {
		if (listeners.contains(listenerToRemove)) {
			listeners.remove(listenerToRemove);
		}
	}

	/**
	 * Unlike a reset from the dial, clearing here does not notify the listeners.
	 */
	public void clearNumber() {
		number = "";
		if (numberView != null) {
			numberView.setText(number);
		}
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		initViews();
		super.onLayout(changed, l, t, r, b);
	}

	
	public interface NumberChangeListener {
		public void onNumberCleared();
		public void onNumberChanged(String newNumber);
	}

}
