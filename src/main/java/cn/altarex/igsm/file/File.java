package cn.altarex.igsm.file;

/**
 * A java.io.File under the app's own name.
 */
public class File extends java.io.File {

	private static final long serialVersionUID = 1L;

	public File(String pathname) {
		super(pathname);
	}

	public File(String parent, String child) {
		super(parent, child);
	}

	public File(java.io.File parent, String child) {
		super(parent, child);
	}
}
