/*
 * Holds the settings for drawing one piece of styled text: the text, typeface, fill, alignment,
 * outline, shadow, background colour and opacity. The constructor stores the values and getters
 * read them back. The fields are package-private and not final, so classes in the same package can
 * still change them after construction.
 */
package roman.collagephotovideo.util;

import android.graphics.Typeface;

public class TextStyle {

	String text;
	Typeface typeface;
	int fillColor;
	Alignment alignment;
	int outlineColor;
	int outlineWidth;
	int backgroundColor;
	int shadowSize;
	int shadowColor;
	float shadowDx;
	float shadowDy;
	/**
	 * No range is checked on opacity or any other value, so the constructor keeps whatever it is
	 * given.
	 */
	int opacity;

	/**
	 * The three alignment choices that the alignment field can hold.
	 */
	public enum Alignment {
		Left, Middle, Right
	}

	/**
	 * Parameter order differs from field order: backgroundColor and opacity come after
	 * shadowColor, before shadowDx and shadowDy.
	 */
	public TextStyle(String text, Typeface typeface, int fillColor, Alignment alignment, int outlineColor,
			int outlineWidth, int shadowSize, int shadowColor, int backgroundColor, int opacity,
			float shadowDx, float shadowDy) {

		this.text = text;
		this.typeface = typeface;
		this.fillColor = fillColor;
		this.alignment = alignment;
		this.outlineColor = outlineColor;
		this.outlineWidth = outlineWidth;
		this.shadowSize = shadowSize;
		this.shadowColor = shadowColor;
		this.backgroundColor = backgroundColor;
		this.opacity = opacity;
		this.shadowDx = shadowDx;
		this.shadowDy = shadowDy;
	}

	public float getShadowDx() {
		return shadowDx;
	}

	public int getFillColor() {
		return fillColor;
	}

	public String getText() {
		return text;
	}

	public Alignment getAlignment() {
		return alignment;
	}

	public float getShadowDy() {
		return shadowDy;
	}

	public int getOutlineColor() {
		return outlineColor;
	}

	public int getOutlineWidth() {
		return outlineWidth;
	}

	public int getShadowSize() {
		return shadowSize;
	}

	public int getShadowColor() {
		return shadowColor;
	}

	public int getOpacity() {
		return opacity;
	}
}
