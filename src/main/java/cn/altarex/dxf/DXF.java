package cn.altarex.dxf;

import cn.altarex.dxf.entity.Attributes;
import cn.altarex.dxf.entity.Header;
import cn.altarex.dxf.entity.LayerData;
import cn.altarex.dxf.entity.LineData;
import cn.altarex.dxf.entity.PointData;
import cn.altarex.dxf.entity.StyleData;
import cn.altarex.dxf.entity.TextData;

import java.io.IOException;

/**
 * Writes the sections, table entries and entities of a DXF file through an AsciiWriter. The
 * caller drives the order: header, TABLES (each table opened with its entry count and closed with
 * tableEnd), ENTITIES, then dxfEOF and close.
 */
public class DXF {

	/** First handle handed out from R2000 on; the fixed table handles lie below it. */
	private static final int FIRST_FREE_HANDLE = 0x30;

	private final AsciiWriter dw;
	private final CAD.Version version;

	public DXF(AsciiWriter dw) {
		this.dw = dw;
		this.version = dw.version;
		if (isR2000() && dw.m_handle < FIRST_FREE_HANDLE) {
			dw.m_handle = FIRST_FREE_HANDLE;
		}
	}

	private boolean isR2000() {
		return version.ordinal() >= CAD.VersionCodes.VERSION_2000.ordinal();
	}

	/**
	 * Writes the complete HEADER section: the drawing version ($ACADVER) and, from R2000 on, the
	 * handle seed.
	 */
	public void writeHeader(Header header) throws IOException {
		dw.sectionHeader();
		dw.dxfString(9, "$ACADVER");
		// AC1009_MIN is a reduced R12 file, still labelled AC1009
		dw.dxfString(1, version == CAD.Version.AC1009_MIN ? CAD.Version.AC1009.name() : version.name());
		if (isR2000()) {
			dw.dxfString(9, "$HANDSEED");
			dw.dxfHex(5, 0xFFFF);
		}
		dw.sectionEnd();
	}

	public void sectionTables() throws IOException {
		dw.sectionTables();
	}

	public void sectionEntities() throws IOException {
		dw.sectionEntities();
	}

	public void sectionEnd() throws IOException {
		dw.sectionEnd();
	}

	public void tableLinetypes(int num) throws IOException {
		dw.tableLinetypes(num);
	}

	public void tableLayers(int num) throws IOException {
		dw.tableLayers(num);
	}

	public void tableStyle(int num) throws IOException {
		dw.tableStyle(num);
	}

	public void tableEnd() throws IOException {
		dw.tableEnd();
	}

	public void dxfEOF() throws IOException {
		dw.dxfEOF();
	}

	public void close() {
		dw.close();
	}

	/**
	 * Writes the whole VPORT table with the single "*ACTIVE" viewport.
	 */
	public void writeVPort() throws IOException {
		dw.table("VPORT", 1, 8);
		dw.dxfString(0, "VPORT");
		if (isR2000()) {
			dw.handle(5);
			dw.subClass("AcDbSymbolTableRecord");
			dw.subClass("AcDbViewportTableRecord");
		}
		dw.dxfString(2, "*ACTIVE");
		dw.dxfInt(70, 0);
		// lower left and upper right corner of the viewport
		dw.coord(10, 0.0, 0.0);
		dw.dxfDouble(11, 1.0);
		dw.dxfDouble(21, 1.0);
		// view centre, snap base, snap and grid spacing
		dw.dxfDouble(12, 0.0);
		dw.dxfDouble(22, 0.0);
		dw.dxfDouble(13, 0.0);
		dw.dxfDouble(23, 0.0);
		dw.dxfDouble(14, 1.0);
		dw.dxfDouble(24, 1.0);
		dw.dxfDouble(15, 10.0);
		dw.dxfDouble(25, 10.0);
		// view direction and target
		dw.coord(16, 0.0, 0.0, 1.0);
		dw.coord(17, 0.0, 0.0, 0.0);
		// view height, aspect ratio, lens length, clipping planes, twist and snap angle
		dw.dxfDouble(40, 100.0);
		dw.dxfDouble(41, 1.5);
		dw.dxfDouble(42, 50.0);
		dw.dxfDouble(43, 0.0);
		dw.dxfDouble(44, 0.0);
		dw.dxfDouble(50, 0.0);
		dw.dxfDouble(51, 0.0);
		dw.dxfInt(71, 0);
		dw.dxfInt(72, 100);
		dw.dxfInt(73, 1);
		dw.dxfInt(74, 3);
		dw.dxfInt(75, 0);
		dw.dxfInt(76, 0);
		dw.dxfInt(77, 0);
		dw.dxfInt(78, 0);
		dw.tableEnd();
	}

