/*
 * Renders a settings list made of headers, button rows, selectable options and plain name/value
 * rows, choosing a layout by the item's type. Each inflated view is tagged with the item class it
 * was built for, so a recycled view is reused only for the same kind. Headers and options fall
 * through to a shared step that sets the name, while button and plain rows return from their own
 * branch.
 */
package hu.elsato.mobile.smartcity.adapters;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hu.elsato.mobile.smartcity.api.R;
import hu.elsato.mobile.smartcity.models.SettingsBaseItem;
import hu.elsato.mobile.smartcity.models.SettingsButtonItem;
import hu.elsato.mobile.smartcity.models.SettingsChooseItem;
import hu.elsato.mobile.smartcity.models.SettingsHeaderItem;
import hu.elsato.mobile.smartcity.views.BadgeButton;

import java.util.List;

import unnamed.StorageManager;

public class SettingsAdapter extends ArrayAdapter<SettingsBaseItem> {

    public StorageManager fontHandler;

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Selection follows the item's own isClickable flag, independent of its type.
        return getItem(position).isClickable();
    }

    public SettingsAdapter(Context context, List<SettingsBaseItem> items) {
        super(items);
        fontHandler = StorageManager.getInstance(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SettingsBaseItem item = getItem(position);
        // Left null only by branches that return before the final setText.
        TextView name = null;

        if (item instanceof SettingsHeaderItem) {
            // header style for a group
            if (convertView == null || convertView.getTag() != SettingsHeaderItem.class) {
                convertView = View.inflate(parent.getContext(), R.layout.settings_header_item, null);
                convertView.setTag(SettingsHeaderItem.class);
            }
            // The header layout's root is itself the TextView.
            name = (TextView) convertView;
            name.setTypeface(fontHandler.getTypeface("OpenSans-Bold.ttf"));
        } else if (item instanceof SettingsButtonItem) {
            // button style list item
            if (convertView == null || convertView.getTag() != SettingsButtonItem.class) {
                convertView = View.inflate(parent.getContext(), R.layout.settings_button_item, null);
                convertView.setTag(SettingsButtonItem.class);
            }
            SettingsButtonItem buttonItem = (SettingsButtonItem) item;
            BadgeButton btn = (BadgeButton) convertView.findViewById(R.id.button);
            btn.setText(buttonItem.getName());
            // The badge text is set on every bind so a recycled button doesn't keep a previous
            // item's indicator.
            btn.getBadgeIndicator().setText(buttonItem.getIndicatorText());
            // The listener is set again on each bind, so a recycled button runs the runnable of
            // the item now shown; a null runnable makes the click do nothing.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getRunnable() != null) {
                        item.getRunnable().run();
                    }
                }
            });
            return convertView;
        } else if (item instanceof SettingsChooseItem) {
            // selectable option item
            if (convertView == null || convertView.getTag() != SettingsChooseItem.class) {
                convertView = View.inflate(parent.getContext(), R.layout.settings_choose_item, null);
                convertView.setTag(SettingsChooseItem.class);
            }
            SettingsChooseItem chooseItem = (SettingsChooseItem) item;
            View radio = convertView.findViewById(R.id.settingsRadio);
            // Resource id 0 clears the background, so a recycled row loses an earlier highlight.
            radio.setBackgroundResource(chooseItem.isSelected() ? R.color.highlight : 0);
            name = (TextView) convertView.findViewById(R.id.settingsName);
            name.setTypeface(fontHandler.getTypeface("OpenSans-Regular.ttf"));
        } else {
            // list item style: title and value
            if (convertView == null || convertView.getTag() != SettingsBaseItem.class) {
                // Any item not of the three subclasses lands here, including plain
                // SettingsBaseItem entries.
                convertView = View.inflate(parent.getContext(), R.layout.settings_item, null);
                convertView.setTag(SettingsBaseItem.class);
            }

            TextView title = (TextView) convertView.findViewById(R.id.settingsName);
            title.setTypeface(fontHandler.getTypeface("OpenSans-Regular.ttf"));
            title.setText(item.getName());
            TextView value = (TextView) convertView.findViewById(R.id.settingsValue);
            value.setTypeface(fontHandler.getTypeface("OpenSans-Regular.ttf"));
            // The value is parsed as HTML, so tags in it become styled text.
            value.setText(Html.fromHtml(item.getValue()), TextView.BufferType.SPANNABLE);

            return convertView;
        }

        // Reached only by header and choose items.
        name.setText(item.getName());
        return convertView;
    }
}
