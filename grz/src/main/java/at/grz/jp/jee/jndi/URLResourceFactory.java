/*
 * Turns a JNDI Reference into a java.net.URL, taking the URL text from the reference's "url"
 * address; without that address the lookup yields null.
 */
package at.grz.jp.jee.jndi;

import java.net.URL;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

// e.g.: <Environment name="someURLresource" type="java.net.URL" value="http://www.someurl.example" factory="at.grz.jp.jee.jndi.URLResourceFactory"/>
public class URLResourceFactory implements ObjectFactory {
    private static final String ATTRIBUTE_URL = "url";
    
    public Object getObjectInstance(Object o, Name name, Context ctx, Hashtable<?, ?> env) throws Exception {
        Object instance = null;
        // A non-Reference argument throws ClassCastException here.
        Reference reference = (Reference) o;
        RefAddr refAddr = reference.get(ATTRIBUTE_URL);
        if (refAddr != null) {
            String urlString = (String) refAddr.getContent();
            // Malformed text throws MalformedURLException, which propagates to the naming lookup.
            instance = new URL(urlString);
        }
        return instance;
    }
}
