/*
 * Holds fixed tile storage locations: an osmdroid folder under external storage, a tiles folder
 * inside it, and the extension for tile files. As interface fields, all of them are implicitly
 * public, static and final.
 */
package cn.altarex.igsm.map.tileprovider;

import android.os.Environment;

import java.io.File;

public interface OpenStreetMapTileProviderConstants {

    final File OSMDROID_PATH = new File(Environment.getExternalStorageDirectory(), "osmdroid");
    final File TILE_PATH_BASE = new File(OSMDROID_PATH, "tiles");
    public static final String TILE_PATH_EXTENSION = ".tile";
}
