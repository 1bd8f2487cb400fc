/*
 * Called before a coordinate system is switched in. It parses the system's JSON into a Coordinate,
 * and only for projection ids 16 and 17 does it hand the id to the stereographic adjustment
 * singleton. A missing projection or any other id does nothing.
 */
package cn.altarex.adjust.custom;

import cn.altarex.adjust.custom.impl.StereographicProjectCustomAdjust;
import cn.altarex.coord.entity.Coordinate;
import cn.altarex.coord.entity.Projection;

import com.AltaRex.framework.entity.Sdo_CS;
import com.alibaba.fastjson.JSON;

public class CustomAdjustManager
{
	/**
	 * 当切换设置坐标系之前
	 * @param cs
	 */
	public static void onBeforeSetCoordinateSystem(Sdo_CS cs)
	{
		Coordinate coord = JSON.parseObject(cs.getJsonCS(), Coordinate.class);
		
		// 投影
		Projection proj = coord.getProjection();
		if (proj == null)
		{
			return;
		}

		// 立体投影需设置校正参数
		switch (proj.getId())
		{
		case 16:
		case 17:
			StereographicProjectCustomAdjust.getInstance().setAdjustParameter(proj.getId());
			break;

		default:
			break;
		}
	}
}
