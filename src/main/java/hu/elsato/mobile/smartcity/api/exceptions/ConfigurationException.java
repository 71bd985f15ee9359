/*
 * Signals missing files, context or settings detected before a request runs.
 */
package hu.elsato.mobile.smartcity.api.exceptions;

public class ConfigurationException extends SmartCityException {

    public ConfigurationException(String message) {
        super(message);
    }
}
