package cn.altarex.dxf.entity;

/**
 * A LAYER table entry: name and flags (group 70, see Codes.FROZEN ...).
 */
public class LayerData {
	public final String name;
	public final int flags;

	public LayerData(String name, int flags) {
		this.name = name;
		this.flags = flags;
	}

}
