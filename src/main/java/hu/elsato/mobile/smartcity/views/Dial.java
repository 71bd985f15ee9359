/*
 * Numeric keypad built on StretchLayout. On every layout pass, bindChildren walks all nested
 * children and gives each leaf view the shared click listener, a press animation keyed by its tag,
 * and the OpenSans typeface. A tap turns the leaf's tag into a digit or a function-key call on the
 * registered OnPressedListener, then plays that tag's animation. Every leaf must carry a string
 * tag, because the tag is both the key's meaning and the animation map key.
 */
package hu.elsato.mobile.smartcity.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.util.HashMap;

import hu.elsato.mobile.smartcity.R;
import unnamed.StorageManager;
import unnamed.StretchLayout;

public class Dial extends StretchLayout {

	public StorageManager fontManager;
	public HashMap<String, Animation> animations;
	public Typeface typeface;
	public OnPressedListener pressedListener;
	
	public Dial(Context context) {
		super(context);
		initView();
	}

	public Dial(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public Dial(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	/**
	 * Called from every constructor. The typeface is loaded only outside the layout editor, so in
	 * edit mode it stays null and bindChildren skips setting it.
	 */
	public final void initView() {
		//Hanyoszlopos
		setCountColumn(3);
		setDrawingCacheEnabled(true);
		animations = new HashMap<String, Animation>();
		
		fontManager = StorageManager.getInstance(getContext());
		if (!isInEditMode()) {
			typeface = fontManager.getTypeface("OpenSans-Regular.ttf");
		}
	}
	
	/**
	 * Button-ok feliratkoztatása a {@link #clickListener}-re, valamint a leendő animációk elkészítése
	 * @param target
	 */
	public final void bindChildren(ViewGroup target) {
		// Depth-first walk: nested ViewGroups are descended into but never get the listener, so
		// only leaf views act as keys.
		for (int n = 0; n < target.getChildCount(); ++n) {
			View child = target.getChildAt(n);

			if (child instanceof ViewGroup) {
				bindChildren((ViewGroup) child);
			} else {
				child.setOnClickListener(clickListener);
				
				// In the layout editor, leaves get the listener only, with no animation and no
				// typeface.
				if (isInEditMode()) {
					continue;
				}
				
				// One Animation per distinct tag, so leaves with the same tag share an instance.
				// Because onLayout reruns this walk, the containsKey check stops the animation
				// from being reloaded on each pass.
				if (!animations.containsKey(child.getTag().toString())) {
					animations.put(child.getTag().toString(), AnimationUtils.loadAnimation(getContext(), R.anim.dial_press));
				}
				
				if (child instanceof TextView && typeface != null) {
					((TextView)child).setTypeface(typeface);
				}
			}
		}
	}
	
	/**
	 * Button-ok lenyomására inicializált listener, mely benyomkodás esetén az Animation objektumot tartalmazó
	 * {@link #animations} map-ban keresi a lenyomás eseményének forrását.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			
			if (pressedListener != null) {
				
				// Example: "c" or "C" means cancel, "x" or "X" means reset, and "07" parses to
				// onDigit(7). A tag that is not a number, such as "#", goes to
				// FUNCTIONKEY_UNKNOWN.
				String digitStr = (String) view.getTag();
				if (digitStr != null) {
					//Nem szám esetén
					if ("c".equals(digitStr.toLowerCase())) {
						pressedListener.onFunctionKey(OnPressedListener.FUNCTIONKEY_CANCEL);
					} else if ("x".equals(digitStr.toLowerCase())) {
						pressedListener.onFunctionKey(OnPressedListener.FUNCTIONKEY_RESET);
					} else try {
						//Szám esetén
						int digit = Integer.parseInt(digitStr);
						pressedListener.onDigit(digit);
					} catch (Exception e) {
						pressedListener.onFunctionKey(OnPressedListener.FUNCTIONKEY_UNKNOWN);
					}
				}
			}
			
			// The press animation plays even when no listener is set, and it is looked up with the
			// same tag string as the key.
			Animation anim = animations.get(view.getTag().toString());
			if (anim != null) {
				view.startAnimation(anim);
			}
		}
	};

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		// Rebinding on every layout picks up children added after construction; on later passes
		// the same listener is set again.
		bindChildren(this);
		super.onLayout(changed, l, t, r, b);
	}

	public void setOnPressedListener(OnPressedListener pressedListener) {
		this.pressedListener = pressedListener;
	}
	
	/**
	 * onClick passes these codes (2, 3 and 0) to onFunctionKey; numeric tags go to onDigit
	 * instead.
	 */
	public interface OnPressedListener {
		public static final int FUNCTIONKEY_CANCEL = 2;
		public static final int FUNCTIONKEY_RESET = 3;
		public static final int FUNCTIONKEY_UNKNOWN = 0;
		public void onDigit(int digit);
		public void onFunctionKey(int functionKeyCode);
	}
}
