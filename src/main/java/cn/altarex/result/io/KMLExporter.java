/*
 * Writes points and lines as a KML file. It builds a dom4j document with a kml root in the KML 2.1
 * namespace and a named Document holding a "Points" folder, then a "Lines" folder. Each folder is
 * filled by an anonymous paging exporter whose writeData(Field[], List) is replaced so records
 * become Placemark elements instead of text lines. Each exporter's result JSON is merged into
 * outObj, and a "code" of -1 becomes an exception. The document is serialized to writer.getFile()
 * only after both folders succeed.
 */
package cn.altarex.result.io;

import cn.altarex.io.AbsExporter;
import cn.altarex.io.Field;
import cn.altarex.io.Writer;

import com.AltaRex.framework.entity.LineTO;
import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.alibaba.fastjson.JSONObject;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class KMLExporter extends AbsExporter {
	public KMLExporter(Writer writer) {
		super(writer);
	}

	@Override
	protected void onExport(JSONObject outObj) throws Exception {
		writeData(outObj);
	}

	private void writeData(JSONObject outObj) throws Exception {
		writeKML(outObj);
	}
	
	/**
	 * Order matters: points are written before lines, and an exception from writePoints skips the
	 * lines folder and the file write entirely.
	 */
	private void writeKML(JSONObject outObj) throws Exception {
        // The same encoding is used for the XML declaration, the OutputStreamWriter and
        // OutputFormat, so the declared and actual byte encodings agree.
        String encoding = "UTF-8";
        Document doc = DocumentHelper.createDocument();
        doc.setXMLEncoding(encoding);
        Element eleDoc = doc.addElement("kml", "http://www.opengis.net/kml/2.1").addElement("Document");
        Element name = eleDoc.addElement("name");
        name.addText("GeoSurvey KML");

        //点
        writePoints(eleDoc, outObj);

        //线
        writeLines(eleDoc, outObj);

        // Output goes to the file behind the inherited Writer, not through its writeln.
        FileOutputStream fos = new FileOutputStream(writer.getFile());
        OutputStreamWriter osw = new OutputStreamWriter(fos, encoding);
        OutputFormat of = new OutputFormat();
        of.setEncoding(encoding); // 此处和OutputStreamWriter的encoding相同
        of.setIndent(true);
        of.setIndent("    "); // 缩进四个空格
        of.setNewlines(true);
        // This local XMLWriter named writer shadows the inherited writer field for the rest of the
        // method.
        XMLWriter writer = new XMLWriter(osw, of);
        writer.write(doc);
        writer.close();
	}

	/**
	 * The Folder element is created before querying, so it is present even when no lines are
	 * found.
	 */
	private void writeLines(final Element eleDoc, JSONObject outObj) throws Exception {
		final Element eleFolder = eleDoc.addElement("Folder");
		Element name = eleFolder.addElement("name");
        name.addText("Lines");

		// The null where, order-by and field hooks reach LineManageImpl and writeData unchanged.
		// The replaced writeData ignores ioFields and never calls onBeforeFormatting.
		PageDataExporter<LineTO, LineTO> lineExporter = new LineExporter<LineTO>(writer) {
			@Override
			protected String getQueryPageDataWhere() {
				return null;
			}

			@Override
			protected String getQueryPageDataOrderBy() {
				return null;
			}

			@Override
			protected Field[] getIOFields() {
				return null;
			}

			@Override
			protected LineTO onBeforeFormatting(LineTO data) {
				return data;
			}

            @Override
            protected void writeData(Field[] ioFields, List<LineTO> dataList) throws Exception {
                for (LineTO l : dataList) {
                    writeLine(eleFolder, l);
                }
            }
        };
        // The result's entries are copied into outObj before the failure check, so the caller sees
        // them even when an exception follows.
        JSONObject resObj = lineExporter.exportData();
        outObj.putAll(resObj);

        if(resObj.getIntValue("code") == -1) {
        	throw new Exception();
        }
	}

	/**
	 * Like writeLines, but paged through PointResultExporter's category loop.
	 */
	protected void writePoints(final Element eleDoc, JSONObject outObj) throws Exception {
		final Element eleFolder = eleDoc.addElement("Folder");
		Element name = eleFolder.addElement("name");
        name.addText("Points");

		// PointResultExporter.writeData() pages through queryCategoryOfPoints, not queryData.
		// Because of that, and because writeData(Field[], List) is replaced, the null-returning
		// queryData, getIOFields and onBeforeFormatting below are not reached on this path.
		PointResultExporter<View_feature_pointTO,View_feature_pointTO> pntExporter = new PointResultExporter<View_feature_pointTO,View_feature_pointTO>(writer, ",") {
			@Override
			protected void writeData(Field[] ioFields, List<View_feature_pointTO> dataList) throws Exception {
				for (View_feature_pointTO pnt : dataList) {
					writePoint(eleFolder, pnt);
				}
			}

			@Override
			protected PageModel<View_feature_pointTO> queryData(Class<View_feature_pointTO> clazz, int pageNo, int pageSize, String strWhere, String orderBy) {
				return null;
			}

			@Override
			protected Class<View_feature_pointTO> getQueryDataType() {
				return View_feature_pointTO.class;
			}

			@Override
			protected String getQueryPageDataWhere() {
				return null;
			}

			@Override
			protected String getQueryPageDataOrderBy() {
				return null;
			}

			@Override
			protected Field[] getIOFields() {
				return null;
			}

			@Override
			protected View_feature_pointTO onBeforeFormatting(View_feature_pointTO data) {
				return null;
			}
			
			// Turns off the header line that PointResultExporter would otherwise write through the
			// Writer.
			@Override
			protected boolean isWriteHeader() {
				return false;
			}
        };
        JSONObject resObj = pntExporter.exportData();
        outObj.putAll(resObj);

        if(resObj.getIntValue("code") == -1) {
        	throw new Exception();
        }
	}
	
	/**
	 * The description element is always added, but it gets text only when the point has one.
	 */
	protected void writePoint(Element elePlacemarkRoot, View_feature_pointTO pnt) {
		Element elePlacemark = elePlacemarkRoot.addElement("Placemark");
		Element eleName = elePlacemark.addElement("name");
		eleName.setText(pnt.getName());
		Element eleDesc = elePlacemark.addElement("description");
		if(pnt.getDescription() != null)
			eleDesc.setText(pnt.getDescription());
		Element eleCoordinates = elePlacemark.addElement("Point").addElement("coordinates");
		// KML expects comma-joined tuples with longitude first; here the values go in getL, getB,
		// getH order through the inherited format with a comma separator.
		eleCoordinates.setText(format(new Double[] {pnt.getL(), pnt.getB(), pnt.getH()}, ",").toString());
	}
	
	/**
	 * A LineString with two coordinate tuples: the BL/BB/BH triple, then the EL/EB/EH triple,
	 * separated by CRLF, which KML treats as whitespace between tuples.
	 */
	protected void writeLine(Element elePathRoot, LineTO line) {
		Element elePlacemark = elePathRoot.addElement("Placemark");
		Element eleName = elePlacemark.addElement("name");
		eleName.setText(line.getName());
		Element eleDesc = elePlacemark.addElement("description");
		if(line.getDescription() != null)
			eleDesc.setText(line.getDescription());
		Element eleCoordinates = elePlacemark.addElement("LineString").addElement("coordinates");
		eleCoordinates.setText(format(new Double[] {line.getBL(), line.getBB(), line.getBH()}, ",")
						.append("\r\n").append(
								format(new Double[] {line.getEL(), line.getEB(), line.getEH()}, ",")).toString());
	}
}
