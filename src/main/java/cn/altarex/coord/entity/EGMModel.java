/*
 * Settings for an EGM model: a use flag, the model file path and the height anomaly at the origin.
 */
package cn.altarex.coord.entity;

public class EGMModel {

    //是否使用EGM模型
    private boolean useModel;

    //EGM模型文件的全路径
    private String egmFullFile;

    //在原点处的高程异常(或称大地水准面差距)
    private double heightAnomaly;

    /**
     * Starts with useModel false, egmFullFile null and heightAnomaly 0.0. Nothing here checks that
     * a path is set when useModel is true.
     */
    public EGMModel(){
    }

    public String getEgmFullFile() {
        return egmFullFile;
    }

    public void setEgmFullFile(String egmFullFile) {
        this.egmFullFile = egmFullFile;
    }

    public double getHeightAnomaly() {
        return heightAnomaly;
    }

    public void setHeightAnomaly(double heightAnomaly) {
        this.heightAnomaly = heightAnomaly;
    }

    public boolean isUseModel() {
        return useModel;
    }

    public void setUseModel(boolean useModel) {
        this.useModel = useModel;
    }
}
