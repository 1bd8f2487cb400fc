package cn.altarex.dxf;

/**
 * Interface containing DXF codes used in DXF documents.
 * 
 * 
 * The following <i>Codes</i> interface constants provide a useful
 * summary of DXF files.
 * 
 * PCS_TRANS_CODE 			= 3;
 * 
 * <b>File Separator</b>
 * <li>FILE_SEP_CODE 		= 0; : Indicates start of file section
 * <li>SECTION_NAME_CODE 	= 2; : Name of section (Header, Entities, Layers, etc).
 * <li>COMMENT_CODE 		= 999; : Comments within file
 * 
 * <b>Coordinate Data</b>
 * <li>FIRST_XCOORD_CODE 		= 10;	: X Coordinate
 * <li>FIRST_YCOORD_CODE 		= 20; 	: Y Coordinate
 * <li>FIRST_ZCOORD_CODE 		= 30; 	: Z Coordinate
 * 
 * <b>Continuous data formats and ranges</b>
 * <li>SHOGRP_START 	= 60;		: Short data start
 * <li>SHOGRP_END  	= 79;		: Short data end
 * <li>RLGRP_START   	= 38;		: Real data start
 * <li>RLGRP_END     	= 59; 		: Real data end
 * <li>CRDGRP_START  	= 10; 		: Coordinate data start
 * <li>CRDGRP_END    	= 19; 		: Coordinate data end
 * <li>CRD2GRP_START 	= 210; 		: 2-D Coordinate data start
 * <li>CRD2GRP_END   	= 239; 		: 2-D Coordinate data end
 * <li>STRGRP_START  	= 0; 		: String type data start
 * <li>STRGRP_END    	= 9; 		: String type data end
 * <li>ESTRGRP_START = 1000; 		: Extended String type data start
 * <li>ESTRGRP_END   = 1009; 		: Extended String type data end
 *
 * <b>Default Layer Details</b>
 * <li>"0" layer is reserved
 * <li>LAYER_NAME_CODE 		= 8; 	: Layer name
 * <li>LAYER_FLAGS_CODE 	= 70; 	: Layer flags
 * 
 * <b>Default Line Type Details</b>
 * <li>LTYPE_CODE 		= 6; 	: Line type name
 * <li>FROZEN 			= 1; 	: layer frozen flag
 * <li>FROZEN_BY_DEF 	= 2; 	: layer frozen by default flag
 * <li>LOCKED 			= 4; 	: layer locked flag
 * <li>XREF_DEPENDENT 	= 16; 	: layer external reference dependent flag
 * <li>XREF_RESOLVED 	= 32; 	: layer external reference resolved flag
 * 
 * <b>Block Table Flags</b>
 * <li>BLOCK_NAME_CODE = 2;			: Block name code
 * <li>BLOCK_FLAGS_CODE = 70; 		: Block flag code
 * <li>BLOCK_BASE_CODE = 10; 		: Block start point codes
 * <li>BLOCK_EN_CODE = -2; 			: End tag
 * 
 * <b>General entity codes</b>
 * <li>NAME_CODE 		= 2;		: String
 * <li>E_NAME 			= -1;		: Entity name
 * <li>X_EXTRU_CODE 	= 210; 		: X Extrusion flag
 * <li>Y_EXTRU_CODE 	= 220; 		: Y Extrusion flag
 * <li>Z_EXTRU_CODE		= 230; 		: Z Extrusion flag
 * 
 * <b>3D Line Entity</b>
 * <li>L_START_CODE 	= 10; 		: Start point of line
 * <li>L_END_CODE       = 11; 		: End point of line
 * 
 * <b>Polyline Entity</b>
 * <li>THICKNESS 		= 39; 			: Entity thickness code
 * <li>VERTS_FOLLOW_CODE 	= 66; 		: Start indicator of vertices
 * <li>VERTEX_COORD_CODE 	= 10; 		: Vertex type location
 * <li>PLINE_FLAGS_CODE 	= 70; 		: Polyline flags
 * <li>CLOSED_PLINE 		= 1; 		: Closed polyline
 * <li>OPEN_PLINE 		= 0; 			: Open polyline
 * <li>POLYLINE3D 		= 128; 			: 3-D polyline
 * <li>PGON_MESH 		= 16; 			: polygon mesh
 * <li>PFACE_MESH 		= 64; 			: polyface mesh
 * <li>BULGE_CODE 		= 42; 			: Bulge code
 * 
 * <b>Vertex Type</b>
 * <li>VERTEX_COORD_CODE 		= 10; 	: Vertex Type
 * 
 * <b>Circle Entity</b>
 * <li>CENTER_CODE 	= 10; 		: Entity centre
 * <li>RADIUS_CODE 	= 40; 		: Entity radius
 * 
 * <b>TEXT Entity</b>
 * <li>INS_POINT_CODE    = 10; 		: Point of insertion
 * <li>TXTHI_CODE   = 40; 				: Text height code
 * <li>ROTATION_CODE    = 50; 			: Text rotation code
 * <li>TXT_STYLE_CODE   = 7; 			: Text style code
 * <li>TEXTVAL_CODE      = 1; 			: Text value code
 * 
 * <b>Block Insert Entity Flags</b>
 * <li>ANGLE_CODE = 50;				: Rotation code
 * <li>SCALE_X_CODE = 41;			: Scaling factor
 * <li>SCALE_Y_CODE = 42;			: Scaling factor
 * <li>SCALE_Z_CODE = 43;			: Scaling factor
 * <li>INSERT_COORD_CODE = 10;		: Insertion point
 * <li>ATT_FLAGS_CODE = 70;			: Attribute flags
 * 
 * <b>Block Insert File Linkage</b>
 * <li>XSCALE_CODE = 41;			: Xscale value code
 * <li>YSCALE_CODE = 42;			: Yscale value code
 * <li>ROTATION_CODE = 50;			: Rotation value code
 * 
 * <b>Block FLAG MASK information</b>
 * <li>REFERENCED = 64;				: Block code flag
 * <li>XREF_DEPENDENT 	= 16;		: Block code flag
 * <li>XREF_RESOLVED 	= 32;		: Block code flag
 * 
 * 
 * 
 */
