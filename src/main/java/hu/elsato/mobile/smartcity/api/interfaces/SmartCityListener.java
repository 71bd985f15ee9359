/*
 * Callback for an operation's start, its success, and its failure with a message.
 */
package hu.elsato.mobile.smartcity.api.interfaces;

public interface SmartCityListener {

    void onSuccess();

    void onError(String message);

    void onStarted();

}
