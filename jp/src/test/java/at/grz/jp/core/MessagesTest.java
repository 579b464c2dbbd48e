/*
 * Checks that Messages builds a Status whose code is the given one and whose text is the bundle's
 * entry filled with the arguments.
 */
package at.grz.jp.core;

import static org.junit.Assert.assertEquals;

import at.wsi4j.commons.system.Status;

import org.junit.Test;

public class MessagesTest {

    @Test
    public void statusTextComesFromTheBundleWithItsArguments() {
        Status status = Messages.createStatus(Messages.WSISYS041E, new Object[] {"disk full"});
        assertEquals(Messages.WSISYS041E, status.getCode());
        assertEquals("System error: disk full", status.getMessage(2));
    }
}
