/*
 * Implements DaoSupport over JDBC to read, write, count and delete rows for classes annotated with
 * Table, picking the task or system database from that annotation's task flag. Paged, listed,
 * counted, saved and by-id queries go to an executor from JDBCExecutorFactory. Where the class has
 * a soft-delete column, list and count filters first get a condition on it. Deletes and raw SQL
 * are built here and run on a DriverAdaptor connection. An optional DataCache keyed by id holds
 * objects read by id; saves and deletes drop entries. Raw query results become objects by matching
 * column names to field names and calling setters.
 */
package cn.altarex.database;

import cn.altarex.framework.DaoSupport;
import cn.altarex.framework.annotation.Table;
import cn.altarex.framework.annotation.Transient;
import cn.altarex.framework.runtime.OSWrapper;
import cn.altarex.util.DateUtil;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.util.PersistentUtil;
import com.AltaRex.framework.util.ReflectUtil;
import com.AltaRex.framework.util.db.DriverAdaptor;
import com.AltaRex.ilip.constant.SysConstant;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// 基于JDBC方式处理数据库增，删，修，查的入口类
public class JDBCSupport implements DaoSupport {
    protected char ch = '\'';
    public static final String split = ",";
    // 0表示更新操作， 3表示查询操作
    public static final int EXE_UPDATE = 0, EXE_SELECT = 3;
    /**
     * When true, the constructor creates cache, and every cache access below is guarded by this
     * flag, so cache may stay null when it is false.
     */
    protected boolean useCache;

    public JDBCSupport(boolean useCache) {
        this.useCache = useCache;
        if (useCache) {
            cache = new DataCache();
        }
    }

    public JDBCSupport() {
        this(false);
    }

    @Override
    public <T> PageModel<T> queryData(Class<T> clazz, int pageNo, int pageSize, String strWhere, String orderBy) throws Exception {
        return queryData(clazz, pageNo, pageSize, strWhere, orderBy, false);
    }

    /**
     * selectDeleted true turns the soft-delete condition into column=1, so it returns only
     * soft-deleted rows rather than adding them to the live ones.
     */
    public <T> PageModel<T> queryData(Class<T> clazz, int pageNo, int pageSize, String strWhere, String orderBy, boolean selectDeleted) throws Exception {
        strWhere = getContainSoftDeleteDataWhere(clazz, strWhere, selectDeleted);
        return JDBCExecutorFactory.getExecutor(isTaskTable(clazz)).queryData(clazz, pageNo, pageSize, strWhere, orderBy);
    }

    /**
     * Appends the soft-delete condition to the caller's filter. With column "deleted", filter
     * "a=1" and false, the result is "(a=1) AND deleted=0"; a null filter gives "deleted=0". Classes
     * without a soft-delete column get strWhere back unchanged, null included.
     */
    private String getContainSoftDeleteDataWhere(Class<?> clazz, String strWhere, boolean containSoftDeleteData) throws Exception {
        String columnName = PersistentUtil.getSoftDeleteFieldName(clazz);
        if (columnName != null) {
            StringBuffer whereBuff = new StringBuffer();
            if (strWhere != null) {
                whereBuff.append("(").append(strWhere).append(") AND ");
            }
            whereBuff.append(columnName).append("=").append(containSoftDeleteData ? 1 : 0).toString();
            strWhere = whereBuff.toString();
        }
        return strWhere;
    }

    /**
     * Reads by id without soft-deleted rows, going through the cache when it is enabled.
     */
    public <T> T selectData(Class<T> clazz, int id) throws Exception {
        return queryData(clazz, id, false);
    }

    @Override
    public <T> long deleteData(Class<T> clazz, String strWhere) throws Exception {
        String softDeleteColumnName = PersistentUtil.getSoftDeleteFieldName(clazz);
        String tabName = getTableName(clazz, EXE_UPDATE);
        String sql = null;
        if (softDeleteColumnName == null) {
            sql = getDeleteDataSql(tabName, strWhere);
        } else {
            sql = getSoftDeleteDataSql(tabName, softDeleteColumnName, strWhere);
        }
        // The filter can match any id, so the whole cache is replaced rather than single entries
        // removed.
        if (useCache) {
            cache = new DataCache();
        }
        return execUpdateSQLJDBC(getConnectionByTable(clazz), sql);
    }

