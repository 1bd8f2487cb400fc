/*
 * Checked exception carrying an integer code that is read back with getId; the only constructor
 * sets that code, so the -1 default is always replaced.
 */
package com.AltaRex.ilip.gisbook.exception;

/**
 * 点校正类异常
 */
public class PointAdjustException extends Exception {

    private static final long serialVersionUID = 20141118175001L;
    private int exceptionId = -1;

    public PointAdjustException(int id) {
        exceptionId = id;
    }

    public int getId() {
        return exceptionId;
    }
}
