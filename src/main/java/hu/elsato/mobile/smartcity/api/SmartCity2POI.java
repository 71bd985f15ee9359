/*
 * Builds a POI search request from the fields set by the setters, sends it through the executor,
 * and parses the answer into a list of `POI` objects. `startLoadPOI` hands the load to
 * `startRunnable`, and that runnable stores the outcome in `pois`. The setters must run before
 * `startLoadPOI`, because the request is built only when the runnable runs. Errors are reported
 * through `postError` and leave `pois` null.
 */
package hu.elsato.mobile.smartcity.api;

import com.google.android.gms.maps.model.LatLngBounds;

import hu.elsato.mobile.smartcity.api.di.SC2Executor;
import hu.elsato.mobile.smartcity.api.exceptions.SmartCityException;
import hu.elsato.mobile.smartcity.api.interfaces.SmartCityInspectListener;
import hu.elsato.mobile.smartcity.api.models.poi.POI;
import hu.elsato.mobile.smartcity.api.thread.SmartCity2Thread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartCity2POI extends SmartCity2Thread
{
	/**
	 * A value of 0.0 in any of these four fields turns off the bounds filter (see `hasBounds`).
	 */
	public double minLon;
	public double maxLon;
	public double minLat;
	public double maxLat;
	public String name;
	public HashMap<String, List<String>> tagSearch;
	/**
	 * Values of 0 or below are left out of the request.
	 */
	public int maxPoiCount;
	public int maxThreadCount;
	public List<POI> pois;

	public SmartCity2POI(SC2Executor executor) {
		super(executor);
	}
	public List<POI> getPois() {
		return pois;
	}

	private List<POI> loadPOI() {

		try{

			JSONObject jsonObject = new JSONObject();

			// Each optional key is added only when its field is set, so an unconfigured object
			// sends `{}`.
			if(this.name != null && this.name.length() > 0){
				jsonObject.put("name", this.name);
			}

			if(this.maxThreadCount > 0){
				jsonObject.put("maxThreadCount", this.maxThreadCount);
			}

			if(this.maxPoiCount > 0){
				jsonObject.put("maxPoi", this.maxPoiCount);
			}

			if(hasBounds()){
				JSONObject boundsObj = new JSONObject();
				boundsObj.put("minLon", minLon);
				boundsObj.put("maxLon", maxLon);
				boundsObj.put("minLat", minLat);
				boundsObj.put("maxLat", maxLat);
				jsonObject.put("bounds", boundsObj);
			}

			if(hasTags()){
				JSONArray tagSearchArray = new JSONArray();

				// Entries with a null key are skipped, and null values are dropped. For example,
				// {"amenity": ["cafe", null]} becomes [{"k":"amenity","v":["cafe"]}].
				for(Map.Entry<String, List<String>> entry : tagSearch.entrySet()) {
					if(entry.getKey() != null){
						JSONObject tagJson = new JSONObject();
						JSONArray array = new JSONArray();
						for(String value : entry.getValue()){
							if(value != null ){
								array.put(value);
							}
						}
						tagJson.put("k", entry.getKey());
						tagJson.put("v", array);
						tagSearchArray.put(tagJson);
					}
				}
				jsonObject.put("tagSearch", tagSearchArray);
			}

			final String request = jsonObject.toString();
			// Can throw `SmartCityException`, which the catch below turns into `postError` and a
			// null result.
			String answer = executor.executeRequest(SC2Executor.GET_POI_REQUEST, request);

			// The inspect hook receives the request and the raw answer before any parsing, with
			// the status still unknown.
			postInspect(jsonObject.toString(), answer, SmartCityInspectListener.STATUS_UNKNOWN);


			JSONObject root = new JSONObject(answer);


			// A missing or null status is accepted. A present status other than `STATUS_OK` ends
			// the load with null.
			if(!root.isNull("status")){
				status = root.getString("status");

				if(!status.equals(STATUS_OK)){
					return null;
				}
			}

			// A missing or null result also yields null rather than an empty list.
			if(root.isNull("result")){
				return null;
			}

			JSONArray poiArray = root.getJSONArray("result");
			List<POI> result = new ArrayList<POI>(poiArray.length());

			// POIs keep the order of the answer array.
			for (int i = 0; i < poiArray.length(); i++) {
				JSONObject jsonPoi = poiArray.getJSONObject(i);
				POI poi = POI.parsePOI(jsonPoi);
				result.add(poi);
			}

			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			postError(e.getLocalizedMessage());
			return null;
		} catch (SmartCityException e) {
			e.printStackTrace();
			postError(e.getLocalizedMessage());
			return null;
		}
	}

	public boolean hasBounds(){
		// Bounds are sent only if no coordinate is exactly 0.0, so a box with an edge at latitude
		// or longitude 0 is left out.
		return minLon != 0. && minLat != 0. && maxLon != 0. && maxLat != 0.;
	}

	public boolean hasTags(){
		return this.tagSearch != null && !this.tagSearch.isEmpty();
	}

	/*
	 * Setters for POI request
	 */

	public void setPOIName(String name){
		this.name = name;
	}

	/**
	 * The arguments run minimum then maximum longitude, followed by minimum then maximum latitude.
	 */
	public void setBounds(double minLon, double maxLon, double minLat, double maxLat){
		this.minLon = minLon;
		this.maxLon = maxLon;
		this.minLat = minLat;
		this.maxLat = maxLat;
	}

	public void setBounds(LatLngBounds bounds){
		// A null argument leaves the bounds already set unchanged.
		if(bounds == null) return;

		// The southwest corner supplies the minimums and the northeast corner the maximums.
		this.minLon = bounds.southwest.longitude;
		this.maxLon = bounds.northeast.longitude;

		this.minLat = bounds.southwest.latitude;
		this.maxLat = bounds.northeast.latitude;
	}

	public void setPOIMaxCount(int maxCount){
		this.maxPoiCount = maxCount;
	}

	public void setMaxThreadCount(int maxCount){
		this.maxThreadCount = maxCount;
	}

	public void setPOITagSearch(HashMap<String, List<String>> tagSearch){
		// The map is kept by reference and read only when `loadPOI` runs.
		this.tagSearch = tagSearch;
	}

	public void startLoadPOI(){
		startRunnable(new Runnable() {
			@Override
			public void run() {
				// Overwrites any earlier list, with null when the load fails.
				pois = loadPOI();
			}
		});
	}
}
