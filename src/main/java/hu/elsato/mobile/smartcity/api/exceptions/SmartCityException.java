/*
 * Base checked exception of this API; subclasses only pass a message up.
 */
package hu.elsato.mobile.smartcity.api.exceptions;

public class SmartCityException extends Exception {

    public SmartCityException(String message) {
        super(message);
    }
}
