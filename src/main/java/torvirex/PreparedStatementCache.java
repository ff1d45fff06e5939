/*
 * Memoises prepared statements by exact SQL text, creating each through the given factory on first
 * request and returning that same object afterwards.
 */
package torvirex;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;

final class PreparedStatementCache {
	private final HashMap<String, PreparedStatement> map = new HashMap<>();
	PreparedStatement get(String sql, PreparedStatementFactory preparedStatementFactory) throws SQLException {
		PreparedStatement cached = map.get(sql);
		// On a hit, the factory passed in is ignored.
		if (cached == null) {
			PreparedStatement created = preparedStatementFactory.create(sql);
			map.put(sql, created);
			return created;
		} else {
			return cached;
		}
	}
}
