package torvirex;

import java.sql.Connection;

/**
 * Pairs a JDBC connection with its own statement cache, so cached statements stay with that
 * connection.
 */
final class ExtendedConnection {
	final Connection jdbcConnection;
	final PreparedStatementCache preparedStatementCache;
	ExtendedConnection(Connection jdbcConnection) {
		this.jdbcConnection = jdbcConnection;
		this.preparedStatementCache = new PreparedStatementCache();
	}
}
