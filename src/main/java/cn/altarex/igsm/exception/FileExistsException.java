/*
 * Checked exception with no members beyond its serialization version id.
 */
package cn.altarex.igsm.exception;

public class FileExistsException extends Exception {

	private static final long serialVersionUID = 201409231805501L;

}
