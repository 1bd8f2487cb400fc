package cn.altarex.adjust.api;

import cn.altarex.coord.entity.HorizontalCheck;
import cn.altarex.coord.entity.VerticalCheck;

import com.AltaRex.framework.entity.Point_adjustTO;

import java.util.List;

/**
 * 设置的校正点管理类
 * <p>
 * 
 */
public interface PointAdjustManager
{
	/**
	 * Also used as the log tag by the implementation.
	 */
	final String TAG = "PointAdjustManager";
	
	/**
	 * Holds the outcome of one calculateAdjustResult call. The fields are final, but the list
	 * inside is not copied.
	 */
	class AdjustResult
	{
		/**
		 * 水平校正计算结果
		 */
		public final HorizontalCheck horzCheck;
		/**
		 * 竖直校正计算结果
		 */
		public final VerticalCheck vertCheck;
		/**
		 * 点校正对象列表
		 */
		public final List<Point_adjustTO> pointPairList;
		
		/**
		 * The list reference is kept as passed, so later changes by the caller or by the result
		 * parsing show through pointPairList.
		 */
		public AdjustResult(HorizontalCheck horzCheck, VerticalCheck vertCheck, List<Point_adjustTO> pointPairList)
		{
			this.horzCheck = horzCheck;
			this.vertCheck = vertCheck;
			this.pointPairList = pointPairList;
		}
	}

	/**
	 * 计算指定校正点结果并获取(清空要校正的点然后添加指定的点，无用的参数赋值为单位矩阵，添加完要校正的点后计算结果，结实还原之前校正参数)
	 * 
	 * @param pointPairList 要校正的点
	 * @param currentHC 当前水平校正参数
	 * @param currentVC 当前竖直校正参数
	 * @return AdjustResult
	 * @throws PointAdjustException
	 */
	AdjustResult calculateAdjustResult(List<Point_adjustTO> pointPairList, HorizontalCheck currentHC, VerticalCheck currentVC) throws Exception;
	
	/**
	 * 清除当前添加的点校正数据
	 */
	void clearAddedPoints();

	/**
	 * 添加单个已添加点校正参数到进行计算队列中.
	 * 
	 * @param pointAdjust 添加的点。
	 * @return 返回添加点校正结果，true表示添加成功，false表示添加失败.
	 */
	boolean addAdjustPointPair(Point_adjustTO pointAdjust);

	/**
	 * 添加多个已添加点校正参数到进行计算队列中.
	 * 
	 * @param pointAdjustList 添加的点列表。
	 * @throws Exception
	 */
	void addAdjustPointPair(List<Point_adjustTO> pointAdjustList) throws Exception;

	/**
	 * 设置水平校正参数（如果horzCheck为null，则表示禁用校正参数）
	 * 
	 * @param horzCheck 水平校正参数
	 * @return boolean true:失败 false:成功
	 */
	boolean setHorizontalAdjustParameter(HorizontalCheck horzCheck) throws Exception;

	/**
	 * 设置竖直校正参数（如果verticalCheck为null，则表示禁用校正参数）
	 * 
	 * @param verticalCheck 竖直校正参数
	 * @return boolean true:失败 false:成功
	 */
	boolean setVerticalAdjustParameter(VerticalCheck verticalCheck) throws Exception;
}
