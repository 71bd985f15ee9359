package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hu.elsato.mobile.smartcity.R;

/**
 * The last card of the favorites pager; a tap on it adds a favorite. It may carry a message.
 */
public class AddFavoriteItem extends PagerItem {

    public int message;

    public void setMessage(int message) {
        this.message = message;
    }

    @Override
    public View getView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_card, parent, false);
        ((TextView) view.findViewById(R.id.cardTitle)).setText(R.string.favorite_add);
        TextView text = view.findViewById(R.id.cardText);
        if (message != 0) {
            text.setText(message);
        }
        return view;
    }
}
