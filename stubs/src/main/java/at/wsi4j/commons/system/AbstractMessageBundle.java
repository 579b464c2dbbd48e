// Stand-in for the at.wsi4j commons system library, which no registry serves: only the members this project calls.
package at.wsi4j.commons.system;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Message texts by code, from the resource bundle named by the identifier.
 */
public abstract class AbstractMessageBundle {
    private String identifier;

    public void setIdentifier(final String identifier) {
        this.identifier = identifier;
    }

    protected abstract ResourceBundle loadResourceBundle(String baseName, Locale locale);

    /**
     * @param code the message identifier.
     * @return the bundle's text for the code.
     */
    public String getString(final String code) {
        return loadResourceBundle(identifier, Locale.getDefault()).getString(code);
    }
}
