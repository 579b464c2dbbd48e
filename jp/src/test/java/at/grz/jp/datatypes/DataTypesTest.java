/*
 * Checks Key's comparisons, set and range membership and zero padding, and how MonetaryAmount
 * equality depends on the currency.
 */
package at.grz.jp.datatypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Test;

public class DataTypesTest {

	private final Key branch = new Key("BRANCH", "15");

	@Test
	public void keysCompareByTypeAndCode() {
		// compare looks only at type and code: a different name is ignored, two nulls match, and a
		// key never matches null.
		assertTrue(Key.compare(branch, new Key("BRANCH", "15", "other name", null)));
		assertFalse(Key.compare(branch, new Key("REGION", "15")));
		assertTrue(Key.compare(null, null));
		assertFalse(Key.compare(branch, null));
		// The code counts as a number, so 007 matches 7; a non-numeric code such as A1 simply does
		// not match.
		assertTrue(new Key("007").compareCode(7));
		assertFalse(new Key("A1").compareCode(1));
	}

	@Test
	public void memberOfAndInRange() {
		assertTrue(Key.memberOf(branch, new Key[] {new Key("BRANCH", "20"), new Key("BRANCH", "15")}));
		assertFalse(Key.memberOf(branch, new Key[] {new Key("REGION", "15")}));
		assertTrue(branch.memberOf("20", "15"));
		// Arguments come as bound pairs, 10 to 20 and 50 to 59; 15 lies in the first pair, 55 in
		// the second, 30 in neither.
		assertTrue(branch.inRange("10", "20", "50", "59"));
		assertTrue(Key.inRange(new Key("55"), new Key[] {new Key("10"), new Key("20"), new Key("50"), new Key("59")}));
		assertFalse(new Key("30").inRange("10", "20", "50", "59"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void inRangeNeedsPairs() {
		branch.inRange("10", "20", "50");
	}

	@Test(expected = IllegalArgumentException.class)
	public void inRangeNeedsNumericCodes() {
		new Key("A1").inRange("10", "20");
	}

	@Test
	public void normalizeCodePadsWithZeros() {
		// createKey pads to the given length with leading zeros, 42 to 00042, and leaves a longer
		// code such as 123456 whole.
		assertEquals("00042", Key.createKey(42, 5).getCode());
		assertEquals("123456", Key.createKey("123456", 5).getCode());
	}

	@Test
	public void amountsAreEqualOnlyWithTheSameCurrency() {
		// An amount without a currency equals the same amount in EUR.
		assertEquals(new MonetaryAmount(new BigDecimal("10.50")), new MonetaryAmount(new BigDecimal("10.50"), "EUR"));
		assertEquals(new MonetaryAmount(new BigDecimal("10.50"), new Key("CURRENCY", "USD")),
				new MonetaryAmount(new BigDecimal("10.50"), "USD"));
		assertNotEquals(new MonetaryAmount(new BigDecimal("10.50"), "EUR"), new MonetaryAmount(new BigDecimal("10.50"), "USD"));
	}
}
