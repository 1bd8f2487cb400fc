/*
 * Lookup of Ellipsoid entries by int id, or all of them at once.
 */
package cn.altarex.coord.api;

import cn.altarex.coord.entity.Ellipsoid;

import java.util.List;

public interface EllipsoidManager {

    Ellipsoid getEllipsoidById(int id);

    List<Ellipsoid> getAll();

}
