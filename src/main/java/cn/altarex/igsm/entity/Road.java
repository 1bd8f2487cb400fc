/*
 * Holds four road-related files and derives a road name from roadFile.
 */
package cn.altarex.igsm.entity;

import java.io.File;

public class Road {
    public File roadFile;
    public File horzFile;
    public File vertFile;
    public File sectionFile;

    public Road(){}

    public Road(File roadFile, File horzFile, File vertFile, File sectionFile) {
        this.roadFile = roadFile;
        this.horzFile = horzFile;
        this.vertFile = vertFile;
        this.sectionFile = sectionFile;
    }

    /**
     * Removes every ".rod" occurrence from the file name, so main.rod gives main; returns null
     * when roadFile is unset.
     */
    public String getName(){
        return roadFile == null ? null : roadFile.getName().replace(".rod", "");
    }
}
