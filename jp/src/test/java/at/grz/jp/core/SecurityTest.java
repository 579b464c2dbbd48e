/*
 * Checks LocalSecurityContext's role and application tests, and how DefaultServiceContext takes
 * its application identifier and BLZ from the security context, its properties and its setters,
 * including after Java serialization.
 */
package at.grz.jp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class SecurityTest {

    /**
     * The second argument, 20111, is the BLZ the service context falls back to below; the roles
     * make anna a member of the loans and cards applications but not of savings.
     */
    private final LocalSecurityContext user = new LocalSecurityContext("anna", "20111", "T1", "loans.user", "loans.admin",
        "cards.user");

    @Test
    public void rolesAndApplicationsWithAllOrAtLeastOne() {
        // ALL needs each listed role, AT_LEAST_ONE any one of them.
        assertTrue(user.isUserInRole(SecurityContext.ALL, "loans.user", "cards.user"));
        assertFalse(user.isUserInRole(SecurityContext.ALL, "loans.user", "savings.user"));
        assertTrue(user.isUserInRole(SecurityContext.AT_LEAST_ONE, "loans.user", "savings.user"));
        assertFalse(user.isUserInRole(SecurityContext.AT_LEAST_ONE, "savings.user"));

        assertTrue(user.isUserInApplication(SecurityContext.ALL, "loans", "cards"));
        assertFalse(user.isUserInApplication(SecurityContext.ALL, "loans", "savings"));
        assertTrue(user.isUserInApplication(SecurityContext.AT_LEAST_ONE, "savings", "cards"));
        assertFalse(user.isUserInApplication(SecurityContext.AT_LEAST_ONE, "savings"));
    }

    @Test
    public void applicationIdentifierIsCheckedAgainstTheSecurityContext() {
        assertEquals("loans", new DefaultServiceContext("loans", "r1", user).getApplicationIdentifier());

        // Each of these three lines gives null by removing one condition: no security context, a
        // context made with the false flag, or an application the user has no role in.
        assertNull(new DefaultServiceContext("loans", "r1", null).getApplicationIdentifier());
        LocalSecurityContext anonymous = new LocalSecurityContext("anna", "20111", "T1", false, "loans.user");
        assertNull(new DefaultServiceContext("loans", "r1", anonymous).getApplicationIdentifier());
        assertNull(new DefaultServiceContext("savings", "r1", user).getApplicationIdentifier());

        user.setPrimaryApplication("cards");
        // With no identifier given, the security context's primary application is used.
        assertEquals("cards", new DefaultServiceContext(null, "r1", user).getApplicationIdentifier());
    }

    @Test
    public void blzComesFromThePropertyElseFromTheSecurityContext() {
        DefaultServiceContext context = new DefaultServiceContext("loans", "r1", user);
        assertEquals("20111", context.getBLZ());
        // The BLZ property overrides the security context's 20111, and setBLZ then replaces that
        // with 40333.
        context.setProperty(ServiceContext.BLZ_PROPERTY_NAME, "30222");
        assertEquals("30222", context.getBLZ());
        context.setBLZ("40333");
        assertEquals("40333", context.getBLZ());
    }

    @Test
    public void deserializedContextTakesTransientProperties() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(new DefaultServiceContext("loans", "r1", user));
        DefaultServiceContext context = (DefaultServiceContext) new ObjectInputStream(
            new ByteArrayInputStream(bytes.toByteArray())).readObject();

        // Transient properties work on the deserialized copy, and its application identifier
        // survived the round trip.
        context.setTransientProperty("session", "s1");
        assertEquals("s1", context.getTransientProperty("session"));
        assertEquals("loans", context.getApplicationIdentifier());
    }
}
