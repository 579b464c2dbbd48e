/*
 * Saves an Account with a Key field through Hibernate into an in-memory H2 database mapped by
 * Account.hbm.xml. It then checks, in fresh sessions, that the key comes back with its code and
 * type BRANCH, that an HQL parameter can match it, and that changing its code in place is written
 * back.
 */
package at.grz.jp.dao.hibernate.usertype;

import static org.junit.Assert.assertEquals;

import at.grz.jp.datatypes.Key;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.cfg.Environment;
import org.junit.Test;

public class KeyUserTypeTest {

	public static class Account {
		Long id;
		Key branch;
	}

	@Test
	public void keyColumnComesBackWithItsCodeAndTheMappedTypeAndCanBeQueried() {
		// HBM2DDL_AUTO create builds the tables from the mapping when the factory starts, so the
		// empty in-memory database needs no script.
		SessionFactory factory = new Configuration().setProperty(Environment.DIALECT, "org.hibernate.dialect.H2Dialect")
				.setProperty(Environment.DRIVER, "org.h2.Driver").setProperty(Environment.URL, "jdbc:h2:mem:keys")
				.setProperty(Environment.HBM2DDL_AUTO, "create")
				.addResource("at/grz/jp/dao/hibernate/usertype/Account.hbm.xml").buildSessionFactory();
		Session session = factory.openSession();
		session.beginTransaction();
		Account account = new Account();
		account.branch = new Key("00015");
		Long id = (Long) session.save(account);
		session.getTransaction().commit();
		session.close();

		session = factory.openSession();
		Key loaded = ((Account) session.get(Account.class, id)).branch;
		assertEquals("BRANCH", loaded.getType());
		assertEquals("00015", loaded.getCode());
		Account found = (Account) session.createQuery("from " + Account.class.getName() + " where branch = :branch")
				.setParameter("branch", new Key("00015")).uniqueResult();
		assertEquals(id, found.id);

		session.beginTransaction();
		// Only the loaded key object changes, not the account's field, yet the commit writes the
		// new code.
		loaded.setCode("00016");
		session.getTransaction().commit();
		session.close();
		session = factory.openSession();
		assertEquals("00016", ((Account) session.get(Account.class, id)).branch.getCode());
		session.close();
		factory.close();
	}
}
