package at.grz.jp.core;

import at.wsi4j.commons.system.Status;
import at.wsi4j.commons.system.StatusRuntimeException;

/**
 * This exception is thrown if an error occurred in the system / core itself.
 */
public class SystemException extends StatusRuntimeException {
    /**
     * Standard constructor.
     */
    public SystemException() {
        super();
    }

    /**
     * Standard constructor.
     * @param status the status.
     */
    public SystemException(final Status status) {
        super(status);
    }

}
