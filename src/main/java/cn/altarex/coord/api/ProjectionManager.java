/*
 * Lookup of Projection entries by int id, or all of them at once.
 */
package cn.altarex.coord.api;

import cn.altarex.coord.entity.Projection;

import java.util.List;

public interface ProjectionManager {

    Projection getProjectionById(int id);

    List<Projection> getAll();

}
