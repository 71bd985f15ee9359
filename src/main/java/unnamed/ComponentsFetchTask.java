/*
 * Asks an update server which installer components should be fetched, running as a
 * HttpRequestThread. run() first sets the request body from buildRequestJson(), which reads
 * requestComponents and appVersion. It then sends the request and parses the reply's "components"
 * array into parsedComponents. A caller sets the request list before the thread runs and reads
 * getParsedComponents() once notifySuccess() fires; any failure ends in notifyError with a
 * message.
 */
package unnamed;

import android.content.Context;

import hu.elsato.mobile.smartcity.R;
import hu.elsato.mobile.smartcity.models.InstallerComponent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.internal.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComponentsFetchTask extends HttpRequestThread{

    /**
     * Name and version of each entry are sent to the server; a null list is sent as an empty
     * "components" array.
     */
    public List<InstallerComponent> requestComponents;
    /**
     * Created empty in the constructor and filled only by run(); entries without a "url" are never
     * added.
     */
    public List<InstallerComponent> parsedComponents;

    public int appVersion;

    public void setRequestComponents(List<InstallerComponent> components){
        requestComponents = components;
    }

    /**
     * Builds {"platform":"android","appversion":<code>,"components":[{"name":…,"version":…},…]}
     * and returns it as a string, or null if JSONException is thrown.
     */
    public final String buildRequestJson(){

        JSONArray components;

        try {
            components = new JSONArray();
            if(requestComponents != null) {
                for (InstallerComponent component : requestComponents) {
                    JSONObject componentJson = new JSONObject();
                    componentJson.put("name", component.getName());
                    componentJson.put("version", component.getVersion());
                    components.put(componentJson);
                }
            }

            JSONObject jsonBody = new JSONObject();

            jsonBody.put("platform", "android");
            jsonBody.put("appversion", appVersion);
            jsonBody.put("components", components);

            return jsonBody.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;

    }

    public List<InstallerComponent> getParsedComponents() {
        return parsedComponents;
    }

    @Override
    public void run() {

        String error = null;

        long startTime = System.currentTimeMillis();

        // The body must be set before sendRequest(), so it is built here inside run() from the
        // fields as they are at that moment.
        setBody(buildRequestJson());

        if (sendRequest()) {
            InputStream stream = null;
            try {
                stream = getResponseStream();
                String rawControlData = StreamUtils.readString(stream);
                stream.close();
                JSONObject root = new JSONObject(rawControlData);
                JSONArray componentsJson = root.getJSONArray("components");
                for (int i = 0; i < componentsJson.length(); i++) {
                    JSONObject componentJson = componentsJson.getJSONObject(i);
                    // JSON nulls for name, url or version become Java nulls; "size" has no such
                    // check, so a missing size throws JSONException and the run ends through
                    // notifyError.
                    InstallerComponent component = new InstallerComponent(
                        componentJson.isNull("name") ? null : componentJson.getString("name"),
                        componentJson.isNull("url") ? null : componentJson.getString("url"),
                        componentJson.isNull("version") ? null : componentJson.getInt("version"),
                        componentJson.getLong("size")
                    );

                    // Components without a download URL are skipped, so parsedComponents can be
                    // shorter than the reply's array.
                    if (component.getUrl() != null) {
                        parsedComponents.add(component);
                    }
                }

                final long elapsed = System.currentTimeMillis() - startTime;
                // Success is reported no sooner than 1500 ms after start: a request that took 400
                // ms sleeps a further 1100 ms, while one that took 2000 ms does not wait.
                if (elapsed < 1500) {
                    Thread.sleep(1500 - elapsed);
                }

                notifySuccess();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                error = e.getLocalizedMessage();
            } catch (JSONException e) {
                e.printStackTrace();
                error = e.getLocalizedMessage();
            } catch (InterruptedException e) {
                // An interrupt during that wait returns at once, so neither notifySuccess nor
                // notifyError is called.
                e.printStackTrace();
                return;
            } finally {
                Util.closeQuietly(stream);
            }

        } else {
            // When sendRequest() fails, the message comes from a string resource instead of an
            // exception.
            error = getContext().getString(R.string.update_server_unreachable);
        }

        notifyError(error);
    }

    public ComponentsFetchTask(Context context){
        // The server address is read from the system property "smartcity.update.url", with a
        // built-in default when the property is not set.
        super(context, System.getProperty("smartcity.update.url", "https://updates.example/"));

        appVersion = AppUtils.getVersionCode(context);
        parsedComponents = new ArrayList<>();
    }

}
