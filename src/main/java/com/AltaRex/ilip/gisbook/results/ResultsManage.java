package com.AltaRex.ilip.gisbook.results;

import cn.altarex.framework.ManagerSupport;
import cn.altarex.result.PointType;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.Point;
import com.AltaRex.framework.entity.PointCategory;
import com.AltaRex.framework.entity.Point_mappingTO;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.alibaba.fastjson.JSONArray;

import java.util.List;

/**
 * strWhere and orderBy parameters are SQL fragments, as ResultsManageAct builds them.
 * queryPointAdjustCategoryOfPoints takes adjustPointType before pointType, the reverse of the
 * order its doc lists them.
 */
public interface ResultsManage extends ManagerSupport,PointType {
	//点选择标志
	public final static int POINT_CHOOSE_FLAG_NOT_CHOOSE = 0;//非选中
	/**
	 * These are the chooseFlag values for updatePointChooseFlag, which applies one flag to every
	 * id passed.
	 */
	public final static int POINT_CHOOSE_FLAG_CHOOSE = 1; //选中
	
	/**
	 * 差分状态，0：无效解  1：单点解   2：浮点解  3: 固定解
	 */
	public final static int DIFF_STATUS_INVALID = 0;
	/**
	 * Each name matches the numbering in the doc above it, from 0 to 3.
	 */
	public final static int DIFF_STATUS_SINGLE = 1;
	public final static int DIFF_STATUS_FLOAT = 2;
	public final static int DIFF_STATUS_FIXED = 3;
	
    /**
     * 基准站标志位
     */
    public final static int ROVER_STATION_FLAG = 0x00;//流动站
    /**
     * The rover and base flag uses 0 and 1, while STATION_TYPE_* below uses 1 and 2, so the two
     * sets must not be swapped.
     */
    public final static int BASE_STATION_FLAG = 0x01;//基准站
	/**
	 * Per queryBaseStationPoint, stationType 2 (STATION_TYPE_NET_CORS) is the case that has this
	 * prefix joined onto the base.
	 */
	public final static String  BASE_PREFIX = "Base:";
    
    /**
     * 基准点类型 1：手工 2：自动
     */
    public final static int STATION_TYPE_NOT_CORS = 0x01;
    /**
     * This is the value 2 that queryBaseStationPoint checks before doing the Base prefix join.
     */
    public final static int STATION_TYPE_NET_CORS = 0x02;
    
    /**
     * 基准站转换标志 0：非转换基准站 1:转换基准站
     */
    public final static int CORS_STATION_UNGERANTE = 0x00;
    /**
     * Names kept as spelled. This is a separate 0/1 flag and is unrelated to the rover and base
     * flag above.
     */
    public final static int CORS_STATION_GERANTE = 0x01;
    
	/**
	 * 根据Id获取目标点信息
	 * @param id 目标点Id
	 * @param isQueryFeatureString 是否只查询点基本信息
	 * @return
	 * @throws Exception
	 */
	public View_feature_pointTO queryPointResults(int id,boolean isQueryFeatureString)throws Exception;
	
	/**
	 * 根据Id获取目标点完整信息
	 * @param id 目标点Id
	 * @return
	 * @throws Exception
	 */
	public View_feature_pointTO queryPointResults(int id)throws Exception;
	
	/**
	 * 查询目标点
	 * @param pageNo 页码
	 * @param pageSize 页面大小
	 * @param isQueryFeatureString 是否只查询点的基本信息，true为基本信息
	 * @param strWhere 查询条件
	 * @param orderBy 排序
	 * @return
	 * @throws Exception
	 */
	public PageModel<View_feature_pointTO> queryPointResults(int pageNo,int pageSize,boolean isQueryFeatureString,String strWhere,String orderBy)throws Exception;
	
	/**
	 * 查询放样记录
	 * @param strWhere
	 * @param orderBy
	 * @return
	 * @throws Exception
	 */
	public List<View_feature_pointTO> queryResults(String strWhere,String orderBy)throws Exception;
	
	/**
	 * A call with exactly one order string resolves to the two-String overload above, not this
	 * varargs one; two or more strings land here.
	 */
	public List<View_feature_pointTO> queryResults(String strWhere,String ...orderBys)throws Exception;
	
	
	/**
	 * 获取当前放样记录总数
	 * @return
	 * @throws Exception
	 */
	public long queryPointStakeResultCount()throws Exception;
	
	/**
	 * 分页显示记录
	 * @param pageNo 页码
	 * @param pageSize 页面大小
	 * @param strWhere 查询条件
	 * @param orderBy 排序
	 * @return
	 * @throws Exception
	 */
	public PageModel<View_feature_pointTO> queryPointStakeResults(
			int pageNo, int pageSize, String strWhere, String orderBy) throws Exception;
	
	/**
	 * These are the line-stake counterparts of queryPointStakeResultCount and
	 * queryPointStakeResults, with the same paging parameters.
	 */
	public long queryLineStakeResultCount() throws Exception;
	
	public PageModel<View_feature_pointTO> queryLineStakeResults(
			int pageNo, int pageSize, String strWhere, String orderBy) throws Exception;
	
	
	
	/**
	 * 保存放样记录
	 * @param or
	 * @return
	 * @throws Exception
	 */
    public long saveResults(View_feature_pointTO or) throws Exception;

    /**
     * 批量保存放样记录
     * @param or
     * @return
     * @throws Exception
     */
    public long saveResults(List<View_feature_pointTO> or) throws Exception;


    /**
     * ResultsManageAct writes the returned long straight into the response body.
     */
    public long updateBaseStation(View_feature_pointTO point)throws Exception;

