/*
 * Records a satellite entry keyed by sv, with an on flag, azimuth, elevation and l1, l2 and l5
 * values; equality and hashing use sv alone.
 */
package cn.altarex.igsm.entity;

public class SatTracking {

    public String sv;
    public boolean isOn;
    public int azi;
    public int ele;
    public int l1;
    public int l2;
    public int l5;

    public SatTracking(){}

    /**
     * Marks the entry as on and sets l1, l2 and l5 to zero.
     */
    public SatTracking(String sv, int azimuth, int elevation) {
        this(sv,true,azimuth,elevation,0,0,0);
    }

    public SatTracking(String sv, boolean isOn, int azimuth, int elevation, int l1, int l2, int l5) {
        this.sv = sv;
        this.isOn = isOn;
        this.azi = azimuth;
        this.ele = elevation;
        this.l1 = l1;
        this.l2 = l2;
        this.l5 = l5;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((sv == null) ? 0 : sv.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SatTracking other = (SatTracking) obj;
        if (sv == null) {
            if (other.sv != null)
                return false;
        } else if (!sv.equals(other.sv))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "SatTracking [sv=" + sv + ", isOn=" + isOn + ", azimuth=" + azi + ", elevation=" + ele + ", l1=" + l1
                + ", l2=" + l2 + ", l5=" + l5 + "]";
    }
}
