/*
 * Draws a vertical panel of Widget items framed by header, middle and bottom images, and moves a
 * selection through them with the up and down keys. addItem links each widget back to the panel,
 * and handleKey deactivates the old item, activates the new one and forwards the key to it. draw
 * restarts posY from baseY on every call and advances it item by item, so posY works as a running
 * drawing cursor.
 */
package com.valsaren.game.xq.board;

import java.util.Enumeration;
import java.util.Vector;

import tvgame.gamebase.Canvas2;

public final class MenuPanel
{

    /**
     * The panel starts visible with no items and no selection (-1). textOffset stays 0 until
     * resetTextOffset sets it to 20.
     */
    public MenuPanel(int x, int y, boolean withText)
    {
        posX = x;
        posY = y;
        offset = 0;
        baseY = y;
        visible = true;
        items = new Vector();
        selected = -1;
        showText = withText;
        text = "";
    }

    /**
     * Returns null for any index outside the list, including -1 before an item is added.
     */
    private Widget itemAt(int index)
    {
        if(index >= 0 && index <= items.size() - 1)
            return (Widget)items.elementAt(index);
        else
            return null;
    }

    public final void resetTextOffset()
    {
        textOffset = 20;
    }

    /**
     * Out-of-range indexes leave the selection unchanged.
     */
    public final void select(int index)
    {
        if(index >= 0 && index <= items.size() - 1)
            selected = index;
    }

    /**
     * Each added widget moves the selection back to index 0; null is ignored.
     */
    public final void addItem(Widget widget)
    {
        if(widget != null)
        {
            items.addElement(widget);
            widget.parent = this;
            selected = 0;
        }
    }

    public final void setText(String s)
    {
        text = s;
    }

    public final void draw(Canvas2 canvas)
    {
        if(!visible)
            return;
        posY = baseY;
        // One item uses the tish frame and more items use the sezhi frame, but posY always
        // advances by the sezhi header height.
        canvas.drawImage(items.size() > 1 ? ImageRes.sezhiHeadImage : ImageRes.tishHeadImage, posX + offset, posY, 0);
        posY = posY + ImageRes.sezhiHeadImage.getHeight();
        // With no items, tish middle strips fill setOptionImage height plus 31 rows, then the top
        // 4 pixels of the bottom image close the frame.
        if(items.size() == 0)
        {
            for(int j = 0; j <= ImageRes.setOptionImage.getHeight() + 30; j++)
            {
                canvas.drawImage(ImageRes.tishMidImage, posX + offset, posY + j, 0);
                if(j == ImageRes.setOptionImage.getHeight() + 30)
                {
                    canvas.drawRegion(ImageRes.tishBotImage, 0, 0, ImageRes.tishBotImage.getWidth(), 4, posX + offset, posY + ImageRes.setOptionImage.getHeight() + 30);
                    if(showText)
                    {
                        canvas.setFontSize(24);
                        canvas.setColor(0);
                        posY = posY + 15;
                        canvas.drawString(text, posX + textOffset + offset, 5 + posY, 20);
                        posY = posY - 8;
                    }
                }
            }

        }
        int k = 0;
        for(Enumeration enumeration = items.elements(); enumeration.hasMoreElements();)
        {
            k++;
            Widget widget;
            if(items.size() > 1)
            {
                // Background is stamped one pixel row at a time; with a 40 px option image each
                // item gets 51 rows of strip while posY later advances only 46.
                for(int dy = 0; dy <= ImageRes.setOptionImage.getHeight() + 10; dy++)
                {
                    if(k != 7)
                        canvas.drawImage(ImageRes.sezhiMidImage, posX + offset, posY + dy, 0);
                }
            } else
            {
                for(int dy = 0; dy <= ImageRes.setOptionImage.getHeight() + 30; dy++)
                {
                    if(k != 7)
                        canvas.drawImage(ImageRes.tishMidImage, posX + offset, posY + dy, 0);
                    if(dy == ImageRes.setOptionImage.getHeight() + 30)
                    {
                        canvas.drawImage(ImageRes.tishBotImage, posX + offset, posY + ImageRes.setOptionImage.getHeight() + 30, 0);
                        if(showText)
                        {
                            canvas.setFontSize(24);
                            canvas.setColor(0);
                            posY = posY + 15;
                            canvas.drawString(text, posX + textOffset + offset, 5 + posY, 20);
                            posY = posY - 8;
                        }
                    }
                }
            }

            widget = (Widget)enumeration.nextElement();
            if(k != 7)
            {
                widget.paint(canvas);
                posY = posY + (ImageRes.setOptionImage.getHeight() + 6);
            }
            if(k != 7)
                continue;
            // the seventh item is drawn below a divider
            canvas.drawImage(ImageRes.sezhiBotImage, posX + offset, posY + 4, 0);
            // For the seventh item posY moves just 10 px before painting and does not advance
            // afterwards.
            posY = posY + 10;
            widget.paint(canvas);
        }

    }

    public final void handleKey(int keyCode)
    {
        // a panel that only shows text has no item to take the key
        if(items.isEmpty())
            return;
        // 19 and 20 are the up and down keys
        switch(keyCode)
        {
        case 20: 
            // At the last item the selection stays put, but that item is still reactivated.
            if(selected < items.size() - 1)
            {
                itemAt(selected).deactivate();
                selected++;
            }
            itemAt(selected).activate();
            break;

        case 19: 
            if(selected > 0)
            {
                itemAt(selected).deactivate();
                selected--;
            }
            itemAt(selected).activate();
            break;

        default:
            break;
        }
        // Every key, not just up and down, reaches the selected item; this relies on addItem
        // having set selected to at least 0.
        itemAt(selected).onKey(keyCode);
    }

    /**
     * Horizontal shift applied to every frame image and to the text.
     */
    public int offset;
    public int posX;
    public int posY;
    public Vector items;
    private int baseY;
    private boolean visible;
    private int selected;
    private boolean showText;
    private int textOffset;
    private String text;
}
