package at.grz.jp.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Basis security context implementation.
 */
public class LocalSecurityContext implements SecurityContext {
    private static final long serialVersionUID = 1L;
    private String primaryApplication;
    private String name;

    private String blz;
    private String terminal;
    private boolean authenticated;
    private static final String ROLE_SEPARATOR = ".";
    private List<String> roles = Collections.emptyList();

    private Set<String> applications;

    /**
     * Standard constructor.
     */
    public LocalSecurityContext() {
    }

    /**
     * Constructor which allows the definition of roles.
     * <p>
     * The instance will be flagged as authenticted.
     * @param name the user name.
     * @param blz the caller blz.
     * @param terminal the terminal.
     * @param roles the roles of the user.
     */
    public LocalSecurityContext(final String name, final String blz, final String terminal, final String... roles) {
        // Arrays.asList gives a fixed-size list backed by the varargs array; it is kept as is, not
        // copied.
        this(name, blz, terminal, true, Arrays.asList(roles));
    }

    /**
     * Constructor which allows the definition of roles.
     * @param name the user name.
     * @param blz the caller blz.
     * @param terminal the terminal.
     * @param authenticted <code>true</code> if the user is authenticted.
     * @param roles the roles of the user.
     */
    public LocalSecurityContext(final String name, final String blz, final String terminal,
        final boolean authenticted, final String... roles) {
        this(name, blz, terminal, authenticted, Arrays.asList(roles));
    }

    /**
     * Constructor which allows the definition of roles.
     * <p>
     * The instance will be flagged as authenticted.
     * @param name the user name.
     * @param blz the caller blz.
     * @param terminal the terminal.
     * @param roles the roles of the user.
     */
    public LocalSecurityContext(final String name, final String blz, final String terminal, final List<String> roles) {
        this(name, blz, terminal, true, roles);
    }

    /**
     * Constructor which allows the definition of roles.
     * @param name the user name.
     * @param blz the caller blz.
     * @param terminal the terminal.
     * @param authenticated <code>true</code> if the user is authenticated.
     * @param roles the roles of the user.
     */
    public LocalSecurityContext(final String name, final String blz, final String terminal,
        final boolean authenticated, final List<String> roles) {
        this();

        this.name = name;
        this.blz = blz;
        this.terminal = terminal;
        this.authenticated = authenticated;
        // The list is kept by reference, so later changes by the caller show through; a null list
        // makes the role and application checks throw NullPointerException.
        this.roles = roles;
    }

    /** {@inheritDoc} */
    public String getPrimaryApplication() {
        return primaryApplication;
    }

    /**
     * Changes the primary application for this security context.
     * @param aPrimaryApplication the new primary application.
     */
    public void setPrimaryApplication(final String aPrimaryApplication) {
        primaryApplication = aPrimaryApplication;
    }

    /**
     * Changes the authentication flag for this security context.
     * @param authenticated the authentication flag.
     */
    public void setAuthenticated(final boolean authenticated) {
        this.authenticated = authenticated;
    }

    /** {@inheritDoc} */
    public String getName() {
        return name;
    }

    /** {@inheritDoc} */
    public String getBLZ() {
        return blz;
    }

    /** {@inheritDoc} */
    public String getTerminal() {
        return terminal;
    }

    /** {@inheritDoc} */
    public List<String> getRoles() {
        // Read-only view; changes to the underlying list are still visible through it.
        return Collections.unmodifiableList(roles);
    }

    /** {@inheritDoc} */
    public boolean isUserInRole(final String aRole) {
        return roles.contains(aRole);
    }

    /** {@inheritDoc} */
    public boolean isUserInRole(final String... check) {
        return roles.containsAll(Arrays.asList(check));
    }

    /** {@inheritDoc} */
    public boolean isUserInRole(final int expectation, final String... check) {
        // Any expectation other than ALL is treated as at-least-one.
        if (expectation == ALL) {
            return isUserInRole(check);
        }

        // containsAny with an empty check list returns false, whereas the ALL branch returns true
        // for it.
        return CollectionUtils.containsAny(roles, Arrays.asList(check));
    }

    /**
     * Application names are the part of each role before the first "."; a role without "." counts
     * entirely as an application. Example: "app.admin" and "app.user" both yield "app".
     */
    private Set<String> getApplications() {
        // Built once and cached; roles added to the backing list afterwards are not reflected.
        if (applications == null) {
            applications = new HashSet<String>();

            for (String role : roles) {
                applications.add(StringUtils.substringBefore(role, ROLE_SEPARATOR));
            }
        }

        return applications;
    }

    /** {@inheritDoc} */
    public boolean isUserInApplication(final String aApplication) {
        return getApplications().contains(aApplication);
    }

    /** {@inheritDoc} */
    public boolean isUserInApplication(final String... aApplications) {
        return getApplications().containsAll(Arrays.asList(aApplications));
    }

    /** {@inheritDoc} */
    public boolean isUserInApplication(final int expectation, final String... aApplications) {
        if (expectation == ALL) {
            return isUserInApplication(aApplications);
        }

        return CollectionUtils.containsAny(getApplications(), Arrays.asList(aApplications));
    }

    /** {@inheritDoc} */
    public Object encodeCredentials(final String mimeType) {
        return null;
    }

    /** {@inheritDoc} */
    public <T> T encodeCredentials(final String mimetype, final Class<T> expectedType) {
        // Unchecked cast; this class always returns null here.
        return (T) encodeCredentials(mimetype);
    }

    /** {@inheritDoc} */
    public <T> T getDetails(final Class<T> expectedType) {
        return null;
    }

    /** {@inheritDoc} */
    public boolean isAuthenticated() {
        return authenticated;
    }

    /** {@inheritDoc} */
    public String toString() {
        ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);

        builder.append("name", getName());
        builder.append("blz", getBLZ());
        builder.append("terminal", getTerminal());
        builder.append("authenticated", isAuthenticated());
        builder.append("roles", getRoles());
        builder.append("primaryApplication", getPrimaryApplication());

        return builder.toString();
    }

}
