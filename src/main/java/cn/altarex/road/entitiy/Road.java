/*
 * Holds a road's id and name, the IDs of its horizontal curve, vertical curve and cross section,
 * and a horizontal curve method code. Every int field is 0 until set, and name is null until set.
 */
package cn.altarex.road.entitiy;

public class Road {

	private int crossSectionID;
	private int horizontalCurveID;
	private int horizontalCurveMethod;
	private int id;
	private String name;
	private int verticalCurveID;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getHorizontalCurveID() {
		return horizontalCurveID;
	}

	public void setHorizontalCurveID(int horizontalCurveID) {
		this.horizontalCurveID = horizontalCurveID;
	}
	public void setVerticalCurveID(int verticalCurveID) {
		this.verticalCurveID = verticalCurveID;
	}

	public int getVerticalCurveID() {
		return verticalCurveID;
	}

	public int getHorizontalCurveMethod() {
		return horizontalCurveMethod;
	}

	public void setHorizontalCurveMethod(int horizontalCurveMethod) {
		this.horizontalCurveMethod = horizontalCurveMethod;
	}

	public int getCrossSectionID() {
		return crossSectionID;
	}

	public void setCrossSectionID(int crossSectionID) {
		this.crossSectionID = crossSectionID;
	}

	@Override
	public String toString() {
		// Leaves out crossSectionID and horizontalCurveMethod.
		return "Road{" +
				"id=" + id +
				", horizontalCurveID=" + horizontalCurveID +
				", verticalCurveID=" + verticalCurveID +
				", name='" + name + '\'' +
				'}';
	}
}
