/*
 * Builds, once at class load, the two table lists that DatabaseUpdater copies during an upgrade.
 * It scans the entity package for classes carrying the Table annotation and drops the version
 * table and the coordinate-reference, parameter, country and mapping tables. It attaches selectors
 * to Sdo_CS and Server, then files each remaining class under TASK_TABLES or SYSTEM_TABLES
 * according to the annotation's task flag. main prints both lists.
 */
package cn.altarex.database;

import cn.altarex.framework.annotation.Table;

import com.AltaRex.framework.entity.AirwireMappingTO;
import com.AltaRex.framework.entity.Country;
import com.AltaRex.framework.entity.DeviceMappingTO;
import com.AltaRex.framework.entity.FeatureTypeTO;
import com.AltaRex.framework.entity.FeatureViewTO;
import com.AltaRex.framework.entity.Parameter;
import com.AltaRex.framework.entity.Sdo_CS;
import com.AltaRex.framework.entity.Sdo_coord_opsTO;
import com.AltaRex.framework.entity.Sdo_coord_ref_sysTO;
import com.AltaRex.framework.entity.Sdo_datumsTO;
import com.AltaRex.framework.entity.Sdo_ellipsoidsTO;
import com.AltaRex.framework.entity.Server;
import com.AltaRex.framework.entity.VersionDataTO;
import com.AltaRex.framework.util.ClassScannerFactory;
import com.AltaRex.framework.util.PersistentUtil;
import com.AltaRex.framework.util.ReflectUtil;

import java.util.ArrayList;
import java.util.List;

public class DatabaseUpgradeConfig {
	public static List<DatabaseUpdater.Table> SYSTEM_TABLES = new ArrayList<DatabaseUpdater.Table>();
	public static List<DatabaseUpdater.Table> TASK_TABLES = new ArrayList<DatabaseUpdater.Table>();
	static{ 
		//system entity
		List<String> classList = ClassScannerFactory.getScanner().findClasses("com.AltaRex.framework.entity");
		List<Class<?>> clazzList = ReflectUtil.loadClasses(classList);
		List<Class<?>> perClassList = ReflectUtil.getClassesByAnnotation(clazzList, Table.class);
		for(int i=0;i<perClassList.size();i++){
			Class<?> clazz = perClassList.get(i);
			// The version row is never copied as a table; updateDatabaseVersion writes it instead.
			if(clazz==VersionDataTO.class) continue;
			DatabaseUpdater.Selector sel = null;
			if(clazz==Sdo_ellipsoidsTO.class ||
					clazz==Sdo_datumsTO.class ||
					clazz==Sdo_coord_opsTO.class ||
					clazz==Sdo_coord_ref_sysTO.class ||
					clazz==Sdo_coord_opsTO.class ||
					clazz==Parameter.class ||
					clazz==Country.class ||
					clazz==AirwireMappingTO.class ||
					clazz==DeviceMappingTO.class){
				continue;
			}else if(clazz==Sdo_CS.class){
				// Only user-defined coordinate systems (original=0) are carried over, with no
				// ordering.
				sel = new NoIdSelector("original=0",null);
			}else if(clazz==Server.class){
				// Only Server rows whose id column is greater than 1 are copied, in ascending id
				// order.
				sel = new DefaultSelector(Server.class, "1");
			}
			DatabaseUpdater.Table t = new DatabaseUpdater.Table(clazz, sel);
			try{
				Table tab = clazz.getAnnotation(Table.class);
				if(tab!=null){
					// Task tables are always kept. The FeatureTypeTO and FeatureViewTO exclusion
					// applies only on the non-task branch.
					if(tab.task()){
						TASK_TABLES.add(t);
					}else{
						if(clazz!=FeatureTypeTO.class &&
								clazz!=FeatureViewTO.class)
							SYSTEM_TABLES.add(t);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void main(String[] args) {
		testPrint(SYSTEM_TABLES);
		testPrint(TASK_TABLES);
	}
	
	private static void testPrint(List<DatabaseUpdater.Table> tabList){
		for(int i=0;i<tabList.size();i++){
			DatabaseUpdater.Table t = tabList.get(i);
			System.out.println(t.clazz);
			System.out.println(t.sel);
		}
	}
	
	/**
	 * Filters on the entity's id column: getWhere gives "<id>><minIdValue>" and getOrderBy gives
	 * "<id> ASC". With a column named id and "1", that is id>1 ordered by id ASC.
	 */
	private static class DefaultSelector implements DatabaseUpdater.Selector{
		private String idName;
		private String minIdValue;
		
		
		public DefaultSelector(Class<?> clazz,String minIdValue) {
			try {
				// The id column name is resolved once, at construction, from the class's
				// persistent fields.
				this.idName = PersistentUtil.getIDFieldName(clazz);
				this.minIdValue = minIdValue;
			} catch (PersistentUtil.NotFoundPersistenFieldException e) {
				e.printStackTrace();
			}
		}

		@Override
		public String getWhere() { 
			return idName+">"+minIdValue;
		}

		@Override
		public String getOrderBy() { 
			return idName+" ASC";
		}
		
	}
	
	/**
	 * Returns the where clause and order-by exactly as given; either may be null.
	 */
	private static class NoIdSelector implements DatabaseUpdater.Selector{
		private String strWhere;
		private String orderBy;
		
		public NoIdSelector(String strWhere,String orderBy){
			this.strWhere = strWhere;
			this.orderBy = orderBy;
		}
		
		@Override
		public String getWhere() {
			return strWhere;
		}

		@Override
		public String getOrderBy() {
			return orderBy;
		}
		
	}
	
}
