/*
 * Holds one int constant, drawableId, which compilers inline into any code using it.
 */
package com.app.res.drawable;

public final class DrawableIds {
	public static final int drawableId = 2130837515;
}
