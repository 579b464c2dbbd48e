/*
 * Maps a Key to a single column that holds only its code. Reading builds a Key whose type comes
 * from the mapping's keyType parameter, and writing binds the code. A null column and a null Key
 * both map to SQL NULL. The fields filled by setParameterValues feed sqlTypes, nullSafeSet and the
 * type given to every Key that is read. Name and description are never stored, so a loaded Key
 * carries only type and code.
 */
package at.grz.jp.dao.hibernate.usertype;

import at.grz.jp.datatypes.Key;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.usertype.EnhancedUserType;
import org.hibernate.usertype.ParameterizedType;

/**
 * 
 * {@link EnhancedUserType} to persist {@link Key} based columns.
 * 
 */
public class KeyUserType implements EnhancedUserType, ParameterizedType {

	/**
	 * SQL type code from java.sql.Types, used both when binding values and in sqlTypes.
	 */
	private int type;

	/**
	 * Type string given to every Key built from a column or XML value; it stays null unless the
	 * keyType parameter is set.
	 */
	private String keyType;

	@Override
	public Object fromXMLString(String xmlValue) {
		if (xmlValue == null) {
			return null;
		}
		Key key = new Key();
		key.setCode(xmlValue);
		key.setType(keyType);
		return key;
	}

	/**
	 * Emits only the code, so an SQL literal carries no type; a null Key gives null.
	 */
	@Override
	public String objectToSQLString(Object value) {
		Key key = (Key) value;
		return (key != null) ? key.getCode() : null;
	}

	@Override
	public String toXMLString(Object value) {
		Key key = (Key) value;
		return (key != null) ? key.getCode() : null;
	}

	@Override
	public Object assemble(Serializable cached, Object owner) throws HibernateException {
		return cached;
	}

	/**
	 * Copies all four fields, including name and description, although equality looks only at type
	 * and code.
	 */
	@Override
	public Object deepCopy(Object value) throws HibernateException {
		// A separate instance, so changes to a Key after loading differ from the snapshot.
		Key key = (Key) value;
		return (key != null) ? new Key(key.getType(), key.getCode(), key.getName(), key.getDescription()) : null;
	}

	/**
	 * The Key itself is the cached form, and assemble hands it back unchanged.
	 */
	@Override
	public Serializable disassemble(Object value) throws HibernateException {
		return (Key) value;
	}

	/**
	 * Null-safe: two non-null Keys match when Key.equals says so, which compares type and code but
	 * ignores name and description.
	 */
	@Override
	public boolean equals(Object x, Object y) throws HibernateException {
		Key first = (Key) x;
		Key second = (Key) y;

		// one is not null
		if ((first == null && second != null) || (second == null && first != null)) {
			return false;
		}

		// both are null
		if (first == null && second == null) {
			return true;
		}

		// both are not null
		return first.equals(second);
	}

	/**
	 * A null Key hashes to -1; a non-null Key hashes on type and code.
	 */
	@Override
	public int hashCode(Object x) throws HibernateException {
		Key key = (Key) x;
		return (key != null) ? key.hashCode() : -1;
	}

	@Override
	public boolean isMutable() {
		return true;
	}

	/**
	 * Reads the first named column as any object and turns it into a code with String.valueOf, so
	 * a numeric 42 becomes code "42"; name and description stay null.
	 */
	@Override
	public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws HibernateException, SQLException {
		Object code = rs.getObject(names[0]);
		if (code == null) {
			return null;
		} else {
			Key key = new Key();
			key.setType(keyType);
			key.setCode(String.valueOf(code));
			return key;
		}
	}

	@Override
	public void nullSafeSet(PreparedStatement st, Object value, int index) throws HibernateException, SQLException {
		if (value == null) {
			// The configured type is passed so the driver binds a NULL of the matching SQL type.
			st.setNull(index, type);
		} else {
			Key key = (Key) value;
			st.setObject(index, key.getCode(), type);
		}
	}

	/**
	 * Merging reuses the incoming instance itself rather than copying its values into target.
	 */
	@Override
	public Object replace(Object original, Object target, Object owner) throws HibernateException {
		return original;
	}

	@Override
	public Class returnedClass() {
		return Key.class;
	}

	@Override
	public int[] sqlTypes() {
		return new int[] { type };
	}

	/**
	 * Without parameters the column is VARCHAR and keyType stays null, so loaded Keys have no
	 * type.
	 */
	@Override
	public void setParameterValues(Properties parameters) {
		if (parameters == null) {
			type = Types.VARCHAR;
		} else {
			String value = parameters.getProperty("type");
			if (value != null) {
				throw new IllegalArgumentException("implementation details missing!");
			}
			type = Types.VARCHAR;
			keyType = parameters.getProperty("keyType");
		}
	}

}
