/*
 * Checked exception, raised here when the design's begin-point result reports failure.
 */
package cn.altarex.road.io;

public class NotHaveDataException extends Exception {
	private static final long serialVersionUID = 7570393493396152329L;
}
