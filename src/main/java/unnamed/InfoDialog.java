package unnamed;

import android.content.Context;

import hu.elsato.mobile.smartcity.R;

/**
 * A dialog that shows a title and a text with an OK button.
 */
public class InfoDialog {

    public Context context;

    public InfoDialog(Context context) {
        this.context = context;
    }

    public void show(String title, String text) {
        AppUtils.createDialog(context).title(title).content(text).positiveText(R.string.ok).show();
    }
}
