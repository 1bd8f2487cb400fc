package cn.altarex.dxf;

import cn.altarex.dxf.entity.Attributes;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 
 * ASCII DXF writer class.
 * 
 * 
 * The <i>AsciiWriter</i> class is a helper class for DXF writing.
 * 
 * 
 */
public class AsciiWriter {
	/**
	 * m_handle is the next handle that handle() will write. It starts at 0, and only handle()
	 * advances it.
	 */
	protected long m_handle;
	protected long modelSpaceHandle;
	protected long paperSpaceHandle;
	protected long paperSpace0Handle;
	private FileWriter fw;
	CAD.Version version;

	/**
	 * The writer takes ownership of fw and closes it in close(). Every output line goes through
	 * this one FileWriter.
	 */
	AsciiWriter(FileWriter fw, CAD.Version version) {
		this.fw = fw;
		this.version = version;
	}

	/**
	 * FileWriter truncates any existing file at this path. The three space handles are reset to 0
	 * here, and m_handle keeps its default of 0.
	 */
	public AsciiWriter(File fileOutputDXFfile, CAD.Version version)
			throws IOException {
		this(new FileWriter(fileOutputDXFfile), version);
		modelSpaceHandle = 0;
		paperSpaceHandle = 0;
		paperSpace0Handle = 0;
	}

	/**
	 * Inserts DXF code and hexadecimal number.
	 * 
	 * @param gc
	 *            group code
	 * @param value
	 *            value
	 * @exception IOException
	 */
	public void dxfHex(int gc, int value) throws IOException {

		// Integer.toHexString gives lowercase hex with no leading zeros, e.g. 28 becomes "1c". A
		// negative value comes out as its 32-bit two's complement, e.g. -1 becomes "ffffffff".
		dxfString(gc, Integer.toHexString(value));
	}

	/**
	 * Inserts DXF code and string.
	 * 
	 * @param groupCode
	 *            group code
	 * @param value
	 *            string
	 * @exception IOException
	 */
	public void dxfString(int groupCode, String value) throws IOException {

		// Each DXF group is a pair of lines: the padded code first, then the value.
		writeLine(getFormatGroupCode(groupCode));
		writeLine(value);
	}

	/**
	 * Inserts DXF code and integer.
	 * 
	 * @param groupCode
	 *            group code
	 * @param value
	 *            integer
	 * @exception IOException
	 */
	public void dxfInt(int groupCode, int value) throws IOException {
		dxfString(groupCode, String.valueOf(value));
	}

	/**
	 * Inserts DXF code and double-floating point value.
	 * 
	 * @param groupCode
	 *            group code
	 * @param value
	 *            number
	 * @exception IOException
	 */
	public void dxfDouble(int groupCode, double value) throws IOException {

		// String.valueOf switches to exponent form outside 0.001 to 10^7, e.g. 0.00001 is written
		// as "1.0E-5".
		dxfString(groupCode, String.valueOf(value));
	}

	private void writeLine(String text) throws IOException {
		fw.write(text);
		// Lines end in a bare "\n" on every platform, and FileWriter encodes them with its default
		// charset.
		fw.write("\n");
	}

	/** Right-aligns the group code in a three character field. */
	private String getFormatGroupCode(int groupCode) {
		// For example, 5 gives "  5", 62 gives " 62" and 999 gives "999". Wider codes are not
		// trimmed: 1000 stays "1000" and -3 becomes "  -3".
		return new StringBuilder(
				groupCode < 10 ? "  " : ((groupCode < 100) ? " " : ""))
				.append(groupCode).toString();
	}

	/** Inserts section header, i.e. Section name "HEADER". */
	void sectionHeader() throws IOException {

		section("HEADER");
	}

	/**
	 * Inserts section header.
	 * 
	 * @param name
	 *            section name - string
	 */
	private void section(String name) throws IOException {

		dxfString(Codes.FILE_SEP_CODE, "SECTION");
		dxfString(Codes.SECTION_NAME_CODE, name);
	}

	/**
	 * Inserts section header, i.e. Section name "TABLES".
	 * 
	 * @exception IOException
	 */
	void sectionTables() throws IOException {

		section("TABLES");
	}

	/**
	 * Inserts section header, i.e. Section name "BLOCKS".
	 * 
	 * @exception IOException
	 */
	void sectionBlocks() throws IOException {

		section("BLOCKS");
	}

	/**
	 * Inserts section header, i.e. Section name "ENTITIES".
	 * 
	 * @exception IOException
	 */
	void sectionEntities() throws IOException {

		section("ENTITIES");
	}

	/**
	 * Inserts section header, i.e. Section name "CLASSES".
	 *
	 * @exception IOException
	 */
	void sectionClasses() throws IOException {
		section("CLASSES");
	}

	/**
	 * Inserts section header, i.e. Section name "OBJECTS".
	 *
	 * @exception IOException
	 */
	void sectionObjects() throws IOException {
		section("OBJECTS");
	}

