/*
 * Builds a dialog around a DateSelection that starts at the date passed to newInstance; OK reports
 * the pickers' date to the listener, and the "now" button reports null.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import hu.elsato.mobile.smartcity.R;

import java.util.Date;

/**
 * Dialog for the departure time: OK hands on the chosen date, "now" hands on null.
 */
public class DatePickerFragment extends DialogFragment {
    private static final String ARG_DATE = "date";

    public DateSelection.OnDateSetListener listener;

    public static DatePickerFragment newInstance(Date date) {
        Bundle args = new Bundle();
        // Kept in the fragment arguments, which the framework restores when it recreates the
        // fragment; a null date is stored too and makes the pickers show the current time.
        args.putSerializable(ARG_DATE, date);
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnDateSetListener(DateSelection.OnDateSetListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DateSelection selection = new DateSelection(getActivity());
        // Read back from the arguments each time the dialog is built, so a recreated dialog starts
        // at the same date.
        selection.setDate((Date) getArguments().getSerializable(ARG_DATE));

        return new AlertDialog.Builder(getActivity())
                .setView(selection)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a listener, both buttons only close the dialog.
                        if (listener != null) {
                            // The date is read from the pickers at click time, with seconds set to
                            // zero.
                            listener.onDateSet(selection, selection.getDate());
                        }
                    }
                })
                .setNegativeButton(R.string.now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDateSet(selection, null);
                        }
                    }
                })
                .create();
    }
}
