package at.grz.jp.core;

import at.wsi4j.commons.system.Status;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Holds context information related to the current thread.
 */
public class DefaultServiceContext implements ServiceContext {
    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = Logger.getLogger(DefaultServiceContext.class);
    private Map<String, Serializable> properties;
    private transient Map<String, Object> transientProperties;
    private SecurityContext securityContext;
    private String customApplicationIdentifier;

    /**
     * Sentinel compared by identity, never by equals; new String gives it an identity distinct
     * from any other empty string, so an identifier that really is empty is not taken for
     * "unavailable". The cache is transient, as a deserialized copy of the sentinel would lose that
     * identity; a deserialized context resolves the identifier again.
     */
    private static final String UNAVAILABLE = new String("");

    private transient String applicationIdentifier;

    private String requestIdentifier;
    private String blz;

    /**
     * Default constructor.
     */
    public DefaultServiceContext() {
        properties = new HashMap<String, Serializable>();
        transientProperties = new HashMap<String, Object>();
    }

    /**
     * Transient properties are not serialized; a deserialized context starts with none.
     */
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        transientProperties = new HashMap<String, Object>();
    }

    /**
     * Constructs a new service context.
     * @param applicationIdentifier the application identifier.
     * @param requestIdentifier the request identifier.
     * @param securityContext the security context.
     */
    public DefaultServiceContext(final String applicationIdentifier, final String requestIdentifier,
        final SecurityContext securityContext) {
        this(applicationIdentifier, requestIdentifier, null, securityContext);
    }

    /**
     * Constructs a new service context.
     * @param applicationIdentifier the application identifier.
     * @param requestIdentifier the request identifier.
     * @param blz the blz.
     * @param securityContext the security context.
     */
    public DefaultServiceContext(final String applicationIdentifier, final String requestIdentifier, final String blz,
        final SecurityContext securityContext) {
        this();

        setCustomApplicationIdentifier(applicationIdentifier);
        setRequestIdentifier(requestIdentifier);
        setBLZ(blz);
        setSecurityContext(securityContext);
    }

    /** {@inheritDoc} */
    public String getCustomApplicationIdentifier() {
        return customApplicationIdentifier;
    }

    /**
     * @param applicationIdentifier The application identifier to set.
     */
    public void setCustomApplicationIdentifier(final String applicationIdentifier) {
        customApplicationIdentifier = applicationIdentifier;
        // Clears the cached identifier so the next getApplicationIdentifier call checks the new
        // value against the security context again.
        this.applicationIdentifier = null;
    }

    /** {@inheritDoc} */
    public String getApplicationIdentifier() {
        // Lazily resolved and cached; null means "not resolved yet", while the sentinel means
        // "resolved, nothing available".
        if (applicationIdentifier == null) {
            try {
                applicationIdentifier = determineSecuredApplicationIdentifier();

                if (applicationIdentifier == null) {
                    applicationIdentifier = UNAVAILABLE;
                }
            } catch (SecurityException ex) {
                // A failed check is logged and cached as unavailable, so callers get null instead
                // of an exception and the failure is logged once per cache reset.
                LOGGER.error(null, ex);
                applicationIdentifier = UNAVAILABLE;
            }
        }

        // Reference comparison on purpose: only the sentinel is mapped to null, so a failed or
        // empty lookup is cached and not retried until a setter clears the cache.
        return applicationIdentifier != UNAVAILABLE ? applicationIdentifier : null;
    }

    /**
     * Checks run in order: context present, user authenticated, then the custom identifier; each
     * failure throws SecurityException with its own status code.
     */
    private String determineSecuredApplicationIdentifier() {
        // check if there is a security context at all
        if (getSecurityContext() == null) {
            throw new SecurityException(new Status("JPCOR320E", "No security context available"));
        }

        // check authentication
        if (!getSecurityContext().isAuthenticated()) {
            throw new SecurityException(new Status("JPCOR321E", "User is not authenticated"));
        }

        // test selected application identifier
        if (customApplicationIdentifier != null) {
            if (getSecurityContext().isUserInApplication(customApplicationIdentifier)) {
                return customApplicationIdentifier;
            }

            throw new SecurityException(
                new Status("JPCOR322E", "User has no role for application " + customApplicationIdentifier));
        }

        return getSecurityContext().getPrimaryApplication();
    }

    /** {@inheritDoc} */
    public String getBLZ() {
        // - if not set retrieve blz
        if ((blz == null) || (blz.length() == 0)) {
            return retrieveBLZ();
        }

        return blz;
    }

    /**
     * @param aBlz Set the BLZ.
     */
    public void setBLZ(final String aBlz) {
        blz = aBlz;
    }

    /** {@inheritDoc} */
    public void setTransientProperty(final String aName, final Object aValue) {
        transientProperties.put(aName, aValue);
    }

    /** {@inheritDoc} */
    public void setTransientProperty(final String aName, final String aValue) {
        transientProperties.put(aName, aValue);
    }

    /** {@inheritDoc} */
    public String getTransientProperty(final String aName) {
        return getTransientProperty(aName, String.class);
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public <T> T getTransientProperty(final String aName, final Class<T> expectedType) {
        // Unchecked cast: expectedType is not used, so a wrong type only fails at the caller's
        // assignment.
        return (T) transientProperties.get(aName);
    }

    /** {@inheritDoc} */
    public Collection<String> getTransientPropertyNames() {
        // Returns the live key set; removing from it removes the property.
        return transientProperties.keySet();
    }

    /** {@inheritDoc} */
    public void removeTransientProperty(final String aName) {
        transientProperties.remove(aName);
    }

    /** {@inheritDoc} */
    public String getProperty(final String aName) {
        return getProperty(aName, String.class);
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public <T> T getProperty(final String aName, final Class<T> expectedType) {
        return (T) properties.get(aName);
    }

    /** {@inheritDoc} */
    public Collection<String> getPropertyNames() {
        return properties.keySet();
    }

    /** {@inheritDoc} */
    public String getRequestIdentifier() {
        return requestIdentifier;
    }

    // ///////////////////////////////////////////////////////////////////////
    // setter
    // ///////////////////////////////////////////////////////////////////////

    /**
     * @param aRequestIdentifier the requestIdentifier to set
     */
    public void setRequestIdentifier(final String aRequestIdentifier) {
        requestIdentifier = aRequestIdentifier;
    }

    /**
     * @return the security context.
     */
    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    /**
     * @param securityContext the security context to set.
     */
    public void setSecurityContext(final SecurityContext securityContext) {
        this.securityContext = securityContext;
        // A different security context can grant different applications, so the cached identifier
        // is cleared here as well.
        applicationIdentifier = null;
    }

    /** {@inheritDoc} */
    public void removeProperty(String aName) {
        properties.remove(aName);
    }

    /** {@inheritDoc} */
    public void setProperty(String aName, String aValue) {
        properties.put(aName, aValue);
    }

    /** {@inheritDoc} */
    public void setProperty(String aName, Serializable aValue) {
        properties.put(aName, aValue);
    }

    /**
     * Retrieves the request blz.
     * @return the retrieved blz.
     */
    protected String retrieveBLZ() {
        // The BLZ property takes precedence over the security context; getProperty fails with a
        // ClassCastException if a non-String value was stored under that name.
        String result = getProperty(BLZ_PROPERTY_NAME);

        final SecurityContext context = getSecurityContext();

        // - in case we have a security context and didn't find a local BLZ
        // use the one provided by the security context.
        if (((result == null) || (result.length() == 0)) && (context != null)) {
            result = context.getBLZ();
        }

        return result;
    }

}
