/*
 * Writes points and/or lines from the results and line managers into a DXF file in the current
 * task directory, and returns a JSON string with a code and the file's export URL. writeDxf writes
 * the header, the tables and the entities section in the order the DXF writer is called. For each
 * record type, a Selecter fetches pages of records and a DataWriter turns each record into a drawn
 * entity plus a text label. The queryData and saveData overrides of IOBase only throw, so the text
 * import and export paths of IOBase fail here and exportFile is the entry point.
 */
package com.AltaRex.ilip.gisbook.importexport;

import cn.altarex.coord.Point;
import cn.altarex.dxf.AsciiWriter;
import cn.altarex.dxf.CAD;
import cn.altarex.dxf.DXF;
import cn.altarex.dxf.LinetypeData;
import cn.altarex.dxf.entity.Attributes;
import cn.altarex.dxf.entity.Header;
import cn.altarex.dxf.entity.LayerData;
import cn.altarex.dxf.entity.LineData;
import cn.altarex.dxf.entity.PointData;
import cn.altarex.dxf.entity.StyleData;
import cn.altarex.dxf.entity.TextData;
import cn.altarex.math.CalculateUtils;

import com.AltaRex.framework.entity.LineTO;
import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.ilip.gisbook.results.LineManage;
import com.AltaRex.ilip.gisbook.results.LineManageImpl;
import com.AltaRex.ilip.gisbook.results.ResultsManage;
import com.AltaRex.ilip.gisbook.results.ResultsManageImpl;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class IODXF extends IOBase {

	private static final String GRAPH_LAYER_NAME = "Map";
	private static final String TEXT_LAYER_NAME = "Map_Text";
	final String FILE_TYPE = ".dxf";
	
	public IODXF(){}

	/****************DXF Data Oprate********************** */

	public String exportFile(boolean exportPoint, boolean exportLine, String fileName){
		JSONObject resObj = new JSONObject();
		DXF dxf = null;
		BufferedWriter bw = null;
		try {
			File exportFile = generateFile(fileName, FILE_TYPE);
			// The writer targets the AC1009 format and writes straight into the file that
			// generateFile has just recreated.
			dxf = new DXF(new AsciiWriter(exportFile, CAD.Version.AC1009));
			writeDxf(dxf, exportPoint, exportLine);
			// writeDxf already closes the DXF on success, so the reference is cleared to keep the
			// finally block from closing it a second time; it is closed there only after a
			// failure.
			dxf = null;
			JSONArray exportURLSArr = new JSONArray();
			exportURLSArr.add(getExportURL(exportFile));
			resObj.put(EXPORT_URL, exportURLSArr);
			resObj.put(CODE, IO_SUCCUESS);
		}catch(Exception e){
			resObj.put(CODE, IO_ERROR);
		}finally{
			if(dxf != null){
				try {
					dxf.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(bw != null){
				try {
					bw.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return resObj.toJSONString();
	}
	
	protected void writeDxf(DXF dxf, boolean writePoint, boolean writeLine) throws Exception {
		dxf.writeHeader(new Header());
		dxf.sectionTables();
		dxf.writeVPort();
		// The table count passed here matches the three linetypes written below; layers and styles
		// follow the same pattern.
		dxf.tableLinetypes(3);
		dxf.writeLinetype(new LinetypeData("BYBLOCK", "BYBLOCK", 0, 0, 0.));
		dxf.writeLinetype(new LinetypeData("BYLAYER", "BYLAYER", 0, 0, 0.));
		dxf.writeLinetype(new LinetypeData("CONTINUOUS", "Continuous", 0, 0, 0.));
		dxf.tableEnd();
		// Layer "0" plus the graph layer and the text layer.
		int numberOfLayers = 1 + 2;
		dxf.tableLayers(numberOfLayers);

		dxf.writeLayer(new LayerData("0", 0), new Attributes("", 250, 100, "CONTINUOUS", 1.));
		dxf.writeLayer(new LayerData(GRAPH_LAYER_NAME, 0), new Attributes("", 2, 100, "CONTINUOUS", 1.));
		dxf.writeLayer(new LayerData(TEXT_LAYER_NAME, 0), new Attributes("", 1, 100, "CONTINUOUS", 1.));
		dxf.tableEnd();
		dxf.tableStyle(1);
		dxf.writeStyle(new StyleData("standard", 0, 2.5, 1., 0., 0, 2.5, "TIMES.TTF", ""));
		dxf.tableEnd();
		dxf.sectionEnd();
		dxf.sectionEntities();
		// Points are written before lines, and both go into the one entities section.
		writeEntities(dxf, writePoint, writeLine);
		dxf.sectionEnd();
		dxf.dxfEOF();
		dxf.close();
	}

	protected void writeEntities(DXF dxf, boolean writePoint, boolean writeLine) throws Exception{
		if(writePoint){
			writePoint(dxf);
		}
		if(writeLine){
			writeLine(dxf);
		}
	}
	
	private void writePoint(DXF dxf) throws Exception {
		writeData(new PointSelecter(), new PointDataDXFWriter(dxf), View_feature_pointTO.class);
	}

	private void writeLine(DXF dxf) throws Exception{
		writeData(new LineSelecter(), new LineDataDXFWriter(dxf), LineTO.class);
	}

	protected <T> void writeData(Selecter<T> selecter, DataWriter<T> writer, Class<T> clazz) throws Exception {
		int pageNo = 1;
		while(true) {
			// Pages are read as in IOBase.writeData: page 1 always, then on until pageNo passes
			// the reported totalPage.
			PageModel<T> pageModel = selecter.select(clazz, pageNo, PAGESIZE, null, null);
			int totalPage = pageModel.getTotalPage();
			List<T> dataList = pageModel.getData();
			int len = dataList.size();
			for (int i = 0; i < len; i++) {
				T t = dataList.get(i);
				writer.onWriteItemData(t);
			}	
			pageNo++;
			if(totalPage < pageNo){
				break;
			}
		}
	}
	
	abstract class DataWriter<T>{
		protected DXF dxf;
		public DataWriter(DXF dxf){
			this.dxf = dxf;
		}
		abstract void onWriteItemData(T t) throws IOException ;
	}

	class PointDataDXFWriter extends DataWriter<View_feature_pointTO>{

		public PointDataDXFWriter(DXF dxf) {
			super(dxf);
		}

		public void onWriteItemData(View_feature_pointTO pnt) throws IOException {
			PointData data = new PointData(pnt.getX(), pnt.getY(), pnt.getZ());
			// Each point is drawn on the graph layer, and its name is written as text at the same
			// coordinates on the text layer.
			dxf.writePoint(data, new Attributes(GRAPH_LAYER_NAME, 256, -1, "BYLAYER", 1.));
			dxf.writeText(new TextData(pnt.getX(), pnt.getY(), pnt.getZ(),
					pnt.getX(), pnt.getY(), pnt.getZ(), 2., 1., 0, 0, 0, pnt.getName(),
					"BYLAYER", 0.),
					new Attributes(TEXT_LAYER_NAME, 256, -1, "BYLAYER", 1.));
		}
	}

	class LineDataDXFWriter extends DataWriter<LineTO> {

		public LineDataDXFWriter(DXF dxf) {
			super(dxf);
		}

		@Override
		void onWriteItemData(LineTO line) throws IOException {
			// Each line runs from its begin point (bx, by, bh) to its end point (ex, ey, eh). Its
			// name is placed at the point that CalculateUtils.calculateCenter returns for the
			// line.
			dxf.writeLine(
					new LineData(
							line.getBx(),
							line.getBy(), 
							line.getBh(),
							line.getEx(), 
							line.getEy(), 
							line.getEh()),
					new Attributes(GRAPH_LAYER_NAME, 256, -1, "BYLAYER", 1.));
			
			Point cPnt = CalculateUtils.calculateCenter(line);
			dxf.writeText(new TextData(cPnt.getX(),
					cPnt.getY(), cPnt.getZ(),
					cPnt.getX(), cPnt.getY(), cPnt.getZ(),
					 2., 1., 0, 0, 0, line.getName(),
					"BYLAYER", 0.),
					new Attributes(TEXT_LAYER_NAME, 256, -1, "BYLAYER", 1.));
		}
	}
	
	interface Selecter<T>{
		PageModel<T> select(Class<T> clazz, int pageNo, int pageSize, String strWhere, String orderby) throws Exception;
	}
	
	class PointSelecter implements Selecter<View_feature_pointTO>{

		/**
		 * Each selecter creates its own manager instance and passes the paging and filter
		 * arguments straight through to it.
		 */
		ResultsManage resultsMgr = new ResultsManageImpl();
		@Override
		public PageModel<View_feature_pointTO> select(Class<View_feature_pointTO> clazz, int pageNo, int pageSize, String strWhere, String orderby) throws Exception {
			return resultsMgr.queryData(clazz, pageNo, pageSize, strWhere, orderby);
		}  		
	}

	class LineSelecter implements Selecter<LineTO>{

		LineManage lineMgr = new LineManageImpl();
		@Override
		public PageModel<LineTO> select(Class<LineTO> clazz, int pageNo, int pageSize, String strWhere, String orderby) throws Exception {
			return lineMgr.queryData(clazz, pageNo, pageSize, strWhere, orderby);
		}  		
	}

	/******************DB Oprate Not Use*************************/

	@Override
	<T> PageModel<T> queryData(Class<T> clazz, int pageNo, int pageSize,
			String string, String object) throws Exception {
		throw new Exception();
	}

	@Override
	<T> long saveData(List<T> dataList, Class<T> clazz) throws Exception {
		throw new Exception();
	}
	
}
