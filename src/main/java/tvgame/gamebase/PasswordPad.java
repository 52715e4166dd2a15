/*
 * A numeric entry pad that is drawn on a Canvas2 and driven by key codes. init loads its images
 * and sets the title, the length limit and masking. open activates the pad and clears it, and draw
 * paints it only while it is active. handleKey either edits the digit buffers or moves focus
 * between the text field and three buttons. The caller reads getText once handleKey returns a
 * nonzero value.
 */
package tvgame.gamebase;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;

public final class PasswordPad
{
	/**
	 * 0 is the text field; 1, 2 and 3 are the left, middle and right buttons. draw uses this value
	 * to pick the button sprite row and the x offset.
	 */
	public int mode = 0;

	/**
	 * Zero or less means there is no length limit.
	 */
	private int maxLength = 0;
	private boolean hideInput;
	/**
	 * Drawn in place of passwordText when hideInput is set.
	 */
	private StringBuffer maskText;
	private StringBuffer passwordText;
	private boolean active;
	/**
	 * Top-left corner of the pad on screen; init resets it to 260,162.
	 */
	int posX;
	int posY;
	private Bitmap passwordBackground = null;
	private Bitmap titleImage = null;
	private Bitmap buttonImage = null;
	private Context context;

	public PasswordPad(Context context)
	{
		this.context = context;
		this.passwordText = new StringBuffer();
		this.maskText = new StringBuffer();
		this.active = false;
	}

	/**
	 * Returns 1 for center in mode 0 or 1 and -1 for center in mode 3, both closing the pad;
	 * otherwise 0.
	 */
	public final int handleKey(int keyCode)
	{
		// When the field has focus, DOWN moves to the left button, digits are appended, and other
		// keys are ignored.
		if (this.mode == 0) {
			switch (keyCode)
			{
			case KeyEvent.KEYCODE_DPAD_DOWN:
				this.mode = 1;
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				this.active = false;
				return 1;
			case KeyEvent.KEYCODE_5:
			case KeyEvent.KEYCODE_6:
			case KeyEvent.KEYCODE_7:
			case KeyEvent.KEYCODE_8:
			case KeyEvent.KEYCODE_9:
			case KeyEvent.KEYCODE_0:
			case KeyEvent.KEYCODE_1:
			case KeyEvent.KEYCODE_2:
			case KeyEvent.KEYCODE_3:
			case KeyEvent.KEYCODE_4:
				if ((this.maxLength <= 0) || (this.passwordText.length() < this.maxLength)) {
					// KEYCODE_0 gives digit 0 and KEYCODE_9 digit 9. The mask gets one star per digit so
					// both buffers stay the same length.
					this.passwordText.append(keyCode - KeyEvent.KEYCODE_0);
					this.maskText.append('*');
				}
			}
		}
		else if (this.mode == 1) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				this.active = false;
				return 1;
			}
			// LEFT and RIGHT wrap around the three buttons: from 1, LEFT goes to 3 and RIGHT goes
			// to 2.
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				this.mode = 3;
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				this.mode = 2;
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				this.mode = 0;
			}
		}
		else if (this.mode == 2) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				// CENTER on the middle button removes the last digit from both buffers; when the
				// text is empty it does nothing.
				if (this.passwordText.length() > 0) {
					this.passwordText.deleteCharAt(this.passwordText.length() - 1);
					this.maskText.deleteCharAt(this.maskText.length() - 1);
				}
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				this.mode = 1;
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				this.mode = 3;
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				this.mode = 0;
			}
		}
		else if (this.mode == 3) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				this.active = false;
				return -1;
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				this.mode = 2;
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				this.mode = 1;
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				this.mode = 0;
			}
		}
		return 0;
	}

	/**
	 * Clears any earlier entry and puts focus back on the field; the images and the limit come
	 * from an earlier init call.
	 */
	public final void open()
	{
		this.active = true;
		this.passwordText.setLength(0);
		this.maskText.setLength(0);
		this.mode = 0;
	}

	/**
	 * Loads the background and button bitmaps only once but reloads the title on every call. A
	 * failed load is swallowed and leaves that image null. This call does not activate the pad.
	 */
	public final void init(String title, int maxLength, boolean hideInput)
	{
		try {
			if (this.passwordBackground == null) {
				this.passwordBackground = MessageBox.loadBitmap(context, "hall/d_password.png");
			}
			if (this.buttonImage == null) {
				this.buttonImage = MessageBox.loadBitmap(context, "hall/d_btn.png");
			}
			this.titleImage = null;
			if (title != null) {
				this.titleImage = MessageBox.loadBitmap(context, title);
			}
		} catch (Exception e) {
		}
		this.posX = 260;
		this.posY = 162;

		this.passwordText.setLength(0);
		this.maskText.setLength(0);
		this.mode = 0;
		this.hideInput = hideInput;
		this.maxLength = maxLength;
	}

	public final void draw(Canvas2 c)
	{
		if (this.active) {
			int oldClr = c.getColor();
			// 16777215 is 0xFFFFFF, white, used for the text; the earlier color is restored at the
			// end.
			c.setColor(16777215);
			c.drawImage(this.passwordBackground, this.posX, this.posY, 0);
			if (this.titleImage != null) {
				// Centers the title: a 300-px background with a 200-px title places it 50 px right
				// of posX.
				c.drawImage(this.titleImage, this.posX + (this.passwordBackground.getWidth() - this.titleImage.getWidth()) / 2, this.posY + 10, 0);
			}
			// The trailing '|' works as a cursor and is shown only while the field has focus.
			if (this.mode == 0) {
				if (this.hideInput) {
					c.drawString(this.maskText + "|", this.posX + 26, this.posY + 86, 0);
				}
				else {
					c.drawString(this.passwordText + "|", this.posX + 26, this.posY + 86, 0);
				}
			} else {
				if (this.hideInput) {
					c.drawString(this.maskText.toString(), this.posX + 26, this.posY + 86, 0);
				}
				else {
					c.drawString(this.passwordText.toString(), this.posX + 26, this.posY + 86, 0);
				}
				// Each button has a 48-px row in the sprite sheet. For mode 2 this copies rows 48
				// to 96 and draws them at posX+146.
				c.drawRegion(this.buttonImage, 0, (this.mode - 1) * 48, 108, 48, this.posX + 13 + (this.mode - 1) * 133, this.posY + 135);
			}

			c.setColor(oldClr);
		}
	}

	public final String getText() {
		return this.passwordText.toString();
	}

	public final boolean isActive() {
		return this.active;
	}
	public final void close() {
		this.active = false;
	}
}
