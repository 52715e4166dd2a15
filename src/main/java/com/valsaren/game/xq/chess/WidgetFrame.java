/*
 * Vertical menu panel that stacks Widget children and draws a framed background behind them.
 * During draw, originY serves as a running cursor: it is reset to startY, moved past the top image
 * and each row, and children read parent.originX and parent.originY to place themselves. Up and
 * Down move focus between children, and every key is then passed to the selected child.
 */
package com.valsaren.game.xq.chess;

import java.util.Enumeration;
import java.util.Vector;

import tvgame.gamebase.GameGraphics;

public final class WidgetFrame {
    public  Vector  children;
    public  int     originX;
    public  int     originY;
    private int     selected;
    private boolean showTitle;
    private String  title;
    private boolean visible;
    private int     startY;
    private int     titleX;

    /**
     * startY keeps the original top so that every draw starts from the same place. titleX stays 0
     * until resetTitleIndent sets it to 20.
     */
    public WidgetFrame(int originX, int originY, boolean showTitle) {
        this.originX = originX;
        this.originY = originY;
        this.startY = originY;
        this.visible = true;
        this.children = new Vector();
        this.selected = -1;
        this.showTitle = showTitle;
        this.title = "";
    }

    private Widget childAt(int position) {
        return position >= 0 && position <= this.children.size() - 1?(Widget)this.children.elementAt(position):null;
    }

    public final void resetTitleIndent() {
        this.titleX = 20;
    }

    public final void setSelected(int position) {
        if(position >= 0 && position <= this.children.size() - 1) {
            this.selected = position;
        }

    }

    /**
     * A null child is ignored. Adding resets the selection to the first child but does not focus
     * it.
     */
    public final void addChild(Widget child) {
        if(child != null) {
            this.children.addElement(child);
            child.parent = this;
            this.selected = 0;
        }
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void draw(GameGraphics graphics) {
        if (this.visible) {
            // The reset has to come first because the rest of draw keeps adding to originY.
            this.originY = this.startY;
            //绘制 选项框
            graphics.drawImage(this.children.size() > 1? GameImages.panelTop : GameImages.panelTopSingle, this.originX, this.originY, 0);
            this.originY += GameImages.panelTop.getHeight();

            // With no children the panel still gets a single-row body: the background is stamped
            // at each of optionBg height + 31 vertical offsets, then a 4-pixel-high strip of the
            // bottom image is drawn, followed by the title if it is enabled.
            if(this.children.size() == 0) {
                for(int line = 0; line <= GameImages.optionBg.getHeight() + 30; ++line) {
                    graphics.drawImage(GameImages.panelSingleBg, this.originX, this.originY + line, 0);
                    if (line == GameImages.optionBg.getHeight() + 30) {
                        graphics.drawRegion(GameImages.panelBottom, 0, 0, GameImages.panelBottom.getWidth(), 4, this.originX, this.originY + GameImages.optionBg.getHeight() + 30);
                        if (this.showTitle) {
                            graphics.setFontSize(24);
                            graphics.setColor(0);
                            // The title moves the cursor down 15 and then back up 8, so originY
                            // ends 7 pixels lower.
                            this.originY += 15;
                            graphics.drawString(this.title, this.originX + this.titleX, this.originY + 5, 20);
                            this.originY += -8;
                        }
                    }
                }
            }

            // 绘制 文字选项
            int count = 0;
            Enumeration elements = this.children.elements();

            while(elements.hasMoreElements()) {
                ++count;
                // With several children, each row gets panelRowBg over optionBg height + 11
                // offsets, except the seventh row. A lone child gets the single-row background,
                // bottom edge and title instead.
                if(this.children.size() > 1) {
                    for(int line = 0; line <= GameImages.optionBg.getHeight() + 10; ++line) {
                        if(count == 7) {
                            break;
                        }

                        graphics.drawImage(GameImages.panelRowBg, this.originX, this.originY + line, 0);
                    }
                } else {
                    for(int line = 0; line <= GameImages.optionBg.getHeight() + 30; ++line) {
                        if(count != 7) {
                            graphics.drawImage(GameImages.panelSingleBg, this.originX, this.originY + line, 0);
                        }

                        if(line == GameImages.optionBg.getHeight() + 30) {
                            graphics.drawImage(GameImages.panelBottom, this.originX, this.originY + GameImages.optionBg.getHeight() + 30, 0);
                            if(this.showTitle) {
                                graphics.setFontSize(24);
                                graphics.setColor(0);
                                this.originY += 15;
                                graphics.drawString(this.title, this.originX + this.titleX, this.originY + 5, 20);
                                this.originY += -8;
                            }
                            break;
                        }
                    }
                }

                Widget child = (Widget)elements.nextElement();
                if (count != 7) {
                    child.draw(graphics);
                    // Each normal row moves down by optionBg height + 6, so with a 40-pixel
                    // optionBg the rows sit 46 pixels apart.
                    this.originY += GameImages.optionBg.getHeight() + 6;
                }

                // 第 7 个子控件前先画分隔条
                if (count == 7) {
                    graphics.drawImage(GameImages.panelSeparator,
                            this.originX,
                            this.originY + 4,
                            0);
                    // The seventh child is drawn 10 pixels lower, below the separator, and does
                    // not itself advance originY afterwards.
                    this.originY += 10;
                    child.draw(graphics);
                }
            }
        }
    }

    /**
     * Needs at least one child; 19 and 20 are the D-pad up and down codes. Focus is applied again
     * even when the selection is already at an end, and the key, including Up and Down, is then
     * forwarded to the selected child.
     */
    public final void onKey(int keyCode) {
        switch(keyCode) {
        case 19:
            if(this.selected > 0) {
                this.childAt(this.selected).blur();
                --this.selected;
            }

            this.childAt(this.selected).focus();
            break;
        case 20:
            if(this.selected < this.children.size() - 1) {
                this.childAt(this.selected).blur();
                ++this.selected;
            }

            this.childAt(this.selected).focus();
        }

        this.childAt(this.selected).onKey(keyCode);
    }
}