	/**
	 * Writes one LTYPE entry. BYBLOCK, BYLAYER and CONTINUOUS get their fixed handles (R2000).
	 */
	public void writeLinetype(LinetypeData data) throws IOException {
		if (data.name == null || data.name.length() == 0) {
			return;
		}
		String nameUpper = data.name.toUpperCase();
		if ("BYBLOCK".equals(nameUpper)) {
			dw.tableLinetypeEntry(0x14);
		} else if ("BYLAYER".equals(nameUpper)) {
			dw.tableLinetypeEntry(0x15);
		} else if ("CONTINUOUS".equals(nameUpper)) {
			dw.tableLinetypeEntry(0x16);
		} else {
			dw.tableLinetypeEntry(0);
		}
		dw.dxfString(2, data.name);
		dw.dxfInt(70, data.flags);
		if ("CONTINUOUS".equals(nameUpper)) {
			dw.dxfString(3, "Solid line");
		} else if ("BYBLOCK".equals(nameUpper) || "BYLAYER".equals(nameUpper)) {
			dw.dxfString(3, "");
		} else {
			dw.dxfString(3, data.description == null ? "" : data.description);
		}
		// 72 is the alignment code, always 'A'
		dw.dxfInt(72, 65);
		dw.dxfInt(73, data.numberOfDashes);
		dw.dxfDouble(40, data.patternLength);
	}

	/**
	 * Writes one LAYER entry with the color and linetype of attrib. A layer cannot be BYLAYER or
	 * BYBLOCK, so such colors become 7 (white).
	 */
	public void writeLayer(LayerData data, Attributes attrib) throws IOException {
		if (data.name == null || data.name.length() == 0) {
			return;
		}
		int color = attrib.getColor();
		if (color <= 0 || color >= 256) {
			color = Color.WHITE;
		}
		dw.tableLayerEntry("0".equals(data.name) ? 0x10 : 0);
		dw.dxfString(2, data.name);
		dw.dxfInt(70, data.flags);
		dw.dxfInt(Codes.COLOUR_CODE, color);
		if (isR2000() && attrib.getColor24() != -1) {
			dw.dxfInt(420, attrib.getColor24());
		}
		String linetype = attrib.getLinetype();
		dw.dxfString(Codes.LTYPE_CODE, linetype == null || linetype.length() == 0 ? "CONTINUOUS" : linetype);
		if (isR2000()) {
			// the layer "Defpoints" is never plotted
			if ("defpoints".equalsIgnoreCase(data.name)) {
				dw.dxfInt(290, 0);
			}
			if (attrib.getWidth() != -1) {
				dw.dxfInt(370, attrib.getWidth());
			}
		}
	}

	/**
	 * Writes one STYLE (text style) entry.
	 */
	public void writeStyle(StyleData style) throws IOException {
		dw.dxfString(0, "STYLE");
		if (isR2000()) {
			dw.handle(5);
			dw.subClass("AcDbSymbolTableRecord");
			dw.subClass("AcDbTextStyleTableRecord");
		}
		dw.dxfString(2, style.name);
		dw.dxfInt(70, style.flags);
		dw.dxfDouble(40, style.fixedTextHeight);
		dw.dxfDouble(41, style.widthFactor);
		dw.dxfDouble(50, style.obliqueAngle);
		dw.dxfInt(71, style.textGenerationFlags);
		dw.dxfDouble(42, style.lastHeightUsed);
		dw.dxfString(3, style.primaryFontFile == null ? "" : style.primaryFontFile);
		dw.dxfString(4, style.bigFontFile == null ? "" : style.bigFontFile);
	}

	/**
	 * Writes a POINT entity.
	 */
	public void writePoint(PointData data, Attributes attrib) throws IOException {
		dw.entity("POINT");
		if (isR2000()) {
			dw.subClass("AcDbEntity");
		}
		dw.entityAttributes(attrib);
		if (isR2000()) {
			dw.subClass("AcDbPoint");
		}
		dw.coord(Codes.POINT_COORD_CODE, data.x, data.y, data.z);
	}

	/**
	 * Writes a LINE entity.
	 */
	public void writeLine(LineData data, Attributes attrib) throws IOException {
		dw.entity("LINE");
		if (isR2000()) {
			dw.subClass("AcDbEntity");
		}
		dw.entityAttributes(attrib);
		if (isR2000()) {
			dw.subClass("AcDbLine");
		}
		dw.coord(Codes.LINE_START_CODE, data.startPnt.x, data.startPnt.y, data.startPnt.z);
		dw.coord(Codes.LINE_END_CODE, data.endPnt.x, data.endPnt.y, data.endPnt.z);
	}

	/**
	 * Writes a single line TEXT entity. The angle of data is in radians, DXF wants degrees.
	 */
	public void writeText(TextData data, Attributes attrib) throws IOException {
		dw.entity("TEXT");
		if (isR2000()) {
			dw.subClass("AcDbEntity");
		}
		dw.entityAttributes(attrib);
		if (isR2000()) {
			dw.subClass("AcDbText");
		}
		dw.coord(Codes.INS_POINT_CODE, data.ipx, data.ipy, data.ipz);
		dw.dxfDouble(Codes.TXTHI_CODE, data.height);
		dw.dxfString(Codes.TEXTVAL_CODE, data.text == null ? "" : data.text);
		dw.dxfDouble(Codes.ANGLE_CODE, data.angle / (2 * Codes.M_PI) * 360.0);
		dw.dxfDouble(Codes.XSCALE_CODE, data.xScaleFactor);
		if (data.style != null && data.style.length() > 0) {
			dw.dxfString(Codes.TXT_STYLE_CODE, data.style);
		}
		dw.dxfInt(71, data.textGenerationFlags);
		dw.dxfInt(72, data.hJustification);
		dw.coord(11, data.apx, data.apy, data.apz);
		if (isR2000()) {
			dw.subClass("AcDbText");
		}
		dw.dxfInt(73, data.vJustification);
	}
}
