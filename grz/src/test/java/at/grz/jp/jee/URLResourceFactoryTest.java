/*
 * Checks that JNDI object factories, given a java.net.URL reference, build the URL from its url
 * address under each of three factory class names, and give null when the reference carries no
 * address.
 */
package at.grz.jp.jee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URL;

import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.NamingManager;

import org.junit.Test;

public class URLResourceFactoryTest {

    @Test
    public void referenceWithUrlGivesThatUrlUnderEachFactoryName() throws Exception {
        for (String factory : new String[] {"at.grz.jp.jee.jndi.URLResourceFactory", "at.grz.jp.jee.URLResourceFactory",
            "at.grz.tomcat.jndi.URLResourceFactory"}) {
            Reference reference = new Reference("java.net.URL", new StringRefAddr("url", "http://config.example/log4j.xml"),
                factory, null);
            // NamingManager loads the factory class named in the reference and asks it for the
            // object.
            URL url = (URL) NamingManager.getObjectInstance(reference, null, null, null);
            assertEquals("http://config.example/log4j.xml", url.toExternalForm());

            // This reference has no url address, and the factory answers with null instead of a
            // URL.
            assertNull(NamingManager.getObjectInstance(new Reference("java.net.URL", factory, null), null, null, null));
        }
    }
}
