/*
 * Holds an export file's code, name and date as public strings with no accessors.
 */
package com.AltaRex.framework.entity;

public class ExportFile {
	public String code;
	public String name;
	public String date;
}
