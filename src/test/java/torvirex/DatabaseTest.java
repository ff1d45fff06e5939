/*
 * Checks Database against a new in-memory H2 person table per test. The tests cover no result,
 * affected-row counts, row lists, generated keys, parameter binding through an Encoder, one-time
 * preparation per SQL text in the cache, and closing the result set when row reading fails.
 */
package torvirex;

import static org.junit.Assert.*;

import java.sql.*;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;

public class DatabaseTest {
	private Connection connection;
	private Database database;
	/**
	 * Binds the value to the first placeholder, so it suits SQL with exactly one parameter.
	 */
	private final Encoder<String> name = (preparedStatement, value) -> preparedStatement.setString(1, value);
	/**
	 * Collects column one of every row in result order. A query that matches nothing gives an
	 * empty list.
	 */
	private final Decoder.Rows<List<String>> names = new Decoder.Rows<List<String>>() {
		public List<String> run(ResultSet resultSet) throws SQLException {
			List<String> names = new ArrayList<>();
			while (resultSet.next()) names.add(resultSet.getString(1));
			return names;
		}
	};
	private final Decoder.GeneratedKeys<Integer> key = new Decoder.GeneratedKeys<Integer>() {
		// Moves to the first key row and reads its first column, the id of the inserted row.
		public Integer run(ResultSet resultSet) throws SQLException { resultSet.next(); return resultSet.getInt(1); }
	};

	@Before public void createTable() throws SQLException {
		// The unnamed in-memory URL gives a new empty database for this connection, so ids start
		// again at 1 in every test.
		connection = DriverManager.getConnection("jdbc:h2:mem:");
		database = new Database(connection);
		database.execute("create table person (id int auto_increment primary key, name varchar(20))", Decoder.NoResult.i);
	}

	@Test public void noResult() throws SQLException {
		assertNull(database.execute("insert into person (name) values ('ann')", Decoder.NoResult.i));
		assertEquals(List.of("ann"), database.execute("select name from person", names));
	}

	@Test public void rowsAffected() throws SQLException {
		database.execute("insert into person (name) values ('ann'), ('bob')", Decoder.NoResult.i);
		// The update has no where clause, so both inserted rows change and the count is 2.
		assertEquals(2, (int) database.execute("update person set name = 'cy'", Decoder.RowsAffected.i));
	}

	@Test public void rows() throws SQLException {
		database.execute("insert into person (name) values ('bob'), ('ann')", Decoder.NoResult.i);
		assertEquals(List.of("ann", "bob"), database.execute("select name from person order by name", names));
		assertEquals(List.of(), database.execute("select name from person where name = 'cy'", names));
	}

	@Test public void generatedKeys() throws SQLException {
		// Ids count up from 1: the plain insert of ann gets 1 and the prepared insert of bob gets
		// 2.
		assertEquals(1, (int) database.execute("insert into person (name) values ('ann')", key));
		assertEquals(2, (int) database.execute("insert into person (name) values (?)", name, "bob", key));
	}

	@Test public void encoderPicksRows() throws SQLException {
		database.execute("insert into person (name) values ('ann'), ('bob')", Decoder.NoResult.i);
		assertEquals(List.of("bob"), database.execute("select name from person where name = ?", name, "bob", names));
		// Passes null as params because this query has no placeholders to bind.
		assertEquals(List.of("ann", "bob"), database.execute("select name from person order by name", Encoder.NoParams.i, null, names));
	}

	@Test public void preparesOncePerSql() throws SQLException {
		// A one-element array lets the lambda count calls, since a local it captures must be
		// effectively final.
		int[] created = {0};
		PreparedStatementFactory factory = sql -> { created[0]++; return connection.prepareStatement(sql); };
		PreparedStatementCache cache = new PreparedStatementCache();
		// Two gets with the same SQL return one statement, and the factory runs only once.
		assertSame(cache.get("select name from person", factory), cache.get("select name from person", factory));
		assertEquals(1, created[0]);
	}

	@Test public void rowsClosesResultSetWhenRunThrows() throws SQLException {
		ResultSet[] seen = {null};
		// The decoder keeps the result set and then throws, so the check below shows the set is
		// closed even when run fails.
		assertThrows(SQLException.class, () -> database.execute("select name from person", new Decoder.Rows<Void>() {
			public Void run(ResultSet resultSet) throws SQLException { seen[0] = resultSet; throw new SQLException("run"); }
		}));
		assertTrue(seen[0].isClosed());
	}
}
