package at.grz.jp.core;

import at.wsi4j.commons.system.AbstractMessageBundle;
import at.wsi4j.commons.system.Status;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Container class for all messages of the jp core module.
 */
public class Messages extends AbstractMessageBundle {
    public static final String WSISYS001E = "WSISYS001E";

    public static final String WSISYS002E = "WSISYS002E";

    public static final String WSISYS003E = "WSISYS003E";

    public static final String WSISYS010E = "WSISYS010E";

    public static final String WSISYS011E = "WSISYS011E";

    public static final String WSISYS030W = "WSISYS030W";

    public static final String WSISYS031E = "WSISYS031E";

    public static final String WSISYS040E = "WSISYS040E";

    public static final String WSISYS041E = "WSISYS041E";

    public static final String WSISYS050E = "WSISYS050E";

    public static final String WSISYS051E = "WSISYS051E";

    public static final String WSISYS052E = "WSISYS052E";

    public static final String WSISYS053W = "WSISYS053W";

    public static final String WSISYS060D = "WSISYS060D";

    public static final String WSISYS061D = "WSISYS061D";

    public static final String WSISYS062E = "WSISYS062E";

    public static final String WSISYS063D = "WSISYS063D";

    public static final String WSISYS064E = "WSISYS064E";

    public static final String WSISYS065E = "WSISYS065E";

    public static final String WSISYS066E = "WSISYS066E";

    public static final String WSISYS067E = "WSISYS067E";

    public static final String WSISYS068D = "WSISYS068D";

    public static final String WSISYS069E = "WSISYS069E";

    public static final String WSISYS070E = "WSISYS070E";

    private static Messages instance;

    private Messages() {
        // Messages are loaded from this base name rather than from a bundle of this package.
        setIdentifier("at.wsi4j.commons.system.messages");
    }

    /**
     * Get one instance that supports all message ids of this module.
     * @return the instance
     */
    public static synchronized Messages getInstance() {
        if (instance == null) {
            instance = new Messages();
        }

        return instance;
    }

    /**
     * Factory method to create status objects defined in the message bundle.
     * @param key message identifier.
     * @return a new <code>Status</code> object.
     */
    public static Status createStatus(final String key) {
        return new Status(key, getInstance());
    }

    /**
     * Factory method to create status objects defined in the message bundle.
     * @param key message identifier.
     * @param arguments the message arguments.
     * @param exception the exception.
     * @return a new <code>Status</code> object.
     */
    public static Status createStatus(final String key, final Object[] arguments, final Throwable exception) {
        Status status = new Status(key, getInstance());
        status.setArguments(arguments);
        status.setException(exception);
        return status;
    }

    /**
     * Factory method to create status objects defined in the message bundle.
     * @param key message identifier.
     * @param arguments the message arguments.
     * @return a new <code>Status</code> object.
     */
    public static Status createStatus(final String key, final Object[] arguments) {
        Status status = new Status(key, getInstance());
        status.setArguments(arguments);
        return status;
    }

    /**
     * Factory method to create status objects defined in the message bundle.
     * @param key message identifier.
     * @param exception the exception.
     * @return a new <code>Status</code> object.
     */
    public static Status createStatus(final String key, final Throwable exception) {
        Status status = new Status(key, getInstance());
        status.setException(exception);
        return status;
    }

    /** {@inheritDoc} */
    @Override
    protected ResourceBundle loadResourceBundle(final String baseName, final Locale locale)
        throws MissingResourceException {
        // Uses the standard ResourceBundle lookup, which falls back across locales and throws
        // MissingResourceException if no bundle is found.
        return ResourceBundle.getBundle(baseName, locale);
    }

}
