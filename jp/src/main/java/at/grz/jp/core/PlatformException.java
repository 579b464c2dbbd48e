package at.grz.jp.core;

import at.wsi4j.commons.system.Status;

/**
 * This exception is thrown if an error occurred in a platform core object.
 */
public class PlatformException extends SystemException {
    /**
     * Standard constructor.
     */
    public PlatformException() {
        super();
    }

    /**
     * Standard constructor.
     * @param status the status.
     */
    public PlatformException(final Status status) {
        super(status);
    }

}
