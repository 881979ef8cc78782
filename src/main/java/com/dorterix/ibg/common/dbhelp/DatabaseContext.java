package com.dorterix.ibg.common.dbhelp;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * Context for access to database data specific to a DAO implementation.
 *
 */
public interface DatabaseContext
{

	<T> Dao<T, Integer> getDao(Class<T> dataClass) throws SQLException;

	<T,K> Dao<T,K> getDao(Class<T> dataClass, Class<K> keyClass) throws SQLException;

	/**
	 * Close the connections this context holds. What the force flag changes is left to the
	 * implementation.
	 */
	void closeConnections(boolean force) throws SQLException;
	
	/**
	 * Return the {@link ConnectionSource} for this specific context.
	 * @return connection source
	 */
	ConnectionSource getConnectionSource() throws SQLException;

	/**
	 * Return the transaction handler for this context
	 * @return mechanism to perform transactions
	 */
	ContextTransactionManager getTransactionManager();
	
	/**
	 * Return the access to database metadata and manipulation of tables.
	 * @return mechanism to interact with and query table specs
	 */
	ContextTableUtils getTableUtils();

}
