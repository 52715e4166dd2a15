/*
 * Adapts J2ME-style drawing calls to an android Canvas through one shared anti-aliased Paint, so
 * colour, font size, boldness and stroke width carry over to every later call. A canvas must be
 * bound through the constructor or setCanvas before any drawing.
 */
package tvgame.gamebase;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * The drawing wrapper of the screens (J2ME style) over an android Canvas: colours are 0xRRGGBB,
 * a text's y is its top, anchors (0 or TOP|LEFT) mean the top-left corner. GameGraphics is the
 * same wrapper under the name the hall and table screens use.
 */
public class Canvas2 {
	protected Canvas canvas;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect src = new Rect();
	private final Rect dst = new Rect();
	/**
	 * Kept without alpha, so getColor returns plain 0xRRGGBB.
	 */
	private int color;

	public Canvas2() {
		setFontSize(20);
		setColor(0);
	}

	public Canvas2(Canvas canvas) {
		this();
		this.canvas = canvas;
	}

	public Canvas2 setCanvas(Canvas canvas) {
		this.canvas = canvas;
		return this;
	}

	/**
	 * The anchor is ignored: the bitmap's top-left always lands at x, y, and a null bitmap draws
	 * nothing.
	 */
	public void drawImage(Bitmap bitmap, int x, int y, int anchor) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, x, y, null);
		}
	}

	public void drawRegion(Bitmap bitmap, int sx, int sy, int w, int h, int dx, int dy) {
		if (bitmap != null) {
			src.set(sx, sy, sx + w, sy + h);
			dst.set(dx, dy, dx + w, dy + h);
			canvas.drawBitmap(bitmap, src, dst, null);
		}
	}

	public void drawString(String text, int x, int y, int anchor) {
		if (text != null) {
			paint.setStyle(Paint.Style.FILL);
			// Android draws text from its baseline and ascent is negative, so subtracting it puts
			// the text's top at y; for example, ascent -18.5 at y 10 gives baseline 28.5.
			canvas.drawText(text, x, y - paint.ascent(), paint);
		}
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	public void fillRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	public void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
		paint.setStyle(Paint.Style.STROKE);
		// J2ME arc sizes are diameters, while android takes radii, so each is halved.
		canvas.drawRoundRect(new RectF(x, y, x + w, y + h), arcW / 2f, arcH / 2f, paint);
	}

	public void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(new RectF(x, y, x + w, y + h), arcW / 2f, arcH / 2f, paint);
	}

	public void setColor(int rgb) {
		color = rgb & 0xFFFFFF;
		// Alpha is forced to full, so 0x80FF0000 draws opaque red.
		paint.setColor(0xFF000000 | color);
	}

	public void setColor(int r, int g, int b) {
		// Each component is masked to 8 bits before packing, so 255, 128, 0 gives 0xFF8000.
		setColor((r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF));
	}

	public void setRgb(int r, int g, int b) {
		setColor(r, g, b);
	}

	public int getColor() {
		return color;
	}

	public void setFontSize(int size) {
		paint.setTextSize(size);
	}

	public void setTextSize(int size) {
		setFontSize(size);
	}

	public int getFontSize() {
		return (int) paint.getTextSize();
	}

	/** 1 is bold, as in J2ME's Font.STYLE_BOLD. */
	public void setFontStyle(int style) {
		// Only bit 0 is read; other style bits are ignored.
		paint.setTypeface((style & 1) != 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
	}

	public void setStrokeWidth(int width) {
		paint.setStrokeWidth(width);
	}

	public int getFontHeight() {
		Paint.FontMetrics m = paint.getFontMetrics();
		// Measured from ascent to descent and rounded up to whole pixels.
		return (int) Math.ceil(m.descent - m.ascent);
	}

	public int stringWidth(String text) {
		// A null text measures 0; widths are truncated to whole pixels.
		return text == null ? 0 : (int) paint.measureText(text);
	}

	public int measureText(String text) {
		return stringWidth(text);
	}
}
