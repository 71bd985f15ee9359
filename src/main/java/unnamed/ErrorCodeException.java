/*
 * Checked exception that carries an integer error code beside the usual message or cause; every
 * constructor takes the code first and stores it for getErrorCode.
 */
package unnamed;

/**
 * Exception object to represent an error code.
 */
public class ErrorCodeException extends Exception {

    public int errorCode;

    public ErrorCodeException(int errorCode) {
        super();
        this.errorCode = errorCode;
    }

    public ErrorCodeException(int errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public ErrorCodeException(int errorCode, Throwable throwable) {
        super(throwable);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