	/**
	 * Inserts end of DXF section.
	 * 
	 * @exception IOException
	 */
	void sectionEnd() throws IOException {

		dxfString(Codes.FILE_SEP_CODE, "ENDSEC");
	}

	/**
	 * Inserts "TABLE" table.
	 * 
	 * @param name
	 *            table name
	 * @param num
	 *            number of entities in the table
	 * @param h
	 *            handle id (V2000).
	 * @exception IOException
	 */
	void table(String name, int num, int h) throws IOException {

		dxfString(Codes.FILE_SEP_CODE, "TABLE");
		dxfString(Codes.NAME_CODE, name);
		// The ordinal test relies on the declaration order of CAD.Version. Earlier formats get no
		// handle and no subclass marker.
		if (version.ordinal() >= CAD.VersionCodes.VERSION_2000.ordinal()) {
			// An h of 0 draws a fresh handle from m_handle. Any other h is written as given and
			// leaves m_handle untouched, so fixed handles must lie outside the range handle()
			// still hands out.
			if (h == 0) {
				handle(5);
			} else {
				dxfHex(5, h);
			}
			dxfString(Codes.SUBCLASS, "AcDbSymbolTable");
		}
		// Group 70 carries the number of entries in the table.
		dxfInt(70, num);
	}

	/**
	 * Inserts the "LAYER" table.
	 * 
	 * @param num
	 *            number of entities in the table
	 * @exception IOException
	 */
	void tableLayers(int num) throws IOException {

		table("LAYER", num, 2);
	}

	/**
	 * Inserts the "LTYPE" table.
	 * 
	 * @param num
	 *            number of entities in the table
	 * @exception IOException
	 */
	void tableLinetypes(int num) throws IOException {

		table("LTYPE", num, 5);
	}

	/**
	 * Inserts "APPID" table.
	 * 
	 * @param num
	 *            number of entities in the table
	 * @exception IOException
	 */
	void tableAppid(int num) throws IOException {

		table("APPID", num, 9);
	}

	/**
	 * Inserts "TABLE STYLE" table.
	 *
	 * @param num
	 *            number of entities in the table
	 * @exception IOException
	 */
	void tableStyle(int num) throws IOException {

		table("STYLE", num, 3);
	}

	/**
	 * Inserts end of DXF table.
	 * 
	 * @exception IOException
	 */
	void tableEnd() throws IOException {
		dxfString(Codes.FILE_SEP_CODE, "ENDTAB");
	}

	/**
	 * Inserts end of DXF files.
	 * 
	 * @exception IOException
	 */
	void dxfEOF() throws IOException {
		dxfString(Codes.FILE_SEP_CODE, "EOF");
	}

	/**
	 * Inserts DXF comments.
	 * 
	 * @param text
	 *            comment text
	 * @exception IOException
	 */
	void comment(String text) throws IOException {
		dxfString(Codes.COMMENT_CODE, text);
	}

	/**
	 * Inserts an entity entry.
	 * 
	 * @param entTypeName
	 *            entity name
	 * @exception IOException
	 */
	void entity(String entTypeName) throws IOException {

		dxfString(Codes.ENTITY_TYPE_CODE, entTypeName);

		// Entity handles (group 5) are written only from R2000 on.
		if (version.ordinal() >= CAD.VersionCodes.VERSION_2000.ordinal()) {
			handle(Codes.ENT_HAND_CODE);
		}
	}

	/**
	 * Writes the current m_handle value and returns it, then increments it.
	 * 
	 * @param gc
	 *            group code
	 * @exception IOException
	 */
	public long handle(int gc) throws IOException {
		// The cast keeps only the low 32 bits. The value written is returned and then the counter
		// advances, so two calls give consecutive, distinct handles.
		dxfHex(gc, (int) m_handle);
		return m_handle++;
	}

	/**
	 * Inserts entity properties: layer, color, true color, line weight,
	 * linetype scale, linetype.
	 * 
	 * @param attrib
	 *            attribute objects
	 * @exception IOException
	 */
	void entityAttributes(Attributes attrib) throws IOException {

		dxfString(Codes.LAYER_NAME_CODE, attrib.getLayer());

		// Color 256 is BYLAYER in DXF. Before R2000 it is left out as the default; from R2000 on,
		// the color is always written.
		if (version.ordinal() >= CAD.VersionCodes.VERSION_2000.ordinal()
				|| attrib.getColor() != 256) {
			dxfInt(Codes.COLOUR_CODE, attrib.getColor());
		}

		if (version.ordinal() >= CAD.VersionCodes.VERSION_2000.ordinal()) {
			// A value of -1 means no true color is set, so group 420 is skipped.
			if (attrib.getColor24() != -1) {
				dxfInt(420, attrib.getColor24());
			}
		}

		// Lineweight (370) and linetype scale (48) are written only from R2000 on.
		if (version.ordinal() >= CAD.VersionCodes.VERSION_2000.ordinal()) {
			dxfInt(370, attrib.getWidth());
		}

		if (version.ordinal() >= CAD.VersionCodes.VERSION_2000.ordinal()) {
			dxfDouble(48, attrib.getLinetypeScale());
		}

		String linetype = null;
		if (attrib.getLinetype() != null) {

			linetype = attrib.getLinetype().toUpperCase();
		}
		if (version.ordinal() >= CAD.VersionCodes.VERSION_2000.ordinal()
				|| (linetype != null && !"BYLAYER".equals(linetype))) {
			dxfString(Codes.LTYPE_CODE, attrib.getLinetype());
		}
	}

