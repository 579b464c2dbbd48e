package at.grz.jp.core;

import at.wsi4j.commons.system.Status;
import at.wsi4j.commons.system.StatusRuntimeException;

/**
 * Base unchecked security exception.
 * <p>
 * For example, this runtime exception might be used if an authenticated user has not the correct rights to perform an
 * operation on an object.
 */
public class SecurityException extends StatusRuntimeException {
    /**
     * Standard constructor.
     */
    public SecurityException() {
        super();
    }

    /**
     * Standard constructor.
     * @param status the status.
     */
    public SecurityException(final Status status) {
        super(status);
    }
}