public interface Codes {
	/* General codes */
	public static final int FILE_SEP_CODE = 0;
	/**
	 * Several names share a value: SECTION_NAME_CODE, NAME_CODE and BLOCK_NAME_CODE are all 2.
	 * Their meaning comes from the preceding 0 group, not from the number.
	 */
	public static final int SECTION_NAME_CODE = 2;
	public static final int COMMENT_CODE = 999;
	public static final int FLD_LEN_CODE = 73;
	public static final int NAME_CODE = 2;
	public static final int NAME2_CODE = 3;
	public static final int FIRST_REAL_CODE = 39;
	public static final int LAST_REAL_CODE = 59;
	public static final int FIRST_INT_CODE = 60;
	public static final int LAST_INT_CODE = 79;
	public static final int SES_CODE = 0;
	public static final int COND_OP_CODE = -4;
	public static final int EXTD_APP_NAME = 1001;
	public static final int EXTD_STR = 1000;
	public static final int EXTD_CTL_STR = 1002;
	public static final int EXTD_LYR_STR = 1003;
	public static final int EXTD_CHUNK = 1004;
	public static final int EXTD_HANDLE = 1005;
	public static final int EXTD_POINT = 1010;
	public static final int EXTD_POS = 1011;
	public static final int EXTD_DISP = 1012;
	public static final int EXTD_DIR = 1013;
	public static final int EXTD_FLOAT = 1040;
	public static final int EXTD_DIST = 1041;
	public static final int EXTD_SCALE = 1042;
	public static final int EXTD_INT16 = 1070;
	public static final int EXTD_INT32 = 1071;
	/**
	 * In DXF, -3 opens extended data, and the 1001 application name must come before any groups
	 * from 1000 to 1071. Negative codes are written four characters wide, e.g. "  -3".
	 */
	public static final int EXTD_SENTINEL = -3;
	public static final int BLOCK_EN_CODE = -2;
	public static final int E_NAME = -1;
	/**
	 * This has the same value as Math.PI. DXF angle groups such as 50 hold degrees, so convert
	 * with radians * 180 / M_PI, e.g. M_PI / 2 gives 90.
	 */
	public static final double M_PI = 3.141592653589793;

	/* Coordinate */
	public static final int FIRST_XCOORD_CODE = 10;
	public static final int FIRST_YCOORD_CODE = 20;
	public static final int FIRST_ZCOORD_CODE = 30;
	public static final int Y8_COORD_CODE = 28;
	public static final int Z8_COORD_CODE = 38;
	public static final int Z0_COORD_CODE = 30;
	/**
	 * The code range decides the value type: 0–9 are strings, 10–19 coordinates, 38–59 reals,
	 * 60–79 16-bit integers, 1000–1009 extended strings and 1010–1059 extended reals. Each value
	 * must be written with the writer method that matches its range.
	 */
	public static final int SHOGRP_START = 60;
	public static final int SHOGRP_END = 79;
	public static final int RLGRP_START = 38;
	public static final int RLGRP_END = 59;
	public static final int CRDGRP_START = 10;
	public static final int CRDGRP_END = 19;
	public static final int CRD2GRP_START = 210;
	public static final int CRD2GRP_END = 239;
	public static final int STRGRP_START = 0;
	public static final int STRGRP_END = 9;
	public static final int ESTRGRP_START = 1000;
	public static final int ESTRGRP_END = 1009;
	public static final int ERLGRP_START = 1010;
	public static final int ERLGRP_END = 1059;

