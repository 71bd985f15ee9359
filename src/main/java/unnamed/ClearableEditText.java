/*
 * An EditText whose end icon depends on the text. Each constructor ends in init, which registers
 * this view both as its own text watcher and as its drawable click listener. afterTextChanged
 * shows or hides the icon after every edit, and a click on the icon clears the text. Clearing the
 * text fires the watcher again, which then removes the icon.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import hu.elsato.mobile.smartcity.R;

/**
 * Shows a clear icon at the end while the field holds text; tapping the icon empties the field.
 */
public class ClearableEditText extends DrawableEditText implements TextWatcher, DrawableEditText.OnDrawableClickListener {

    public Drawable clearDrawable;

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        // Loaded once and reused each time the icon is shown.
        clearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.action_erase);
        addTextChangedListener(this);
        setCompoundDrawableClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The other three slots are set to null on every change, so any start, top or bottom
        // drawable is removed. The icon is shown only while length is above zero.
        setDrawablesWithBounds(null, null, s.length() > 0 ? clearDrawable : null, null);
    }

    @Override
    public void onDrawableClick(DrawableEditText target, int index) {
        // Index 2 is the end drawable, where the clear icon sits.
        if (index == 2) {
            // This triggers afterTextChanged with empty text, and that call hides the icon.
            setText("");
        }
    }
}
