/*
 * Builds framework Point objects from a LineTO's begin or end fields, copying name, B, L, H and X,
 * Y, Z into a new instance.
 */
package cn.altarex.igsm.mgr.survey;

import com.AltaRex.framework.entity.LineTO;
import com.AltaRex.framework.entity.Point;

/**
 * 
 * 名称: LineUtil
 * 描述: 线的工具类
 *
 */
public class LineUtil {
	public static Point getBeginPoint(LineTO l){
		Point p = new Point();
		p.setName(l.getBpname());
		p.setB(l.getBB());
		p.setL(l.getBL());
		p.setH(l.getBH());
		p.setX(l.getBx());
		p.setY(l.getBy());
		// Z comes from getBh, a getter separate from getBH, which supplies H.
		p.setZ(l.getBh());

		return p;
	}

	public static Point getEndPoint(LineTO l){
		Point p = new Point();
		p.setName(l.getEpname());
		p.setB(l.getEB());
		p.setL(l.getEL());
		p.setH(l.getEH());
		p.setX(l.getEx());
		p.setY(l.getEy());
		p.setZ(l.getEh());

		return p;
	}
}
