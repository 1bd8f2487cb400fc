package cn.altarex.dxf.entity;

/**
 * A STYLE (text style) table entry.
 */
public class StyleData {
	public final String name;
	public final int flags;
	/** 0 means the height is not fixed */
	public final double fixedTextHeight;
	public final double widthFactor;
	/** degrees */
	public final double obliqueAngle;
	public final int textGenerationFlags;
	public final double lastHeightUsed;
	public final String primaryFontFile;
	public final String bigFontFile;

	public StyleData(String name, int flags, double fixedTextHeight, double widthFactor,
			double obliqueAngle, int textGenerationFlags, double lastHeightUsed,
			String primaryFontFile, String bigFontFile) {
		this.name = name;
		this.flags = flags;
		this.fixedTextHeight = fixedTextHeight;
		this.widthFactor = widthFactor;
		this.obliqueAngle = obliqueAngle;
		this.textGenerationFlags = textGenerationFlags;
		this.lastHeightUsed = lastHeightUsed;
		this.primaryFontFile = primaryFontFile;
		this.bigFontFile = bigFontFile;
	}

}
