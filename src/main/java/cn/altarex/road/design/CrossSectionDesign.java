/*
 * Road design operations applied to cross-section data; it adds no members.
 */
package cn.altarex.road.design;

public interface CrossSectionDesign<Section> extends RoadDesign<Section> {
}
