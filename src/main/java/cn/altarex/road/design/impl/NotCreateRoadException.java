/*
 * Checked exception type with no added constructors or state, only a serial ID.
 */
package cn.altarex.road.design.impl;

/**
 * 当前还为创建道路设计
 */
public class NotCreateRoadException extends Exception{
	private static final long serialVersionUID = 380236297005483885L;
}
