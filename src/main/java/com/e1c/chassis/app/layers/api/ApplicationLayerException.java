package com.e1c.chassis.app.layers.api;

/**
 * An unchecked exception for failures related to {@link IApplicationLayer} objects.
 */
public class ApplicationLayerException extends RuntimeException {
    public ApplicationLayerException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as cause, preserving its stack trace.
     */
    public ApplicationLayerException(String message, Throwable cause) {
        super(message, cause);
    }
}
