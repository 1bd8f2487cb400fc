/*
 * Manages grid/GPS point pairs for adjustment across several collaborators. Pairs are stored
 * through the DAO, and their points are loaded and marked chosen through the results manager. The
 * calculation is delegated to the adjustment manager, using check parameters from the current
 * task's coordinate system. pointAdjustCalc reads all pairs, computes, flags them calculated and
 * saves them back. confirmPointAdjust repeats that calculation, writes the horizontal and vertical
 * corrections to the current task, the coordinate library or both, and then recalculates base
 * point coordinates.
 */
package com.AltaRex.ilip.gisbook.pointAdjust;

import cn.altarex.adjust.api.PointAdjustManager;
import cn.altarex.adjust.impl.PointAdjustManagerImpl;
import cn.altarex.coord.api.CoordinateManager;
import cn.altarex.coord.entity.Coordinate;
import cn.altarex.coord.impl.CoordinateManagerImpl;

import com.AltaRex.framework.entity.Point_adjustTO;
import com.AltaRex.framework.entity.Sdo_CS;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.framework.entity.View_taskManageTO;
import com.AltaRex.ilip.gisbook.altaRexUtil.ComUtilImpl;
import com.AltaRex.ilip.gisbook.mission.missionManage.TaskManage;
import com.AltaRex.ilip.gisbook.mission.missionManage.TaskManagerImpl;
import com.AltaRex.ilip.gisbook.pointAdjust.DAO.PointAdjustDao;
import com.AltaRex.ilip.gisbook.pointAdjust.DAO.PointAdjustDaoImpl;
import com.AltaRex.ilip.gisbook.results.ResultsManage;
import com.AltaRex.ilip.gisbook.results.ResultsManageImpl;
import com.alibaba.fastjson.JSON;

import java.util.List;

public class PointAdjustManageImpl extends ComUtilImpl implements PointAdjustManage{

	private PointAdjustDao pad;
	
	private ResultsManage rm ;
	private PointAdjustManager adjustMgr ;
	private TaskManage taskMgr ;
	private CoordinateManager coordMgr;
	
	/**
	 * Each instance builds its own DAO and managers directly instead of receiving them.
	 */
	public PointAdjustManageImpl() throws Exception {
		pad = new PointAdjustDaoImpl();
		rm=new ResultsManageImpl();
		adjustMgr= new PointAdjustManagerImpl();
		taskMgr  = new TaskManagerImpl();
		coordMgr = new CoordinateManagerImpl();
	}
	
	@Override
	public long deletePointAdjust(int id) throws Exception {
		
		// The pair is read before deletion because its grid and GPS point ids are needed to clear
		// their chosen flags.
		Point_adjustTO p=pad.queryData(Point_adjustTO.class, id);
		//归零原来点位使用标志
		rm.updatePointChooseFlag(0,p.getGrid_point_id(),p.getGps_point_id());
		//真实删除
		return pad.deleteData(Point_adjustTO.class, "id="+id);
	}

	/**
	 * Loads every stored pair, attaches its grid and GPS point records and resets its calc flag to
	 * false on the returned objects only. Nothing is written back here, so the stored flag changes
	 * only on a later save.
	 */
	public List<Point_adjustTO> queryPointAdjust() throws Exception {
		
		List<Point_adjustTO> pointAdjustList=pad.queryData(Point_adjustTO.class, null,null);
		if(pointAdjustList!=null){
			for(int i=0;i<pointAdjustList.size();i++){
				Point_adjustTO pa=pointAdjustList.get(i);
				setPoint(pa);
				pa.setCalc_flag(CALC_FLAG_FALSE);
			}
		}
		return pointAdjustList;
	}

	private void setPoint(Point_adjustTO pa) throws Exception{
		
		View_feature_pointTO point=rm.queryPointResults(pa.getGrid_point_id(), true);
		pa.setGridPoint(point);
		point=rm.queryPointResults(pa.getGps_point_id(), true);
		pa.setGpsPoint(point);
		
	}
	
	@Override
	public long saveAdjustPoint(Point_adjustTO p) throws Exception {
		
		// An id of 0 marks a new pair. For an existing pair, the stored copy is read so its
		// previous points are unflagged before the new points are flagged, which keeps the flags
		// right when a pair's points change. When the points are unchanged, as when
		// pointAdjustCalc saves pairs back, clearing runs first and the flags end at 1.
		int pointAdjustId=p.getId();
		//不是新建
		if(pointAdjustId!=0){
			Point_adjustTO oldPointAdjust=pad.queryData(Point_adjustTO.class, pointAdjustId);
			rm.updatePointChooseFlag(0, oldPointAdjust.getGps_point_id(),oldPointAdjust.getGrid_point_id());
		}
		//使用新的点位
		rm.updatePointChooseFlag(1, p.getGrid_point_id(),p.getGps_point_id());
		// The DAO's result is returned as is, and saveData counts any value of 0 or more as a
		// success.
		return pad.saveData(p);
	}
	
