/*
 * Checked exception with no members beyond its serialization version id.
 */
package cn.altarex.igsm.exception;

public class WriteExceptiion extends Exception {

	private static final long serialVersionUID = 20140926102901L;

}
