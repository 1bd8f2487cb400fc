package cn.altarex.framework.database.field;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Helper class which provides helpful methods for {@link FieldConverter}. Users of database may want to extend this
 * one.
 */
public abstract class BaseFieldConverter implements FieldConverter {

	@Override
	public Object javaToSqlArg(FieldType fieldType, Object javaObject) throws SQLException {
		// Identity by default: the Java value goes to the SQL side unchanged.
		return javaObject;
	}

	@Override
	public Object resultToJava(FieldType fieldType, ResultSet results, int columnPos) throws SQLException {
		Object value = resultToSqlArg(fieldType, results, columnPos);
		// A null column value is returned as null without calling sqlArgToJava, so this path never
		// hands null to it.
		return (value == null ? null : sqlArgToJava(fieldType, value, columnPos));
	}

	@Override
	public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) throws SQLException {
		return sqlArg;
	}

	@Override
	public boolean isStreamType() {
		return false;
	}
}
