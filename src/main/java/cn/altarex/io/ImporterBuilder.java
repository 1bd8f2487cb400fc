/*
 * Wraps the request's content string in a Reader and picks the Importer class from the dataType
 * code. fromDesignMethod chooses between the two horizontal-curve importers, and every importer
 * gets a comma as its separator. Unlisted codes or methods return null.
 */
package cn.altarex.io;

import cn.altarex.road.io.CrossSectionImporter;
import cn.altarex.road.io.HorizontalCurveImporter;
import cn.altarex.road.io.IODataType;
import cn.altarex.road.io.VerticalCurveImporter;
import cn.altarex.web.ParameterMap;

import java.io.StringReader;

public class ImporterBuilder implements IODataType {

	public Importer build (final int dataType,final ParameterMap paramObj){
		

		Importer exp = null;
		final String content = paramObj.getString("content");
		
		// A null content makes the StringReader constructor throw before any importer is chosen.
		final Reader reader = new Reader(new StringReader(content));
		
		final String fieldSeparator = ",";
		
		
		
		switch (dataType) {
		// 水平线型
		case 100: {

			final int method = paramObj.getIntValue("fromDesignMethod");
			switch (method) {
			case 0:
				exp = new HorizontalCurveImporter.CrossingPointMethodImporter(reader, fieldSeparator);
				break;

			case 1:
				exp = new HorizontalCurveImporter.LineElementMethodImporter(reader, fieldSeparator);
				break;
			}

			break;
		}
		
		// 垂直曲线 
		case 101: {
			exp = new VerticalCurveImporter(reader, fieldSeparator);
			break;
		}
		case 102:{
			exp = new CrossSectionImporter(reader, fieldSeparator);
			break;
		}
		
		default:
			break;
		
		}


		return exp;
	}
	
}
