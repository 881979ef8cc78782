package com.dorterix.ibg.common.dbhelp;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * Runs work inside one transaction for the context that returned this manager.
 */
public interface ContextTransactionManager {

	/** 
	 * Execute the given callable within a transaction.
	 * @throws SQLException 
	 */		
	public <T> T callInTransaction(Callable<T> callable) throws SQLException;		
}
