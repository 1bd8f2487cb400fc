/*
 * Parameters of a horizontal check: an easting and northing origin, a translation in each
 * direction, a rotation, a scale adjustment and a use flag. All are plain fields with getters and
 * setters and no validation, and a new instance holds zeros with use false.
 */
package cn.altarex.coord.entity;

public class HorizontalCheck {
    private double easting_origin;
    private double northing_origin;
    private double easting_translation;
    private double northing_translation;
    private double rotate;
    private double scale_adjust;
    /**
     * Starts false, so a new check is not marked as in use until setUse(true) is called.
     */
    private boolean use;

    public double getEasting_origin() {
        return easting_origin;
    }

    public void setEasting_origin(double easting_origin) {
        this.easting_origin = easting_origin;
    }

    public double getNorthing_origin() {
        return northing_origin;
    }

    public void setNorthing_origin(double northing_origin) {
        this.northing_origin = northing_origin;
    }

    /**
     * The accessors are not in field order; northing translation comes before easting translation
     * here, so match them by name, not by position.
     */
    public double getNorthing_translation() {
        return northing_translation;
    }

    public void setNorthing_translation(double northing_translation) {
        this.northing_translation = northing_translation;
    }

    public double getEasting_translation() {
        return easting_translation;
    }

    public void setEasting_translation(double easting_translation) {
        this.easting_translation = easting_translation;
    }

    public double getRotate() {
        return rotate;
    }

    public void setRotate(double rotate) {
        this.rotate = rotate;
    }

    public double getScale_adjust() {
        return scale_adjust;
    }

    public void setScale_adjust(double scale_adjust) {
        this.scale_adjust = scale_adjust;
    }

    public boolean isUse() {
        return use;
    }

    public void setUse(boolean use) {
        this.use = use;
    }
}
