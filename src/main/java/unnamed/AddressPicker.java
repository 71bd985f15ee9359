/*
 * Shows the addresses a search found in a single-choice list and tells the listener about
 * selection and confirmation. The list adapter is built once, on the first getView, from the
 * addresses held at that moment, and later calls return the same rootView. selected holds the last
 * tapped address, and the confirm button sends it.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import hu.elsato.mobile.smartcity.R;
import hu.elsato.mobile.smartcity.api.models.geocode.GeocodeAddress;

import java.util.List;

/**
 * Box listing the addresses a search found: a tap selects one (the screen previews it), the
 * button confirms the selected one.
 */
public class AddressPicker extends BaseScreen {

    public interface Listener {
        void onAddressSelected(GeocodeAddress address);
        void onAddressConfirmed(GeocodeAddress address);
    }

    public View rootView;
    public ListView addressList;
    public List<GeocodeAddress> addresses;
    public GeocodeAddress selected;
    public Listener listener;

    public AddressPicker(FragmentActivity activity) {
        super(activity, 7000, 3);
    }

    public void setAddresses(List<GeocodeAddress> addresses) {
        this.addresses = addresses;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onRemove(Bundle data) {
    }

    @Override
    public void onPrepare(Bundle params) {
    }

    @Override
    public View getView() {
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.address_picker, null);
            rootView.setId(getId());

            addressList = rootView.findViewById(R.id.addressList);
            // The platform ArrayAdapter shows each address by its toString.
            addressList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, addresses));
            addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps index the addresses field directly. A setAddresses call after the view
                    // exists changes what a tap selects but not what the list shows.
                    selected = addresses.get(position);
                    if (listener != null) {
                        listener.onAddressSelected(selected);
                    }
                }
            });

            rootView.findViewById(R.id.addressChoose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming does nothing until a row has been tapped.
                    if (selected != null && listener != null) {
                        listener.onAddressConfirmed(selected);
                    }
                }
            });
        }
        return rootView;
    }
}
