/*
 * Computes horizontal and vertical point-calibration parameters through the native library, which
 * keeps the active parameters and the queue of point pairs between calls. Pairs are sent as
 * strings joined by #BILLGIS#. Results come back in the same form and are parsed into
 * HorizontalCheck and VerticalCheck, and each point's residuals are written into the caller's
 * Point_adjustTO list. calculateAdjustResult fixes the order of calls: disable both parameter
 * sets, clear the queue, add the pairs, calculate horizontal then vertical, and restore the given
 * parameters. Every parameter change notifies BaseStationManager.
 */
package cn.altarex.adjust.impl;

import android.util.Log;

import cn.altarex.adjust.api.PointAdjustManager;
import cn.altarex.coord.CoordinateConverter;
import cn.altarex.coord.entity.HorizontalCheck;
import cn.altarex.coord.entity.VerticalCheck;
import cn.altarex.receiver.base.BaseStationManager;
import cn.altarex.util.DegreeConvertUtil;

import com.AltaRex.framework.entity.Point;
import com.AltaRex.framework.entity.Point_adjustTO;
import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.AltaRex.ilip.gisbook.exception.PointAdjustException;

import java.util.List;
import java.util.Locale;

/** 
 * 设置的校正点管理类 <p>
 * 
 */
public class PointAdjustManagerImpl implements PointAdjustManager
{
	/**
	 * 计算指定校正点结果并获取(清空要校正的点然后添加指定的点，无用的参数赋值为单位矩阵，添加完要校正的点后计算结果，结实还原之前校正参数)
	 * @param pointPairList 要校正的点
	 * @param currentHC 当前水平校正参数
	 * @param currentVC 当前竖直校正参数
	 * @return AdjustResult
	 * @throws PointAdjustException
	 */
	@Override
	public AdjustResult calculateAdjustResult(List<Point_adjustTO> pointPairList, HorizontalCheck currentHC, VerticalCheck currentVC) throws Exception
	{
		HorizontalCheck hc = null;
		VerticalCheck vc = null;
		
		// Passing null disables each adjustment, so adding the pairs and running both calculations
		// happen with adjustment switched off.
		setHorizontalAdjustParameter(hc);
		setVerticalAdjustParameter(vc);
		// The caller's parameters are held for the finally block, which restores them even when
		// they are null, and null leaves adjustment disabled.
		hc = currentHC;
		vc = currentVC;
		
		// The queue is cleared so that only the pairs in this list take part in the calculation.
		clearAddedPoints();
		
		//添加要校正的点，并获取结果
		addAdjustPointPair(pointPairList);
		HorizontalCheck calcHc;
		VerticalCheck calcVc;
		try
		{
			calcHc = calcAndGetHPointCheckResult(pointPairList);
			calcVc = calcAndGetVPointCheckResult(pointPairList);
		}
		finally
		{
			// Restoration runs even when a calculation throws, so the native side does not stay
			// with adjustment disabled.
			setHorizontalAdjustParameter(hc);
			setVerticalAdjustParameter(vc);
		}
		
		// The same list object is returned, now holding residuals and possibly extra entries for
		// ids the native result reported.
		return new AdjustResult(calcHc,calcVc,pointPairList);
	}

	/**
	 * 清除当前添加的点校正数据
	 */
	@Override
	public void clearAddedPoints()
	{
		AltaRexGisBookDll.ClearPointCheckStatus();
	}

