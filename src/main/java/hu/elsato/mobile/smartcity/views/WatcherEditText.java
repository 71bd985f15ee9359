/*
 * Lets a single TextWatcher be swapped in or out of the edit text without adding or removing
 * listeners on the view. Each constructor registers one fixed forwarding watcher, and that watcher
 * passes every callback to whatever external watcher is currently set. Setting the external
 * watcher to null silences the callbacks while keeping the registration in place.
 */
package hu.elsato.mobile.smartcity.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class WatcherEditText extends AppCompatEditText {

    public TextWatcher externalWatcher;

    // Forwards every text change to the currently set external watcher.
    public TextWatcher forwardingWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (externalWatcher != null) {
                externalWatcher.afterTextChanged(s);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (externalWatcher != null) {
                externalWatcher.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (externalWatcher != null) {
                externalWatcher.onTextChanged(s, start, before, count);
            }
        }
    };

    public WatcherEditText(Context context) {
        super(context);
        addForwardingWatcher();
    }

    public WatcherEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addForwardingWatcher();
    }

    public WatcherEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addForwardingWatcher();
    }

    public final void addForwardingWatcher() {
        addTextChangedListener(forwardingWatcher);
    }

    public TextWatcher getTextWatcher() {
        return externalWatcher;
    }

    /**
     * Replaces the previous watcher rather than adding to it, so at most one external watcher gets
     * callbacks at a time.
     */
    public void setTextWatcher(TextWatcher watcher) {
        this.externalWatcher = watcher;
    }
}
