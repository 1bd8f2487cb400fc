package cn.altarex.framework.database;

import cn.altarex.framework.database.field.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Class to help looking up table configurations.
 */
public class TableConfigManager {
	/**
	 * Static cache holding one config per data class. A later addTableConfig for the same class
	 * replaces the earlier entry.
	 */
	private static Map<Class<?>, DatabaseTableConfig<?>> configMap = new HashMap<Class<?>, DatabaseTableConfig<?>>();
	
	
	public static synchronized void addTableConfig(DatabaseTableConfig<?> config) {
		configMap.put(config.getDataClass(), config);
	}
	
	/**
	 * Return the table's cached configuration. If none is cached yet, one is built from the class and cached.
	 */
	public static <T> DatabaseTableConfig<T> lookupConfig(Class<T> clazz) {
		DatabaseTableConfig<T> config;
		synchronized (TableConfigManager.class) {
			@SuppressWarnings("unchecked")
			DatabaseTableConfig<T> cached = (DatabaseTableConfig<T>) configMap.get(clazz);
			config = cached;
		}
		// On a miss the config is built from the class. If building throws, the trace is printed
		// and null is returned without caching, so the next lookup tries again.
		if (config == null) {
			try {
				config = new DatabaseTableConfig<T>(clazz);
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			if (config != null) {
				addTableConfig(config);
			}
		}
		return config;
	}
}
