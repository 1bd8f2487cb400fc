package cn.altarex.coord;

/**
 * Thrown when the native engine rejects a coordinate conversion. The code is the engine's
 * status value (-9999 for an unusable reply).
 */
public class CoordinateException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public CoordinateException(int code) {
        this(code, "Coordinate conversion failed, status " + code);
    }

    public CoordinateException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
