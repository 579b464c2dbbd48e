/*
 * Persistence contract for one entity type keyed by a serializable identifier.
 */
package at.grz.jp.dao;

import java.io.Serializable;
import java.util.List;

public interface GenericDAO<T, ID extends Serializable> {

	T load(ID id);

	T persist(T entity);

	void delete(T entity);

	List<T> findAll();

}
