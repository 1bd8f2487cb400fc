/*
 * Answers act=init with the map picture directory of the current task plus the map bounds and the
 * zoom level count, joined as url#bounds#count. The directory is /IGSDATA/<CURRENTTASK>/mapPic/
 * when the CURRENTTASK system parameter is non-empty, otherwise /IGSDATA/mapPic/.
 */
package com.AltaRex.ilip.gisbook.map;

import com.AltaRex.framework.util.BaseAction;
import com.AltaRex.ilip.constant.SysConstant;
import com.AltaRex.ilip.gisbook.systemParam.SystemParamManageImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取地图包相关参数
 */
@Deprecated
public class MapAction extends BaseAction {
	@Override
	protected String execute2(HttpServletRequest request, HttpServletResponse response) throws Exception {
		request.setCharacterEncoding("utf-8");
		String act = request.getParameter("act");
		System.out.println("act=" + act);
		if ("init".equals(act)) {
			String url = "/IGSDATA/mapPic/";
			SystemParamManageImpl sp = new SystemParamManageImpl();
			String s=sp.selectValue("CURRENTTASK").get("CURRENTTASK");
			if (s!=null&&!"".equals(s))url = "/IGSDATA/" +s + "/mapPic/" ;
			response.getWriter().print(url + "#" + getBoundsAndLayerCount(url));

		}
		return null;
	}

	/**
	 * 获取安装路径下的所有文件夹 即为地图缩放级别，一个文件夹代表一个级别
	 * 而且需要读取其中一个叫map.cfg的文件获取其中的一行的边界值，发送添加地图方法调用
	 */
	@SuppressWarnings("all")
	private String getBoundsAndLayerCount(String url) {
		// The url starts with a slash, so it is appended straight onto the path of the project
		// directory's parent.
		File picPath = new File(new File(SysConstant.projectPath).getParentFile().getAbsolutePath() + url);
		File[] subFiles = picPath.listFiles();

		/** 地图层数默认100层*/
		if (subFiles == null) {
			// For a missing or unlistable directory, execute2 then prints for example
			// /IGSDATA/mapPic/#0,0,0,0#100.
			return "0,0,0,0#100";
		}

		int count = 0;
		String bounds = "";
		// Each subdirectory counts as one level; without a map.cfg file bounds stays empty, giving
		// for example "#5".
		for (File file : subFiles) {
			if (file.isDirectory()) {
				count++;
			}
			if (file.isFile() && "map.cfg".equals(file.getName())) {
				try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
					bounds = reader.readLine();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return bounds + "#" + count;
	}
}
