/*
 * Creates PreparedStatements for SQL text from a stored JDBC connection, either plainly or asking
 * the driver to return generated keys. Callers can then choose how a statement is prepared without
 * handling the connection themselves.
 */
package torvirex;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Knows how to create a PreparedStatement for a SQL statement.
 */
public interface PreparedStatementFactory {
	PreparedStatement create(String sql) throws SQLException;

	public static class Standard implements PreparedStatementFactory {
		private final Connection connection;
		public Standard(Connection connection) { this.connection = connection; }
		public PreparedStatement create(String sql) throws SQLException { return connection.prepareStatement(sql); }
	}

	public static class GeneratedKeys implements PreparedStatementFactory {
		private final Connection connection;
		public GeneratedKeys(Connection connection) { this.connection = connection; }
		/**
		 * RETURN_GENERATED_KEYS makes getGeneratedKeys on the new statement yield keys such as an
		 * auto-increment id after an insert.
		 */
		public PreparedStatement create(String sql) throws SQLException { return connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS); }
	}
}
