/*
 * Hands out DAOs, table utilities and transaction runners that all draw on one connection source.
 * The supplier is wrapped so it is invoked only when a source is first needed, and its result is
 * then reused. closeConnections shuts that source only if it was ever obtained.
 */
package com.dorterix.ibg.common.dbhelp;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * Database context over an ORMLite connection source that is opened on first use.
 */
public class OrmLiteDatabaseContext implements DatabaseContext {

	private final SqlSupplier.MemoizingSqlSupplier<ConnectionSource> connectionSource;

	public OrmLiteDatabaseContext(SqlSupplier<ConnectionSource> connectionSource) {
		this.connectionSource = new SqlSupplier.MemoizingSqlSupplier<>(connectionSource);
	}

	@Override
	public <T> Dao<T, Integer> getDao(Class<T> dataClass) throws SQLException {
		return getDao(dataClass, Integer.class);
	}

	@Override
	public <T, K> Dao<T, K> getDao(Class<T> dataClass, Class<K> keyClass) throws SQLException {
		return DaoManager.createDao(getConnectionSource(), dataClass);
	}

	@Override
	public void closeConnections(boolean force) throws SQLException {
		// Returning here keeps close from invoking the supplier, which would otherwise open a
		// source just to close it.
		if (!connectionSource.initialized) {
			return;
		}
		if (force) {
			getConnectionSource().closeQuietly();
			return;
		}
		// close may throw exceptions other than SQLException; those are wrapped so callers only
		// ever see SQLException, while an SQLException is rethrown unwrapped.
		try {
			getConnectionSource().close();
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new SQLException(e);
		}
	}

	@Override
	public ConnectionSource getConnectionSource() throws SQLException {
		return connectionSource.get();
	}

	@Override
	public ContextTransactionManager getTransactionManager() {
		// A new runner is made on each call, and the source is resolved inside callInTransaction,
		// so a runner obtained before first use still opens it.
		return new ContextTransactionManager() {
			@Override
			public <T> T callInTransaction(Callable<T> callable) throws SQLException {
				return TransactionManager.callInTransaction(getConnectionSource(), callable);
			}
		};
	}

	@Override
	public ContextTableUtils getTableUtils() {
		return new OrmLiteContextTableUtils(connectionSource);
	}
}
