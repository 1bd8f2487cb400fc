// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.core.symbol.TextSymbol: text, size,
// colour, font family and alignment of a map label.
package com.esri.core.symbol;

import android.graphics.Color;

import java.util.Locale;

import org.codehaus.jackson.JsonNode;

public class TextSymbol implements Symbol {
	private static final long serialVersionUID = 1L;

	public enum HorizontalAlignment {
		LEFT, RIGHT, CENTER, JUSTIFY
	}

	public enum VerticalAlignment {
		TOP, BOTTOM, MIDDLE, BASELINE
	}

	// Size used when a constructor gives none.
	private static final int DEFAULT_SIZE = 12;

	private int mSize;
	private String mText;
	private int mColor;
	private String mFontFamily;
	private HorizontalAlignment mHorizontalAlignment = HorizontalAlignment.LEFT;
	private VerticalAlignment mVerticalAlignment = VerticalAlignment.BASELINE;

	public TextSymbol(int size, String text, int color) {
		mSize = size;
		mText = text;
		mColor = color;
	}

	public TextSymbol(int size, String text, int color, HorizontalAlignment halign, VerticalAlignment valign) {
		this(size, text, color);
		if (halign != null) {
			mHorizontalAlignment = halign;
		}
		if (valign != null) {
			mVerticalAlignment = valign;
		}
	}

	public TextSymbol(String fontFamily, String text, int color) {
		this(DEFAULT_SIZE, text, color);
		mFontFamily = fontFamily;
	}

	public TextSymbol(TextSymbol other) {
		mSize = other.mSize;
		mText = other.mText;
		mColor = other.mColor;
		mFontFamily = other.mFontFamily;
		mHorizontalAlignment = other.mHorizontalAlignment;
		mVerticalAlignment = other.mVerticalAlignment;
	}

	/**
	 * Reads a JSON text symbol: "text", "color" as [r, g, b, a], "font" with "family" and "size",
	 * and "horizontalAlignment"/"verticalAlignment" by name. Missing fields keep their defaults.
	 */
	public TextSymbol(JsonNode node) {
		this(DEFAULT_SIZE, "", Color.BLACK);
		if (node == null) {
			return;
		}
		JsonNode text = node.get("text");
		if (text != null) {
			mText = text.asText();
		}
		JsonNode color = node.get("color");
		if (color != null && color.isArray() && color.size() >= 3) {
			int alpha = color.size() >= 4 ? color.get(3).asInt() : 255;
			mColor = Color.argb(alpha, color.get(0).asInt(), color.get(1).asInt(), color.get(2).asInt());
		}
		JsonNode font = node.get("font");
		if (font != null) {
			if (font.get("family") != null) {
				mFontFamily = font.get("family").asText();
			}
			if (font.get("size") != null) {
				mSize = font.get("size").asInt();
			}
		}
		JsonNode halign = node.get("horizontalAlignment");
		if (halign != null) {
			try {
				mHorizontalAlignment = HorizontalAlignment.valueOf(halign.asText().toUpperCase(Locale.ROOT));
			} catch (IllegalArgumentException e) {
				// An unknown name keeps the default.
			}
		}
		JsonNode valign = node.get("verticalAlignment");
		if (valign != null) {
			try {
				mVerticalAlignment = VerticalAlignment.valueOf(valign.asText().toUpperCase(Locale.ROOT));
			} catch (IllegalArgumentException e) {
				// An unknown name keeps the default.
			}
		}
	}

	public String getText() {
		return mText;
	}

	public TextSymbol setText(String text) {
		mText = text;
		return this;
	}

	public int getSize() {
		return mSize;
	}

	public int getColor() {
		return mColor;
	}

	public String getFontFamily() {
		return mFontFamily;
	}

	public void setFontFamily(String fontFamily) {
		mFontFamily = fontFamily;
	}

	public HorizontalAlignment getHorizontalAlignment() {
		return mHorizontalAlignment;
	}

	public VerticalAlignment getVerticalAlignment() {
		return mVerticalAlignment;
	}

	@Override
	public TextSymbol copy() {
		return new TextSymbol(this);
	}
}
