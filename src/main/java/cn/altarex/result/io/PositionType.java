/*
 * Solution-type codes that DiffTypeFormatter maps to and from application codes.
 */
package cn.altarex.result.io;

public interface PositionType {
	//0:NONE;16:SINGLE;34:NARROW-FLOAT;49:WIDE-INT;50:NARROW-INT
	int NONE = 0;
	int SINGLE = 16;
	int NARROW_FLOAT = 34;
	int NARROW_INT = 50;
	int WIDE_INT = 49;
}
