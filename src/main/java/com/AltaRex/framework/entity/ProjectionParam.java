/*
 * Mutable holder of seven public projection parameters, each starting at 0, with no accessors or
 * checks.
 */
package com.AltaRex.framework.entity;

public class ProjectionParam {

	public double latitude_of_average = 0;

	public double longitude_of_natural_origin = 0;

	public double scale_factor = 0;

	public double false_northing = 0;

	public double false_easting = 0;

	public double projection_height = 0;

	public double latitude_of_natural_origin = 0;

}