	/* Extrusions */
	public static final int X_EXTRU_CODE = 210;
	/**
	 * Extrusion codes follow the same +10/+20 pattern, so coord(X_EXTRU_CODE, x, y, z) writes
	 * groups 210, 220 and 230.
	 */
	public static final int Y_EXTRU_CODE = 220;
	public static final int Z_EXTRU_CODE = 230;

	/* Block Table Flags */
	public static final int BLOCK_BASE_CODE = 10;
	public static final int BLOCK_NAME_CODE = 2;
	public static final int BLOCK_FLAGS_CODE = 70;
	
	/* General entity codes */
	public static final int SOT_CODE = 0;
	
	/* Layer Table Flags */
	public static final int LAYER_NAME_CODE = 8;
	public static final int LAYER_FLAGS_CODE = 70;
	public static final int LTYPE_CODE = 6;
	public static final int ENTITY_TYPE_CODE = 0;
	/**
	 * Layer Flags
	 */
	public static final int FROZEN = 1;
	/**
	 * Layer flags are bits combined into one group 70 value, e.g. FROZEN | LOCKED = 5.
	 */
	public static final int FROZEN_BY_DEF = 2;
	public static final int LOCKED = 4;
	public static final int XREF_DEPENDENT = 16;
	public static final int XREF_RESOLVED = 32;
	/**
	 * The value 64 is also used by REFERENCED and PFACE_MESH, and 16 by PGON_MESH. Each is read
	 * only within its own group 70 context.
	 */
	public static final int OBJECT_USED = 64;

	/**
	 * Polyline flags also combine, e.g. CLOSED_PLINE | POLYLINE3D = 129.
	 */
	public static final int CLOSED_PLINE = 1;
	public static final int OPEN_PLINE = 0;
	public static final int POLYLINE3D = 128;
	public static final int PGON_MESH = 16;
	public static final int PFACE_MESH = 64;

	public static final int THICKNESS = 39;
	public static final int VERTS_FOLLOW_CODE = 66;
	public static final int VERTEX_COORD_CODE = 10;
	public static final int PLINE_FLAGS_CODE = 70;
	public static final int BULGE_CODE = 42;

	/* 3D Line Code */
	public static final int LINE_START_CODE = 10;
	/**
	 * coord(LINE_END_CODE, ...) writes groups 11, 21 and 31.
	 */
	public static final int LINE_END_CODE = 11;

	/* Text */
	public static final int INS_POINT_CODE = 10;
	public static final int TXTHI_CODE = 40;
	public static final int TXT_STYLE_CODE = 7;
	public static final int TEXTVAL_CODE = 1;
	public static final int ROTATION_CODE = 50;
	public static final int ANGLE_CODE = 50;

	/* Block Insert Entity Flags */
	public static final int ATTS_FOLLOW_CODE = 66;
	public static final int ATTFLAGS_CODE = 70;
	public static final int INSERT_COORD_CODE = 10;

	public static final int DCS_TRANS_CODE = 2;
	public static final int UCS_TRANS_CODE = 1;
	public static final int WCS_TRANS_CODE = 0;
	public static final int PCS_TRANS_CODE = 3;

	/**
	 * XSCALE_CODE equals SCALE_X_CODE, and YSCALE_CODE equals SCALE_Y_CODE.
	 */
	public static final int XSCALE_CODE = 41;
	public static final int YSCALE_CODE = 42;
	public static final int SCALE_X_CODE = 41;
	public static final int SCALE_Y_CODE = 42;
	public static final int SCALE_Z_CODE = 43;

	/* Block Insert FLAG MASK information */
	public static final int REFERENCED = 64;

	/* General entity codes */
	public static final int ENT_HAND_CODE = 5;
	
	/* Attribute Codes */
	public static final int ATT_TAG_CODE = 2;
	public static final int ATT_VAL_CODE = 1;
	/**
	 * Attribute flags are bits, e.g. invisible plus constant gives 3.
	 */
	public static final int ATT_INVIS_FLAG = 1;
	public static final int ATT_CONST_FLAG = 2;
	public static final int ATT_VERIFY_FLAG = 4;
	public static final int ATT_PRESET_FLAG = 8;
	public static final int ATT_FLAGS_CODE = 70;
	
	/* Point data */
	public static final int POINT_COORD_CODE = 10;
	/**
	 * Holds a color index like those in Color. The value 256 means BYLAYER.
	 */
	public static final int COLOUR_CODE = 62;

	/* Subclass code used by AutoCAD */
	public static final int SUBCLASS = 100;
	
	/* Centre of circle */
	public static final int CENTER_CODE = 10;
	public static final int RADIUS_CODE = 40;

	/* LINE Codes */
	public static final int L_START_CODE = 10;
	public static final int L_END_CODE = 11;
}
