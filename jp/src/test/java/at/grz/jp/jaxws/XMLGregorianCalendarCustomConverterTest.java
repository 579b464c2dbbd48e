/*
 * Maps a bean holding a GregorianCalendar to one holding an XMLGregorianCalendar and back through
 * Dozer with the project's mapping file, and checks that both directions keep the same instant in
 * milliseconds.
 */
package at.grz.jp.jaxws;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.GregorianCalendar;

import javax.xml.datatype.XMLGregorianCalendar;

import org.dozer.DozerBeanMapper;
import org.junit.Test;

public class XMLGregorianCalendarCustomConverterTest {

	public static class Local {
		private GregorianCalendar date;

		public GregorianCalendar getDate() {
			return date;
		}

		public void setDate(GregorianCalendar date) {
			this.date = date;
		}
	}

	public static class Wire {
		private XMLGregorianCalendar date;

		public XMLGregorianCalendar getDate() {
			return date;
		}

		public void setDate(XMLGregorianCalendar date) {
			this.date = date;
		}
	}

	@Test
	public void calendarsMapBothWaysToTheSameInstant() {
		DozerBeanMapper mapper = new DozerBeanMapper(Collections.singletonList("at/grz/jp/jaxws/dozer-mapping.xml"));
		Local local = new Local();
		// GregorianCalendar counts months from zero; comparing milliseconds keeps the check
		// independent of how each type writes its time zone.
		local.setDate(new GregorianCalendar(2026, 11, 12, 7, 45, 30));

		Wire wire = mapper.map(local, Wire.class);
		assertEquals(local.getDate().getTimeInMillis(), wire.getDate().toGregorianCalendar().getTimeInMillis());
		assertEquals(local.getDate().getTimeInMillis(), mapper.map(wire, Local.class).getDate().getTimeInMillis());
	}
}
