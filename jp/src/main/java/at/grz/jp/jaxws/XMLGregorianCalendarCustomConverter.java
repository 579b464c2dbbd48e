/*
 * Dozer custom converter that maps between GregorianCalendar and XMLGregorianCalendar in both
 * directions. It picks the direction from the destination class, and a null source maps to null
 * either way.
 */
package at.grz.jp.jaxws;

import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.log4j.Logger;
import org.dozer.CustomConverter;

public class XMLGregorianCalendarCustomConverter implements CustomConverter {

    private static final Logger LOGGER = Logger.getLogger(XMLGregorianCalendarCustomConverter.class);

    public Object convert(Object existingDestinationFieldValue, Object sourceFieldValue, Class destinationClass,
            Class sourceClass) {
        // conversion GregorianCalendar to XMLGregorianCalendar
        if (XMLGregorianCalendar.class.isAssignableFrom(destinationClass)) {
            // Any destination that is not an XMLGregorianCalendar is treated as the reverse
            // direction, so the source must then be an XMLGregorianCalendar or the cast throws
            // ClassCastException.
            return createXMLGregorianCalendar((GregorianCalendar) sourceFieldValue);
        } else {
            // conversion XMLGregorianCalendar to GregorianCalendar
            return createGregorianCalendar((XMLGregorianCalendar) sourceFieldValue);
        }
    }

    protected XMLGregorianCalendar createXMLGregorianCalendar(GregorianCalendar sourceFieldValue) {
        try {
            if (sourceFieldValue == null) {
                return null;
            } else {
                // A DatatypeFactory is obtained on each call. A configuration failure becomes an
                // IllegalStateException carrying only the message text.
                return DatatypeFactory.newInstance()
                        .newXMLGregorianCalendar(sourceFieldValue);
            }
        } catch (DatatypeConfigurationException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    protected GregorianCalendar createGregorianCalendar(XMLGregorianCalendar sourceFieldValue) {
        if (sourceFieldValue == null) {
            return null;
        } else {
            return sourceFieldValue.toGregorianCalendar();
        }
    }
}
