/*
 * Wraps a native library behind one shared instance, loading each data set only when a query first
 * needs it. Each `do*` method first runs the matching `load*IfNeed` method, then calls the native
 * query. The load methods read the paths stored by the setters and keep a loaded flag from the
 * native return value, so a failed load is tried again on the next call. Callers should set the
 * paths before the first query, and call `reloadTimetable` after changing the timetable path.
 */
package hu.elsato.mobile.smartcity.api;

import android.content.Context;

public class SmartCity2Lib2
{
    /**
     * Created when the class is initialised, so `get()` normally returns this object without
     * allocating.
     */
    public static SmartCity2Lib2 mInstance = new SmartCity2Lib2();
    public String timetablePath;
    /**
     * True only after native `loadTimetable` returned true. A failed load leaves it false, so the
     * next timetable query tries again.
     */
    public boolean timetableLoaded = false;
    public String addressesPath;
    public String addressesLocalePath;
    public boolean addressesLoaded = false;
    public String poiStorePath;
    public boolean poistoreLoaded = false;

    //Begin Native API
    //The native interface
    public static native String GetNearbyAddresses(String json);
    public static native String GetPossibleAddresses(String json);
    /**
     * Static synchronized natives lock the class object, while the `*IfNeed` and
     * `free*Immediately` methods lock the instance, so the two groups do not exclude each other.
     */
    public static synchronized native boolean loadTimetable(String timetablePath);
    public static native boolean loadAddresses(String addressesPath, String addressesLocalePath);
    public static native boolean loadPOIStore(String poiStorePath);
    public static synchronized native void freeTimetable();
    public static native void freeAddresses();
    public static native void freePOIStore();
    public static native String GetPOIRequest(String json);
    public static native String GetValidity();
    public static native String GetRoutes(String json);
    public static native String GetTripTimes(String json);
    public static native String GetLinesInStops(String json);
    public static native String GetStopLists(String json);
    public static native String GetShape(String json);
    public static native String GetReachableStops(String json);
    public static native String GetLocationStopLists(String json);
    public static synchronized native String PathFinding(Context ctx, String start, String target, String additionalData);

    static {
        try {
            // Runs once when the class is initialised, before any native method can be called.
            System.loadLibrary("hu_elsato_mobile_smartcity_api_SmartCity2Lib2");
        }
        catch(Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
            // Fallback used when loadLibrary fails, including a library it cannot find: load from
            // an absolute path in the app's data directory.
            System.load("/data/data/hu.elsato.mobile.smartcity/lib/libhu_ponte_mobile_smartcity_api_SmartCity2Lib2.so");
        }
    }
    //End Native API

    public String doPathFinding(Context ctx, String start, String finish, String additionalData) {
        // The native query runs whether or not the timetable load succeeded.
        loadTimetableIfNeed();
        return PathFinding(ctx, start, finish, additionalData);
    }

    public String doGetNearbyAddresses(String requestJSONString){
        // Address data is loaded only once both address paths are set.
        loadAddressesIfNeed();

        return GetNearbyAddresses(requestJSONString);
    }

    public String doGetPossibleAddresses(String requestJSONString){
        loadAddressesIfNeed();

        return GetPossibleAddresses(requestJSONString);
    }

    public String doGetPOIRequest(String requestJSONString){
        // The POI store is loaded lazily from `poiStorePath`.
        loadPOIStoreIfNeed();
        return GetPOIRequest(requestJSONString);
    }

    public String doGetValidity(){
        // This method and the timetable queries below it all load the same timetable first.
        loadTimetableIfNeed();
        return GetValidity();
    }

    public String doGetRoutes(String requestJsonString){
        loadTimetableIfNeed();
        return GetRoutes(requestJsonString);
    }

    public String doGetTripTimes(String requestJsonString){
        loadTimetableIfNeed();
        return GetTripTimes(requestJsonString);
    }

    public String doGetLinesInStops(String requestJsonString){
        loadTimetableIfNeed();
        return GetLinesInStops(requestJsonString);
    }

    public String doGetStopLists(String requestJsonString){
        loadTimetableIfNeed();
        return GetStopLists(requestJsonString);
    }

    public String doGetShape(String requestJsonString){
        loadTimetableIfNeed();
        return GetShape(requestJsonString);
    }

    public String doGetReachableStops(String requestJsonString){
        loadTimetableIfNeed();
        return GetReachableStops(requestJsonString);
    }

    public String doGetLocationStopLists(String requestJsonString){
        loadTimetableIfNeed();
        return GetLocationStopLists(requestJsonString);
    }

    public synchronized void loadTimetableIfNeed(){
        // The check and the load happen under the instance lock, so concurrent callers start at
        // most one load while the flag is false.
        if(!timetableLoaded){
            timetableLoaded = loadTimetable(this.timetablePath);
        }
    }

    public synchronized void loadAddressesIfNeed(){
        // If either path is null, loading is skipped and the flag stays false until both are set.
        if(!addressesLoaded && addressesPath != null && addressesLocalePath != null){
            addressesLoaded = loadAddresses(addressesPath, addressesLocalePath);
        }
    }

    public synchronized void loadPOIStoreIfNeed(){
        if(!poistoreLoaded){
            poistoreLoaded = loadPOIStore(poiStorePath);
        }
    }

    public synchronized void freeTimetableImmediately(){
        // The flag is cleared before the native free, so the next `IfNeed` call loads again.
        timetableLoaded = false;
        freeTimetable();
    }

    public synchronized void freePOIStoreImmediately(){
        poistoreLoaded = false;
        freePOIStore();
    }

    public synchronized void reloadTimetable(){
        // The nested synchronized calls re-enter the lock this method already holds, so the free
        // and the reload happen as one step. The reload uses the current `timetablePath`.
        freeTimetableImmediately();
        loadTimetableIfNeed();
    }


    /* Set the timetable file path (passed path to SmartCity Engine library)*/
    public void setTimetablePath(String path){
        // Only the next load reads this value; a timetable that is already loaded stays in place
        // until `reloadTimetable` runs.
        this.timetablePath = path;
    }

    public void setAddressesPathes(String adrs, String adrsLocale){
        this.addressesPath = adrs;
        this.addressesLocalePath = adrsLocale;
    }

    public void setPOIStorePath(String path){
        this.poiStorePath = path;
    }


    /**
     * Created with the class, so threads that call this at once share one instance. The field is
     * public, so it can also be replaced directly.
     */
    public static SmartCity2Lib2 get()
    {
        // This is reached only if the public field was set to null; the new instance has null
        // paths and all flags false.
        if (mInstance == null)
        {
            mInstance = new SmartCity2Lib2();
        }

        return mInstance;
    }
}
