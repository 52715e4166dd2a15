/*
 * Base for drawable, key-driven controls inside a WidgetFrame: it holds an offset, a visibility
 * flag, a focus flag toggled by focus and blur, and the parent frame whose origin subclasses draw
 * against.
 */
package com.valsaren.game.xq.chess;

import tvgame.gamebase.GameGraphics;

public abstract class Widget {
    private boolean focused;
    public  int     index;
    public  int     x;
    public  int     y;
    public  boolean visible = true;
    WidgetFrame parent;

    public Widget(int x, int y) {
        this.x = x;
        this.y = y;
        this.focused = false;
        this.visible = true;
        // index stays -1 until WidgetRow.addItem numbers the widget.
        this.index = -1;
    }

    public abstract void onKey(int keyCode);

    public abstract void draw(GameGraphics graphics);

    void focus() {
        this.focused = true;
    }

    void blur() {
        this.focused = false;
    }

    public final boolean isFocused() {
        return this.focused;
    }
}
