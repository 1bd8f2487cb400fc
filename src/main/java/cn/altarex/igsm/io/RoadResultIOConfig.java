/*
 * Road result config: imports from TemporaryCache.ROAD_PATH and keeps the base export path and
 * default name.
 */
package cn.altarex.igsm.io;

import cn.altarex.igsm.config.TemporaryCache;

import java.io.File;

public abstract class RoadResultIOConfig extends IOConfig {

	public RoadResultIOConfig(int dataType) {
		super(dataType);
	}

	@Override
	public File getImportDefaultPath() {
		return TemporaryCache.ROAD_PATH; 
	}
}
