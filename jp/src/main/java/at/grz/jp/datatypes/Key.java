/*
 * Value object that identifies something by a type string and a code string, with a name and a
 * description carried along. Equality, hashing and toString use type and code only. Comparison
 * helpers come as instance methods and as null-tolerant static forms, in which a null expected Key
 * matches only a null value; memberOf and inRange build on them. Creators can left-pad codes with
 * zeros to a fixed width, which changes string equality but not the numeric compareCode(int)
 * check.
 */
package at.grz.jp.datatypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * General key object, to store object keys and generic keys.
 * 
 * 
 */
public class Key implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;

	private String code;

	private String name;

	private String description;

	public Key() {
	}

	public Key(String code) {
		this(null, code, null, null);
	}

	public Key(String type, String code) {
		this(type, code, null, null);
	}

	/**
	 * The shorter constructors delegate here and leave the parts they don't take as null.
	 */
	public Key(String type, String code, String name, String description) {
		this.setType(type);
		this.setCode(code);
		this.setName(name);
		this.setDescription(description);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Uses the same two fields as equals, which keeps the hash consistent with equality.
	 */
	@Override
	public int hashCode() {
		HashCodeBuilder builder = new HashCodeBuilder(17, 37);
		builder.append(this.getType());
		builder.append(this.getCode());
		return builder.toHashCode();
	}

	/**
	 * Two Keys with type "A" and code "1" are equal even if their names differ, and a null field
	 * is equal to null.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Key)) {
			return false;
		}

		Key source = (Key) obj;
		EqualsBuilder builder = new EqualsBuilder();
		builder.append(this.getType(), source.getType());
		builder.append(this.getCode(), source.getCode());
		return builder.isEquals();
	}

	/**
	 * False for a null argument; otherwise the code strings must match exactly, so "007" and "7"
	 * differ.
	 */
	public boolean compareCode(Key key) {
		return (key != null) ? this.compareCode(key.getCode()) : false;
	}

	public boolean compareCode(String code) {
		return this.compare(this.getCode(), code);
	}

	/**
	 * Parses the stored code as an int, so "007" matches 7; a null or non-numeric code gives false
	 * instead of an exception.
	 */
	public boolean compareCode(int code) {
		try {
			return (this.getCode() != null) ? Integer.parseInt(this.getCode()) == code : false;
		} catch (NumberFormatException exception) {
			return false;
		}
	}

	public boolean compareType(Key key) {
		return (key != null) ? this.compareType(key.getType()) : false;
	}

	public boolean compareType(String type) {
		return this.compare(this.getType(), type);
	}

	/**
	 * Both type and code must match; a null argument gives false through compareType.
	 */
	public boolean compare(Key key) {
		return this.compareType(key) && this.compareCode(key);
	}

	// helper
	private boolean compare(String expected, String value) {
		// Null-safe string equality, in which two nulls count as equal.
		return StringUtils.equals(expected, value);
	}

	/*
	 * Helper
	 */

	public static boolean compare(Key expected, Key value) {
		// A null expected Key matches only a null value; otherwise type and code must both match.
		return (expected != null) ? expected.compare(value) : value == null;
	}

	public static boolean compareCode(Key expected, Key value) {
		return (expected != null) ? expected.compareCode(value) : value == null;
	}

	public static boolean compareCode(Key expected, String code) {
		return (expected != null) ? expected.compareCode(code) : code == null;
	}

	/**
	 * A null expected Key never matches an int code.
	 */
	public static boolean compareCode(Key expected, int code) {
		return (expected != null) ? expected.compareCode(code) : false;
	}

	public static boolean compareType(Key expected, Key value) {
		return (expected != null) ? expected.compareType(value) : value == null;
	}

	public static boolean compareType(Key expected, String type) {
		return (expected != null) ? expected.compareType(type) : type == null;
	}

	/**
	 * True as soon as any listed Key matches on type and code; an empty list gives false.
	 */
	public static boolean memberOf(Key key, Key... keys) {
		for (Key comparable : keys) {
			if (compare(key, comparable)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks codes only and ignores type; a null Key matches a null entry in codes.
	 */
	public static boolean memberOf(Key key, String... codes) {
		for (String code : codes) {
			if (compareCode(key, code)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reduces the Key pairs to their codes and delegates, so the types of the bounds are ignored.
	 * A null key or code gives false before the pair count is checked.
	 */
	public static boolean inRange(Key key, Key... keys) {
		if (key == null || key.getCode() == null) {
			return false;
		}
		if (keys.length % 2 != 0) {
			throw new IllegalArgumentException("The expected key range must be defined by key pairs");
		}
		List<String> codes = new ArrayList<String>(keys.length);
		for (Key item : keys) {
			codes.add(item.getCode());
		}
		return inRange(key, codes.toArray(new String[0]));
	}

	/**
	 * Codes are read as lower and upper pairs with inclusive bounds. For example, with codes
	 * "100","199","300","399", a key "0150" parses to 150 and falls in the first pair. Any bound
	 * or key code that doesn't parse as an int, including one outside int range, ends as an
	 * IllegalArgumentException.
	 */
	public static boolean inRange(Key key, String... codes) {
		try {
			if (key == null || key.getCode() == null) {
				return false;
			}
			// This exception is not a NumberFormatException, so the catch below lets it through
			// with its own message.
			if (codes.length % 2 != 0) {
				throw new IllegalArgumentException("The expected key range must be defined by key pairs");
			}
			int code = Integer.parseInt(key.getCode());
			for (int cnt = 0; cnt < codes.length; cnt += 2) {
				int lower = Integer.parseInt(codes[cnt]);
				int upper = Integer.parseInt(codes[cnt + 1]);

				if (code >= lower && code <= upper) {
					return true;
				}
			}
			return false;
		} catch (NumberFormatException exception) {
			throw new IllegalArgumentException("The given key or the expected key range could not be converted to numeric codes.");
		}
	}

	/*
	 * self controlled methods
	 */

	public boolean memberOf(Key... keys) {
		// The instance forms delegate to the static helpers with this as the key.
		return Key.memberOf(this, keys);
	}

	public boolean memberOf(String... codes) {
		return Key.memberOf(this, codes);
	}

	public boolean inRange(Key... keys) {
		return Key.inRange(this, keys);
	}

	public boolean inRange(String... codes) {
		return Key.inRange(this, codes);
	}

	/*
	 * Creators
	 */

	public static List<Key> createKeys(String... codes) {
		// Keys created here have no type, so they equal only other typeless Keys.
		List<Key> keys = new ArrayList<Key>(codes.length);
		for (String code : codes) {
			keys.add(new Key(code));
		}
		return keys;
	}

	/**
	 * Every created Key shares the given type, and the list keeps the order of the codes.
	 */
	public static List<Key> createKeys(String type, String... codes) {
		List<Key> keys = new ArrayList<Key>(codes.length);
		for (String code : codes) {
			keys.add(new Key(type, code));
		}
		return keys;
	}

	/**
	 * Each createKey variant builds the Key first and then pads its code to the given width.
	 */
	public static Key createKey(String type, String code, int capacity) {
		Key key = new Key(type, code);
		key.normalizeCode(capacity);
		return key;
	}

	public static Key createKey(String type, int code, int capacity) {
		Key key = new Key(type, String.valueOf(code));
		key.normalizeCode(capacity);
		return key;
	}

	public static Key createKey(int code, int capacity) {
		Key key = new Key(String.valueOf(code));
		key.normalizeCode(capacity);
		return key;
	}

	public static Key createKey(String code, int capacity) {
		Key key = new Key(code);
		key.normalizeCode(capacity);
		return key;
	}

	/**
	 * Does nothing for a null Key.
	 */
	public static void normalizeCode(Key key, int capacity) {
		if (key != null) {
			key.normalizeCode(capacity);
		}
	}

	/**
	 * StringUtils.leftPad turns "42" with capacity 5 into "00042"; a code already at least
	 * capacity long is unchanged, and a null code stays null.
	 */
	public void normalizeCode(int capacity) {
		this.setCode(StringUtils.leftPad(this.getCode(), capacity, '0'));
	}

	/**
	 * Shows type and code only, matching what equals compares.
	 */
	@Override
	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
		builder.append("type", this.getType());
		builder.append("code", this.getCode());
		return builder.toString();
	}

}
