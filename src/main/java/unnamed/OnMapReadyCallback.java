package unnamed;

/**
 * Receives the map once the MapView has it ready.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMapWrapper map);
}
