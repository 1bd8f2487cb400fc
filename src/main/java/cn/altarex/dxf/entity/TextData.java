package cn.altarex.dxf.entity;

/**
 * A single line TEXT entity.
 */
public class TextData {
	/** first alignment (insertion) point */
	public final double ipx;
	public final double ipy;
	public final double ipz;
	/** second alignment point, used when a justification is set */
	public final double apx;
	public final double apy;
	public final double apz;
	public final double height;
	public final double xScaleFactor;
	/** 2 = backward, 4 = upside down */
	public final int textGenerationFlags;
	/** 0 left, 1 center, 2 right, 3 aligned, 4 middle, 5 fit */
	public final int hJustification;
	/** 0 baseline, 1 bottom, 2 middle, 3 top */
	public final int vJustification;
	public final String text;
	public final String style;
	/** rotation in radians */
	public final double angle;

	public TextData(double ipx, double ipy, double ipz, double apx, double apy, double apz,
			double height, double xScaleFactor, int textGenerationFlags, int hJustification,
			int vJustification, String text, String style, double angle) {
		this.ipx = ipx;
		this.ipy = ipy;
		this.ipz = ipz;
		this.apx = apx;
		this.apy = apy;
		this.apz = apz;
		this.height = height;
		this.xScaleFactor = xScaleFactor;
		this.textGenerationFlags = textGenerationFlags;
		this.hJustification = hJustification;
		this.vJustification = vJustification;
		this.text = text;
		this.style = style;
		this.angle = angle;
	}

}
