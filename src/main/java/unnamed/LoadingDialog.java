/*
 * A title-less dialog with a transparent background that shows a progress bar, a percent label and
 * a message, inflated from the loading_dialog layout. The constructor builds every view through
 * initView, so setMessage and setProgress can be used as soon as the dialog exists. The bar starts
 * indeterminate. The first setProgress switches it to determinate, and each call rewrites the
 * percent label from the bar's current progress and max.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.elsato.mobile.smartcity.api.R;

import java.util.Locale;

public class LoadingDialog extends Dialog {
    public RelativeLayout.LayoutParams layoutParams;
    public int dialogWidth;
    public int dialogHeight;
    public View contentView;
    public TextView percentText;
    public ProgressBar progressBar;
    public TextView messageText;

    public LoadingDialog(Context context) {
        super(context);
        initView();
    }

    public final void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setGravity(Gravity.TOP | Gravity.START);
            getWindow().getAttributes().gravity = Gravity.TOP | Gravity.START;
            getWindow().setFormat(PixelFormat.RGBA_8888);
            getWindow().getAttributes().windowAnimations = R.style.LoadingDialogAnimation;
        }

        this.dialogWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // Height is 85% of the screen height, truncated to an int; for example, a 1920 px tall
        // display gives 1632 px.
        this.dialogHeight = (int)(getContext().getResources().getDisplayMetrics().heightPixels * 0.85F);
        this.layoutParams = new RelativeLayout.LayoutParams(this.dialogWidth, this.dialogHeight);
        this.contentView = View.inflate(getContext(), R.layout.loading_dialog, null);
        this.progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);

        this.progressBar.setIndeterminate(true);
        this.percentText = (TextView) this.contentView.findViewById(R.id.text_percent);
        // The message view is looked up by an id from the support design library's R, not the
        // app's own R.
        this.messageText = (TextView) this.contentView.findViewById(android.support.design.R.id.message);
        setContentView(this.contentView, this.layoutParams);
    }

    public void setMessage(@StringRes int stringRes) {
        setMessage(getContext().getString(stringRes));
    }

    public void setMessage(String message) {
        this.messageText.setText(message);
    }

    public final void updatePercent() {
        // Float division: progress 37 of max 50 gives 74.0. A max of 0 gives Infinity or NaN
        // rather than an exception.
        float percent = this.progressBar.getProgress() * 100.0F / this.progressBar.getMax();
        // The format pads to three characters with no decimals, so 74.0 shows as " 74%" and 100.0
        // as "100%".
        this.percentText.setText(String.format(Locale.getDefault(), "%3.0f%%", percent));
    }

    /**
     * Leaves indeterminate mode on each call, before the value is set, as an indeterminate bar
     * ignores it; the percent label is updated after the bar so it reads the new value.
     */
    public void setProgress(int progress) {
        this.progressBar.setIndeterminate(false);
        this.progressBar.setProgress(progress);
        this.updatePercent();
    }
}
