/*
 * Runs SQL on one JDBC connection in two ways: plain SQL through a fresh Statement, or
 * parameterised SQL through a PreparedStatement that a cache keeps per SQL text. An Encoder binds
 * parameters and a Decoder runs and reads results.
 */
package torvirex;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Knows a JDBC connection and its PreparedStatements, and runs SQL on it through a Decoder and an Encoder.
 */
public final class Database {
	private final ExtendedConnection connection;
	public Database(Connection jdbcConnection) { this.connection = new ExtendedConnection(jdbcConnection); }

	/**
	 * The Decoder both executes and decodes, so it chooses the execute call. The Statement closes
	 * when the try ends, so decode must read all it needs before it returns.
	 */
	public <result> result execute(String sql, Decoder<result> decoder) throws SQLException {
		try (Statement statement = connection.jdbcConnection.createStatement()) {
			decoder.execute(statement, sql);
			return decoder.decode(statement);
		}
	}

	public <params, result> result execute(String sql, Encoder<params> encoder, params params, Decoder<result> decoder) throws SQLException {
		// The Decoder supplies the factory, so the first call for a given SQL text sets how it is
		// prepared, for example with generated keys. Later calls with the same text reuse that
		// statement and only rebind parameters.
		PreparedStatement preparedStatement = connection.preparedStatementCache.get(sql, decoder.getPreparedStatementFactory(connection.jdbcConnection));
		encoder.encodeParams(preparedStatement, params);
		preparedStatement.execute();
		return decoder.decode(preparedStatement);
	}
}
