/*
 * Compares and copies database contents between an old and a new file. getDatabaseVersion reads
 * version row 1, getNeedUpdateDatabase compares two such versions, and onUpgrading copies each
 * listed table from old to new page by page, reporting through a callback. updateDatabaseVersion
 * writes the new file's version into the old file's row 1. Every method opens its own executor
 * from a connection URL and closes it in finally.
 */
package cn.altarex.database;

import android.util.Log;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.VersionDataTO;
import com.AltaRex.framework.util.db.DriverAdaptor;

import java.sql.SQLException;
import java.util.List;

public abstract class DatabaseUpdater {
	protected final static String TAG = "DatabaseUpdater";
	private final static int PAGESIZE = 1000;
	
	public static String getDatabaseVersion(String DBPath){
		// This default is returned when the row cannot be read; any exception is printed and
		// swallowed.
		String vs = "1.0";
		VersionDataTO version;
		JDBCExecutor ext = null; 
		try{
			String connURL = DriverAdaptor.getConnectionURL(DBPath);
			ext = JDBCExecutorFactory.getExecutor(connURL);
			version = ext.queryData(VersionDataTO.class, 1);
			vs = version.getVersion();
		}catch(SQLException e){
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (ext != null) {
				ext.close();
			}
		}
		return vs;
	}
	
	public static boolean getNeedUpdateDatabase(String oldDBPath,String newDBpath){		
		boolean needUpdate = true;
		final String oldVersion = getDatabaseVersion(oldDBPath);
		final String newVersion = getDatabaseVersion(newDBpath);
		try{
			// Versions are compared as exact strings, so "1.0" and "1.00" count as different. A
			// null old version throws here, is caught, and forces an update.
			needUpdate = !oldVersion.equals(newVersion);
		}catch(Exception e){
			e.printStackTrace();
			needUpdate = true;//解析出现异常一律更新
		} 
		Log.d(TAG, "needUpdateVersion:oldVersion"+oldVersion+" ,newVersion:"+newVersion+")");
		Log.d(TAG, "needUpdate:"+needUpdate+"(oldDBPath:"+oldDBPath+",newDBPath"+newDBpath+")");
		return needUpdate;
	}
	
	public void updateDatabaseVersion(String oldDBPath,String newDBPath){
		final String newDBVersion = getDatabaseVersion(newDBPath);
		VersionDataTO vd = new VersionDataTO();
		vd.setVersion(newDBVersion);
		JDBCExecutor ext = null; 
		VersionDataTO vs;
		try{
			String connURL = DriverAdaptor.getConnectionURL(oldDBPath);
			ext = JDBCExecutorFactory.getExecutor(connURL);
			vs = ext.queryData(VersionDataTO.class, 1);
			// When the old file has no version row, a fresh one with id 1 is built so that row 1
			// is written either way.
			if (vs == null) {
				vs = new VersionDataTO();
				vs.setId(1);
			}
			vs.setVersion(newDBVersion);
			ext.saveData(vs);
		}catch(SQLException e){
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (ext != null) {
				ext.close();
			}
		} 
	}

	protected void onUpgrading(List<Table> tabList,String oldDBURL,String newDBURL,UpgradedCallback callback){
		JDBCExecutor oldExt = null;
		JDBCExecutor newExt = null;
		try {
			oldExt = JDBCExecutorFactory.getExecutor(oldDBURL);
			newExt = JDBCExecutorFactory.getExecutor(newDBURL);
			final int len = tabList.size();
			for(int i = 0 ; i < len ; i++){
				Table tab = tabList.get(i);
				String strWhere = null;
				String orderBy = null;
				if(tab.sel!=null){
					strWhere = tab.sel.getWhere();
					orderBy = tab.sel.getOrderBy();
				}
				int pageNo = 1;
				// Tables absent from the old database are skipped, and the new database is left
				// untouched for them.
				if(oldExt.existTable(tab.clazz)){
					// deleteData is called on the new side with the same filter before any page is
					// copied.
					newExt.deleteData(tab.clazz,strWhere,false);
					for(;;){
						// Pages are 1-based and PAGESIZE rows long. The filter and order come from
						// the table's Selector, or are null when the table has none.
						PageModel<?> pageModel = oldExt.queryData(tab.clazz, pageNo, PAGESIZE, strWhere, orderBy);
						final int totalPage = pageModel.getTotalPage();
						List<?> dataList = pageModel.getData();
						Log.d(TAG, "pageData:"+dataList);
						if(dataList!=null && dataList.size() > 0){
							newExt.insertData((List) dataList, (Class) tab.clazz);
							Log.d(TAG, "update tab:"+tab.clazz+" on page"+pageNo);
							// Progress counts tables started, not pages. With 4 tables, every page
							// of the third table reports 2*100/4 = 50.
							callback.onProgress(i*UpgradedCallback.PROGRESS_MAX/len);
						} 
						// The loop stops only after pageNo has passed totalPage. With totalPage 3
						// it queries pages 1 to 4 and breaks after page 4.
						if(totalPage < pageNo){
							Log.d(TAG, "update tab:"+tab.clazz+"data over");
							break;
						}
						pageNo ++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "updateTaskFailed:"+oldDBURL);
			// Any exception ends the whole run: onFailed is called, both executors are closed in
			// finally, and onSuccess is skipped.
			callback.onFailed();
			return;
		}finally{
			if(oldExt!=null) oldExt.close();
			if(newExt!=null) newExt.close();
		} 
		callback.onSuccess();
	}
	
	public interface UpgradedCallback{
		public static final int PROGRESS_MAX = 100;
		public void onProgress(int progress);
		public void onSuccess();
		public void onFailed();
	}
	
	public interface Selector{
		public String getWhere();
		public String getOrderBy();
	}
	
	/**
	 * Pairs an entity class with an optional Selector that narrows and orders the rows being
	 * copied.
	 */
	public static class Table{
		Class<?> clazz;
		Selector sel;
		
		public Table(Class<?> clazz,Selector sel){
			this.clazz = clazz;
			this.sel = sel;
		}
	}

}
