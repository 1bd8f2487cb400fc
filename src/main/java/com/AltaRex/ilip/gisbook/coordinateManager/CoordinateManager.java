/*
 * Declares the service contract for coordinate reference system records of type
 * Sdo_coord_ref_sysTO: saving, paged listing, lookup, insert, update and delete by id, a name
 * existence check, and projection parameter lookups. It also holds fixed geodetic datum names as
 * shared string constants. Every method declares throws Exception, so callers must handle or pass
 * on checked failures.
 */
package com.AltaRex.ilip.gisbook.coordinateManager;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.Parameter;
import com.AltaRex.framework.entity.ProjectionParam;
import com.AltaRex.framework.entity.Sdo_coord_ref_sysTO;

import java.util.List;

public interface CoordinateManager {

    /**
     * Returns a long count or id from the save; the meaning of flag depends on the implementation.
     */
    long saveCoordinate(Sdo_coord_ref_sysTO coord_ref_sysTO,boolean flag) throws Exception;

    long recordCount(String countryName) throws Exception;

    /**
     * Returns one page of records in a PageModel, chosen by page index and page size; the next
     * method pages over a wider set that also includes user-defined entries.
     */
    PageModel<Sdo_coord_ref_sysTO> queryOriginalCoordinate(int pageIndex, int pageSize) throws Exception;

    PageModel<Sdo_coord_ref_sysTO> queryOriginalAndUserDefinedCoordinate(int pageIndex, int pageSize) throws Exception;

    Sdo_coord_ref_sysTO queryData(int policyID) throws Exception;

    long insertData(Sdo_coord_ref_sysTO coord_ref_sysTO) throws Exception;

    long updateData(Sdo_coord_ref_sysTO coord_ref_sysTO) throws Exception;

    long delete(int id) throws Exception;

    boolean checkCoordinateNameExsit(String coordinate_name) throws Exception;

    @Deprecated
    long dispatchUpdateOrCopyAdd(Sdo_coord_ref_sysTO coord_ref_sysTO, int employee_id, String countryName) throws Exception;

    Sdo_coord_ref_sysTO queryTaskDefaultCoordinate() throws Exception;

    Sdo_coord_ref_sysTO setProjectedDatums(Sdo_coord_ref_sysTO newCoord) throws Exception;

    String getCoordinateName(int coordinateID) throws Exception;

    /**
     * Projection parameters can be read either from a whole record here or by projection name in
     * the next method.
     */
    ProjectionParam getProjectedParam(Sdo_coord_ref_sysTO sdoCoordRefSysTO) throws Exception;

    List<Parameter> getCoordinateParamsByProjectionName(String projectionName) throws Exception;

    /**
     * Fields of an interface are public, static and final anyway, so callers and implementers can
     * refer to these as CoordinateManager.WGS_84 and so on.
     */
    public static final String CGCS_2000 = "CGCS 2000";

    public static final String BEIJING_1954 = "Beijing 1954";

    public static final String WGS_84 = "WGS 84";

    public static final String WGS_72 = "WGS 72";

    public static final String Hong_Kong_1980 = "Hong Kong 1980";

    public static final String XIAN_1980 = "Xian 1980";

    public static final String TWD_97 = "TWD 97";
}
