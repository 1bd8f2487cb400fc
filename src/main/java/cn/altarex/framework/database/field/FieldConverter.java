package cn.altarex.framework.database.field;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Converts a field's value between its Java and its SQL form.
 */
public interface FieldConverter {

	Object javaToSqlArg(FieldType fieldType, Object javaObject) throws SQLException;

	Object resultToSqlArg(FieldType fieldType, ResultSet results, int columnPos) throws SQLException;

	Object resultToJava(FieldType fieldType, ResultSet results, int columnPos) throws SQLException;

	Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) throws SQLException;

	boolean isStreamType();
}
