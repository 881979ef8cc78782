/*
 * Checks the database context end to end, each test on its own named in-memory H2 database. It
 * covers DAO round trips with integer and string keys, create versus create-if-missing, DDL text,
 * clearing and dropping, and transaction commit and rollback. It also covers the lazy,
 * retry-after-failure opening of the connection source.
 */
package com.dorterix.ibg.common.dbhelp;

import com.dorterix.ibg.common.dbhelp.Example.Note;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.jdbc.JdbcConnectionSource;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import org.junit.Test;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;

/**
 * Each job of the context on its own in-memory H2 database.
 */
public class OrmLiteDatabaseContextTest {

	/**
	 * Has a String primary key rather than a generated int, so its DAO must be requested with
	 * String.class.
	 */
	public static class Item {
		@DatabaseField(id = true)
		String name;
	}

	private static DatabaseContext open(String name) {
		// The supplier lambda runs only when the context first needs a source, and distinct names
		// keep the tests' tables apart.
		return new OrmLiteDatabaseContext(() -> new JdbcConnectionSource("jdbc:h2:mem:" + name));
	}

	private static Note note(String text) {
		Note note = new Note();
		note.text = text;
		return note;
	}

	@Test
	public void daosStoreAndReadRows() throws Exception {
		DatabaseContext context = open("daos");
		context.getTableUtils().createAllTables(Arrays.asList(Note.class, Item.class));
		Note note = note("a");
		context.getDao(Note.class).create(note);
		// note.id is read after create, relying on ORMLite filling the generated id into the
		// object.
		assertEquals("a", context.getDao(Note.class).queryForId(note.id).text);
		Item item = new Item();
		item.name = "k";
		context.getDao(Item.class, String.class).create(item);
		assertNotNull(context.getDao(Item.class, String.class).queryForId("k"));
	}

	@Test
	public void createOnlyIfNotExistsToleratesExistingTables() throws Exception {
		DatabaseContext context = open("create");
		ContextTableUtils tables = context.getTableUtils();
		List<Class<?>> classes = Arrays.asList(Note.class);
		tables.createAllTablesIfNotExists(classes);
		// The repeat call must not throw on the table made by the first.
		tables.createAllTablesIfNotExists(classes);
		try {
			// Plain createTable on an existing table is expected to fail.
			tables.createTable(Note.class);
			fail();
		} catch (SQLException expected) {
		}
		DatabaseTableConfig<Item> config = DatabaseTableConfig.fromClass(context.getConnectionSource().getDatabaseType(), Item.class);
		tables.createTable(config);
		tables.createTableIfNotExists(config);
		assertEquals(0, context.getDao(Item.class, String.class).countOf());
	}

	@Test
	public void createStatementsNameTableAndColumns() throws Exception {
		String statements = String.join(" ", open("statements").getTableUtils().getCreateTableStatements(Note.class));
		assertTrue(statements, statements.matches("CREATE TABLE `note` .*`id`.*`text`.*"));
	}

	@Test
	public void clearAndDropTables() throws Exception {
		DatabaseContext context = open("drop");
		ContextTableUtils tables = context.getTableUtils();
		tables.createTable(Note.class);
		context.getDao(Note.class).create(note("a"));
		tables.clearTable(Note.class);
		assertEquals(0, context.getDao(Note.class).countOf());
		// The first drop removes the table, the second tolerates its absence because ignoreErrors
		// is true, and the third must throw.
		tables.dropTable(Note.class, false);
		tables.dropTable(Note.class, true);
		try {
			tables.dropTable(Note.class, false);
			fail();
		} catch (SQLException expected) {
		}
	}

	@Test
	public void transactionCommitsResultAndRollsBackOnThrow() throws Exception {
		DatabaseContext context = open("transaction");
		context.getTableUtils().createTable(Note.class);
		Dao<Note, Integer> dao = context.getDao(Note.class);
		assertEquals("done", context.getTransactionManager().callInTransaction(() -> {
			dao.create(note("a"));
			return "done";
		}));
		try {
			context.getTransactionManager().callInTransaction(() -> {
				dao.create(note("b"));
				throw new IllegalStateException();
			});
			fail();
		} catch (SQLException expected) {
		}
		// Only "a" remains: "b" was rolled back, and the IllegalStateException reached the caller
		// wrapped as an SQLException.
		assertEquals(1, dao.countOf());
	}

	@Test
	public void connectionSourceOpensOnceAfterFailureAndClosesOnlyWhenOpened() throws Exception {
		AtomicInteger calls = new AtomicInteger();
		DatabaseContext context = new OrmLiteDatabaseContext(() -> {
			if (calls.incrementAndGet() == 1) {
				throw new SQLException("down");
			}
			return new JdbcConnectionSource("jdbc:h2:mem:source");
		});
		// Trace: closing before any use makes 0 supplier calls. The first get then fails on call 1
		// and the second succeeds on call 2. The table utils and the later get reuse that source,
		// so the count stays 2 until close shuts it.
		context.closeConnections(false);
		assertEquals(0, calls.get());
		try {
			context.getConnectionSource();
			fail();
		} catch (SQLException expected) {
		}
		ConnectionSource source = context.getConnectionSource();
		context.getTableUtils().createTable(Note.class);
		assertSame(source, context.getConnectionSource());
		assertEquals(2, calls.get());
		context.closeConnections(false);
		assertFalse(source.isOpen(null));
	}
}
