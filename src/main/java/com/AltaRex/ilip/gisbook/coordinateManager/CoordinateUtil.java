/*
 * Converts a flat current-coordinate record into separate ellipsoid, datum, horizontal-adjustment
 * and vertical-adjustment objects, and maps a list of named parameters onto a ProjectionParam.
 * Each converter builds a new object from the record's getters. The exception is the
 * projection-parameter method, which writes into the record it is given after building a
 * ProjectionParam with the name matcher. No state is kept between calls.
 */
package com.AltaRex.ilip.gisbook.coordinateManager;

import com.AltaRex.framework.entity.Current_coordTO;
import com.AltaRex.framework.entity.Parameter;
import com.AltaRex.framework.entity.ProjectionParam;
import com.AltaRex.framework.entity.Sdo_datumsTO;
import com.AltaRex.framework.entity.Sdo_ellipsoidsTO;
import com.AltaRex.framework.entity.Sdo_horizontal_checkTO;
import com.AltaRex.framework.entity.Sdo_vertical_checkTO;

import java.util.List;

public class CoordinateUtil {
    

	/**
	 * 获取Parameter 中的投影坐标转换参数
	 * 
	 * @param parameterList
	 * @return
	 */
	public ProjectionParam coordinateParamterToProjectionParam(List<Parameter> parameterList) {
		// Same name matching as CoordinateManagerImpl.getProjectedParam. Unknown names are
		// skipped, and fields with no match keep the ProjectionParam defaults. A null origin latitude
		// gives 0.
		ProjectionParam pm = new ProjectionParam();
		for (int i=0;i < parameterList.size();i++) {
			Parameter param = parameterList.get(i);
			if (param.getName().equals("Scale factor at natural origin")) {
				pm.scale_factor = param.getValue();
			} else if (param.getName().equals("False northing")) {
				pm.false_northing = param.getValue();
			} else if (param.getName().equals("False easting")) {
				pm.false_easting = param.getValue();
			} else if (param.getName().equals("Latitude of natural origin")) {
				pm.latitude_of_natural_origin = (param.getValue() == null ? 0
						: param.getValue().doubleValue());
			} else if (param.getName().equals("Longitude of natural origin")) {
				pm.longitude_of_natural_origin = param.getValue();
			} else if (param.getName().equals("Latitude of average")) {
				pm.latitude_of_average = param.getValue();
			} else if (param.getName().equals("Projection height")) {
				pm.projection_height = param.getValue();
			}
		}
		return pm;
	}
	
	
	
    public void currentCoordinateProjectionParamsToCoordinateProjectionPramater(Current_coordTO currentCoord,List<Parameter> parameterList){
       // Every listed field on currentCoord is overwritten. The longitude of natural origin
       // becomes the central meridian, the scale factor becomes proj_scale_adjust, and names with
       // no match leave the ProjectionParam default in place.
       ProjectionParam pm = coordinateParamterToProjectionParam(parameterList);
       
       currentCoord.setProj_scale_adjust(pm.scale_factor);
       currentCoord.setFalse_easting(pm.false_easting);
       currentCoord.setFalse_northing(pm.false_northing);
       currentCoord.setLatitude_of_average(pm.latitude_of_average);
       currentCoord.setCentral_meridian(pm.longitude_of_natural_origin);
     
       
       currentCoord.setOrigin_latitude(pm.latitude_of_natural_origin);
       currentCoord.setProjection_height(pm.projection_height);
    }
    
    
    public Sdo_ellipsoidsTO currentCoordinateParamsToEllipsoid(Current_coordTO currentCoord){
        Sdo_ellipsoidsTO ell = new Sdo_ellipsoidsTO();
        
        // Copies the id, both axes, the name and the inverse flattening into a new object.
        ell.setEllipsoid_id(currentCoord.getEllipsoid_id());
        ell.setSemi_major_axis(currentCoord.getSemi_major_axis());
        ell.setSemi_minor_axis(currentCoord.getSemi_minor_axis());
        ell.setEllipsoid_name(currentCoord.getEllipsoid_name());
        ell.setInv_flattening(currentCoord.getInv_flattening());
        
        return ell;
    }
    
    
    public Sdo_datumsTO currentCoordinateParamsToDatum(Current_coordTO currentCoord){
        Sdo_datumsTO dat = new Sdo_datumsTO();
        
        // The seven datum parameters are the three shifts, three rotations and
        // convert_scale_adjust, which is distinct from proj_scale_adjust. The datum's own id and
        // name are not set here.
        dat.setEllipsoid_id(currentCoord.getEllipsoid_id());
        dat.setShift_x(currentCoord.getShift_x());
        dat.setShift_y(currentCoord.getShift_y());
        dat.setShift_z(currentCoord.getShift_z());
        dat.setRotate_x(currentCoord.getRotate_x());
        dat.setRotate_y(currentCoord.getRotate_y());
        dat.setRotate_z(currentCoord.getRotate_z());
        dat.setScale_adjust(currentCoord.getConvert_scale_adjust());
        
        return dat;
    }
    
    
    public Sdo_horizontal_checkTO currentCoordinateParamsToHorizontalCheck(Current_coordTO currentCoord){
         Sdo_horizontal_checkTO hc = new Sdo_horizontal_checkTO();
        
         hc.setNorthing_origin(currentCoord.getH_northing_origin());
         hc.setEasting_origin(currentCoord.getH_easting_origin());
         hc.setNorthing_translation(currentCoord.getNorthing_translation());
         hc.setEasting_translation(currentCoord.getEasting_translation());
         hc.setRotate(currentCoord.getRotate());
         hc.setScale_adjust(currentCoord.getH_scale_adjust());
         // The id is taken from is_horizontal_check, so that field's value serves as the
         // adjustment id. The origins and scale use the h_-prefixed fields.
         hc.setId(currentCoord.getIs_horizontal_check());
        
        return hc;
    }
    
    
    public Sdo_vertical_checkTO currentCoordinateParamsToVerticalCheck(Current_coordTO currentCoord){
        Sdo_vertical_checkTO vc = new Sdo_vertical_checkTO();
        
        // Origins come from the v_-prefixed fields. No id is set, so the new object keeps its
        // default id.
        vc.setEasting_origin(currentCoord.getV_easting_origin());
        vc.setNorthing_origin(currentCoord.getV_northing_origin());
        vc.setNorthing_slope(currentCoord.getNorthing_slope());
        vc.setEasting_slope(currentCoord.getEasting_slope());
        vc.setCheck_constant(currentCoord.getCheck_constant());
       
        return vc;
    }

	
	
 
}
