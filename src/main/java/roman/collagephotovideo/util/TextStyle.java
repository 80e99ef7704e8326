package roman.collagephotovideo.util;

import android.graphics.Typeface;

/**
 * Holds the text and styling choices for one text item; all fields are set once in the
 * constructor.
 */
public class TextStyle {

	String text;
	Typeface typeface;
	int textSize;
	Alignment alignment;
	int color;
	int strokeColor;
	int backgroundColor;
	int shadowColor;
	int strokeWidth;
	float lineSpacing;
	float letterSpacing;
	int shadowOffset;

	public enum Alignment {
		Left, Middle, Right
	}

	/**
	 * Parameter order differs from field order: shadowColor comes before strokeWidth, and
	 * backgroundColor before shadowOffset.
	 */
	public TextStyle(String text, Typeface typeface, int textSize, Alignment alignment, int color,
			int strokeColor, int shadowColor, int strokeWidth, int backgroundColor, int shadowOffset,
			float lineSpacing, float letterSpacing) {

		this.text = text;
		this.typeface = typeface;
		this.textSize = textSize;
		this.alignment = alignment;
		this.color = color;
		this.strokeColor = strokeColor;
		this.shadowColor = shadowColor;
		this.strokeWidth = strokeWidth;
		this.backgroundColor = backgroundColor;
		this.shadowOffset = shadowOffset;
		this.lineSpacing = lineSpacing;
		this.letterSpacing = letterSpacing;
	}

	public float getLineSpacing() {
		return lineSpacing;
	}

	public int getTextSize() {
		return textSize;
	}

	public String getText() {
		return text;
	}

	public Alignment getAlignment() {
		return alignment;
	}

	public float getLetterSpacing() {
		return letterSpacing;
	}

	public int getColor() {
		return color;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public int getShadowColor() {
		return shadowColor;
	}

	public int getStrokeWidth() {
		return strokeWidth;
	}

	public int getBackgroundColor() {
		return shadowOffset;
	}
}
