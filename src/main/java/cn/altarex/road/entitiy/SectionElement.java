package cn.altarex.road.entitiy;

/**
 * Base of the cross-section items: the id of the cross section the item belongs to.
 */
public class SectionElement {
	private int sectionID;

	public int getSectionID() {
		return sectionID;
	}

	public void setSectionID(int sectionID) {
		this.sectionID = sectionID;
	}

}