	/**
	 * 添加单个已添加点校正参数到进行计算队列中.
	 * 
	 * @param p
	 *            添加的点。
	 * @return 返回添加点校正结果，true表示添加成功，false表示添加失败.
	 */
	@Override
	public boolean addAdjustPointPair(Point_adjustTO p)
	{
		Point gpsPoint = p.getGpsPoint();
		Point gridPoint = p.getGridPoint();

		StringBuilder paramsBuilder = new StringBuilder();
		
		try
		{
			// The GNSS point is converted into the current coordinate system so that it can be
			// paired with the grid point.
			cn.altarex.coord.Point gnssPoint = CoordinateConverter.WGS84BLHToCurrentCoordinate(gpsPoint);
			
			// Payload layout: id, method, grid x,y,z, converted x,y,z; for example
			// "3#BILLGIS#1#BILLGIS#100.0,200.0,10.0#BILLGIS#101.0,199.5,10.2".
			paramsBuilder.append(p.getId()).append("#BILLGIS#")
						 .append(p.getMethod()).append("#BILLGIS#")
						 .append(gridPoint.getX()).append(",").append(gridPoint.getY()).append(",").append(gridPoint.getZ())
						 .append("#BILLGIS#")
						 .append(gnssPoint.getX()).append(",").append(gnssPoint.getY()).append(",").append(gnssPoint.getZ());
			
		} catch (Exception e)
		{
			e.printStackTrace();
			// If the conversion fails, nothing is queued on the native side.
			return false;
		}

		return AltaRexGisBookDll.AddPointCheckPair(paramsBuilder.toString());
	}

	/**
	 * 添加多个已添加点校正参数到进行计算队列中.
	 * 
	 * @param pointAdjustList
	 *            点校正列表。
	 */
	@Override
	public void addAdjustPointPair(List<Point_adjustTO> pointAdjustList)
	{
		// 逐个添加点校正点
		int len = pointAdjustList.size();
		for (int i = 0; i < len; i++)
		{
			Point_adjustTO p = pointAdjustList.get(i);
			// Each pair is added on its own and its result is not collected, so one failing pair
			// does not stop the rest; an empty list adds nothing.
			addAdjustPointPair(p);
		}
	}

	/**
	 * 设置水平校正参数（如果hc为null，则表示使用无用的参数）
	 * @param hc 水平校正参数
	 * @return boolean true:失败 false:成功
	 */
	@Override
	public boolean setHorizontalAdjustParameter(HorizontalCheck hc) throws Exception
	{
		boolean retVal;
		
		// A parameter set whose isUse() is false is treated the same as null.
		if(hc != null && hc.isUse()){
			retVal = AltaRexGisBookDll.SetHorizontalParameter(true,
					                              hc.getNorthing_origin(), 
					                              hc.getEasting_origin(),
					                              hc.getNorthing_translation(),
					                              hc.getEasting_translation(),
					                              DegreeConvertUtil.degreeFormatToDMSToC(hc.getRotate()),
					                              hc.getScale_adjust());
			
			Log.d(TAG,String.format(Locale.ROOT,"SetHorizontalParameter(use=true,northOrigin=%f, eastOrigin=%f, northTran=%f,eastTran=%f, rotate=%s, scale=%f)", hc.getNorthing_origin(), hc.getEasting_origin(),hc.getNorthing_translation(),hc.getEasting_translation(),DegreeConvertUtil.degreeFormatToDMSToC(hc.getRotate()), hc.getScale_adjust()));
		}else{
			// The disabled set uses zero origins and translations, rotation "0" and scale 1.
			retVal = AltaRexGisBookDll.SetHorizontalParameter(false,
	                                               0, 
	                                               0,
	                                               0,
	                                               0,
	                                               "0", 
	                                               1);
			
			Log.d(TAG,"SetHorizontalParameter(use=false)");
		}
		
		// The notification is sent after every call, whether the parameters were enabled or
		// disabled.
		BaseStationManager.baseDataChanged();
		
		// This is the native return value, passed back unchanged.
		return retVal;
	}

