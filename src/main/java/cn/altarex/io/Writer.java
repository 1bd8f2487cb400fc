/*
 * UTF-8 writer for one export file. Every write is flushed at once, and writeln ends each line
 * with CRLF on every platform. The constructor opens the file, creating it if needed and
 * truncating any content.
 */
package cn.altarex.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class Writer {
	
	
	protected File file;
	
	OutputStreamWriter osw;

	private String lineSeparator;
	

	public Writer( final File file ) throws UnsupportedEncodingException, FileNotFoundException {
		this.file = file;

		this.osw = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");

		this.lineSeparator = "\r\n";

	}

	public void write(final int data) throws IOException {
		this.write(String.valueOf(data));

	}

	public void write(final double data) throws IOException {
		this.write(String.valueOf(data));
	}

	/**
	 * Because of the flush, each write reaches the file even if close is never called.
	 */
	public void write(final String data) throws IOException {
		this.osw.write(data);
		this.osw.flush();
	}

	public void writeln(final String data) throws IOException {
		this.write(data);
		this.newLine();
	}

	public void writeln(final int data) throws IOException {
		this.writeln(String.valueOf(data));
	}

	private void newLine() throws IOException {
		this.write(this.lineSeparator);
	}

	public File getFile() {
		return this.file;
	}

	/**
	 * Close errors are printed, not thrown; writing after close throws IOException.
	 */
	public void close() {

		try {
			this.osw.close();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	
}
