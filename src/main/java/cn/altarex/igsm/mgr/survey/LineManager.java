/*
 * Wraps the line-element HTTP calls and generates successive line names. Each query fills a
 * parameter map and sends it through HttpUtil with a LineManageAction naming the server method.
 * Single-line results are parsed from JSON into a LineTO and passed to onLine, while an empty
 * reply calls onFailed. getNextLineName derives a name from the cached last name and stores the
 * result back, so repeated calls count upward.
 */
package cn.altarex.igsm.mgr.survey;

import cn.altarex.gisbook.survey.StakeConstants;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.LineManageAction;

import com.AltaRex.framework.entity.LineTO;
import com.AltaRex.framework.servlet.ParameterKeys;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类功能说明 线元管理类
 *
 */
public class LineManager implements StakeConstants, ParameterKeys, ParameterKeys.PK_STAKE {
	/**
	 * LineStakeManager passes flag 1 for next and -1 for previous, and id 0 when no line is
	 * current.
	 */
	public static final void queryLine(int id, int flag, final GetLineCallback callback) {
		Map<String, Object> params = new HashMap<>();
		params.put("flag", flag);
		params.put("id", id);

		HttpUtil.request(new LineManageAction("queryResultByCurrent", params), new ExecuteResultCallBack() {
			@Override
			public void onResult(String data) {
				if (!TextUtil.isEmpty(data)) {
					LineTO l = JSONUtil.parseObject(data, LineTO.class);

					callback.onLine(l);
				} else {
					callback.onFailed();
				}
			}
		});
	}

	/**
	 * Sends the whole line serialized with fastjson and returns the server's resulting LineTO.
	 */
	public static final void setLineBLHByXYZ(LineTO line, final GetLineCallback callback) {
		Map<String, Object> params = new HashMap<>();
		params.put("line", JSON.toJSONString(line));

		HttpUtil.request(new LineManageAction("setLineBLHByXYZ", params), new ExecuteResultCallBack() {
			@Override
			public void onResult(String data) {
				if (!TextUtil.isEmpty(data)) {
					LineTO l = JSONUtil.parseObject(data, LineTO.class);

					callback.onLine(l);
				} else {
					callback.onFailed();
				}
			}
		});
	}

	/**
	 * Paged search; the raw reply string goes to the caller's callback unparsed.
	 */
	public static final void queryLine(String searchText, int pageNo, int pageSize, ExecuteResultCallBack callback) {
		Map<String, Object> params = new HashMap<>();
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		params.put("searchText", searchText);


		HttpUtil.request(new LineManageAction("queryResults", params), callback);
	}

	public static final void queryLineById(int id, final GetLineCallback callback) {
		Map<String, Object> params = new HashMap<>();
		params.put("id", id);

		HttpUtil.request(new LineManageAction("queryResultById", params), new ExecuteResultCallBack() {
			@Override
			public void onResult(String data) {
				if (!TextUtil.isEmpty(data)) {
					LineTO l = JSONUtil.parseObject(data, LineTO.class);

					callback.onLine(l);
				} else {
					callback.onFailed();
				}
			}
		});
	}

	public static final String getNextLineName() {
		return getNextLineName(TemporaryCache.getLast_line_name());
	}

	/**
	 * A null name, or one with characters other than word characters, CJK ideographs, dot, plus or
	 * minus, produces no match and falls back to "line".
	 */
	public static final String getNextLineName(String currentLineName) {
		String lastLineName = null;
		try {
			String endWithNumberReg = "(\\d*)$";
			String allReg = "^([\\w\u4e00-\u9fa5\\.\\+\\-]*)$";

			Pattern pattern = Pattern.compile(allReg);
			Matcher matcher = pattern.matcher(currentLineName);
			if (matcher.matches()) {
				pattern = Pattern.compile(endWithNumberReg);
				matcher = pattern.matcher(currentLineName);

				String numStr = "";
				// The pattern may match an empty run at the end. Then numStr is "", the whole name
				// is the prefix, parsing fails, and counting starts at 1: "abc" becomes "abc1",
				// while "p007" becomes "p8".
				if (matcher.find()) {
					numStr = matcher.group(1);
				}

				String prex = currentLineName;
				if (numStr != null) {
					prex = currentLineName.substring(0, currentLineName.lastIndexOf(numStr));
				}

				int currentNumber = 0;
				try {
					currentNumber = Integer.parseInt(numStr);
				} catch (NumberFormatException e) {
				}

				// A digit run too long for int fails to parse and restarts at 1, so "a99999999999"
				// gives "a1". "a2147483647" overflows on increment and is reset to 0, giving "a0".
				if (++currentNumber < 0) {
					currentNumber = 0;
				}

				lastLineName = new StringBuffer().append(prex).append(currentNumber).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (TextUtil.isEmpty(lastLineName)) {
			lastLineName = "line";
		}

		TemporaryCache.setLast_line_name(lastLineName);

		return lastLineName;
	}

	public interface GetLineCallback {
		void onLine(LineTO l);

		void onFailed();
	}
}
