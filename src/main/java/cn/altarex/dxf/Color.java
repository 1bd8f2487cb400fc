package cn.altarex.dxf;

/**
 * 
 * <i>Color</i> class contains the colour codes from 0 to 255. <i>Color</i>
 * contains static colour codes between 0 and 255 used by AutoCAD by
 * default as a reference.
 * 
 * 
 */

public class Color {

	/**
	 * These are AutoCAD color index numbers, not RGB. In DXF, 0 is BYBLOCK, and 256 (BYLAYER) is
	 * not listed here.
	 */
	public static final int BLACK = 250;
	public static final int BLUE = 5;
	public static final int CYAN = 131;
	public static final int GRAY = 8;
	public static final int GREEN = 3;
	public static final int LTGRAY = 252;
	public static final int MAGENTA = 6;
	public static final int RED = 1;
	public static final int TRANSPARENT = 0;
	public static final int WHITE = 7;
	public static final int YELLOW = 2;
}
