/*
 * Each Decoder ties how a SQL statement is prepared and executed to how its outcome is read back
 * from the same Statement, so decode must be called only after execute on that statement. The
 * nested implementations cover no result, an update count, result rows, and generated keys. The
 * rows and generated-keys variants leave only run abstract, for callers to map a ResultSet.
 */
package torvirex;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Knows what JDBC method to invoke to execute a SQL statement, and how to
 * decode its result.
 */
public interface Decoder<result> {
	PreparedStatementFactory getPreparedStatementFactory(Connection connection);
	void execute(Statement statement, String sql) throws SQLException;
	result decode(Statement statement) throws SQLException;

	public static class NoResult implements Decoder<Void> {
		/**
		 * Shared instance, usable anywhere because the class holds no state.
		 */
		public static final NoResult i = new NoResult();
		public PreparedStatementFactory getPreparedStatementFactory(Connection connection) { return new PreparedStatementFactory.Standard(connection); }
		public void execute(Statement statement, String sql) throws SQLException { statement.execute(sql); }
		/**
		 * Always returns null: callers get nothing back, and the boolean from execute is not
		 * consulted.
		 */
		public Void decode(Statement statement) throws SQLException { return null; }
	}

	public static class RowsAffected implements Decoder<Integer> {
		public static final RowsAffected i = new RowsAffected();
		public PreparedStatementFactory getPreparedStatementFactory(Connection connection) { return new PreparedStatementFactory.Standard(connection); }
		public void execute(Statement statement, String sql) throws SQLException { statement.execute(sql); }
		/**
		 * Per JDBC, getUpdateCount returns -1 when the statement produced a result set or has no
		 * more results.
		 */
		public Integer decode(Statement statement) throws SQLException { return statement.getUpdateCount(); }
	}

	public static abstract class Rows<result> implements Decoder<result> {
		public PreparedStatementFactory getPreparedStatementFactory(Connection connection) { return new PreparedStatementFactory.Standard(connection); }
		public final void execute(Statement statement, String sql) throws SQLException { statement.execute(sql); }
		/**
		 * The finally block closes the result set even if run throws, so run must not keep the
		 * ResultSet after returning.
		 */
		public final result decode(Statement statement) throws SQLException {
			ResultSet resultSet = statement.getResultSet();
			try {
				return run(resultSet);
			} finally {
				resultSet.close();
			}
		}
		public abstract result run(ResultSet resultSet) throws SQLException;
	}

	public static abstract class GeneratedKeys<result> implements Decoder<result> {
		public PreparedStatementFactory getPreparedStatementFactory(Connection connection) { return new PreparedStatementFactory.GeneratedKeys(connection); }
		/**
		 * The RETURN_GENERATED_KEYS flag makes the driver keep the keys that getGeneratedKeys
		 * reads in decode.
		 */
		public final void execute(Statement statement, String sql) throws SQLException { statement.execute(sql, Statement.RETURN_GENERATED_KEYS); }
		public final result decode(Statement statement) throws SQLException {
			ResultSet resultSet = statement.getGeneratedKeys();
			try {
				return run(resultSet);
			} finally {
				resultSet.close();
			}
		}
		public abstract result run(ResultSet resultSet) throws SQLException;
	}
}
