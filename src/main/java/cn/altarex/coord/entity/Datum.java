/*
 * Pairs an Ellipsoid with the SevenParameter set held as towgs84.
 */
package cn.altarex.coord.entity;

public class Datum {

    private Ellipsoid ellipsoid;

    private SevenParameter towgs84;

    /**
     * The no-arg constructor leaves both references null until the setters are called.
     */
    public Datum(){
    }

    public Datum(Ellipsoid ellipsoid, SevenParameter towgs84){
        this.ellipsoid = ellipsoid;
        this.towgs84 = towgs84;
    }

    public Ellipsoid getEllipsoid() {
        return ellipsoid;
    }

    public void setEllipsoid(Ellipsoid ellipsoid) {
        this.ellipsoid = ellipsoid;
    }

    public SevenParameter getTowgs84() {
        return towgs84;
    }

    public void setTowgs84(SevenParameter towgs84) {
        this.towgs84 = towgs84;
    }
}
