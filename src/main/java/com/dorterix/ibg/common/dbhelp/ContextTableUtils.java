package com.dorterix.ibg.common.dbhelp;

import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;

/**
 * Accessor for power functions to act upon database tables.
 * 
 *
 */
public interface ContextTableUtils {
	/**
	 * Clear out all of the data from the table.
	 * @param dataClass
	 * @return
	 * @throws SQLException
	 */
	public <T> int clearTable(Class<T> dataClass) throws SQLException;

	/**
	 * Clear out all of the data from the table.
	 * @param tableConfig
	 * @return
	 * @throws SQLException
	 */
	public <T> int clearTable(DatabaseTableConfig<T> tableConfig) throws SQLException;
	
	
	/**
	 * Create the table from the Class specification. Only the IfNotExists variants promise to
	 * tolerate a table that already exists, so use those when the schema may already be present.
	 */
	public <T> int createTable(Class<T> dataClass) throws SQLException;
	
	/**
	 * Same as the Class form, but the table name and fields come from the given config instead of
	 * being read from the class itself.
	 */
	public <T> int createTable(DatabaseTableConfig<T> tableConfig) throws SQLException;
	/**
	 * Create a table using the Class specification, if it does not already exist.
	 * @param dataClass
	 * @return
	 * @throws SQLException
	 */
	public <T> int createTableIfNotExists(Class<T> dataClass) throws SQLException;
	
	/**
	 * Given the specified list of ORM objects, create all tables in the list if they do not already exist.
	 * @param classes
	 * @return
	 * @throws SQLException
	 */
	public int createAllTablesIfNotExists(Iterable<Class<?>> classes) throws SQLException;

	/**
	 * Given the specified list of ORM objects, create all tables in the list.
	 * @param classes
	 * @return
	 * @throws SQLException
	 */
	public int createAllTables(Iterable<Class<?>> classes) throws SQLException;

	/**
	 * Create a table using the table config specification, if it does not already exist.
	 * @param tableConfig
	 * @return
	 * @throws SQLException
	 */
	public <T> int createTableIfNotExists(DatabaseTableConfig<T> tableConfig) throws SQLException;

	/**
	 * Drop the specified table.
	 * @param dataClass
	 * @return
	 * @throws SQLException
	 */
	public <T, ID> int dropTable(Class<T> dataClass, boolean ignoreErrors) throws SQLException;

	/**
	 * Drop the specified table.
	 * @param tableConfig
	 * @return
	 * @throws SQLException
	 */
	public <T, ID> int dropTable(DatabaseTableConfig<T> tableConfig, boolean ignoreErrors) throws SQLException;
	
	/**
	 * Return a list of statements appropriate for the table specification that can be used to create the database table.
	 * @param dataClass
	 * @return
	 * @throws SQLException
	 */
	public <T, ID> List<String> getCreateTableStatements(Class<T> dataClass) throws SQLException;

	/**
	 * Return a list of statements appropriate for the table specification that can be used to create the database table.
	 * @param tableConfig
	 * @return
	 * @throws SQLException
	 */
	public <T, ID> List<String> getCreateTableStatements(DatabaseTableConfig<T> tableConfig) throws SQLException;


}