	/**
	 * 设置竖直校正参数（如果vc为null，则表示使用无用的参数）
	 * @param vc 竖直校正参数
	 * @return boolean true:失败 false:成功
	 */
	@Override
	public boolean setVerticalAdjustParameter(VerticalCheck vc) throws Exception
	{
		boolean retVal;
		
		if(vc != null && vc.isUse())
		{
			retVal = AltaRexGisBookDll.SetVerticalParameter(true,
					                            vc.getCheck_constant(),
					                            vc.getNorthing_slope(),
					                            vc.getEasting_slope(),
					                            vc.getNorthing_origin(),
					                            vc.getEasting_origin());
			
			Log.d(TAG,String.format(Locale.ROOT,"SetVerticalParameter(use=true,checkConstant=%f, northSlope=%f, eastSlope=%f, northOrigin=%f, eastOrigin=%f)",vc.getCheck_constant(),vc.getNorthing_slope(),vc.getEasting_slope(),vc.getNorthing_origin(),vc.getEasting_origin() ));
		}else{
			// The disabled vertical set passes zero for the constant, both slopes and both
			// origins.
			retVal = AltaRexGisBookDll.SetVerticalParameter(false,0,0,0,
                    0,
                    0);
			
			Log.d(TAG,"SetVerticalParameter(use=false)");
		}
		
		BaseStationManager.baseDataChanged();
		
		return retVal;
	}
	
	/**
	 * 计算水平校正结果
	 * @param pointAdjustList 校正点
	 * @return 水平校正对象
	 * @throws PointAdjustException
	 */
	public HorizontalCheck calcAndGetHPointCheckResult(List<Point_adjustTO> pointAdjustList) throws Exception
	{
		HorizontalCheck hc = null;
		
		// A success reply looks like
		// "1#BILLGIS#1#BILLGIS#n0,e0,nt,et,rot,scale#BILLGIS#id,resid#BILLGIS#...".
		String res = AltaRexGisBookDll.CalcAndGetHPointCheckResult();
		
		Log.d(TAG,"CalcAndGetHPointCheckResult()=" + res);
		
		String start = "1#BILLGIS#";
		
		if (res.startsWith(start + "1"))
		{
			//计算成功并移除数据
			res = res.replace(start + "1#BILLGIS#","");

			//通过#BILLGIS#分割
		    String[] resArr = res.split("#BILLGIS#");
		    
		    //校验水平校正结果
		    if(resArr.length < 1)
		    {
		    	throw new Exception();
		    }
		    
		    //解析水平校正结果，逗号分割
		    String[] horizCheckArr = resArr[0].split(",");
		    // The first segment must have at least six comma-separated fields, in the order of the
		    // setters below.
		    if(horizCheckArr.length < 6)
		    {
		    	throw new Exception();
		    }
		    
		    //构造水平校正对象
		    hc = new HorizontalCheck();
		    hc.setNorthing_origin(Double.parseDouble(horizCheckArr[0]));
		    hc.setEasting_origin(Double.parseDouble(horizCheckArr[1]));
		    hc.setNorthing_translation(Double.parseDouble(horizCheckArr[2]));
		    hc.setEasting_translation(Double.parseDouble(horizCheckArr[3]));
		    // The rotation comes back in DMS text form and is turned into degrees here.
		    hc.setRotate(DegreeConvertUtil.DMSToDegree(horizCheckArr[4]));
		    hc.setScale_adjust(Double.parseDouble(horizCheckArr[5]));
		    
			//逐个解析点校正计算结果
			if (resArr.length > 1)
			{
				for (int i = 1; i < resArr.length; i++)
				{
					 // Each later segment is "id,residual"; for example "3,0.012" sets h_resid
					 // 0.012 on the point with id 3.
					 String[] adjustPointArr = resArr[i].split(",");
					 int id = Integer.parseInt(adjustPointArr[0]);
					 Point_adjustTO p = findPoint(pointAdjustList, id);
					 if(p == null)
					 {
						 // An id that is not in the list gets a new entry appended to the caller's
						 // list.
						 p = new Point_adjustTO();
						 pointAdjustList.add(p);
					 }
					 p.setId(id);
					 p.setH_resid(Double.parseDouble(adjustPointArr[1]));
				}
			}
		}
		else // 失败
		{
			// 移除BILLGIS字符串
			if (res.startsWith(start))
			{
				// For example, "1#BILLGIS#-2" becomes -2 and returns null, while "1#BILLGIS#-5"
				// throws PointAdjustException(-5); text that is not an integer after stripping
				// makes parseInt throw NumberFormatException.
				res = res.replace(start, "");
			}
			int result = Integer.parseInt(res);
			if(result != -1 
			   && result != -2)
			{
				throw new PointAdjustException(result);
			}
		}
		// The result is null unless the success branch ran, which includes the tolerated codes -1
		// and -2.
		return hc;
	}
	
