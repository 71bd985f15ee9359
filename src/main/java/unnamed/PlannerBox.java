/*
 * getView inflates the box layout once and caches its views, and every other method that touches a
 * field calls it first. The caller hands over a favorite with setFavorite and may set its
 * destination with setLocation. The Save button trims the typed name into that favorite and adds
 * it through FavoritePlanner. Cancel only reports to the listener. Delete removes the favorite
 * from the planner's list, saving the list if it changed, and then reports. With no listener the
 * buttons still act, but nobody is told.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import hu.elsato.mobile.smartcity.R;
import hu.elsato.mobile.smartcity.maputils.MapUtils;
import hu.elsato.mobile.smartcity.models.Favorite;
import hu.elsato.mobile.smartcity.views.PlannerEditText;

/**
 * Box that names a favorite and sets its destination, then saves it to FavoritePlanner. Its
 * address field can be searched when it is editable; a deletable box can also remove the
 * favorite.
 */
public class PlannerBox extends BaseScreen {

    public interface FavoriteListener {
        void onFavoriteCancelled(Favorite favorite);
        void onFavoriteSaved(Favorite favorite);
        /**
         * The favorite was deleted.
         */
        void onFavoriteDismissed(Favorite favorite);
    }

    public View rootView;
    public EditText nameText;
    public PlannerEditText searchText;
    public TextView statusText;
    public View deleteButton;

    public Favorite favorite;
    public boolean deletable;
    public FavoriteListener listener;

    /**
     * deletable is only stored here; getView applies it to the delete button once the layout
     * exists.
     */
    public PlannerBox(FragmentActivity activity, boolean deletable) {
        super(activity, 2000, 1);
        this.deletable = deletable;
    }

    /**
     * Empties the fields and the status line.
     */
    public void initialize() {
        // Inflates the layout on first use, so the fields below are non-null.
        getView();
        nameText.setText(null);
        searchText.setText(null);
        clearResults();
    }

    public void setListener(FavoriteListener listener) {
        this.listener = listener;
    }

    /**
     * The same favorite object is kept, and setLocation and save later change it in place; it must
     * be non-null because its name is read at once.
     */
    public void setFavorite(Favorite favorite) {
        this.favorite = favorite;
        getView();
        nameText.setText(favorite.getName());
        searchText.setText(favorite.getDestinationName());
    }

    public void setEditable(boolean editable) {
        getView();
        searchText.setEnabled(editable);
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
        // Before inflation the button does not exist yet; getView calls this again with the stored
        // flag.
        if (deleteButton != null) {
            deleteButton.setVisibility(deletable ? View.VISIBLE : View.GONE);
        }
    }

    public void setLocation(LatLng location, String name) {
        // Needs a favorite set beforehand, since the position and name are written into it
        // directly; the search field only shows the name.
        favorite.setDestinationPosition(location);
        favorite.setDestinationName(name);
        getView();
        searchText.setText(name);
    }

    /**
     * A point without an address is named by its coordinates.
     */
    public void setLocation(LatLng location) {
        setLocation(location, MapUtils.formatLatLng(location));
    }

    public void showLoading(String message) {
        getView();
        statusText.setText(message);
        statusText.setVisibility(View.VISIBLE);
    }

    public void clearResults() {
        getView();
        statusText.setVisibility(View.GONE);
    }

    @Override
    public void onRemove(Bundle data) {
    }

    @Override
    public void onPrepare(Bundle params) {
    }

    @Override
    public View getView() {
        // Inflating only once keeps a single set of views and click listeners, however often the
        // setters call this.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.favorite_box, null);
            rootView.setId(getId());
            nameText = rootView.findViewById(R.id.favoriteName);
            searchText = rootView.findViewById(R.id.searchText);
            statusText = rootView.findViewById(R.id.favoriteStatus);
            deleteButton = rootView.findViewById(R.id.favoriteDelete);
            // Applies the flag stored by the constructor or by an earlier setDeletable, now that
            // the button exists.
            setDeletable(deletable);
            // The destination comes from the caller unless setEditable allows a search.
            searchText.setEnabled(false);

            rootView.findViewById(R.id.favoriteSave).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                }
            });
            rootView.findViewById(R.id.favoriteCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFavoriteCancelled(favorite);
                    }
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FavoritePlanner planner = FavoritePlanner.getInstance(getContext());
                    // Removal goes by equality. The list is saved only when it held the favorite,
                    // yet the listener hears of the dismissal either way.
                    if (planner.getFavorites() != null && planner.getFavorites().remove(favorite)) {
                        planner.getStore().save(planner.getFavorites());
                    }
                    if (listener != null) {
                        listener.onFavoriteDismissed(favorite);
                    }
                }
            });
        }
        return rootView;
    }

    /**
     * A favorite needs a name and a destination; without them a toast asks for them.
     */
    public final void save() {
        // The trimmed name goes into the favorite before the check, so a refused save still leaves
        // the new name on it; for example "  Home " becomes "Home".
        favorite.setName(nameText.getText().toString().trim());
        if (!favorite.isValid()) {
            Toast.makeText(getContext(), R.string.favorite_incomplete, Toast.LENGTH_LONG).show();
            return;
        }
        // Reached only after the check passes; the listener then gets the same favorite object
        // that was added.
        FavoritePlanner.getInstance(getContext()).addFavorite(favorite);
        if (listener != null) {
            listener.onFavoriteSaved(favorite);
        }
    }
}
