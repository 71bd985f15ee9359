/*
 * Signals a failed online call: a non-200 status or an I/O error.
 */
package hu.elsato.mobile.smartcity.api.exceptions;

public class ServiceException extends SmartCityException {

    public ServiceException(String message) {
        super(message);
    }
}
