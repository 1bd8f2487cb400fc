package cn.altarex.dxf;

/**
 * An LTYPE table entry. patternLength is the total length of one dash pattern.
 */
public class LinetypeData {
	public final String name;
	public final String description;
	public final int flags;
	public final int numberOfDashes;
	public final double patternLength;

	public LinetypeData(String name, String description, int flags, int numberOfDashes,
			double patternLength) {
		this.name = name;
		this.description = description;
		this.flags = flags;
		this.numberOfDashes = numberOfDashes;
		this.patternLength = patternLength;
	}

}
