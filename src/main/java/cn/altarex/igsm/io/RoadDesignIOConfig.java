/*
 * Road design config: the default name is the task name plus "_rod", and both import and export
 * use TemporaryCache.ROAD_PATH.
 */
package cn.altarex.igsm.io;

import cn.altarex.igsm.config.TemporaryCache;

import java.io.File;

public abstract class RoadDesignIOConfig extends IOConfig {

	public RoadDesignIOConfig(int dataType) {
		super(dataType);
	}
	
	@Override
	public String getDefaultName() {
		return super.getDefaultName() + "_rod";
	}

	@Override
	public File getImportDefaultPath() {
		return TemporaryCache.ROAD_PATH; 
	}
	@Override
	public File getExportDefaultPath() {
		return getImportDefaultPath();
	}
}
