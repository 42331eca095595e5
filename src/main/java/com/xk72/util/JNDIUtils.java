package com.xk72.util;

import java.sql.Connection;
import java.sql.SQLException;

import javax.mail.Session;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Utilities for working with JNDI resources.
 */
public class JNDIUtils {
	/**
	 * The InitialContext to use for JNDI lookups
	 */
	private static InitialContext jndiContext;

	/**
	 * A lookup of the empty name succeeds only when an initial context can be built, so this
	 * detects a JNDI environment.
	 */
	public static boolean hasJNDI() {
		try {
			lookup("", Object.class);
			return true;
		} catch (NamingException e) {
			return false;
		}
	}

	/**
	 * Connect to a database by name
	 * <p/>
	 * Objects returned by this method must be closed at some time or another.
	 * Connection will typically be obtained from a connection pool.
	 *
	 * @param aSourceName Database name to connect to
	 * @return A JDBC Connection to the database specified by <code>aSourceName</code>
	 * @throws SQLException if a connection could not be obtained from the datasource.
	 * @see JNDIUtils#getDataSourceRef(java.lang.String)
	 * @see javax.sql.DataSource
	 */
	public static Connection connect(String aSourceName) throws SQLException {
		return getDataSourceRef(aSourceName).getConnection();
	}

	/**
	 * Lookup a named JNDI resource
	 * <p/>
	 * Only in rare cases will you need to use this lookup method.  You should be able
	 * to use all of the DataSource, MailSession etc lookup methods to perform what you
	 * need.  This lookup is the raw method and simply does a raw lookup at a given
	 * path.
	 *
	 * @param path Path to lookup
	 * @param type Type of result we're expecting
	 * @return The result of the lookup, or null if the name is not found.
	 */
	public static <T> Object lookup(String path, Class<T> type) throws NamingException {
		// The context is created lazily and shared; this check is not synchronized, so concurrent
		// first calls may each create one.
		if (jndiContext == null) {
			jndiContext = new InitialContext();
		}
		try {
			return type.cast(jndiContext.lookup(path));
		} catch (NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Bind to a given name with a given object
	 *
	 * @param name Name of the object to bind to.
	 * @param obj  Object to bind.
	 * @throws NamingException
	 */
	public static void bind(String name, Object obj) throws NamingException {
		if (jndiContext == null) {
			jndiContext = new InitialContext();
		}
		jndiContext.bind(name, obj);
	}

	/**
	 * Rebind to a given name with a given object
	 *
	 * @param name Name of the object to bind to.
	 * @param obj  Object to bind.
	 * @throws NamingException
	 */
	public static void rebind(String name, Object obj) throws NamingException {
		if (jndiContext == null) {
			jndiContext = new InitialContext();
		}
		jndiContext.rebind(name, obj);
	}

	/**
	 * Get a string property from the Context
	 *
	 * @param name name of the property
	 * @return the value of the property
	 * @see JNDIUtils#lookup(String, Class)
	 */
	public static String getEnvString(String name) {
		try {
			// Returns null when the entry is not bound; other naming failures become an unchecked
			// exception.
			return (String) lookup("java://comp/env/" + name, String.class);
		} catch (NamingException e) {
			throw new JNDIUtilsRuntimeException(e);
		}
	}

	/**
	 * JNDI Context lookup utility.
	 * <p/>
	 * This method is used to get access to a JDBC database source registered
	 * in JNDI.  This is typically wrapped by
	 * {@link JNDIUtils#connect(String)} but may also be called
	 * directly to obtain more direct access to the data-source.
	 *
	 * @param name Name of the datasource as it appears in WEB-INF/web.xml
	 * @return A {@link javax.sql.DataSource} object that you can connect to
	 * @throws JNDIUtilsRuntimeException wrapping the root Exception
	 */
	public static DataSource getDataSourceRef(String name) {
		try {
			// Get the DataSource specified by name
			DataSource dataSource = (DataSource) lookup("java://comp/env/jdbc/" + name, DataSource.class);

			// An unbound name is turned into an exception here, so callers never receive null.
			if (dataSource == null) {
				throw new JNDIUtilsRuntimeException("DataSource not found: " + name);
			}

			// Return the found data source
			return dataSource;
		} catch (NamingException ne) {
			// Wrap the root exception
			throw new JNDIUtilsRuntimeException(ne);
		}
	}

	/**
	 * JNDI Context lookup utility.
	 * <p/>
	 * This method is used to get access to a Mail Session registered in JNDI.
	 *
	 * @param name Name of the mail session as it appears in WEB-INF/web.xml
	 * @return A {@link Session} object
	 * @throws JNDIUtilsRuntimeException wrapping the root Exception
	 */
	public static Session getSessionRef(String name) {
		try {
			// Get the Session specified by name
			Session session = (Session) lookup("java://comp/env/mail/" + name, Session.class);

			if (session == null) {
				throw new JNDIUtilsRuntimeException("Session not found: " + name);
			} else {
				return session;
			}
		} catch (NamingException ne) {
			// Wrap the root exception
			throw new JNDIUtilsRuntimeException(ne);
		}
	}

	/**
	 * The lookup casts to expectedClass, so a bound object of another class throws
	 * ClassCastException rather than the not-found exception.
	 */
	public static Object getEJBRef(String name, Class<?> expectedClass) {
		try {
			Object object = lookup("java://comp/env/ejb/" + name, expectedClass);

			if (object == null) {
				throw new JNDIUtilsRuntimeException("EJBRef not found: " + name);
			} else {
				return object;
			}

		} catch (NamingException e) {
			throw new JNDIUtilsRuntimeException(e);
		}
	}

	/**
	 * Internal class used to wrap NamingExceptions in runtime exceptions
	 */
	private static class JNDIUtilsRuntimeException extends RuntimeException {
		private static final long serialVersionUID = -235758269062513410L;

		public JNDIUtilsRuntimeException(Throwable cause) {
			super(cause);
		}

		public JNDIUtilsRuntimeException(String msg) {
			super(msg);
		}
	}
}