	/** Inserts subcalss code. */
	void subClass(String sub) throws IOException {

		dxfString(Codes.SUBCLASS, sub);
	}

	/** Inserts layer entry. */
	void tableLayerEntry(int h) throws IOException {

		dxfString(0, "LAYER");
		if (version.ordinal() >= CAD.VersionCodes.VERSION_2000.ordinal()) {
			if (h == 0) {
				handle(5);
			} else {
				dxfHex(5, h);
			}
			dxfString(Codes.SUBCLASS, "AcDbSymbolTableRecord");
			dxfString(Codes.SUBCLASS, "AcDbLayerTableRecord");
		}
	}

	/** Inserts linetype entry. */
	void tableLinetypeEntry(int h) throws IOException {

		dxfString(0, "LTYPE");
		if (version.ordinal() >= CAD.VersionCodes.VERSION_2000.ordinal()) {
			if (h == 0) {
				handle(5);
			} else {
				dxfHex(5, h);
			}
			dxfString(Codes.SUBCLASS, "AcDbSymbolTableRecord");
			dxfString(Codes.SUBCLASS, "AcDbLinetypeTableRecord");
		}
	}

	/** Inserts appid. entry. */
	void tableAppidEntry(int h) throws IOException {

		dxfString(0, "APPID");
		if (version.ordinal() >= CAD.VersionCodes.VERSION_2000.ordinal()) {
			if (h == 0) {
				handle(5);
			} else {
				dxfHex(5, h);
			}
			dxfString(Codes.SUBCLASS, "AcDbSymbolTableRecord");
			dxfString(Codes.SUBCLASS, "AcDbRegAppTableRecord");
		}
	}

	/** Inserts SECTION BLOCKS entry strings. */
	void sectionBlockEntry(int h) throws IOException {

		dxfString(0, "BLOCK");
		// Same handle rule as table(): 0 allocates a new handle, and any other value is written as
		// given.
		if (version.ordinal() >= CAD.VersionCodes.VERSION_2000.ordinal()) {
			if (h == 0) {
				handle(5);
			} else {
				dxfHex(5, h);
			}
			dxfString(Codes.SUBCLASS, "AcDbEntity");
			// Only the block with fixed handle 28 gets group 67 = 1, the DXF paper space marker.
			// Every block record is put on layer "0".
			if (h == 28) {
				dxfInt(67, 1);
			}
			dxfString(Codes.LAYER_NAME_CODE, "0");
			dxfString(Codes.SUBCLASS, "AcDbBlockBegin");
		}
	}

	/** Inserts the end block strings. */
	void sectionBlockEntryEnd(int h) throws IOException {

		dxfString(0, "ENDBLK");
		if (version.ordinal() >= CAD.VersionCodes.VERSION_2000.ordinal()) {
			if (h == 0) {
				handle(5);
			} else {
				dxfHex(5, h);
			}
			dxfString(Codes.SUBCLASS, "AcDbEntity");
			// Only the end block with fixed handle 29 gets the paper space marker.
			if (h == 29) {
				dxfInt(67, 1);
			}
			dxfString(Codes.LAYER_NAME_CODE, "0");
			dxfString(100, "AcDbBlockEnd");
		}
	}

	/**
	 * Inserts a description of x, y, and z coordinates.
	 * 
	 * @param gc
	 *            group code of the x coordinate
	 * @param x
	 *            coordinate
	 * @param y
	 *            coordinate
	 * @param z
	 *            coordinate
	 * @exception IOException
	 */
	public void coord(int gc, double x, double y, double z) throws IOException {
		// x is written at gc, y at gc+10 and z at gc+20, e.g. 10/20/30 or 11/21/31.
		dxfDouble(gc, x);
		dxfDouble(gc + 10, y);
		dxfDouble(gc + 20, z);
	}

	public void coord(int gc, double x, double y) throws IOException {
		// 2D points are written with z = 0.0.
		coord(gc, x, y, 0.0);
	}
	

	/** closes a DXF files. */
	public void close() {
		// A failing close is only printed, not thrown. Afterwards fw is null, so any further write
		// or a second close throws NullPointerException.
		try {
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		fw = null;
	}

	long getNextHandle() {
		// Reads the next handle without consuming it.
		return m_handle;
	}
}
