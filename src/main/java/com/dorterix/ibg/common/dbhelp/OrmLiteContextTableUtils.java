/*
 * Runs ORMLite table operations (create, create-if-missing, clear, drop and DDL generation)
 * against a connection source that is fetched from the supplier on every call rather than held.
 * The bulk create methods loop over the single-class variants and add up their results. The
 * database context passes in its memoizing supplier, so these calls share the context's open
 * source.
 */
package com.dorterix.ibg.common.dbhelp;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * Table utils that hand on to ORMLite's {@link TableUtils} with the supplied connection source.
 */
class OrmLiteContextTableUtils implements ContextTableUtils {

	/**
	 * Queried per operation, so an instance can be built before any source is opened; a failing
	 * get surfaces as the SQLException of whichever operation triggered it.
	 */
	private final SqlSupplier<ConnectionSource> connectionSource;

	OrmLiteContextTableUtils(SqlSupplier<ConnectionSource> connectionSource) {
		this.connectionSource = connectionSource;
	}

	@Override
	public <T> int clearTable(Class<T> dataClass) throws SQLException {
		return TableUtils.clearTable(connectionSource.get(), dataClass);
	}

	@Override
	public <T> int clearTable(DatabaseTableConfig<T> tableConfig) throws SQLException {
		return TableUtils.clearTable(connectionSource.get(), tableConfig);
	}

	@Override
	public <T> int createTable(Class<T> dataClass) throws SQLException {
		return TableUtils.createTable(connectionSource.get(), dataClass);
	}

	@Override
	public <T> int createTable(DatabaseTableConfig<T> tableConfig) throws SQLException {
		return TableUtils.createTable(connectionSource.get(), tableConfig);
	}

	@Override
	public <T> int createTableIfNotExists(Class<T> dataClass) throws SQLException {
		return TableUtils.createTableIfNotExists(connectionSource.get(), dataClass);
	}

	@Override
	public int createAllTablesIfNotExists(Iterable<Class<?>> classes) throws SQLException {
		// Sums the ints ORMLite returns for each class, and an empty iterable yields 0. There is
		// no try here, so a failure on one class stops the loop and propagates, and this method
		// does not drop the tables created before it.
		int count = 0;
		for (Class<?> dataClass : classes) {
			count += createTableIfNotExists(dataClass);
		}
		return count;
	}

	@Override
	public int createAllTables(Iterable<Class<?>> classes) throws SQLException {
		int count = 0;
		for (Class<?> dataClass : classes) {
			// Plain createTable throws when the table already exists, so a single existing table
			// aborts the rest of the loop.
			count += createTable(dataClass);
		}
		return count;
	}

	@Override
	public <T> int createTableIfNotExists(DatabaseTableConfig<T> tableConfig) throws SQLException {
		return TableUtils.createTableIfNotExists(connectionSource.get(), tableConfig);
	}

	@Override
	public <T, ID> int dropTable(Class<T> dataClass, boolean ignoreErrors) throws SQLException {
		return TableUtils.dropTable(connectionSource.get(), dataClass, ignoreErrors);
	}

	@Override
	public <T, ID> int dropTable(DatabaseTableConfig<T> tableConfig, boolean ignoreErrors) throws SQLException {
		return TableUtils.dropTable(connectionSource.get(), tableConfig, ignoreErrors);
	}

	@Override
	public <T, ID> List<String> getCreateTableStatements(Class<T> dataClass) throws SQLException {
		return TableUtils.getCreateTableStatements(connectionSource.get(), dataClass);
	}

	@Override
	public <T, ID> List<String> getCreateTableStatements(DatabaseTableConfig<T> tableConfig) throws SQLException {
		return TableUtils.getCreateTableStatements(connectionSource.get(), tableConfig);
	}
}
