/*
 * An unchecked exception that carries a server result code along with the text to display.
 */
package com.android.base.net.exception;

/**
 * A failed request: the server's code and the message to show.
 */
public class ApiException extends RuntimeException {
    private final int code;
    private final String displayMessage;

    public ApiException(int code, String displayMessage, Throwable cause) {
        // The text also goes to super, so getMessage matches getDisplayMessage, and the cause is
        // kept for stack traces.
        super(displayMessage, cause);
        this.code = code;
        this.displayMessage = displayMessage;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }
}
