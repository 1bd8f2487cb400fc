package cn.altarex.coord.entity;

/**
 * One projection parameter (ids in cn.altarex.coord.constant.ParameterIDS). The unit tells how
 * the value is shown and entered; angles are in decimal degrees.
 */
public class Parameter {
    private int id;
    private String name;
    private double value;
    private Unit unit;

    public Parameter(){
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public Unit getUnit() {
        return unit;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }
}
