/*
 * Horizontal group that fills one row of a WidgetFrame and holds several widgets side by side.
 * Left and Right move focus between its items, and index2, copied into the inherited index, tracks
 * the current item. When the frame focuses or blurs the row, the call goes to that current item.
 */
package com.valsaren.game.xq.chess;

import java.util.Enumeration;
import java.util.Vector;

import tvgame.gamebase.GameGraphics;

public final class WidgetRow extends Widget {
    private Vector items;
    public int      index2 = 0;

    public WidgetRow(WidgetFrame frame) {
        super(0, 0);
        // Registering with the frame here sets parent, which addItem requires.
        frame.addChild(this);
        this.items = new Vector();
        this.index2 = -1;
    }

    private Widget itemAt(int position) {
        return position >= 0 && position <= this.items.size() - 1?(Widget)this.items.elementAt(position):null;
    }

    public final void clear() {
        this.items.removeAllElements();
        this.index2 = -1;
    }

    @Override
    public final void onKey(int keyCode) {
        switch(keyCode) {
        case 21:
            if(this.index2 > 0) {
                this.itemAt(this.index2).blur();
                --this.index2;
                this.index = this.index2;
            }

            this.itemAt(this.index2).focus();
            break;
        case 22:
            if(this.index2 < this.items.size() - 1) {
                this.itemAt(this.index2).blur();
                ++this.index2;
                this.index = this.index2;
            }

            this.itemAt(this.index2).focus();
        }

        this.itemAt(this.index2).onKey(keyCode);
    }

    public final void addItem(Widget item) {
        if (this.parent == null) {
            System.out.println("Group.parent == null,请先Add到Frame");
        } else {
            this.items.addElement(item);
            ++this.index2;
            item.index = this.index2;
            // Items get the frame, not the row, as their parent, so they draw against the frame's
            // origin for this row.
            item.parent = this.parent;
            // After an add, index2 points at the newest item while focus sits on item 0; draw
            // brings index2 back to the focused item.
            this.itemAt(0).focus();
        }
    }

    @Override
    public final void draw(GameGraphics graphics) {
        Enumeration elements = this.items.elements();

        while(elements.hasMoreElements()) {
            ((Widget)elements.nextElement()).draw(graphics);
        }

        // Only positions 0 to 2 are checked, so index2 is matched to the focused item only when
        // that item is one of the first three.
        if(this.itemAt(0) != null && this.itemAt(0).isFocused()) {
            this.index2 = 0;
            this.index = this.index2;
        } else if(this.itemAt(1) != null && this.itemAt(1).isFocused()) {
            this.index2 = 1;
            this.index = this.index2;
        } else if(this.itemAt(2) != null && this.itemAt(2).isFocused()) {
            this.index2 = 2;
            this.index = this.index2;
        }

    }

    @Override
    final void focus() {
        this.itemAt(this.index2).focus();
    }

    @Override
    final void blur() {
        this.itemAt(this.index2).blur();
    }

    public final Widget getCurrent() {
        return this.index2 >= 0 && this.index2 <= this.items.size() - 1?(Widget)this.items.elementAt(this.index2):null;
    }
}
