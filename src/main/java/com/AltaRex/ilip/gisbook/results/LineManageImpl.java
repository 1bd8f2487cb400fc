/*
 * Manages straight-line records and derives values on the reads and saves it overrides. For a
 * method 1 line, the end point is computed from the start point, azimuth, gradient and length. The
 * length is always recomputed between the two ends. On reads, both ends are also converted from
 * current coordinates to WGS84 BLH. Loaded lines pass through dispatchSetRefValues before they are
 * returned.
 */
package com.AltaRex.ilip.gisbook.results;

import cn.altarex.coord.CoordinateConverter;
import cn.altarex.coord.CoordinateException;
import cn.altarex.coord.Point;
import cn.altarex.coord.WGS84Point;
import cn.altarex.gisbook.survey.StakeConstants;
import cn.altarex.math.CalculateUtils;

import com.AltaRex.framework.entity.LineTO;
import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.ilip.gisbook.results.DAO.LineManageDao;
import com.AltaRex.ilip.gisbook.results.DAO.LineManageDaoImpl;
import com.AltaRex.ilip.gisbook.results.constant.StraightLineCreateMethod;

import java.util.List;

public class LineManageImpl extends LineManage implements StakeConstants,StraightLineCreateMethod {

    private LineManageDao lineDao;

    public LineManageImpl() {
        lineDao = new LineManageDaoImpl();
    }

    @Override
    public <T>PageModel<T> queryData(Class<T> clazz, int pageNo, int pageSize, String strWhere, String orderBy) throws Exception {
        // Callers must pass LineTO.class, because the page data is cast to LineTO for the derived
        // values.
        PageModel<T> pageModel = lineDao.queryData(clazz, pageNo, pageSize, strWhere, orderBy);
        List<LineTO> dataList = (List<LineTO>)pageModel.getData();
        dispatchSetRefValues(dataList);
        return pageModel;
    }

    @Override
    public <T> T queryData(Class<T> clazz, int id) throws Exception {
        // As with the paged query, the result is treated as a LineTO, so only LineTO.class fits
        // here.
        T t = super.queryData(clazz, id);
        dispatchSetRefValues((LineTO)t);
        return t;
    }

    private void dispatchSetRefValues(List<LineTO> dataList)throws Exception {
        if(dataList != null){
            int len = dataList.size();
            for(int i = 0;i<len;i++){
                LineTO l = dataList.get(i);
                dispatchSetRefValues(l);
            }
        }
    }

    /**
     * Recalculation must run first so that the BLH conversion uses the derived end point for
     * method 1 lines.
     */
    private void dispatchSetRefValues(LineTO l)throws Exception{
        calcLineData(l);
        setBLHCoordinate(l);
    }

    /**
     * Converts both ends from the current coordinate system to WGS84 B, L and H, and skips a null
     * line. Both conversions run before any field is set. A CoordinateException is printed and
     * leaves every BLH field as it was.
     */
    private void setBLHCoordinate(LineTO l){
        if(l != null){
            try {
                WGS84Point beginPnt = CoordinateConverter.currentCoordinateToWGS84BLH(l.getBx(),l.getBy(),l.getBh());
                WGS84Point endPnt = CoordinateConverter.currentCoordinateToWGS84BLH(l.getEx(),l.getEy(),l.getEh());
                l.setBB(beginPnt.getB());
                l.setBL(beginPnt.getL());
                l.setBH(beginPnt.getH());
                l.setEB(endPnt.getB());
                l.setEL(endPnt.getL());
                l.setEH(endPnt.getH());
            } catch (CoordinateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * id 0 returns the first line whatever the flag. Otherwise flag 1 gives the next line, -1 the
     * previous one, and any other value throws. A null line from the DAO is returned without
     * derived values.
     */
    @Override
    public LineTO queryResultByCurrentStakeLine(int id, int flag) throws Exception {
        LineTO l;
        if(id==0){//如果参数id为0，则取第一条
            l= lineDao.queryFirstLine();
        }else if(flag==1){//flag为1时，取下一个
            l= lineDao.queryNextLine(id);
        }else if(flag==-1){//flag为-1时，取前一个
            l= lineDao.queryPreLine(id);
        }else{
            throw new Exception();
        }
        if(l!=null){
            dispatchSetRefValues(l);
        }
        return l;
    }

    @Override
    public <T> long saveData(T data) throws Exception {
        LineTO l=(LineTO)data;
        // Derived values are computed before the write, so the stored end point and length match
        // what reads compute.
        calcLineData(l);
        return super.saveData(l);
    }

    /**
     * 计算直线道路相关数据
     * @param l 需要计算的数据
     */
    private void calcLineData(LineTO l)throws Exception{
        // Only method 1 derives the end point, from the begin point, azimuth, gradient and length.
        // Other methods keep the end point they were given.
        int method=l.getMethod();
        switch (method){
            case 1:
                Point ep = CalculateUtils.calculateLineSegmentEndPoint(l.getLineBeginPoint(),
                        l.getAzimuth(),l.getGradien(),l.getLen());
                l.setEx(ep.getX());
                l.setEy(ep.getY());
                l.setEh(ep.getZ());
                break;
            default:
        }
        // Runs for every method, so any length supplied by the caller is replaced by the distance
        // between the two ends.
        double len = CalculateUtils.calculateLengthByTwoPoint(l.getLineBeginPoint(),l.getLineEndPoint());
        l.setLen(len);
    }

    @Override
    public long clearData() throws Exception {
        // Delegates to the inherited deleteData overload that takes only the class.
        return deleteData(LineTO.class);
    }

	@Override
	public LineTO calculateLineByXYZ(LineTO oldLine) throws Exception {
		
		// BLH is converted after calcLineData, so for method 1 the end BLH comes from the derived
		// end point.
		calcLineData(oldLine);
		setBLHCoordinate(oldLine);
		
		// The same object is returned after being changed in place.
		return oldLine;
	}
}
