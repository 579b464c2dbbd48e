package at.grz.jp.core;

import java.io.Serializable;
import java.security.Principal;
import java.util.List;

/**
 * Returns the security context.
 * <p>
 * <b>Implementation Hints:</b><br>
 * use xml signature to encode and decode credentials.
 * Use a servlet filter to wrap the current request in a service context.
 * arch.service.security per context!
 */
public interface SecurityContext extends Principal, Serializable {
    /** MIME type text/xml. */
    String MIME_TYPE_TEXT_XML = "text/xml";

    /** MIME type text/plain. */
    String MIME_TYPE_TEXT_PLAIN = "text/plain";

    /** At least one values of a String array. */
    int AT_LEAST_ONE = 1;

    /** All values of a String array. */
    int ALL = 0;

    /**
     * Every user belongs to a primary application and can have other application roles.
     * @return the application the user belongs.
     */
    String getPrimaryApplication();

    /**
     * Return the caller's primary BLZ number.
     * <p>
     * @return a <code>String</code> specifying the caller's primary BLZ number.
     */
    String getBLZ();

    /**
     * Returns the name of the terminal.
     * @return the name of the terminal from which the caller of this service request is associated with.
     */
    String getTerminal();

    /**
     * Returns the roles of the logged in user.
     * @return A list of rolenames.
     */
    List<String> getRoles();

    /**
     * @param role role to check against this principal.
     * @return true, if user is in the specified role, else false.
     */
    boolean isUserInRole(String role);

    /**
     * Test if the user is in all of the roles.
     * @param check the roles.
     * @return true, if user is in the specified roles, else false.
     */
    boolean isUserInRole(String... check);

    /**
     * Checks that there is at least one matching role or that all roles match.
     * @param expectation the expectation can be AT_LEAST_ONE or ALL.
     * @param check the roles that need to be checked.
     * @return true, if user is in the specified roles, else false.
     */
    boolean isUserInRole(int expectation, String... check);

    /**
     * Checks that the user has a role in the application.
     * @param application the application that needs to be checked.
     * @return true, if user is in the specified application, else false.
     */
    boolean isUserInApplication(String application);

    /**
     * Checks that the user is in all applications.
     * @param applications the applications that need to be checked.
     * @return true, if user is in the specified applications, else false.
     */
    boolean isUserInApplication(String... applications);

    /**
     * Checks that there is at least one matching application or that all applications match.
     * @param expectation the expectation can be AT_LEAST_ONE or ALL.
     * @param applications the applications that need to be checked.
     * @return true, if user is in the specified applications, else false.
     */
    boolean isUserInApplication(int expectation, String... applications);

    /**
     * Encodes the credentials.
     * @param mimeType the mimeType.
     * @return the encoded credentials.
     * @deprecated use the generic method instead.
     */
    @Deprecated
    Object encodeCredentials(String mimeType);

    /**
     * Get some details about the user that can not be used to authenticate him in order to use a service.
     * @param <T> the details type.
     * @param expectedType the details type.
     * @return some details about the user or <code>null</code>.
     */
    <T> T getDetails(Class<T> expectedType);

    /**
     * Encodes the credentials.
     * @param mimeType the mimeType.
     * @param expectedType the expected type.
     * @return the encoded credentials.
     */
    <T> T encodeCredentials(String mimeType, Class<T> expectedType);

    /**
     * Returns the authentication flag.
     * @return <b>true</b> if the user has been authenticated.
     */
    boolean isAuthenticated();
}
