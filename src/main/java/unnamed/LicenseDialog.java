/*
 * Shows a titled list dialog with one row per entry and an OK button. Choosing a row opens that
 * entry's licence file from the assets and shows its text in an InfoDialog, titled with the
 * entry's name. The entries list is read both when the rows are built and when a row is chosen, so
 * it must not change while the dialog is open.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import hu.elsato.mobile.smartcity.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the libraries the app uses; choosing one shows its licence text from the assets.
 */
public class LicenseDialog {

    public Context context;
    public List<Entry> entries;

    public LicenseDialog(Context context, List<Entry> entries) {
        this.context = context;
        this.entries = entries;
    }

    public void show() {
        List<String> rows = new ArrayList<>();
        for (Entry entry : entries) {
            // Rows are added in the order of entries, so the callback's position indexes entries
            // directly. A Footer's fields are all null, so its row is a string resource instead.
            rows.add(entry instanceof Footer ? context.getString(R.string.license_footer) : entry.name + "\n" + entry.author + "\n" + entry.url);
        }
        AppUtils.createDialog(context).title(R.string.licenses).items(rows).itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                Entry entry = entries.get(position);
                // A Footer, or any entry built with a null file, ignores the click.
                if (entry.file != null) {
                    // The stream closes even if reading fails. A missing asset or a read error is
                    // only printed, and no dialog opens.
                    try (InputStream in = context.getAssets().open(entry.file)) {
                        new InfoDialog(context).show(entry.name, StreamUtils.readString(in));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).positiveText(R.string.ok).show();
    }

    public static class Entry {
        public String name;
        public String author;
        public String url;
        public String file;

        public Entry(String name, String author, String url, String file) {
            this.name = name;
            this.author = author;
            this.url = url;
            this.file = file;
        }
    }

    /**
     * The closing row of the list, without a licence file.
     */
    public static class Footer extends Entry {
        public Footer() {
            super(null, null, null, null);
        }
    }
}
