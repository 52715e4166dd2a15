/*
 * Left-right selector widget that shows a title and the text of one OptionItem from a list; Left
 * and Right step through the list without wrapping. It draws at its x offset within the parent
 * frame's current origin, which WidgetFrame advances row by row.
 */
package com.valsaren.game.xq.chess;

import java.util.Vector;

import tvgame.gamebase.GameGraphics;

public final class OptionBox extends Widget {
    public int    selected = 0;
    public String title    = "";
    public Vector items;

    public OptionBox(String title) {
        super(10, 0);
        this.title = title;
        this.items = new Vector();
        // Stays -1 until the first addItem, and each later addItem resets it to 0.
        this.selected = -1;
    }

    public final OptionItem getSelectedItem() {
        return this.selected >= 0 && this.selected < this.items.size()?(OptionItem)this.items.elementAt(this.selected):null;
    }

    @Override
    public final void onKey(int keyCode) {
        switch(keyCode) {
        // 21 and 22 are Android's D-pad left and right key codes; other keys do nothing here.
        case 21:
            if(this.selected > 0) {
                --this.selected;
            }
            break;
        case 22:
            if(this.selected < this.items.size() - 1) {
                ++this.selected;
            }
        }

    }

    public final void addItem(String text, int kind, int value) {
        this.items.addElement(new OptionItem(this, text, kind, value));
        this.selected = 0;
    }

    @Override
    public final void draw(GameGraphics graphics) {
        if (this.visible) {
            graphics.drawImage(this.isFocused()?GameImages.optionBgFocused:GameImages.optionBg,
                    this.parent.originX + this.x - 4,
                    this.parent.originY + 6,
                    0);
            // The arrows and value background appear only while focused: the left arrow at x + 90,
            // the value box at x + 107 and the right arrow at x + 223, all measured from
            // parent.originX.
            if (this.isFocused()) {
                // 左箭头、取值底图、右箭头
                graphics.drawRegion(GameImages.arrows,
                        0,
                        0,
                        18,
                        19,
                        this.parent.originX + this.x + 76 + 14,
                        this.parent.originY + 11);
                graphics.drawImage(GameImages.valueBg,
                        this.parent.originX + this.x - 4 + 76 + 18 + 17,
                        this.parent.originY + 10,
                        0);
                graphics.drawRegion(GameImages.arrows,
                        18,
                        0,
                        18,
                        19,
                        this.parent.originX + this.x - 4 + 76 + 84 + 18 + 18 + 31,
                        this.parent.originY + 11);
            }

            graphics.setFontSize(18);
            graphics.setRgbColor(0, 0, 0);
            graphics.drawString(this.title, this.parent.originX + this.x + 15 - 4, this.parent.originY + 6 + 5, 0);
            // The value text comes from the selected item, so at least one item must be added
            // before the box is drawn.
            graphics.drawString(this.getSelectedItem().text, this.parent.originX + this.x + 100 + 12, this.parent.originY + 5 + 6, 0);
        }
    }

    /**
     * Positions outside 0..size-1 are ignored and the current choice stays.
     */
    public final void select(int position) {
        if(position >= 0 && position <= this.items.size() - 1) {
            this.selected = position;
        }

    }
}
