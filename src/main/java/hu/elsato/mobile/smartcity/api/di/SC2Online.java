/*
 * Supplies the server base URL and API token for online requests.
 */
package hu.elsato.mobile.smartcity.api.di;

public interface SC2Online {

    public String getServerBaseUrl();
    public String getAPIToken();

}
