/*
 * Holds the two values of a delete flag: 0 for a live record and 1 for one marked as deleted.
 */
package cn.altarex.database;

public interface DeleteMark {
	public static final int DELETE_MARK_NOT_DELETE = 0;
	public static final int DELETE_MARK_DELETED = 1;
}
