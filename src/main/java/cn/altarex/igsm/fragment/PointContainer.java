package cn.altarex.igsm.fragment;

import cn.altarex.igsm.mgr.calc.DataContainer;

import com.AltaRex.framework.entity.Point;
import com.AltaRex.framework.entity.View_feature_pointTO;

/**
 * A container of feature points that can also find the point nearest to a screen position.
 */
public interface PointContainer extends DataContainer<View_feature_pointTO> {

	/**
	 * 将sceen转换为world，并在world参考系统中求近邻点，然后将近邻点返回为screen参考系统的点
	 * @param sceenX screen参考系统的x
	 * @param sceenY screen参考系统的y
	 * @return 近邻点
	 */
	public Point getNearPoint(double sceenX, double sceenY);
}
