package cn.altarex.coord.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A map projection (ids in cn.altarex.coord.constant.ProjectionIDS) with its parameters.
 */
public class Projection {
    private int id;
    private String name;
    private List<Parameter> parameters = new ArrayList<Parameter>();

    public Projection(){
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

    public List<Parameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<Parameter> parameters) {
        this.parameters = parameters;
    }
}
