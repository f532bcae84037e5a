// Stand-in for the TapTap SDK's TapError (host: the TapTap services): an error with a message.
package com.tapsdk.bootstrap.exceptions;

public class TapError extends Exception {
    public TapError(String message) {
        super(message);
    }
}
