/*
 * Planner address field whose left icon switches between search and erase. After each text change,
 * the erase icon is shown when the text is more than five characters long and starts the hint
 * string; otherwise the search icon is shown. clearDrawable appears on the right only while there
 * is text. Every constructor loads the icons and the hint from resources, and later methods rely
 * on them.
 */
package hu.elsato.mobile.smartcity.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.Editable;
import android.util.AttributeSet;

import hu.elsato.mobile.smartcity.R;
import unnamed.ClearableEditText;
import unnamed.DrawableEditText;

public class PlannerEditText extends ClearableEditText implements DrawableEditText.OnDrawableClickListener {
	
	public String hintText;
	public Drawable defaultIcon;
	public Drawable highlightIcon;

	public PlannerEditText(Context context) {
		super(context);
		initResources();
	}

	public PlannerEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources();
	}

	public PlannerEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initResources();
	}

	private void initResources() {
		defaultIcon = VectorDrawableCompat.create(getResources(), R.drawable.nav_search, null);
		highlightIcon = VectorDrawableCompat.create(getResources(), R.drawable.action_erase, null);
		hintText = getContext().getString(R.string.smartcity_text_sub_address_alt);
	}
	
	public void resetToHint() {
		// Puts the hint in as real text, so isHintPrefix afterwards returns true whenever the hint
		// is longer than five characters.
		setText(hintText);
	}
	
	public boolean isHintPrefix() {
		String start = null;
		if (getText() != null) {
			start = getText().toString();
		}
		// The text must be over five characters and a start of the hint: six matching characters
		// pass, but five never do. Empty text fails.
		return start != null && start.length() > 5 && hintText.startsWith(start);
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > 0) {
			setDrawablesWithBounds(isHintPrefix() ? highlightIcon : defaultIcon, null, clearDrawable, null);
		} else {
			// Empty text removes the clear icon and restores the search icon.
			setDrawablesWithBounds(defaultIcon, null, null, null);
		}
	}
}
