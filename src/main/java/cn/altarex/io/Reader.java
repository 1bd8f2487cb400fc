/*
 * Buffered line reader that counts the lines returned, so importers can report the current row.
 */
package cn.altarex.io;

import java.io.BufferedReader;
import java.io.IOException;

public class Reader {


	/**
	 * Counts only non-null lines: 1 after the first line, and the total line count once input
	 * ends.
	 */
	private int row;

	private BufferedReader reader;

	/**
	 * Not used by readln, which returns lines without their terminators.
	 */
	protected String lineSeparator;

	public Reader(java.io.Reader reader) {

		this.reader = new BufferedReader(reader);

		this.lineSeparator = System.getProperty("line.separator", "\n");
	}

	public String readln() throws IOException {

		String line;
		line = this.reader.readLine();

		if (line != null) {
			this.row++;
		}
		return line;
	}

	public int getRowNumber() {
		return this.row;
	}
	

	public void close() {
		try {
			this.reader.close();
		} catch (final IOException e) {
			e.printStackTrace();
		}

	}
	


}
