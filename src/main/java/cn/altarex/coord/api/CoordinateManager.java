package cn.altarex.coord.api;

import cn.altarex.coord.entity.HorizontalCheck;
import cn.altarex.coord.entity.VerticalCheck;
import cn.altarex.framework.ManagerSupport;

import com.AltaRex.framework.entity.Country;
import com.AltaRex.framework.entity.Sdo_CS;

import java.util.List;

/**
 * Adds, saves, deletes and looks up Sdo_CS coordinate systems, and attaches horizontal and
 * vertical checks to them.
 */
public interface CoordinateManager extends ManagerSupport{

    String TAG = "CoordinateManager";

    /**
     * to add predefined coords
     * @param countryData
     * @param sdoCoord
     * @return
     */
    long addPredefinedCoordinate(Country countryData, Sdo_CS sdoCoord) throws Exception;

    /**
     * to add user defined coords
     * @param sdoCoord
     * @return
     */
    long addUserDefinedCoordinate(Sdo_CS sdoCoord) throws Exception;

    /**
     * save new coordinate system added
     *
     * @param coordinate
     * @return
     */
    long saveCoordinate(Sdo_CS coordinate) throws Exception;

    /**
     * delete the coordinate system by id
     *
     * @param id
     * @return
     */
    long delete(int id) throws Exception;

    // 判断是否存在重复名字的坐标系统
    boolean exist(String name) throws Exception;

    /**
     * Looks up by the same name that exist(name) tests for duplicates.
     */
    Sdo_CS queryCoordinateByName(String name) throws Exception;

    List<Sdo_CS> queryCoordinateByCountry(Country country) throws Exception;

    List<Sdo_CS> queryUserDefinedCoordinate() throws Exception;

    /**
     * Unlike the other methods it declares no checked exception, so callers learn the outcome only
     * from the boolean.
     */
    boolean setCoordinateSystem(Sdo_CS coordinateSystem);


    /**
     * Set the horizontal check
     */
    Sdo_CS setHorizontalCheckToCSObj(HorizontalCheck horizontalCheck, Sdo_CS sdoCoordObj) throws Exception;


    /**
     * Set the Vertical check
     */
    Sdo_CS setVerticalCheckToCSObj(VerticalCheck verticalCheck, Sdo_CS sdoCoordObj) throws Exception;

}