    /**
     * 更新点的选择标志
     * @param chooseFlag
     * @param pointId
     * @throws Exception
     */
    public void updatePointChooseFlag(int chooseFlag, int... pointId) throws Exception;

    /**
     * 根据点Id数组获取缓存点
     * @param pointIds 点Id集合
     * @return
     * @throws Exception
     */
    public List<View_feature_pointTO> queryDataByIDS(JSONArray pointIds) throws Exception;

    /**
     * 查询缓存点，查询的结果是以Id作为顺序
     * @param pointId 当前选中点的id
     * @param type 1.查询放样点、测量点 2.只查询测量点 3.只查询放样点
     * @param cacheCount 获取缓存数量
     * @return
     * @throws Exception
     */
    public View_feature_pointTO[] queryCachePoints(int pointId,int type, int cacheCount) throws Exception;

    /**
     * 基准点调节
     * @param currentStationId 当前居准点的id
     * @param targetPoint 要选中的目标点
     * @return
     */

    public long adjustBaseStation(int currentStationId,Point targetPoint)throws Exception;

    /**
     * 获取当前要流动站选中的基准站
     * @param stationType 基准站的类型 == 2是CORS固定基准站，会做Base拼接
     * @param isGenerate 基准站是否为生成的基准站，用于判断是真实放样的基准站还是网络模板基准站
     * @param userLon 用户选中的经度
     * @param userLat 用户选中的纬度
     * @return 选中的基准站的点
     * @throws Exception
     */
    public View_feature_pointTO queryBaseStationPoint(int stationType,boolean isGenerate,double userLon,double userLat) throws Exception;

    /**
     * 删除点映射点
     * @param mappingId 映射点记录的id
     * @param baseId 基准站id
     * @return 1删除成功0删除失败
     * @throws Exception
     */
    public long deletePointMapping(int mappingId,int baseId)throws Exception;

    /**
     * 生成基本站,根据本地固定坐标系生成正算之后的基准站点
     * @param baseName 基准点名称
     * @param code 基准点Code
     * @param coordType 坐标类型
     * @param lat
     * @param lon
     * @param radius
     * @return 生成成功返回基准点
     * @throws Exception
     */
    public View_feature_pointTO generateBaseStation(String baseName, String code,int coordType, double lat,double lon, double radius)throws Exception;

    /**
     * 生成基本站
     * @param baseName
     * @param code
     * @param pnt
     * @return
     * @throws Exception
     */
    public View_feature_pointTO generateBaseStation(String baseName, String code,Point pnt)throws Exception;

    public long savePointMapping(Point_mappingTO mapping) throws Exception;

    /**
     * 计算基准点xyz,并更新到数据库
     * @param p
     */
    public void calcSurveyPoint_xyz(View_feature_pointTO p) throws Exception;
    
    /**
     * 计算基准点xyz,并更新到数据库
     * @param pl
     * @throws Exception
     */
    public void calcSurveyPoint_xyz(List<View_feature_pointTO> pl) throws Exception;


    /**
     * 更新所有基准点xyz
     *
     * @return 是否存在更新点
     */
    public boolean calcAndUpdateAllBasePoint_xyz() throws Exception;

    /**
     * 更新点数据
     *
     * @param e
     */
    public boolean updatePointXYZ(List<View_feature_pointTO> e) throws Exception;
    
    /**
     * 查询所有基准站
     * @return
     * @throws Exception
     */
    public List<View_feature_pointTO> queryAllBaseStation() throws Exception;

    /**
     * This is separate from queryPointResults(int); ResultsManageAct routes queryBaseById here and
     * queryPointById to queryPointResults.
     */
    public View_feature_pointTO queryBase(int id)throws Exception;
    /**
     * 查询点所有类别
     * @return
     * @throws Exception
     */
    public List<PointCategory> queryPointCategoryList()throws Exception;

    /**
     * 根据pointType查询点所有类别
     * @return
     * @throws Exception
     */
    public List<PointCategory> queryPointCategoryList(int pointType)throws Exception;
    /**
     * @param currentPointId 当前选中点id不为0,要查询基准站Id的点不包括该点
     * @return 符合要求的所有基准站点
     * @throws Exception
     */
    public List<PointCategory> queryPointCategoryOfNotHaveCurrentPointBase(int currentPointId)throws Exception;

    /**
     * 层级查询目标点
     * @param pageNo 页码
     * @param pageSize 页面大小
     * @param pointType 目标点类别
     * @param baseId 基准站id
     * @return
     * @throws Exception
     */
    public PageModel<View_feature_pointTO> queryCategoryOfPoints(
            int pageNo, int pageSize, int pointType,int baseId) throws Exception;

    /**
     * 层级查询目标点(在基准点调节时调用)
     * @param pageNo 页码
     * @param pageSize 页面大小
     * @param pointType 目标点类别
     * @param adjustPointType 用户需要调节的点类别
     * @param baseId 支持条件查询,只查询该基准站下的数据，为0查询空基准站下的目标点，查询基准站调整点时为-1，表示查询所有点
     * @return
     * @throws Exception
     */
    public PageModel<View_feature_pointTO> queryPointAdjustCategoryOfPoints(
            int pageNo, int pageSize, int adjustPointType,int pointType,int baseId) throws Exception;

    /**
     * 获取当前自动基准站的最大Code
     * @return 自动基准站的最大code,默认为空
     * @throws Exception
     */
    public String queryFixAutoBaseStationMaxName()throws Exception;

    /**
     * 获取下一个自动生成基准站的Code
     * @return
     * @throws Exception
     */
    public String getNextFixAutoBaseStationName()throws Exception;
    
}
