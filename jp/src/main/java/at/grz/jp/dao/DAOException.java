package at.grz.jp.dao;

import at.wsi4j.commons.system.Status;
import at.wsi4j.commons.system.StatusRuntimeException;

/**
 * Defines an exception for any reason in the application that is not directly related to the business logic, but is related to the system.
 *
 */
public class DAOException extends StatusRuntimeException {

	/**
	 * Carries no Status; use the Status constructor when the cause should be reported.
	 */
	public DAOException() {
		super();
	}

	public DAOException(Status status) {
		super(status);
	}

}
