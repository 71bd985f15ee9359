/*
 * Signals a null request name or one the executor does not serve.
 */
package hu.elsato.mobile.smartcity.api.exceptions;

public class UnknownRequestException extends SmartCityException {

    public UnknownRequestException(String message) {
        super(message);
    }
}
