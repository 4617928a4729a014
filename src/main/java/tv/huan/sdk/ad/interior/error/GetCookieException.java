/*
 * Checked throwable that carries an optional message and cause; each constructor passes its
 * arguments to the matching Throwable constructor.
 */
package tv.huan.sdk.ad.interior.error;

/**
 * It extends Throwable directly, so a catch (Exception e) block does not catch it.
 */
public class GetCookieException extends Throwable {
    private static final long serialVersionUID = 668175048072424336L;

    public GetCookieException() {
    }

    public GetCookieException(String message) {
        super(message);
    }

    public GetCookieException(String message, Throwable cause) {
        super(message, cause);
    }

    public GetCookieException(Throwable cause) {
        super(cause);
    }

}
