/*
 * Three public, mutable double coordinates, all set by the constructor.
 */
package com.AltaRex.framework.entity;

public class CoordPoint {
    public double xB;
    public double yL;
    public double hH;
    public CoordPoint(double xB,double yL,double hH){
    	this.xB=xB;
    	this.yL=yL;
    	this.hH=hH;
    }
}