	/**
	 * 计算竖直校正结果
	 * @param pointAdjustList 校正点列表
	 * @return 垂直校正对象
	 * @throws PointAdjustException
	 */
	public VerticalCheck calcAndGetVPointCheckResult(List<Point_adjustTO> pointAdjustList) throws Exception
	{
		VerticalCheck vc = null;
		
		String res = AltaRexGisBookDll.CalcAndGetVPointCheckResult();
		
		Log.d(TAG,"CalcAndGetVPointCheckResult()=" + res);
		
		String start = "1#BILLGIS#";
		
		if (res.startsWith(start + "1"))
		{
			//计算成功并移除数据
			res = res.replace(start + "1#BILLGIS#","");
			//通过#BILLGIS#分割
		    String[] resArr = res.split("#BILLGIS#");
		    
		    if(resArr.length < 1)
		    {
		    	throw new Exception();
		    }
		    
		    //校验垂直校正结果
		    String[] verticalCheckArr = resArr[0].split(",");
		    // The five fields are constant, north slope, east slope, north origin and east origin,
		    // in that order.
		    if(verticalCheckArr.length < 5)
		    {
		    	throw new Exception();
		    }
		    
		    vc = new VerticalCheck();
		    //构造垂直校正对象
		    vc.setCheck_constant(Double.parseDouble(verticalCheckArr[0]));
		    vc.setNorthing_slope(Double.parseDouble(verticalCheckArr[1]));
		    vc.setEasting_slope(Double.parseDouble(verticalCheckArr[2]));
		    vc.setNorthing_origin(Double.parseDouble(verticalCheckArr[3]));
		    vc.setEasting_origin(Double.parseDouble(verticalCheckArr[4]));
		    
			//逐个解析点校正计算结果
			if (resArr.length > 1)
			{
				for (int i = 1; i < resArr.length; i++)
				{
					 String[] adjustPointArr = resArr[i].split(",");
					 int id = Integer.parseInt(adjustPointArr[0]);
					 Point_adjustTO p = findPoint(pointAdjustList, id);
					 if(p == null)
					 {
						 p = new Point_adjustTO();
						 pointAdjustList.add(p);
					 }
					 p.setId(id);
					 // The same objects as in the horizontal pass receive the vertical residual,
					 // so one point can carry both.
					 p.setV_resid(Double.parseDouble(adjustPointArr[1]));
				}
			}
		}
		else // 失败
		{
			// 移除BILLGIS字符串
			if (res.startsWith(start))
			{
				res = res.replace(start, "");
			}
			int result = Integer.parseInt(res);
			if(result != -1 
			   && result != -2)
			{
				throw new PointAdjustException(result);
			}
		}
		
		// As in the horizontal case, codes -1 and -2 give null and other failure codes throw.
		return vc;
	}
	
	//按id查找校正点
	private Point_adjustTO findPoint(List<Point_adjustTO> pointAdjustList, int adjustPointId)
	{
		Point_adjustTO to = null;
		
		int len = pointAdjustList.size();
		// This is a linear scan that returns the first entry with a matching id; an empty list or
		// no match gives null.
		for(int i = 0; i < len; i++)
		{
			to = pointAdjustList.get(i);
			if(to.getId() == adjustPointId)
			{
				return to;
			}
		}
		return null;
	}
}
