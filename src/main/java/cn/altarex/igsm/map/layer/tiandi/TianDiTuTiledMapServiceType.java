/*
 * Names four tiled map layer kinds: vector and imagery base maps, each with its own annotation
 * layer.
 */
package cn.altarex.igsm.map.layer.tiandi;

public enum  TianDiTuTiledMapServiceType {

    /**
     * 矢量地图
     */
    VEC_C,
    /**
     * 影像地图
     */
    IMG_C,
    /**
     * 矢量注记
     */
    CVA_C,
    /**
     * 影像注记
     */
    CIA_C
}
