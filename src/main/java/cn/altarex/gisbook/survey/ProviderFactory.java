/*
 * Maps a channel message to the data provider for its requested action and pairs it with a
 * DataCallback. Common survey uses SurveyDataExecutorWrapper, which picks its executor from the
 * request params. Actions 1 and 2 use AutoSurveyDataExecutor. The remaining known actions use a
 * callback built from the message alone. An unknown action returns null.
 */
package cn.altarex.gisbook.survey;

import cn.altarex.gisbook.survey.provider.AutoSurveyDataProvider;
import cn.altarex.gisbook.survey.provider.CommonSurveyDataProvider;
import cn.altarex.gisbook.survey.provider.PointStakeDataProvider;
import cn.altarex.gisbook.survey.provider.RoadStakeDataProvider;
import cn.altarex.gisbook.survey.provider.StraightLineStakeDataProvider;

public class ProviderFactory implements DataChannelConstants
{
	public static final DataProvider getProvider(final Message m)
	{
		DataProvider provider = null;
		DataProvider.DataListener callback = null;
        final Option op = m.op;
        switch (op.action)
        {
            case ACTION_COMMNON_SURVEY: // 普通点
            	provider = new CommonSurveyDataProvider();
                // The wrapper reads stakeParams from the same op params, so one common survey
                // action serves point, line and road stake surveys.
                callback = new DataCallback(m, new SurveyDataExecutorWrapper(m.op.params));
				break;
            case 1:  // 定距点
            case 2: // 定时点
				provider = new AutoSurveyDataProvider();
				callback = new DataCallback(m, new AutoSurveyDataExecutor());
				break;
            case 4:  // 自动跟踪点测量
				provider = new AutoSurveyDataProvider();
				callback = new DataCallback(m);
				break;
            case ACTION_POINT_STAKE: // 点测量
                provider = new PointStakeDataProvider();
                callback = new DataCallback(m);
                break;
            case ACTION_STRAIGHT_LINE_STAKE: // 直线测量
                provider = new StraightLineStakeDataProvider();
                callback = new DataCallback(m);
                break;
            case ACTION_ROAD_STAKE:
                provider = new RoadStakeDataProvider();
                callback = new DataCallback(m);
                break;
            default:
                break;
        }
        
        // 接口开始
        if(provider != null && op.opera == OPERATION_START)
        {
        	// Params and listener are attached only for a start operation; for any other operation
        	// the provider comes back without them.
        	provider.setStartParamsObj(m.op.params);
    		provider.setDataListener(callback);
        }
        
		return provider;
	}
}
