/*
 * Computes the polygon area and perimeter of the shared point container and writes them, with the
 * task name and points, into a caller-supplied JSON object.
 */
package cn.altarex.igsm.mgr.calc;

import cn.altarex.igsm.config.TemporaryCache;

import com.AltaRex.framework.entity.View_feature_pointTO;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class AreaCalculateManager {
	
	public static void setAreaValues(final JSONObject paramObj)
	{
		final AreaCalculator calculator = new AreaCalculator(AreaCalculatorDataContainer.getInstance());
		
		// calculate invokes the callback before it returns, so paramObj is already filled when
		// setAreaValues returns. On error it is left unchanged.
		calculator.calculate(new AreaCalculator.CalculateResult() {
			
			@Override
			public void onSuccess(double area, double perimeter, List<View_feature_pointTO> peakPoints) {
				paramObj.put("taskName", TemporaryCache.getInstance().getCurrentTaskName());
				paramObj.put("area", area);
				paramObj.put("perimeter", perimeter);
				paramObj.put("points", JSON.toJSONString(calculator.getAll()));
			}
			
			@Override
			public void onError(int code) {
			}
		});
	}
}
