package com.dorterix.ibg.common.dbhelp;

import java.sql.SQLException;

/**
 * Supplier that may throw SQLException.
 */
public interface SqlSupplier<T> {
	T get() throws SQLException;

	/**
	 * The delegate is called until one call succeeds. A thrown SQLException leaves this
	 * uninitialized, so the next get retries. A null result is cached like any other value.
	 */
	class MemoizingSqlSupplier<T> implements SqlSupplier<T> {

		final SqlSupplier<T> delegate;
		transient volatile boolean initialized;
		// "value" does not need to be volatile; visibility piggy-backs
		// on volatile read of "initialized".
		transient T value;
		private static final long serialVersionUID = 0L;

		MemoizingSqlSupplier(SqlSupplier<T> delegate) {
			this.delegate = delegate;
		}

		@Override
		public T get() throws SQLException {
			// A 2-field variant of Double Checked Locking.
			if (!initialized) {
				synchronized (this) {
					if (!initialized) {
						T t = delegate.get();
						// Assign value before the volatile write of initialized, so that readers
						// skipping the lock see it.
						value = t;
						initialized = true;
						return t;
					}
				}
			}
			return value;
		}

		@Override
		public String toString() {
			return "MemoizedSqlSupplier{" + delegate + '}';
		}
	}
}
