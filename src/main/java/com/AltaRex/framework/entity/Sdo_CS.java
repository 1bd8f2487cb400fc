/*
 * Table-mapped entry keyed by CSID that holds a name, a jsonCS string and an original flag; the
 * string is stored as given and never parsed here.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Table;

@Table(name = "sdo_cs")
public class Sdo_CS {
    /**
     * The upper-case CSID field gives the accessors getCSID and setCSID.
     */
    @ID
    private int CSID;
    private String name;
    private String jsonCS;
    private boolean original;

    public int getCSID() {
        return CSID;
    }

    public void setCSID(int CSID) {
        this.CSID = CSID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJsonCS() {
        return jsonCS;
    }

    public void setJsonCS(String jsonCS) {
        this.jsonCS = jsonCS;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }
}
