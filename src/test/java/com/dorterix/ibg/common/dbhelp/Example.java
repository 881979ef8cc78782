package com.dorterix.ibg.common.dbhelp;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.jdbc.JdbcConnectionSource;

/**
 * Stores each argument as a row in an in-memory H2 database and prints the rows back.
 */
public class Example {

	/** One stored line of text. */
	public static class Note {
		@DatabaseField(generatedId = true)
		int id;
		@DatabaseField
		String text;
	}

	public static void main(String[] args) throws Exception {
		// Nothing connects yet; the source opens on the first call that needs it, on the next
		// line.
		DatabaseContext context = new OrmLiteDatabaseContext(() -> new JdbcConnectionSource("jdbc:h2:mem:example"));
		context.getTableUtils().createTableIfNotExists(Note.class);
		// All inserts share one transaction, so if one fails none of them is kept.
		context.getTransactionManager().callInTransaction(() -> {
			for (String arg : args) {
				Note note = new Note();
				note.text = arg;
				context.getDao(Note.class).create(note);
			}
			return null;
		});
		for (Note note : context.getDao(Note.class).queryForAll()) {
			System.out.println(note.text);
		}
		context.closeConnections(false);
	}
}
