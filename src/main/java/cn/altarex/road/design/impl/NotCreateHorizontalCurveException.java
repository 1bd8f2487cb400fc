/*
 * Checked exception type that adds no constructors or fields beyond its serial ID.
 */
package cn.altarex.road.design.impl;

/**
 * 当前还为创建水平曲线
 */
public class NotCreateHorizontalCurveException extends Exception {
	private static final long serialVersionUID = -6770067946612048344L;

}
