/*
 * Singleton point store. The list is static, so every user of getInstance works on the same
 * points.
 */
package cn.altarex.igsm.mgr.calc;

import cn.altarex.igsm.mgr.survey.LineUtil;

import com.AltaRex.framework.entity.LineTO;
import com.AltaRex.framework.entity.Point;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class AreaCalculatorDataContainer implements DataContainer<Point> {
	
	private static List<Point> dataList = new ArrayList<Point>();
	
	private static AreaCalculatorDataContainer instance = new AreaCalculatorDataContainer();
	
	private AreaCalculatorDataContainer (){
	}
	
	public static final AreaCalculatorDataContainer getInstance() {
		return instance;
	}

	@Override
	public synchronized void clear() {
		dataList.clear();
	}

	@Override
	public synchronized boolean add(Point pnt) {
		return dataList.add(pnt);
	}
	
	@Override
    public synchronized void addAll (List<Point> points) {
        dataList.addAll(points);
    }
	
	
	public synchronized boolean add(LineTO line) {
		// Each line endpoint is copied into a View_feature_pointTO by a JSON round trip.
		// ArrayList.add always returns true, so the && still adds both.
		return add(JSON.parseObject(JSON.toJSONString(LineUtil.getBeginPoint(line)), View_feature_pointTO.class)) 
				&& add(JSON.parseObject(JSON.toJSONString(LineUtil.getEndPoint(line)), View_feature_pointTO.class));
	}
	
	@Override
	public synchronized List<Point> getAll() {
		// Returns the live list rather than a copy, so callers see and can change the stored
		// points directly.
		return dataList;
	}
	
	@Override
	public void remove(Point pnt) {
		dataList.remove(pnt);		
	}
	
	@Override
	public void remove(int index) {
		dataList.remove(index);	
	}
	
	@Override
	public boolean contains(Point pnt) {
		return dataList.contains(pnt);
	}
	
	@Override
    public void add (final int i, final Point item) {
        dataList.add(i, item);
    }
}
