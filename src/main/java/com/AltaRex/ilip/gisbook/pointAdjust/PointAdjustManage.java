/*
 * Contract for managing stored pairs of grid and GPS points: saving, listing and deleting pairs,
 * running the adjustment and confirming its corrections. CALC_FLAG_FALSE and CALC_FLAG_TRUE are
 * the values written to a pair's calc flag.
 */
package com.AltaRex.ilip.gisbook.pointAdjust;

import cn.altarex.adjust.api.PointAdjustManager;

import com.AltaRex.framework.entity.Point_adjustTO;

import java.util.List;

public interface PointAdjustManage {

	int CALC_FLAG_FALSE=0;
	int CALC_FLAG_TRUE=1;
	
	long saveAdjustPoint(Point_adjustTO pa) throws Exception;

	List<Point_adjustTO> queryPointAdjust() throws Exception;

	long deletePointAdjust(int id) throws Exception;
	
	PointAdjustManager.AdjustResult pointAdjustCalc() throws Exception;
	
	long confirmPointAdjust(boolean replaceCurrentCoord,boolean replaceLibCoord) throws Exception;
	
	boolean saveData(List<Point_adjustTO> paList) throws Exception;

	int findFirstHaveBasePointOfBaseId() throws Exception;
}
