/*
 * Manages the list of stake points. Points are imported in pages from feature point results
 * (resultsMgr), copied into Stake_pointTO objects and saved. Browsing uses the DAO's first, next
 * and previous lookups. saveData keeps the plane and WGS84 coordinates in step before each save.
 * queryNearPoint reads the receiver position and scans every stake point, page by page, for the
 * closest one. updateStaked marks a point as staked by setting its status from 0 to 1.
 */
package com.AltaRex.ilip.gisbook.results;

import cn.altarex.coord.CoordinateConverter;
import cn.altarex.coord.Point;
import cn.altarex.coord.api.CoordinateType;
import cn.altarex.framework.ManagerSupportImpl;
import cn.altarex.math.CalculateUtils;
import cn.altarex.receiver.Receiver;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.Stake_pointTO;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.ilip.gisbook.results.DAO.StakePointManageDao;
import com.AltaRex.ilip.gisbook.results.DAO.StakePointManageDaoImpl;

import java.util.ArrayList;
import java.util.List;

public class StakePointManageImpl extends ManagerSupportImpl implements StakePointManage{

	/**
	 * Each manager instance creates its own DAO and results manager.
	 */
	private StakePointManageDao stakePointDao = new StakePointManageDaoImpl();
	private ResultsManage resultsMgr = new ResultsManageImpl();
	
	@Override
	public PageModel<Stake_pointTO> queryResults(int pageNo, int pageSize,
			String strWhere, String orderBy) throws Exception {
		return stakePointDao.queryData(Stake_pointTO.class, pageNo, pageSize, strWhere, orderBy);
	}

	@Override
	public long importPoints(String ids) throws Exception {
		int pageSize = 100;
		int pageNo = 1;
		String strWhere = " ID IN("+toIdList(ids)+")";
		String orderBy = "id";
		while(true){
			PageModel<View_feature_pointTO> pageModel = resultsMgr.queryPointResults(pageNo, pageSize, false, strWhere, orderBy);
			int totalPage = pageModel.getTotalPage();
			List<View_feature_pointTO> pointList = pageModel.getData();
			List<Stake_pointTO> stakePointList = copyPoint(pointList);
			saveData(stakePointList, Stake_pointTO.class);
			// The loop stops after the page whose number reaches the reported page count.
			if (totalPage <= pageNo){
				break;
			}
			pageNo++;
		}
		return 1;
	}

	
	/**
	 * Each token is trimmed and parsed as a long, so a non-numeric token throws
	 * NumberFormatException. Blank tokens are skipped, so " 3, ,7" becomes "3,7".
	 */
	private static String toIdList(String ids) {
		StringBuilder sb = new StringBuilder();
		for (String part : ids.split(",")) {
			String token = part.trim();
			if (token.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(Long.parseLong(token));
		}
		return sb.toString();
	}

	/**
	 * A null page list throws; an empty list gives an empty result.
	 */
	private List<Stake_pointTO> copyPoint(List<View_feature_pointTO> pointList) throws Exception{
		if(pointList == null){
			throw new Exception();
		}
		List<Stake_pointTO> stakePointList = new ArrayList<Stake_pointTO>();
		int len = pointList.size();
		for(int i = 0 ; i< len; i++){
			View_feature_pointTO point = pointList.get(i);
			Stake_pointTO stakePoint = copyPoint(point);
			stakePointList.add(stakePoint);
		}
		return stakePointList;
	}
	
	/**
	 * The id is not copied. Status starts at 0, and updateStaked later sets it to 1.
	 */
	private Stake_pointTO copyPoint(View_feature_pointTO p){
		Stake_pointTO sp = new Stake_pointTO();
		sp.setB(p.getB());
		sp.setL(p.getL());
		sp.setH(p.getH());
		sp.setX(p.getX());
		sp.setY(p.getY());
		sp.setZ(p.getZ());
		sp.setName(p.getName());
		sp.setDescription(p.getDescription());
		sp.setCode(p.getCode());
		sp.setStatus(0);
		return sp;
	}

	@Override
	public Stake_pointTO queryResult(int id) throws Exception {
		return stakePointDao.queryData(Stake_pointTO.class, id);
	}

	@Override
	public long clearData() throws Exception {
		return stakePointDao.clearData();
	}

	@Override
	public Stake_pointTO queryResultByCurrentStakePoint(int id, int flag)
			throws Exception {
		Stake_pointTO p = null;
		if (id==0){
			p = stakePointDao.queryFirstStakePoint();
		}
		else if (flag==1){
			p= stakePointDao.queryNextStakePoint(id);
		}
		else if (flag==-1){
			p= stakePointDao.queryUpStakePoint(id);
		}
		else{
			throw new Exception();
		}
		return p;
	}

	@Override
	public long updateStaked(int id) throws Exception {
		Stake_pointTO p = queryResult(id);
		p.setStatus(1);
		return stakePointDao.saveData(p);
	}

	@Override
	public long deleteData(int id) throws Exception {
		return deleteData(Stake_pointTO.class, id);
	}
	
	@Override
	public <T> long saveData(T data) throws Exception {
		Stake_pointTO p = (Stake_pointTO) data;
		CoordinateType coordType = CoordinateType.valueOf(p.getCoord_type());
		if (coordType == CoordinateType.CURRENT_PLANE){//当前坐标系
			Point convertedPnt = CoordinateConverter.currentCoordinateToWGS84BLH(p);
			p.setBLH(convertedPnt);
		}else{
			Point convertedPnt = CoordinateConverter.WGS84BLHToCurrentCoordinate(p);
			p.setXYZ(convertedPnt);
		}
		return super.saveData(data);
	}
	
	@Override
	public Stake_pointTO addElementPointToStore(int elementPointId) throws Exception {
		View_feature_pointTO p = resultsMgr.queryPointResults(elementPointId);
		Stake_pointTO sp = copyPoint(p);
		int res = (int) saveData(sp);
		if (res<0){
			throw new Exception();
		}
		return queryResult(res);
	}

	@Override
	public Stake_pointTO queryNearPoint() throws Exception {
		com.AltaRex.framework.entity.Point currentPoint  = new Receiver().getReceiverPositionToPoint();
		return queryNearPoint(currentPoint);
	}
	
	/**
	 * Uses a strict less-than, so on equal distances the first point seen is kept. Returns null
	 * when the position is null or there are no points.
	 */
	private Stake_pointTO queryNearPoint(com.AltaRex.framework.entity.Point currentPnt) throws Exception{
		if (currentPnt==null){
			return null;
		}
		double distance = Double.MAX_VALUE;
		int pageNo = 1;
		int pageSize = 200;
		Stake_pointTO to = null;
		while(true){
			// Passes no filter and no ordering.
			PageModel<Stake_pointTO> pageModel = queryResults(pageNo, pageSize, null, null);
			int totalPage = pageModel.getTotalPage();
			List<Stake_pointTO> pointList = pageModel.getData();
			for(Stake_pointTO spnt : pointList){
				double dis = CalculateUtils.calculateLengthByTwoPoint(currentPnt, spnt);
				if (dis < distance){
					distance = dis;
					to= spnt;
				}
			}
			if (totalPage < pageNo){
				break;
			}
			pageNo++;
		}
		return to;
	}


}
