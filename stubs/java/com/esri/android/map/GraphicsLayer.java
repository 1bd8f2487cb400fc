// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.android.map.GraphicsLayer: a store of
// graphics with positive, increasing ids, visibility and selection, drawn with their symbols and
// hit-tested in screen pixels through the map the layer was added to.
package com.esri.android.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.MultiPath;
import com.esri.core.geometry.MultiPoint;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.CompositeSymbol;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.SimpleLineSymbol;
import com.esri.core.symbol.SimpleMarkerSymbol;
import com.esri.core.symbol.Symbol;
import com.esri.core.symbol.TextSymbol;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GraphicsLayer extends Layer {
	/**
	 * One stored graphic: a copy of its geometry, the caller's symbol instance (handed back by
	 * getGraphic) and a copy of that symbol as it was when stored (used for drawing).
	 */
	private static final class Entry {
		Geometry geometry;
		Symbol symbol;
		Symbol drawSymbol;
		boolean visible = true;
		boolean selected;
	}

	// Insertion order is drawing order: later graphics are drawn on top.
	private final Map<Integer, Entry> mEntries = new LinkedHashMap<Integer, Entry>();
	private int mNextUid = 1;
	private int mSelectionColor = Color.CYAN;
	private int mSelectionWidth = 2;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicsLayer(SpatialReference spatialReference, Envelope fullExtent) {
		super(spatialReference, fullExtent);
	}

	/**
	 * Stores the graphic and returns its new id. The geometry is copied, so later changes to the
	 * caller's object do not move the stored graphic.
	 */
	public int addGraphic(Graphic graphic) {
		Entry e = new Entry();
		e.geometry = copyOf(graphic.getGeometry());
		// Only the geometry and symbol are stored, so any attributes of the graphic are lost,
		// whereas the ArcGIS layer keeps a graphic's attributes and getGraphic returns them.
		e.symbol = graphic.getSymbol();
		e.drawSymbol = e.symbol == null ? null : e.symbol.copy();
		int uid;
		synchronized (mEntries) {
			uid = mNextUid++;
			mEntries.put(uid, e);
		}
		refresh();
		return uid;
	}

	/**
	 * The stored graphic with its current geometry (a copy) and the symbol instance it was given;
	 * null for an unknown id.
	 */
	public Graphic getGraphic(int uid) {
		synchronized (mEntries) {
			Entry e = mEntries.get(uid);
			return e == null ? null : new Graphic(copyOf(e.geometry), e.symbol, uid);
		}
	}

	/**
	 * All ids in insertion order; empty when the layer holds nothing.
	 */
	public int[] getGraphicIDs() {
		synchronized (mEntries) {
			int[] ids = new int[mEntries.size()];
			int i = 0;
			for (Integer uid : mEntries.keySet()) {
				ids[i++] = uid;
			}
			return ids;
		}
	}

	/**
	 * Ids of the visible graphics within tolerance pixels of the screen point, topmost first, at
	 * most max of them. Empty when the layer is on no map.
	 */
	public int[] getGraphicIDs(float x, float y, int tolerance, int max) {
		MapView map = mMapView;
		List<Integer> hits = new ArrayList<Integer>();
		if (map == null || max <= 0) {
			return new int[0];
		}
		List<Map.Entry<Integer, Entry>> entries;
		synchronized (mEntries) {
			entries = new ArrayList<Map.Entry<Integer, Entry>>(mEntries.entrySet());
		}
		for (int i = entries.size() - 1; i >= 0 && hits.size() < max; i--) {
			Entry e = entries.get(i).getValue();
			if (e.visible && e.geometry != null && screenDistance(map, e.geometry, x, y) <= tolerance) {
				hits.add(entries.get(i).getKey());
			}
		}
		int[] ids = new int[hits.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = hits.get(i);
		}
		return ids;
	}

	public void updateGraphic(int uid, Geometry geometry) {
		synchronized (mEntries) {
			Entry e = mEntries.get(uid);
			if (e == null) {
				return;
			}
			e.geometry = copyOf(geometry);
		}
		refresh();
	}

	public void updateGraphic(int uid, Symbol symbol) {
		synchronized (mEntries) {
			Entry e = mEntries.get(uid);
			if (e == null) {
				return;
			}
			e.symbol = symbol;
			e.drawSymbol = symbol == null ? null : symbol.copy();
		}
		refresh();
	}

	public void removeGraphic(int uid) {
		synchronized (mEntries) {
			mEntries.remove(uid);
		}
		refresh();
	}

	public void removeAll() {
		synchronized (mEntries) {
			mEntries.clear();
		}
		refresh();
	}

	public void setGraphicVisible(int uid, boolean visible) {
		synchronized (mEntries) {
			Entry e = mEntries.get(uid);
			if (e != null) {
				e.visible = visible;
			}
		}
		refresh();
	}

	public void setSelectedGraphics(int[] uids, boolean selected) {
		if (uids == null) {
			return;
		}
		synchronized (mEntries) {
			for (int uid : uids) {
				Entry e = mEntries.get(uid);
				if (e != null) {
					e.selected = selected;
				}
			}
		}
		refresh();
	}

	public boolean isGraphicSelected(int uid) {
		synchronized (mEntries) {
			Entry e = mEntries.get(uid);
			return e != null && e.selected;
		}
	}

	public void setSelectionColor(int color) {
		mSelectionColor = color;
		refresh();
	}

	public void setSelectionColorWidth(int width) {
		mSelectionWidth = width;
		refresh();
	}

	private static Geometry copyOf(Geometry g) {
		return g == null ? null : g.copy();
	}

	// ---- hit testing ----

	/**
	 * Distance in screen pixels from (x, y) to the geometry; 0 inside a polygon or envelope.
	 */
	private static double screenDistance(MapView map, Geometry g, float x, float y) {
		double best = Double.POSITIVE_INFINITY;
		if (g instanceof Point) {
			Point s = map.toScreenPoint((Point) g);
			if (s != null && s.isValid()) {
				best = Math.hypot(s.getX() - x, s.getY() - y);
			}
		} else if (g instanceof MultiPoint) {
			MultiPoint mp = (MultiPoint) g;
			for (int i = 0; i < mp.getPointCount(); i++) {
				Point s = map.toScreenPoint(mp.getPoint(i));
				best = Math.min(best, Math.hypot(s.getX() - x, s.getY() - y));
			}
		} else if (g instanceof MultiPath) {
			MultiPath path = (MultiPath) g;
			boolean closed = g instanceof Polygon;
			Polygon screenPolygon = closed ? new Polygon() : null;
			for (int p = 0; p < path.getPathCount(); p++) {
				int start = path.getPathStart(p);
				int end = path.getPathEnd(p);
				Point first = map.toScreenPoint(path.getPoint(start));
				Point prev = first;
				if (closed) {
					screenPolygon.startPath(first);
				}
				best = Math.min(best, Math.hypot(first.getX() - x, first.getY() - y));
				for (int i = start + 1; i < end; i++) {
					Point cur = map.toScreenPoint(path.getPoint(i));
					best = Math.min(best, segmentDistance(x, y, prev, cur));
					if (closed) {
						screenPolygon.lineTo(cur);
					}
					prev = cur;
				}
				if (closed && end - start > 2) {
					best = Math.min(best, segmentDistance(x, y, prev, first));
				}
			}
			if (closed && screenPolygon.contains(x, y)) {
				best = 0;
			}
		} else if (g instanceof Envelope) {
			Envelope env = (Envelope) g;
			Polygon ring = new Polygon();
			ring.startPath(env.getXMin(), env.getYMin());
			ring.lineTo(env.getXMax(), env.getYMin());
			ring.lineTo(env.getXMax(), env.getYMax());
			ring.lineTo(env.getXMin(), env.getYMax());
			best = screenDistance(map, ring, x, y);
		}
		return best;
	}

	private static double segmentDistance(double px, double py, Point a, Point b) {
		double dx = b.getX() - a.getX();
		double dy = b.getY() - a.getY();
		double len2 = dx * dx + dy * dy;
		double t = len2 == 0 ? 0 : ((px - a.getX()) * dx + (py - a.getY()) * dy) / len2;
		t = Math.max(0, Math.min(1, t));
		return Math.hypot(a.getX() + t * dx - px, a.getY() + t * dy - py);
	}

	// ---- drawing ----

	@Override
	void draw(Canvas canvas, MapView map) {
		List<Entry> entries;
		synchronized (mEntries) {
			entries = new ArrayList<Entry>(mEntries.values());
		}
		float density = map.getResources().getDisplayMetrics().density;
		for (Entry e : entries) {
			if (!e.visible || e.geometry == null || e.geometry.isEmpty()) {
				continue;
			}
			if (e.drawSymbol != null) {
				drawGeometry(canvas, map, e.geometry, e.drawSymbol, density);
			}
			if (e.selected) {
				drawSelection(canvas, map, e.geometry, density);
			}
		}
	}

	private void drawGeometry(Canvas canvas, MapView map, Geometry g, Symbol symbol, float density) {
		if (symbol instanceof CompositeSymbol) {
			for (Symbol s : ((CompositeSymbol) symbol).getSymbols()) {
				drawGeometry(canvas, map, g, s, density);
			}
			return;
		}
		if (g instanceof Point) {
			drawAtPoint(canvas, map.toScreenPoint((Point) g), symbol, density);
		} else if (g instanceof MultiPoint) {
			MultiPoint mp = (MultiPoint) g;
			for (int i = 0; i < mp.getPointCount(); i++) {
				drawAtPoint(canvas, map.toScreenPoint(mp.getPoint(i)), symbol, density);
			}
		} else if (g instanceof MultiPath || g instanceof Envelope) {
			boolean closed = !(g instanceof MultiPath) || g instanceof Polygon;
			Path path = screenPath(map, g);
			if (symbol instanceof SimpleLineSymbol) {
				strokePath(canvas, path, (SimpleLineSymbol) symbol, density);
			} else if (symbol instanceof SimpleFillSymbol && closed) {
				SimpleFillSymbol fill = (SimpleFillSymbol) symbol;
				fillPath(canvas, path, fill, density);
				if (fill.getOutline() != null) {
					strokePath(canvas, path, fill.getOutline(), density);
				}
			} else {
				// Markers and labels on a path go to its first vertex.
				Envelope env = g.queryEnvelope();
				Point anchor = g instanceof MultiPath ? ((MultiPath) g).getPoint(0) : env.getCenter();
				drawAtPoint(canvas, map.toScreenPoint(anchor), symbol, density);
			}
		}
	}

	private static Path screenPath(MapView map, Geometry g) {
		Path path = new Path();
		if (g instanceof Envelope) {
			Envelope env = (Envelope) g;
			Point[] corners = { new Point(env.getXMin(), env.getYMin()), new Point(env.getXMax(), env.getYMin()),
					new Point(env.getXMax(), env.getYMax()), new Point(env.getXMin(), env.getYMax()) };
			for (int i = 0; i < corners.length; i++) {
				Point s = map.toScreenPoint(corners[i]);
				if (i == 0) {
					path.moveTo((float) s.getX(), (float) s.getY());
				} else {
					path.lineTo((float) s.getX(), (float) s.getY());
				}
			}
			path.close();
			return path;
		}
		MultiPath mp = (MultiPath) g;
		boolean closed = g instanceof Polygon;
		for (int p = 0; p < mp.getPathCount(); p++) {
			for (int i = mp.getPathStart(p); i < mp.getPathEnd(p); i++) {
				Point s = map.toScreenPoint(mp.getPoint(i));
				if (i == mp.getPathStart(p)) {
					path.moveTo((float) s.getX(), (float) s.getY());
				} else {
					path.lineTo((float) s.getX(), (float) s.getY());
				}
			}
			if (closed) {
				path.close();
			}
		}
		return path;
	}

	private void strokePath(Canvas canvas, Path path, SimpleLineSymbol line, float density) {
		if (line.getStyle() == SimpleLineSymbol.STYLE.NULL) {
			return;
		}
		float width = Math.max(1f, line.getWidth() * density);
		mPaint.reset();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(line.getColor());
		mPaint.setStrokeWidth(width);
		mPaint.setPathEffect(dashEffect(line.getStyle(), width));
		canvas.drawPath(path, mPaint);
		mPaint.setPathEffect(null);
	}

	private static PathEffect dashEffect(SimpleLineSymbol.STYLE style, float width) {
		float dash = 4 * width;
		float dot = width;
		float gap = 2 * width;
		switch (style) {
		case DASH:
			return new DashPathEffect(new float[] { dash, gap }, 0);
		case DOT:
			return new DashPathEffect(new float[] { dot, gap }, 0);
		case DASHDOT:
			return new DashPathEffect(new float[] { dash, gap, dot, gap }, 0);
		case DASHDOTDOT:
			return new DashPathEffect(new float[] { dash, gap, dot, gap, dot, gap }, 0);
		default:
			return null;
		}
	}

	private void fillPath(Canvas canvas, Path path, SimpleFillSymbol fill, float density) {
		SimpleFillSymbol.STYLE style = fill.getStyle();
		if (style == SimpleFillSymbol.STYLE.NULL) {
			return;
		}
		mPaint.reset();
		mPaint.setAntiAlias(true);
		mPaint.setColor(fill.getColor());
		if (style == SimpleFillSymbol.STYLE.SOLID) {
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawPath(path, mPaint);
			return;
		}
		// Hatch patterns: parallel lines clipped to the area.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(Math.max(1f, density));
		float step = 8 * density;
		Rect bounds = canvas.getClipBounds();
		float extent = bounds.width() + bounds.height();
		canvas.save();
		canvas.clipPath(path);
		boolean horizontal = style == SimpleFillSymbol.STYLE.HORIZONTAL || style == SimpleFillSymbol.STYLE.CROSS;
		boolean vertical = style == SimpleFillSymbol.STYLE.VERTICAL || style == SimpleFillSymbol.STYLE.CROSS;
		boolean forward = style == SimpleFillSymbol.STYLE.FORWARD_DIAGONAL || style == SimpleFillSymbol.STYLE.DIAGONAL_CROSS;
		boolean backward = style == SimpleFillSymbol.STYLE.BACKWARD_DIAGONAL || style == SimpleFillSymbol.STYLE.DIAGONAL_CROSS;
		for (float d = -extent; d <= extent; d += step) {
			if (horizontal) {
				canvas.drawLine(bounds.left, bounds.top + d, bounds.right, bounds.top + d, mPaint);
			}
			if (vertical) {
				canvas.drawLine(bounds.left + d, bounds.top, bounds.left + d, bounds.bottom, mPaint);
			}
			if (forward) {
				canvas.drawLine(bounds.left + d, bounds.bottom, bounds.left + d + extent, bounds.bottom - extent, mPaint);
			}
			if (backward) {
				canvas.drawLine(bounds.left + d, bounds.top, bounds.left + d + extent, bounds.top + extent, mPaint);
			}
		}
		canvas.restore();
	}

	/**
	 * Marker angles and offsets are not applied here: picture markers are centred on the point at
	 * the drawable's intrinsic size and simple markers are drawn upright, whereas ArcGIS marker
	 * symbols are rotated and shifted by their angle and offsets.
	 */
	private void drawAtPoint(Canvas canvas, Point s, Symbol symbol, float density) {
		if (s == null || !s.isValid()) {
			return;
		}
		float x = (float) s.getX();
		float y = (float) s.getY();
		if (symbol instanceof SimpleMarkerSymbol) {
			drawMarker(canvas, x, y, (SimpleMarkerSymbol) symbol, density);
		} else if (symbol instanceof TextSymbol) {
			drawText(canvas, x, y, (TextSymbol) symbol, density);
		} else if (symbol instanceof PictureMarkerSymbol) {
			Drawable d = ((PictureMarkerSymbol) symbol).getDrawable();
			if (d != null) {
				int w = Math.max(1, d.getIntrinsicWidth());
				int h = Math.max(1, d.getIntrinsicHeight());
				int left = Math.round(x - w / 2f);
				int top = Math.round(y - h / 2f);
				d.setBounds(left, top, left + w, top + h);
				d.draw(canvas);
			}
		} else if (symbol instanceof SimpleFillSymbol) {
			mPaint.reset();
			mPaint.setAntiAlias(true);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(((SimpleFillSymbol) symbol).getColor());
			canvas.drawCircle(x, y, 4 * density, mPaint);
		} else if (symbol instanceof SimpleLineSymbol) {
			mPaint.reset();
			mPaint.setAntiAlias(true);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(Math.max(1f, ((SimpleLineSymbol) symbol).getWidth() * density));
			mPaint.setColor(((SimpleLineSymbol) symbol).getColor());
			canvas.drawPoint(x, y, mPaint);
		}
	}

	private void drawMarker(Canvas canvas, float x, float y, SimpleMarkerSymbol marker, float density) {
		float r = marker.getSize() * density / 2f;
		mPaint.reset();
		mPaint.setAntiAlias(true);
		mPaint.setColor(marker.getColor());
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(Math.max(1f, density * 1.5f));
		Path p = new Path();
		switch (marker.getStyle()) {
		case CIRCLE:
			canvas.drawCircle(x, y, r, mPaint);
			break;
		case SQUARE:
			canvas.drawRect(x - r, y - r, x + r, y + r, mPaint);
			break;
		case DIAMOND:
			p.moveTo(x, y - r);
			p.lineTo(x + r, y);
			p.lineTo(x, y + r);
			p.lineTo(x - r, y);
			p.close();
			canvas.drawPath(p, mPaint);
			break;
		case TRIANGLE:
			p.moveTo(x, y - r);
			p.lineTo(x + r, y + r);
			p.lineTo(x - r, y + r);
			p.close();
			canvas.drawPath(p, mPaint);
			break;
		case CROSS:
			mPaint.setStyle(Paint.Style.STROKE);
			canvas.drawLine(x - r, y, x + r, y, mPaint);
			canvas.drawLine(x, y - r, x, y + r, mPaint);
			break;
		case X:
		default:
			mPaint.setStyle(Paint.Style.STROKE);
			canvas.drawLine(x - r, y - r, x + r, y + r, mPaint);
			canvas.drawLine(x - r, y + r, x + r, y - r, mPaint);
			break;
		}
	}

	private void drawText(Canvas canvas, float x, float y, TextSymbol text, float density) {
		String s = text.getText();
		if (s == null || s.length() == 0) {
			return;
		}
		mPaint.reset();
		mPaint.setAntiAlias(true);
		mPaint.setColor(text.getColor());
		mPaint.setTextSize(text.getSize() * density);
		if (text.getFontFamily() != null) {
			mPaint.setTypeface(Typeface.create(text.getFontFamily(), Typeface.NORMAL));
		}
		switch (text.getHorizontalAlignment()) {
		case CENTER:
		case JUSTIFY:
			mPaint.setTextAlign(Paint.Align.CENTER);
			break;
		case RIGHT:
			mPaint.setTextAlign(Paint.Align.RIGHT);
			break;
		default:
			mPaint.setTextAlign(Paint.Align.LEFT);
			break;
		}
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		float baseline;
		switch (text.getVerticalAlignment()) {
		case TOP:
			baseline = y - fm.ascent;
			break;
		case MIDDLE:
			baseline = y - (fm.ascent + fm.descent) / 2f;
			break;
		case BOTTOM:
			baseline = y - fm.descent;
			break;
		default:
			baseline = y;
			break;
		}
		canvas.drawText(s, x, baseline, mPaint);
	}

	private void drawSelection(Canvas canvas, MapView map, Geometry g, float density) {
		SimpleLineSymbol outline = new SimpleLineSymbol(mSelectionColor, mSelectionWidth, SimpleLineSymbol.STYLE.SOLID);
		if (g instanceof Point || g instanceof MultiPoint) {
			mPaint.reset();
			mPaint.setAntiAlias(true);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(mSelectionColor);
			mPaint.setStrokeWidth(Math.max(1f, mSelectionWidth * density));
			List<Point> points = new ArrayList<Point>();
			if (g instanceof Point) {
				points.add((Point) g);
			} else {
				for (int i = 0; i < ((MultiPoint) g).getPointCount(); i++) {
					points.add(((MultiPoint) g).getPoint(i));
				}
			}
			for (Point p : points) {
				Point s = map.toScreenPoint(p);
				if (s != null && s.isValid()) {
					canvas.drawCircle((float) s.getX(), (float) s.getY(), 8 * density, mPaint);
				}
			}
		} else {
			strokePath(canvas, screenPath(map, g), outline, density);
		}
	}
}