	/**
	 * Parses the current task's coordinate system JSON into a Coordinate to get its horizontal and
	 * vertical check values. It passes them, with all stored pairs, to the adjustment manager. The
	 * pairs in the result are then flagged calculated and saved through saveData, which also
	 * refreshes their chosen flags.
	 */
	@Override
	public PointAdjustManager.AdjustResult pointAdjustCalc() throws Exception {
		//根据任务获取坐标系统
		Sdo_CS cs=taskMgr. queryCurrentTaskCoordinate();
		//解析坐标系统参数
		Coordinate coord = JSON.parseObject(cs.getJsonCS(), Coordinate.class);
		//进行配对点的选择
		List<Point_adjustTO> pointPairList=queryPointAdjust();
		//进行平差计算
		PointAdjustManager.AdjustResult result=adjustMgr.calculateAdjustResult(pointPairList, coord.getHorz_check(), coord.getVert_check());
		// Later steps use the list returned in the result, not the list passed in.
		pointPairList=result.pointPairList;
		//计算并修改相应标志位
		changePointAdjustCalcFlag(pointPairList);
		//保存到数据库
		saveData(pointPairList);
		
		return result;
	}

	/**
	 * Sets the flag in place on each pair, and leaves a null or empty list untouched.
	 */
	private void changePointAdjustCalcFlag(List<Point_adjustTO> pointAdjustList) {
		if(pointAdjustList!=null&&pointAdjustList.size()!=0){
			int len=pointAdjustList.size();
			for(int i=0;i<len;i++){
				pointAdjustList.get(i).setCalc_flag(CALC_FLAG_TRUE);
			}
		}
	}

	/**
	 * Recomputes the adjustment instead of taking an earlier result, so the corrections applied
	 * always come from the pairs as stored now.
	 */
	public long confirmPointAdjust(boolean replaceCurrentCoord,boolean replaceLibCoord) throws Exception{
		
		PointAdjustManager.AdjustResult result=pointAdjustCalc();
		
		// Each correction that is present is marked as in use. An exception here is only printed,
		// so confirmation carries on.
		try{
			//设置标志位为选择
			if(result.horzCheck!=null)
				result.horzCheck.setUse(true);
			if(result.vertCheck!=null)
				result.vertCheck.setUse(true);
		}catch(Exception e1){
			e1.printStackTrace();
		}
		
		// Both corrections are passed as they are, including one that is null.
		if(replaceCurrentCoord){
			taskMgr.setCurrentTaskHorizontalAdjustParameter(result.horzCheck);
			taskMgr.setCurrentTaskVerticalAdjustParameter(result.vertCheck);
		}
		if(replaceLibCoord){
			
			// The task's coordinate system JSON supplies only the name. The full system is fetched
			// from the coordinate library by that name, and both corrections are copied onto it
			// before it is saved.
			View_taskManageTO task= taskMgr.queryCurrentTask();
                        Sdo_CS cs=JSON.parseObject(task.getCS(),Sdo_CS.class);
                        cs=coordMgr.queryCoordinateByName(cs.getName());
			//将parameter类型的加改正参数转化为cs对象
			coordMgr.setHorizontalCheckToCSObj(result.horzCheck, cs);
			coordMgr.setVerticalCheckToCSObj(result.vertCheck, cs);
			// A failed save is printed and rethrown once base points are recalculated for the
			// task's own corrections, so the caller is not told the library was updated.
			try{
				coordMgr.saveCoordinate(cs);
			}catch(Exception e){
				e.printStackTrace();
				new ResultsManageImpl().calcAndUpdateAllBasePoint_xyz();
				throw e;
			}
		}
		//重新计算平差后的值
		new ResultsManageImpl().calcAndUpdateAllBasePoint_xyz();
		// Success always returns 1, and failures surface as exceptions.
		return 1;
	}

	/**
	 * Saves each pair through saveAdjustPoint, so point flags are updated too, and keeps going
	 * after a failed save. Returns true only when every save returned a value of 0 or more, for
	 * example 3 of 3.
	 */
	@Override
	public boolean saveData(List<Point_adjustTO> paList) throws Exception {
		int len=paList.size();
		int count=0;
		for(int i=0;i<len;i++){
			Point_adjustTO p=paList.get(i);
			if(saveAdjustPoint(p)>=0){
				count++;
			}
		}
		return len==count;
	}
	
	/**
	 * Walks the pairs in list order and returns the base id of the first GPS point that qualifies.
	 * A non-zero itsbase is returned directly. A point with itsbase 0 qualifies only if its point
	 * type is 6, and then its own id is returned. For example, points with (itsbase 0, type 3) and
	 * then (itsbase 0, type 6, id 42) give 42. -1 means there are no pairs or no point qualifies.
	 */
	@Override
	public int findFirstHaveBasePointOfBaseId() throws Exception {
		
		List<Point_adjustTO> pointAdjustList=queryPointAdjust();
		if(pointAdjustList==null||pointAdjustList.size()==0){
			return -1;
		}
		
		int len=pointAdjustList.size();
		for(int i=0;i<len;i++){
			Point_adjustTO pointAdjust=pointAdjustList.get(i);
			View_feature_pointTO gnssPoint = pointAdjust.getGpsPoint();
	    	int itsbase = gnssPoint.getItsbase();
	    	if(itsbase == 0){
	    		//没有关联基站时，取类型为6的点本身
	    		if(gnssPoint.getPointType() == 6){
	    			return gnssPoint.getId();
	    		}else{
	    			continue;
	    		}
	    	}else{
	    		return itsbase;
	    	}
		}
		
		return -1;
	}

}
