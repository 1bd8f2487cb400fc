/*
 * Thin subclass of the ArcGIS OpenStreetMapLayer: each constructor defers to the parent, and tile
 * fetching is exposed publicly through getOpenStreetTile.
 */
package cn.altarex.igsm.map.layer;

import com.esri.android.map.osm.OpenStreetMapLayer;

public class CachedTitledMapLayer extends OpenStreetMapLayer{
	public CachedTitledMapLayer(boolean initLayer) {
		super(initLayer);
	}

	public CachedTitledMapLayer(String cacheName){
		super();
	}
	
	public CachedTitledMapLayer(String[] tileServerURLs,
			int minZoomLevel, int maxZoomLevel, String attributionText,
			boolean initLayer) {
		super(tileServerURLs, minZoomLevel, maxZoomLevel, attributionText, initLayer);
	}
	
	/**
	 * Returns the raw tile bytes for a zoom level, column and row from the parent's fetch, passing
	 * on its exceptions.
	 */
	public byte[] getOpenStreetTile(int level, int col, int row) throws Exception{
		return super.getTile(level, col, row);
	}

	@Override
	public byte[] getTile(int level, int col, int row) throws Exception {
		return super.getTile(level, col, row);
	}
}