    /**
     * With table "t", column "deleted" and filter "id=5", the result is "UPDATE t SET deleted=1
     * WHERE id=5".
     */
    private String getSoftDeleteDataSql(String tabName, String softDeleteColumnName, String strWhere) throws Exception {
        StringBuffer sqlBuff = new StringBuffer();
        sqlBuff.append("UPDATE ").append(tabName).append(" SET ").append(softDeleteColumnName).append("=").append(1);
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
     * Only the text before the first semicolon runs: "a;b" executes "a" alone.
     */
    public long execUpdateSQLJDBC(Connection connection, String sql) {
        String dbSQL[] = sql.split(";");
        return execUpdate(connection, dbSQL[0]);
    }

    /**
     * Returns -1 when anything throws, since executeUpdate never yields a negative count. A
     * statement starting with UPDATE, in any letter case, returns its affected row count. Any
     * other statement, DELETE included, returns the first column of SELECT LAST_INSERT_ROWID()
     * when that query gives a row, and the row count otherwise. The check uses Locale.ROOT so case
     * conversion does not follow the default locale. A leading space before UPDATE fails the
     * startsWith test.
     */
    private long execUpdate(Connection con, String sql) {
        long result = -1;
        // The statement is closed by the try block; the connection passed in is left open.
        try (PreparedStatement ps = con.prepareStatement(sql)) {
            int row = ps.executeUpdate();
            if (sql.toUpperCase(Locale.ROOT).startsWith("UPDATE")) {
                result = row;
            } else {
                try (PreparedStatement idPs = con.prepareStatement("SELECT LAST_INSERT_ROWID()");
                        ResultSet rs = idPs.executeQuery()) {
                    if (rs.next()) {
                        result = rs.getInt(1);
                    } else {
                        result = row;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Throws an unchecked exception carrying the driver's cause when the driver throws.
     */
    private Connection getConnection(boolean isTaskDB) {
        Connection con = null;
        try {
            if (isTaskDB) {
                con = DriverAdaptor.getTaskDbConnection();
            } else {
                con = DriverAdaptor.getSysDbConnection();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return con;
    }

    /**
     * Unlike execUpdate, the whole string runs as one statement, the result is always the affected
     * row count, and failures reach the caller.
     */
    public long execDeleteOrUpdateSQLJDBC(String sql, boolean isTaskDB) throws Exception {
        Connection con = getConnection(isTaskDB);
        try (PreparedStatement ps = con.prepareStatement(sql)) {
            return ps.executeUpdate();
        }
    }

    @Override
    public long execSQL(boolean task, String sql) {
        return execUpdateSQLJDBC(getConnection(task), sql);
    }

    public <T> List<T> selectDataList(Class<T> clazz, String strWhere, String groupBy, String orderBy, String limitStr, String... params) throws Exception {
        return JDBCExecutorFactory.getExecutor(isTaskTable(clazz)).selectDataList(clazz, strWhere, groupBy, orderBy, limitStr, params);
    }

    public static <T> String getTableName(Class<T> clazz, int exeFlag) {
        return JDBCExecutor.getTableName(clazz, exeFlag);
    }

    /**
     * The statement stays open with the returned ResultSet; the caller closes it through
     * rs.getStatement(), as selectDataListJDBC does.
     */
    public ResultSet runSelectSQL(String sql, boolean isTaskDb) throws Exception {
        Connection con = getConnection(isTaskDb);
        PreparedStatement ps = con.prepareStatement(sql);
        return ps.executeQuery();
    }

    public <T> List<T> selectDataListJDBC(Class<T> obj, String sql) throws Exception {
        ResultSet rs = runSelectSQL(sql, isTaskTable(obj));
        try {
            return selectDataList(obj, rs);
        } finally {
            rs.getStatement().close();
        }
    }

    public <T> List<T> selectDataList(Class<T> what, String sql) throws Exception {
        return selectDataListJDBC(what, sql);
    }

    /**
     * Builds one object per row with the no-argument constructor. For each field it finds the
     * column by case-insensitive name, reads it according to the field type, and calls the setter.
     * Fields marked Transient, fields without a column, fields of other types and fields without a
     * setter keep their default value.
     */
    private <T> List<T> selectDataList(Class<T> clazz, ResultSet rs) throws Exception {
        List<T> list = new ArrayList<T>();
        Field[] fs = ReflectUtil.getDeclareFields(clazz);
        T obj;
        Field field;
        String fieldName;
        Class<?> fieldType;
        String columnName;
        Method setMethod = null;
        Object o = null;
        ResultSetMetaData rsmd = rs.getMetaData();
        int columns = rsmd.getColumnCount();
        String[] columnArr = new String[columns];
        for (int col = 0; col < columns; col++) {
            // JDBC column indexes start at 1, while columnArr starts at 0.
            columnArr[col] = rsmd.getColumnName(col + 1);
        }
        int fieldLen = fs.length;
        Transient transientField = null;
        int idx;
        while (rs.next()) {
            obj = clazz.newInstance();

            for (int j = 0; j < fieldLen; j++) {
                field = fs[j];
                transientField = field.getAnnotation(Transient.class);
                if (transientField != null) {// 跳过瞬态字段
                    continue;
                }
                fieldType = field.getType();
                fieldName = field.getName();

                // The first column whose name matches ignoring case wins; with columns "ID" and
                // "id", field "id" reads "ID".
                idx = indexOf(columnArr, fieldName);
                if (-1 == idx) {
                    continue;
                }
                columnName = columnArr[idx];
                o = null;
                if (fieldType == int.class || fieldType == Integer.class) {
                    // JDBC returns 0 for SQL NULL from getInt, getLong and getDouble, so a NULL
                    // column becomes 0 for primitives and null for boxed types, or false for booleans.
                    o = rs.getInt(columnName);
                    if (fieldType == Integer.class && rs.wasNull()) o = null;
                } else if (fieldType == double.class || fieldType == Double.class) {
                    o = rs.getDouble(columnName);
                    if (fieldType == Double.class && rs.wasNull()) o = null;
                } else if (fieldType == String.class) {
                    o = rs.getString(columnName);
                } else if (fieldType == Date.class) {
                    // On Android the date is read as text and parsed by DateUtil; a parse failure
                    // is printed and leaves the field null.
                    if (OSWrapper.isAndroidOS()) {
                        try {
                            o = DateUtil.parse(rs.getString(columnName));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        java.sql.Timestamp ts = rs.getTimestamp(columnName);
                        // The Timestamp is copied into a plain Date of the same millisecond time.
                        o = ts == null ? null : new Date(ts.getTime());
                    }
                } else if (fieldType == boolean.class || fieldType == Boolean.class) {
                    // Only the value 1 gives true; 2, 0 and NULL all give false, so a Boolean
                    // field is never set to null.
                    o = rs.getInt(columnName) == 1 ? true : false;
                } else if (fieldType == long.class || fieldType == Long.class) {
                    o = rs.getLong(columnName);
                    if (fieldType == Long.class && rs.wasNull()) o = null;
                } else {
                    // Other field types, such as float or byte[], are skipped before any setter
                    // lookup.
                    continue;
                }
                // The setter is looked up by the field's declared type, once per field on every
                // row.
                setMethod = ReflectUtil.getMethod(clazz, SysConstant.getSetMethodName(fieldName), fieldType);
                if (setMethod != null) {
                    setMethod.invoke(obj, o);
                }
            }
            list.add(obj);
        }

        return list;
    }

    /**
     * Linear scan comparing ignoring case; returns -1 when no column matches.
     */
    private int indexOf(String[] columnArr, String fieldName) {
        int len = columnArr.length;
        for (int i = 0; i < len; i++) {
            if (columnArr[i].equalsIgnoreCase(fieldName)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public <T> long recordCount(Class<T> clazz, String strWhere, String orderBy) throws Exception {
        return recordCountJDBC(clazz, strWhere, orderBy);
    }

    @Override
    public <T> long recordCountJDBC(Class<T> clazz, String strWhere, String orderBy) throws Exception {
        strWhere = getContainSoftDeleteDataWhere(clazz, strWhere, false);
        return JDBCExecutorFactory.getExecutor(isTaskTable(clazz)).recordCountJDBC(clazz, strWhere, orderBy);
    }

    /**
     * Keyed by id alone, so objects of different classes with the same id share one slot;
     * queryData checks the class of a hit.
     */
    DataCache cache;

    @Override
    public <T> long saveData(T data) throws Exception {
        if (useCache) {
            Class<T> clazz = (Class<T>) data.getClass();
            int id = PersistentUtil.getIdValue(PersistentUtil.getIdField(clazz), data);
            if (id != 0) {// id等于0则是id为自动生成,故而不再处理
                cache.remove(id);// 先清除缓存
            }
        }
        // The executor is chosen from the runtime class of data.
        return JDBCExecutorFactory.getExecutor(isTaskTable(data.getClass())).saveData(data);
    }

    @Override
    public long saveData(boolean task, String sql) throws Exception {
        return execUpdateSQLJDBC(getConnection(task), sql);
    }

    /**
     * Runs the whole string on the task database and returns the affected row count; errors are
     * thrown.
     */
    public long saveTaskData(String sql) throws Exception {
        return execDeleteOrUpdateSQLJDBC(sql, true);
    }

    @Override
    public <T> long saveData(List<T> data, Class<T> clazz) throws Exception {
        return JDBCExecutorFactory.getExecutor(isTaskTable(clazz)).saveData(data, clazz);
    }

    @Override
    public <T> long deleteData(T data) throws Exception {
        Class<T> clazz = (Class<T>) data.getClass();
        int id = PersistentUtil.getIdValue(PersistentUtil.getIdField(clazz), data);
        return deleteData(clazz, id);
    }

    @Override
    public <T> long deleteData(Class<T> clazz, int id) throws Exception {
        if (useCache) {
            cache.remove(id);
        }
        String idName = PersistentUtil.getIDFieldName(clazz);
        return deleteData(clazz, idName + "=" + id);
    }

    @Override
    public <T> T queryData(Class<T> clazz, int id) throws Exception {
        return selectData(clazz, id);
    }

    @Override
    public <T> T queryData(Class<T> clazz, int id, boolean containSoftDeleted) throws Exception {
        T t = null;
        if (useCache) {
            Object cached = cache.get(id);
            if (clazz.isInstance(cached)) {
                return clazz.cast(cached);
            }
        }
        t = JDBCExecutorFactory.getExecutor(isTaskTable(clazz)).queryData(clazz, id, containSoftDeleted);
        if (useCache) {
            if (t != null) {
                cache.put(id, t);
            }
        }
        return t;
    }

    @Override
    public <T> List<T> queryData(Class<T> clazz) throws Exception {
        return queryData(clazz, null, null);
    }

    @Override
    public <T> List<T> queryData(Class<T> clazz, String strWhere, String orderBy) throws Exception {
        return selectDataList(clazz, strWhere, null, orderBy, null);
    }

    @Override
    public <T> List<T> queryData(Class<T> clazz, String strWhere, String groupBy, String orderBy) throws Exception {
        return selectDataList(clazz, strWhere, groupBy, orderBy, null);
    }

    @Override
    public <T> List<T> queryData(Class<T> clazz, String strWhere, String orderBy, String... columns) throws Exception {
        // groupBy is passed as null; the columns go on as the trailing varargs of selectDataList.
        return queryData(clazz, strWhere, null, orderBy, columns);
    }

    @Override
    public <T> PageModel<T> queryData(Class<T> clazz, int pageNo, int pageSize) throws Exception {
        return queryData(clazz, pageNo, pageSize, null, null);
    }

    @Override
    public <T> List<T> queryData(Class<T> clazz, String sql) throws Exception {
        return selectDataList(clazz, sql);
    }

    @Override
    public <T> List<T> queryData(Class<T> clazz, String strWhere, String groupBy, String orderBy, String... columns) throws Exception {
        return selectDataList(clazz, strWhere, groupBy, orderBy, null, columns);
    }

    private Connection getConnectionByTable(Class<?> clazz) throws Exception {
        return getConnection(isTaskTable(clazz));
    }

    /**
     * A class without Table throws a checked exception; otherwise task() true picks the task
     * database and false the system database.
     */
    private final static boolean isTaskTable(Class<?> clazz) throws Exception {
        Table ann = clazz.getAnnotation(Table.class);
        if (ann == null) {
            throw new Exception("not table class" + clazz);
        }
        return ann.task();
    }
}
