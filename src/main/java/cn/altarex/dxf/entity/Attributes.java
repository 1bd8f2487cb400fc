package cn.altarex.dxf.entity;

/**
 * Common entity and layer properties: layer name, color index (256 = BYLAYER),
 * true color (-1 = none), line weight, linetype and linetype scale.
 */
public class Attributes {
	private String layer;
	private int color;
	private int color24 = -1;
	private int width;
	private String linetype;
	private double linetypeScale;

	public Attributes(String layer, int color, int width, String linetype, double linetypeScale) {
		this.layer = layer;
		this.color = color;
		this.width = width;
		this.linetype = linetype;
		this.linetypeScale = linetypeScale;
	}

	public String getLayer() {
		return layer;
	}

	public void setLayer(String layer) {
		this.layer = layer;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor24() {
		return color24;
	}

	public void setColor24(int color24) {
		this.color24 = color24;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getLinetype() {
		return linetype;
	}

	public void setLinetype(String linetype) {
		this.linetype = linetype;
	}

	public double getLinetypeScale() {
		return linetypeScale;
	}

	public void setLinetypeScale(double linetypeScale) {
		this.linetypeScale = linetypeScale;
	}
}
