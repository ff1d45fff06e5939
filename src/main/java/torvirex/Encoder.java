package torvirex;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Knows how to encode parameters and set them onto a PreparedStatement.
 */
public interface Encoder<params> {
	void encodeParams(PreparedStatement preparedStatement, params params) throws SQLException;

	public static class NoParams implements Encoder<Void> {
		public static final NoParams i = new NoParams();
		/**
		 * Sets no parameters, so it only fits SQL without placeholders.
		 */
		public void encodeParams(PreparedStatement preparedStatement, Void params) throws SQLException { }
	}
}
