/*
 * Unchecked exception for crypto errors, built with a message, a cause, both, or neither.
 */
package com.renrorix.crypto;

public class CryptoException extends RuntimeException {

    private static final long serialVersionUID = -8091304834076595226L;

    public CryptoException(String msg, Throwable t) {
        super(msg, t);
    }

    public CryptoException(String msg) {
        super(msg);
    }

    public CryptoException() {
    }

}
