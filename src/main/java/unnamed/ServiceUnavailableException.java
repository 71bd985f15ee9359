/*
 * An error-code exception whose constructors both pass code 1002 to the parent, with or without a
 * message.
 */
package unnamed;

public class ServiceUnavailableException extends ErrorCodeException
{
    public ServiceUnavailableException() {
        super(1002);
    }

    public ServiceUnavailableException(final String s) {
        super(1002, s);
    }
}
