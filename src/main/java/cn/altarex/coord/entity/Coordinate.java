/*
 * Bundles a named coordinate system: its Datum and Projection and an original flag. It also holds
 * an optional horizontal check, vertical check and EGM model. All are plain mutable references
 * with getters and setters.
 */
package cn.altarex.coord.entity;

public class Coordinate {

    private String name;
    private Datum datum;
    private Projection projection;
    private boolean original;

    /**
     * The two checks and egmModel can only be filled in through setters. Both constructors leave
     * them null, so readers must allow for null.
     */
    private HorizontalCheck horz_check;
    private VerticalCheck vert_check;
    private EGMModel egmModel;

    public Coordinate(){
    }

    /**
     * Stores the given references as they are, with no copying and no null checks.
     */
    public Coordinate(String name, Datum datum, Projection projection, boolean original){
        this.name = name;
        this.datum = datum;
        this.projection = projection;
        this.original = original;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Datum getDatum() {
        return datum;
    }

    public void setDatum(Datum datum) {
        this.datum = datum;
    }

    public Projection getProjection() {
        return projection;
    }

    public void setProjection(Projection projection) {
        this.projection = projection;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public HorizontalCheck getHorz_check() {
        return horz_check;
    }

    public void setHorz_check(HorizontalCheck horz_check) {
        this.horz_check = horz_check;
    }

    public VerticalCheck getVert_check() {
        return vert_check;
    }

    public void setVert_check(VerticalCheck vert_check) {
        this.vert_check = vert_check;
    }

    public EGMModel getEgmModel() {
        return egmModel;
    }

    public void setEgmModel(EGMModel egmModel) {
        this.egmModel = egmModel;
    }
}
