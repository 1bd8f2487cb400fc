/*
 * Builds SQL text from entity classes marked with the Table annotation and runs it over one JDBC
 * connection, mapping result rows back into entity instances. Columns are the class's fields minus
 * those annotated Transient (and, for update and save, minus the ID field too), and values are
 * bound by the subclass's bindData in field-list order. Reads go through generateSelectSql,
 * selectDataListJDBC and the row mapper; writes go through the insert and update SQL builders,
 * with the list variants wrapping the whole batch in one transaction. Soft-delete filtering and
 * marking apply whenever PersistentUtil reports a soft-delete column for the class.
 */
package cn.altarex.database;

import android.util.Log;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Table;
import cn.altarex.framework.annotation.Transient;
import cn.altarex.framework.database.TableConfigManager;
import cn.altarex.framework.database.field.DatabaseTableConfig;
import cn.altarex.framework.database.field.FieldType;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.util.PersistentUtil;
import com.AltaRex.framework.util.ReflectUtil;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public abstract class JDBCExecutor implements DeleteMark {

	protected static final String TAG = "JDBCExecutor";
	protected static final String COLUMN_SPLIT = ",";
	protected static final String PERCH = "?";
	public static final String ENTITY_POSTFIX = "TO";

	/**
	 * Only FLAG_SELECT changes the result of getTableName; every other flag resolves to the
	 * annotation's name.
	 */
	protected static final int FLAG_SAVE = 0, FLAG_INSERT = 1, FLAG_UPDATE = 2,FLAG_SELECT=3;
	/**
	 * Shared by every query and write; the list-based write methods switch its auto-commit off for
	 * the batch and switch it back on in finally.
	 */
	private Connection con;

	public JDBCExecutor(Connection conn) {
		con = conn;
	}
	
	/**
	 * With FLAG_SELECT the annotation's viewName is preferred, and name is used when viewName is
	 * empty, so reads can target a view while writes target the table; a class without the Table
	 * annotation makes ta null and the call fails.
	 */
	public static  <T> String getTableName(Class<T> clazz,int exeFlag){
		Table ta = clazz.getAnnotation(Table.class);
		String s;
		if(exeFlag==FLAG_SELECT){
			s = ta.viewName();
			 if("".equals(s)){
				 s = ta.name();
			 }
		}else{
			s = ta.name();
		}
		
		 return s;
	}

	/**
	 * Leaves out the ID field as well as Transient fields, so the id column is neither set by
	 * UPDATE nor written by the inserts that saveData issues.
	 */
	protected <T> List<Field> getBindPersistentSqlFields(Class<T> clazz) {
		return ReflectUtil.getFieldsByNotHaveAnnotation(clazz, Transient.class,ID.class);
	}
	/**
	 * Used only by the list insertData; it keeps the ID field, so ids held by the entities are
	 * inserted as given.
	 */
	private <T> List<Field> getBindPersistentFields(Class<T> clazz) {
		return ReflectUtil.getFieldsByNotHaveAnnotation(clazz, Transient.class);
	}

	/**
	 * For table t with fields a and b and id field id this yields "UPDATE t SET a=?,b=? WHERE
	 * id=?".
	 */
	private StringBuilder getUpdateSql(Field idField, String tableName, List<Field> fList) {
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("UPDATE ").append(tableName).append(" SET ");
		for (int i = 0; i < fList.size(); i++) {
			if (i != 0) {
				sqlBuilder.append(COLUMN_SPLIT);
			}
			Field f = fList.get(i);
			String name = f.getName();
			sqlBuilder.append(name).append("=").append(PERCH);
		}

		// The id placeholder is always last, which is why bindUpdateData binds the id at position
		// fList.size() + 1.
		sqlBuilder.append(" WHERE ").append(idField.getName()).append("=").append(PERCH);
		return sqlBuilder;
	}

	private StringBuilder getInsertSql(Class<?> clazz, List<Field> fList) {
		return getInsertSql(getTableName(clazz,FLAG_SAVE), fList);
	}

	/**
	 * For table t with fields a and b this yields "INSERT INTO t (a,b)VALUES(?,?)".
	 */
	private StringBuilder getInsertSql(String tableName, List<Field> fList) {
		StringBuilder sqlBuff = new StringBuilder();
		StringBuilder columnsBuff = getColumns(fList);
		sqlBuff.append("INSERT INTO ").append(tableName).append(" ").append("(") // INSERT INTO table_name (col1,col2....)VALUES(?,?,?...)
				.append(columnsBuff).append(")").append("VALUES").append("(").append(getPerch(fList.size())).append(")");
		return sqlBuff;
	}

	/**
	 * Joins size placeholders with commas: 3 gives "?,?,?", 0 gives an empty string.
	 */
	private String getPerch(int size) {
		StringBuffer perchBuff = new StringBuffer();
		for (int i = 0; i < size; i++) {
			if (i != 0) {
				perchBuff.append(COLUMN_SPLIT);
			}
			perchBuff.append(PERCH);
		}
		return perchBuff.toString();
	}

	/**
	 * Field names in fList order, matching the placeholder positions that bindData fills.
	 */
	public StringBuilder getColumns(List<Field> fList) {
		StringBuilder columnBuilder = new StringBuilder();
		int len = fList.size();
		for (int i = 0; i < len; i++) {
			Field f = fList.get(i);
			if (i != 0) {
				columnBuilder.append(COLUMN_SPLIT);
			}
			columnBuilder.append(f.getName());
		}
		return columnBuilder;
	}

	/**
	 * Inserts every element with one prepared statement inside a single transaction, returning the
	 * number inserted or -1 when any insert reports a negative count.
	 */
	public <T> long insertData(List<T> data, Class<T> clazz) throws Exception {

		int len = data.size();
		// An empty list returns 0 before the connection is touched.
		if (len == 0) {
			return 0L;
		}
		List<Field> fList = getBindPersistentFields(clazz);
		StringBuilder sqlBuilder = getInsertSql(clazz, fList);
		Log.d(TAG, "insertSql:" + sqlBuilder);
		int count = 0;
		PreparedStatement pstt = null;
		try {
			con.setAutoCommit(false);
			pstt = con.prepareStatement(sqlBuilder.toString());
			for (int i = 0; i < len; i++) {
				T t = data.get(i);
				int r = bindExecuteUpdate(pstt, t, clazz, fList);
				Log.d(TAG, "insert res:" + r);
				// A non-negative update count counts as success; any negative result leaves count
				// below len.
				if (r >= 0) {
					count++;
				}
			}
			// When count falls short, -1 is returned without calling commit; finally still
			// restores auto-commit and closes the statement.
			if (count != len) {
				return -1;
			} else {
				con.commit();
			}
		} catch (Exception e) {
			// Rolling back before rethrowing discards rows already written in this batch.
			con.rollback();
			throw e;
		} finally {
			con.setAutoCommit(true);
			if (pstt != null) {
				pstt.close();
			}
		}
		Log.d(TAG, "insert len:" + len);
		return count;
	}

	/**
	 * Prepares one UPDATE and one INSERT statement and routes each element by its id, all inside
	 * one transaction.
	 */
	public <T> long saveData(List<T> data, Class<T> clazz) throws Exception {
		int len = data.size();
		if (len == 0) {
			return 0;
		}
		Field idField = PersistentUtil.getIdField(clazz);
		List<Field> fList = getBindPersistentSqlFields(clazz);
		String tabName = getTableName(clazz,FLAG_SAVE);
		StringBuilder updateSql = getUpdateSql(idField, tabName, fList);
		StringBuilder insertSql = getInsertSql(tabName, fList);
		PreparedStatement updatePstt = null;
		PreparedStatement insertPstt = null;
		try {
			con.setAutoCommit(false);
			updatePstt = con.prepareStatement(updateSql.toString());
			insertPstt = con.prepareStatement(insertSql.toString());
			int count = 0;
			for (int i = 0; i < len; i++) {
				T t = data.get(i);
				// The id field must be readable as an int; accessibility is opened only around
				// that read.
				idField.setAccessible(true);
				int id = idField.getInt(t);
				idField.setAccessible(false);
				int r;
				// A positive id updates the row matching that id; zero or a negative id inserts a
				// new row.
				if (id > 0) {
					bindUpdateData(updatePstt, t, clazz, fList, idField);
					r = updatePstt.executeUpdate();
				} else {
					r = bindExecuteUpdate(insertPstt, t, clazz, fList);
				}
				if (r >= 0) {
					count++;
				}
			}
			if (count != len) {
				return -1;
			} else {
				con.commit();
			}
		} catch (Exception e) {
			con.rollback();
			throw e;
		} finally {
			con.setAutoCommit(true);
			if (updatePstt != null) {
				updatePstt.close();
			}
			if (insertPstt != null) {
				insertPstt.close();
			}
		}
		// On success the input size is returned, not the row counts the database reported.
		return len;
	}

	/**
	 * Fills a PageModel with the total matching count and one page of rows; both the count query
	 * and the page query add the soft-delete filter only when strWhere is non-null.
	 */
	public <T> PageModel<T> queryData(Class<T> clazz,int pageNo,int pageSize,String strWhere,String orderBy) throws Exception {
		PageModel<T> pageModel = new PageModel<T>(pageNo, pageSize);
		// get count
		int totalCount = (int) recordCountJDBC(clazz,strWhere != null ? getContainSoftDeleteDataWhere(clazz, strWhere, false) : null,orderBy);
		pageModel.setTotalCount(totalCount);
		//get list
		String limitStr =  (pageNo-1)*pageSize+","+ pageSize ;
		
		// The limit string is offset,count: pageNo 3 with pageSize 20 gives "40,20", skipping 40
		// rows, so pageNo is 1-based.
		List<T> dataList =  selectDataList(clazz, strWhere, null,orderBy,limitStr);

		pageModel.setData(dataList);
		return pageModel;
	}

	/**
	 * With soft-delete column deleted and strWhere "age>3" this returns "(age>3) AND deleted=0",
	 * or "(age>3)" when containDeleted is true; with no soft-delete column strWhere comes back
	 * unchanged.
	 */
	private String getContainSoftDeleteDataWhere(Class<?> clazz, String strWhere, boolean containDeleted) throws Exception {
		String columnName = PersistentUtil.getSoftDeleteFieldName(clazz);
		if (columnName != null) {
			StringBuilder whereBuilder = new StringBuilder();
			if (strWhere != null) {
				whereBuilder.append("(").append(strWhere).append(")");
			}
			if (!containDeleted) {
				StringBuilder deleteBuilder = new StringBuilder();
				deleteBuilder.append(columnName).append("=").append(0);
				// The contains check avoids a second copy of the clause when the caller already
				// filtered on column=0.
				if (strWhere == null || !strWhere.contains(deleteBuilder.toString())) {
					whereBuilder.append(strWhere != null ? " AND " : "").append(deleteBuilder.toString());
				}
			}
			strWhere = whereBuilder.toString();
		}
		return strWhere;
	}

	/**
	 * Returns null when no row matches the id, otherwise the first row, optionally including
	 * soft-deleted rows.
	 */
	public <T> T queryData(Class<T> clazz, int id, boolean containDeleted) throws Exception {
		String strWhere = PersistentUtil.getIDFieldName(clazz) + "=" + id;

		List<T> list = selectDataList(clazz, null, strWhere, null, null, null, containDeleted);
		return (list == null || list.size() == 0) ? null : list.get(0);
	}
	
	
	
	public  <T> StringBuilder generateSelectSql(Class<T> clazz, String strWhere) throws Exception{
		return generateSelectSql(clazz, strWhere,null,null);
	}
	
	public  <T> StringBuilder generateSelectSql(Class<T> clazz, String strWhere,String groupBy,String orderBy) throws Exception{
		return generateSelectSql(clazz, null, strWhere, groupBy, orderBy, null, false, (String[]) null);
	}

	public <T> StringBuilder generateSelectSql(Class<T> clazz, String[] selectKeys, String strWhere, String groupBy, String orderBy, String limitStr,
			boolean containSoftDeleted, String... params) throws Exception {
		String tableName = getTableName(clazz,FLAG_SELECT);
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		// selectKeys are joined by spaces and placed before the column list, while params give the
		// comma-separated columns; with no params every column is selected.
		if (selectKeys != null) {
			for (int i = 0; i < selectKeys.length; i++) {
				if (i != 0) {
					sql.append(" ");
				}
				sql.append(selectKeys[i]);
			}
			sql.append(" ");
		}

		if (params == null || params.length == 0) {
			sql.append("* ");
		} else {
			for (int i = 0; i < params.length; i++) {
				if (i != 0) {
					sql.append(",");
				}
				sql.append(params[i]);
			}
			sql.append(" ");
		}

		sql.append("FROM ").append(tableName).append(" ");

		// The soft-delete filter is added only together with a WHERE clause, so a null strWhere
		// also returns soft-deleted rows.
		if (strWhere != null) {
			String containSoftDeleteDataWhere = getContainSoftDeleteDataWhere(clazz, strWhere, containSoftDeleted);
			sql.append(" WHERE ").append(containSoftDeleteDataWhere);
		}

		if (groupBy != null) {
			sql.append(" GROUP BY ").append(groupBy);
		}
		if (orderBy != null) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		if (limitStr != null) {
			sql.append("  LIMIT "+limitStr);
		}
		
		return sql;
	}

	
	
	public <T> List<T> selectDataList(Class<T> clazz, String[] selectKeys, String strWhere, String groupBy, String orderBy, String limitStr,
			boolean containSoftDeleted, String... params) throws Exception {
		StringBuilder sqlBuilder = generateSelectSql(clazz, selectKeys, strWhere, groupBy, orderBy, limitStr, containSoftDeleted, params);
		return selectDataListJDBC(clazz,sqlBuilder.toString());
	}
	
	
	
	public <T> List<T> selectDataList(Class<T> clazz, String strWhere,String groupBy,String orderBy,String limitStr,String... params) throws Exception {
		return selectDataList(clazz, null, strWhere, groupBy, orderBy, limitStr, false, params);
	}
	
	public <T> List<T> selectDataList(Class<T> clazz, String[] selectKeys, String strWhere,String orderBy,String limitStr,String... params) throws Exception {
		return selectDataList(clazz, selectKeys, strWhere, null, orderBy, limitStr, false, params);
	}

	
	
	/**
	 * Runs the query and maps the rows, closing both the ResultSet and its Statement in finally
	 * because runSelectSQL leaves them open.
	 */
	public <T> List<T> selectDataListJDBC(Class<T> obj,String sql) throws Exception{
		long queryStartTime = System.currentTimeMillis();
		ResultSet rs = null;
		try {
			rs = runSelectSQL(sql);
			Log.d(TAG, "sql=" + sql);
			Log.d(TAG, "query use time(ms)=" + (System.currentTimeMillis()-queryStartTime) );
			
			long decodeStartTime = System.currentTimeMillis();
			List<T> list = selectDataList(obj,rs);
			// Decode time is divided by 1000 with integer division, so it is logged in whole
			// seconds.
			Log.d(TAG, "decode " + (list==null?0:list.size())+ " use time(s)=" + ((System.currentTimeMillis()-decodeStartTime)/1000));
			
			return list;
			
		} finally {
			
			if (rs != null) {
				Statement st = rs.getStatement();
				rs.close();
				st.close();
			}
		}
	}
	
	
	/**
	 * Returns an open ResultSet; the caller must close it and its statement.
	 */
	public ResultSet runSelectSQL(String sql) throws SQLException{
		PreparedStatement ps = con.prepareStatement(sql);
		return ps.executeQuery();
	}
	
	/**
	 * Creates one entity per row through the table config and assigns each result column to the
	 * field mapped to that column name.
	 */
	private <T> List<T> selectDataList(Class<T> clazz,ResultSet rs) throws Exception{

		List<T> list = new ArrayList<T>();
		DatabaseTableConfig<T> tableConfig =TableConfigManager.lookupConfig(clazz);
		// get column names array
		ResultSetMetaData rsMetaData  = rs.getMetaData();
		
		// Column names are read once from metadata; JDBC column indexes are 1-based, hence col +
		// 1.
		int columns = rsMetaData.getColumnCount();
		String[] columnArr =new String[columns];
		
		for (int col = 0; col < columns; col++)
		{
			columnArr[col] = rsMetaData.getColumnName(col + 1);
		}
		
		
		
		while (rs.next()){			
			// create a new entity for each row
			T obj = tableConfig.newInstance();
			for(int col=0;col<columnArr.length;col++){
				String columnName = columnArr[col];
				
				// An IllegalArgumentException while mapping one column skips only that column; the
				// row is still added.
				try{
					FieldType field = tableConfig.getFieldTypeByColumnName(columnName);
					Object val = field.resultToJava(rs, col+1);
					field.assignField(obj, val);
				}catch(IllegalArgumentException e){
					// IGNORE
				}
			}
			list.add(obj);
		}
		
		return list;
		
	}

	
	/**
	 * Counts against the select-side name, so a configured view is counted instead of the table.
	 */
	public <T> long recordCountJDBC(Class<T> clazz,String strWhere,String orderBy) throws Exception{
		String tabName = getTableName(clazz,FLAG_SELECT);
		return recordCountJDBC(tabName,strWhere, orderBy);
	}
	public long recordCountJDBC(String tabName,String strWhere,String orderBy) throws SQLException{
		StringBuffer sqlBuff = new StringBuffer();
		sqlBuff.append("SELECT COUNT(*)as count  FROM " + tabName + " ");
		if (strWhere!=null){
			sqlBuff.append("WHERE ").append(strWhere);
		}
		if(orderBy!=null){
			sqlBuff.append(" ORDER BY ").append(orderBy);
		}
		
		// The statement is closed together with the result set; when no row comes back the count
		// is 0.
		try (ResultSet rs = runSelectSQL(sqlBuff.toString()); Statement st = rs.getStatement()) {
			return rs.next()?rs.getLong(1):0;
		}
	}

	/**
	 * Subclasses bind the entity's values for fList onto pstt; the SQL built here expects them at
	 * positions 1 to fList.size() in list order.
	 */
	abstract <T> void bindData(PreparedStatement pstt, T obj, Class<T> clazz, List<Field> fList) throws Exception;

	<T> int bindExecuteUpdate(PreparedStatement pstt, T obj, Class<T> clazz, List<Field> fList) throws Exception {
		bindData(pstt, obj, clazz, fList);
		return pstt.executeUpdate();
	}

	public <T> T queryData(Class<T> clazz, int id) throws Exception {
		return selectData(clazz, id);
	}

	/**
	 * Filters only by id with no soft-delete clause; returns null when nothing matches, otherwise
	 * the first row.
	 */
	public <T> T selectData(Class<T> clazz, int id) throws Exception {
		String strWhere = PersistentUtil.getIDFieldName(clazz) + "=" + id;
		List<T> list = selectDataList(clazz, strWhere, null, null, null);
		return (list == null || list.size() == 0) ? null : list.get(0);
	}

	/**
	 * Routes by id like the list version: a positive id goes to updateData, anything else to
	 * insertData, both using the fields without ID and Transient.
	 */
	public <T> long saveData(T data) throws Exception {
		Class<T> clazz = (Class<T>) data.getClass();
		Field idField = PersistentUtil.getIdField(clazz);
		idField.setAccessible(true);
		int id = idField.getInt(data);
		idField.setAccessible(false);
		List<Field> fList = getBindPersistentSqlFields(clazz);
		return id > 0 ? updateData(data, clazz, fList) : insertData(data, clazz, fList);
	}

	public <T> long insertData(T data, Class<T> clazz, List<Field> persistentFieldList) throws Exception {
		String tableName = getTableName(clazz,FLAG_SAVE);
		StringBuilder sqlBuilder = getInsertSql(tableName, persistentFieldList);
		try (PreparedStatement pstt = con.prepareStatement(sqlBuilder.toString())) {
			bindData(pstt, data, clazz, persistentFieldList);
			// LAST_INSERT_ROWID reports the last insert on this connection, so it is read on the
			// same connection right after the insert.
			int row = pstt.executeUpdate();
			return row > 0 ? queryLastRowId() : -1L; // sqlite last inserted;
		}
	}

	public <T> long updateData(T data, Class<T> clazz, List<Field> persistentFieldList) throws Exception {
		String tableName = getTableName(clazz,FLAG_SAVE);
		Field idField = PersistentUtil.getIdField(clazz);
		idField.setAccessible(true);
		int id = idField.getInt(data);
		idField.setAccessible(false);
		StringBuilder sqlBuilder = getUpdateSql(idField, tableName, persistentFieldList);
		try (PreparedStatement pstt = con.prepareStatement(sqlBuilder.toString())) {
			bindUpdateData(pstt, data, clazz, persistentFieldList, idField);
			int res = pstt.executeUpdate();
			// Any non-negative count returns the entity's id, even when no row matched it.
			return res >= 0 ? id : res;
		}
	}

	/**
	 * With three persistent fields bindData fills positions 1 to 3 and the id goes to position 4,
	 * the WHERE placeholder.
	 */
	public <T> void bindUpdateData(PreparedStatement pstt, T obj, Class<T> clazz, List<Field> persistentFieldList, Field idField) throws Exception {
		bindData(pstt, obj, clazz, persistentFieldList);
		idField.setAccessible(true);
		int id = idField.getInt(obj);
		idField.setAccessible(false);
		pstt.setInt(persistentFieldList.size() + 1, id);
	}

	/**
	 * Marks rows by setting the soft-delete column to 1 when the class has one, otherwise deletes
	 * them.
	 */
	public <T> long deleteData(Class<T> clazz, String strWhere) throws Exception {
		String softDeleteColumnName = PersistentUtil.getSoftDeleteFieldName(clazz);
		String tabName = getTableName(clazz,FLAG_SAVE);
		String sql;
		if (softDeleteColumnName == null) {
			sql = getDeleteDataSql(tabName, strWhere);
		} else {
			sql = getSoftDeleteDataSql(tabName, softDeleteColumnName, strWhere);
		}
		executeSql(sql);
		// Returns 1 however many rows the statement touched.
		return 1;
	}

	/**
	 * With softDelete false the rows are removed even when the class has a soft-delete column.
	 */
	public <T> long deleteData(Class<T> clazz, String strWhere, boolean softDelete) throws Exception {
		if (softDelete) {
			return deleteData(clazz, strWhere);
		}
		String tabName = getTableName(clazz,FLAG_SAVE);
		String sql = getDeleteDataSql(tabName, strWhere);
		executeSql(sql);
		return 1;
	}

	/**
	 * Returns the last inserted row id, 0 when the query returns no row, and -1 after printing any
	 * exception.
	 */
	private long queryLastRowId() {
		try (PreparedStatement ps = con.prepareStatement("SELECT LAST_INSERT_ROWID()"); ResultSet rs = ps.executeQuery()) {
			return rs.next() ? rs.getInt(1) : 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	private void executeSql(String sql) throws SQLException {
		try (Statement stt = con.createStatement()) {
			stt.execute(sql);
		}
	}

	/**
	 * For table t and column deleted this yields "UPDATE t SET deleted=1", followed by " WHERE "
	 * and strWhere when strWhere is given.
	 */
	private String getSoftDeleteDataSql(String tabName, String softDeleteColumnName, String strWhere) throws Exception {
		StringBuffer sqlBuff = new StringBuffer();
		sqlBuff.append("UPDATE ").append(tabName).append(" SET ").append(softDeleteColumnName).append("=")
				.append(1);

		if (strWhere != null) {
			sqlBuff.append(" WHERE ").append(strWhere);
		}
		return sqlBuff.toString();

	}

	public String getDeleteDataSql(String tName, String strWhere) {
		StringBuffer sqlBuff = new StringBuffer();
		sqlBuff.append("DELETE FROM ").append(tName);
		if (strWhere != null) {
			sqlBuff.append(" WHERE ").append(strWhere);
		}
		return sqlBuff.toString();
	}
	
	/**
	SELECT COUNT(*) 
	  FROM SQLITE_MASTER 
	WHERE TYPE = 'table' 
	  AND NAME = 'table name';
	 * @param tableName
	 * @return
	 * @throws SQLException 
	 */
	public boolean existTable(String tableName ) throws SQLException{
		// Matches table names in sqlite_master regardless of case, doubling single quotes so the
		// name stays inside the SQL string literal.
		return recordCountJDBC("sqlite_master", "type='table' AND UPPER(name)='"+tableName.toUpperCase().replace("'", "''")+"'", null)>0;
	}
	public boolean existTable(Class<?>  tableType) throws SQLException{
		// FLAG_UPDATE resolves to the table name, never the view name.
		return existTable(getTableName(tableType, FLAG_UPDATE));
	}

	/**
	 * Nulls the connection after closing it, so a second close does nothing; close failures are
	 * only printed.
	 */
	public void close() {
		if (con != null) {
			try {
				con.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			con = null;
		}
	}
}
