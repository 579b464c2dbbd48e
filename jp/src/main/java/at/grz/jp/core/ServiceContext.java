package at.grz.jp.core;

import java.io.Serializable;
import java.util.Collection;

/**
 * Returns the service context associated with the request:<br>
 * <li>application<br>
 * <li>security<br>
 * <li>request
 */
public interface ServiceContext extends Serializable {
    /** Name of the property reserved to hold the BLZ number. */
    String BLZ_PROPERTY_NAME = "blz";

    /**
     * Returns the application identifier set by the customer application.
     * @return the custom application identifier; or
     *         <code>null</code> if none has been set.
     */
    String getCustomApplicationIdentifier();

    /**
     * Returns the identifier of the application.
     * <p>
     * If no identifier could be determined by checking the security subsystem <code>null</code> is returned.
     * @return the identifier of the current application.
     * @see #getCustomApplicationIdentifier()
     */
    String getApplicationIdentifier();

    /**
     * Returns the unique identifier for this request.
     * <p>
     * The requester can define it itself. However, within the jp this identifier will be uniquely.
     * @return the request ID.
     */
    String getRequestIdentifier();

    /**
     * Returns the currently active BLZ number.
     * @return the BLZ number.
     */
    String getBLZ();

    /**
     * @return the security context.
     */
    SecurityContext getSecurityContext();

    /**
     * Sets a named property.
     * @param aName the property name.
     * @param aValue the property value.
     */
    void setProperty(String aName, String aValue);

    /**
     * Sets a named property.
     * @param aName the property name.
     * @param aValue the property value.
     */
    void setProperty(String aName, Serializable aValue);

    /**
     * Removes a named property.
     * @param aName the property name.
     */
    void removeProperty(String aName);

    /**
     * Sets a named transient property.
     * @param aName the property name.
     * @param aValue the property value.
     */
    void setTransientProperty(String aName, String aValue);

    /**
     * Sets a named transient property.
     * @param aName the property name.
     * @param aValue the property value.
     */
    void setTransientProperty(String aName, Object aValue);

    /**
     * Removes a named transient property.
     * @param aName the property name.
     */
    void removeTransientProperty(String aName);

    /**
     * Returns a named property.
     * @param aName the property name.
     * @return the property value.
     */
    String getTransientProperty(String aName);

    /**
     * Returns a named property.
     * @param <T> the property expected type.
     * @param name the property name.
     * @param expectedType the expected type.
     * @return the property value.
     */
    <T> T getTransientProperty(String name, Class<T> expectedType);

    /**
     * @return the transient property names.
     */
    Collection<String> getTransientPropertyNames();

    /**
     * Returns a named property.
     * @param aName the property name.
     * @return the property value.
     */
    String getProperty(String aName);

    /**
     * Returns a named property.
     * @param <T> the property expected type.
     * @param name the property name.
     * @param expectedType the expected type.
     * @return the property value.
     */
    <T> T getProperty(String name, Class<T> expectedType);

    /**
     * @return the property names.
     */
    Collection<String> getPropertyNames();

}
