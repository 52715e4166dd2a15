/*
 * Draws a page of game tables into an off-screen bitmap and turns keys and touches into seat
 * requests on the current room. redraw composes each frame into backBuffer under the object's
 * lock, and paintGame copies that bitmap onto the surface. The thread started in the constructor
 * repaints a text strip every 333 ms and calls redraw whenever the room asks for a refresh. Paging
 * is held in scrollOffset (the first table shown) and visibleEnd (one past the last), while
 * cursorIndex and cursorSlot pick a table and a seat; scrollUp, scrollDown, handleKey and
 * jumpToNextEmpty keep the cursor inside that range. takeSeat arms waitingTimeout, which
 * handleMessage resolves on the message 1000 that redraw(true) posts, and dialogState tells onKey
 * what text typed into the shared number pad means.
 */
package tvgame.gamebase;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import com.tvgame.hall.app.R;
import tvgame.core.GameConfig;
import tvgame.core.GameController;
import tvgame.core.PlayerInfo;
import tvgame.core.Room;
import tvgame.core.RoomGroup;
import tvgame.core.TableSeat;

public final class TableScreen extends GameSurfaceView implements Runnable {
    protected static int textPadding = 8;
    protected static int lineHeight = 25;
    protected static int panelWidth = 160;
    /**
     * Height of the player popup: seven text rows of lineHeight plus 5, so 7 × 25 + 5 = 180
     * pixels.
     */
    protected static int panelHeight = 7 * lineHeight + 5;
    protected GameMIDletBase midlet;
    /**
     * Purpose of the open number pad, read by onKey when the pad confirms: 0 table number, 1 seat
     * password, 2 table password, 3 and 4 setting values.
     */
    private byte dialogState;
    /**
     * Table where the first pass of jumpToNextEmpty resumes; it moves one past each table it picks
     * and wraps to 0 at tableCount.
     */
    private int searchIndex = 0;
    AlertDialog menuDialog;
    /**
     * Selected table index, counted over all tables, not over the page.
     */
    protected int cursorIndex = 0;
    /**
     * Selected seat inside the selected table (0 left, 1 right, 2 top, 3 bottom, following cellX
     * and cellY).
     */
    protected int cursorSlot = 0;
    /**
     * While true, arrow keys move between seats of the selected table instead of between tables,
     * and redraw marks the selected seat.
     */
    protected boolean showPopup = false;
    protected int popupX;
    protected int popupY;
    /**
     * Off-screen frame that every draw call writes into; paintGame only copies it, so nothing
     * reaches the screen without going through canvasWrapper first.
     */
    protected Bitmap backBuffer;
    protected Bitmap handBitmap = null;
    protected Bitmap flagsBitmap = null;
    protected Bitmap siteFlagBitmap = null;
    protected Bitmap quickBitmap = null;
    protected Bitmap tableBitmap = null;
    protected Bitmap boxBitmap = null;
    protected Bitmap sitBoxBitmap = null;
    protected Bitmap lockBitmap = null;
    protected Bitmap listBgBitmap = null;
    /**
     * Wraps a Canvas over backBuffer; redraw and run both draw through it under this object's
     * lock.
     */
    private GameGraphics canvasWrapper;
    private Thread drawThread;
    /**
     * Set by jumpToNextEmpty when its first pass picks a seat, which ends that pass.
     */
    protected boolean clickedFlag = false;
    /**
     * Loop condition of run; update clears it and the thread ends after its current 333 ms sleep.
     */
    public boolean running = true;
    /**
     * Time of the last confirm or popup move; run clears needRedraw once 2800 ms have passed since
     * it.
     */
    protected long lastActionTime = System.currentTimeMillis();
    /**
     * Lets redraw draw the player popup; set by confirm and seat moves, and by drawInfoPanel when
     * it finds no player.
     */
    protected boolean needRedraw = false;
    protected int hoverIndex = 0;
    protected int drawX = 0;
    protected int drawY = 0,tagX = 0,tagY= 0;
    /**
     * One past the last table index shown on the page, capped at GameConfig.tableCount.
     */
    protected int visibleEnd;
    /**
     * Last value returned by the pad's handleKey; onKey acts on 1 and on -1 and ignores other
     * values.
     */
    private int inputResult;
    /**
     * Index of the first table on the page; slotY measures rows from it.
     */
    protected int scrollOffset = 0;
    /**
     * Whether player names are drawn under the seat icons; key 1 toggles it.
     */
    protected boolean showText = GameMIDletBase.hallLoaded;
    /**
     * Set by takeSeat and cleared by handleMessage once the seat-request wait is resolved.
     */
    private boolean waitingTimeout = false;
    /**
     * Set after the seat password is entered so the next takeSeat skips the locked-table dialog.
     */
    private boolean awaitingInput = false;
    /**
     * Makes the next redraw repaint the background, logo, ad and quick button before the board.
     */
    public boolean needFullRedraw = true;
    /**
     * Makes the next redraw repaint the bottom hint strip; also set every tenth or eleventh redraw
     * by frameCounter.
     */
    public boolean needInfoRedraw = true;
    public boolean redrawPending = true;
    /**
     * Room name read from the hall's selected group and cursor on the first full redraw, then
     * reused until Back clears it.
     */
    private String titleText = null;
    /**
     * Time of the last confirm key; handleMessage measures its 3000 ms and 2000 ms windows from
     * it.
     */
    private long lastInputTime = System.currentTimeMillis();
    /**
     * Counts redraw calls from 0 to 20 and back to 0; the hint strip is repainted when it reads 0
     * or 11.
     */
    private int frameCounter = 0;
    public static void reset() {
    }

    /**
     * X of a seat icon: seat 0 sits 11 pixels into the slot and seat 1 at 127, seats 2 and 3 are
     * centred at 69, and any other seat falls back to seat 0's offset; for a slot at x = 192, seat
     * 1 lands at 319.
     */
    private int cellX(int table, int seat) {
        int x = slotX(table);
        switch (seat) {
        case 0:
            return x + 11;

        case 1:
            return x + 127;

        case 2:
        case 3:
            return x + 69;
        }
        return x + 11;
    }

    /**
     * Y of a seat icon: seats 0 and 1 sit at the middle row (69), seat 2 at the top (11) and seat
     * 3 at the bottom (127), with other seats falling back to 69.
     */
    private int cellY(int table, int seat) {
        int y = slotY(table);
        switch (seat) {
        case 0:
        case 1:
            return y + 69;

        case 2:
            return y + 11;

        case 3:
            return y + 127;
        }
        return y + 69;
    }

    /**
     * Column pitch is one sixth of the table sprite's width, and the multiply runs before the
     * divide: column 2 of a 1044-pixel-wide sheet gives 2 × 1044 / 6 + 192 = 540.
     */
    private int slotX(int table) {
        return table % UiConstants.columns * tableBitmap.getWidth() / 6 + 48 * 4;
    }

    /**
     * Row is counted from scrollOffset, so the same table moves up the screen as the page scrolls;
     * with 4 columns and scrollOffset 4, table 9 is in row 1 at y = height + 104.
     */
    private int slotY(int table) {
        return (table - scrollOffset) / UiConstants.columns * tableBitmap.getHeight() + 26 * 4;
    }

    /**
     * Moves the cursor up one row, scrolls the page when it is on the top row, and wraps to the
     * last page when already at the first.
     */
    private void scrollUp() {
        // Cursor is below the page's top row, so only the cursor moves.
        if (cursorIndex >= scrollOffset + UiConstants.columns) {
            cursorIndex -= UiConstants.columns;
        } else if (scrollOffset > 0) {
            scrollOffset -= UiConstants.columns;
            visibleEnd = scrollOffset + UiConstants.pageSize;
            cursorIndex -= UiConstants.columns;
        } else {
            // At the first page: jump to the page that ends at the last table. With 4 columns,
            // pageSize 8, tableCount 10 and the cursor at 1: scrollOffset = 2, rounded up to 4,
            // then cursorIndex = 12 − 3 = 9, which is below visibleEnd 10 and stays.
            visibleEnd = GameConfig.tableCount;
            scrollOffset = GameConfig.tableCount - UiConstants.pageSize;
            // scrollOffset is rounded up to a whole row so the last page starts on a column
            // boundary.
            int rowOffset = scrollOffset % UiConstants.columns;
            if (rowOffset != 0) {
                scrollOffset += UiConstants.columns - rowOffset;
            }
            int column = cursorIndex % UiConstants.columns;
            cursorIndex = (scrollOffset + UiConstants.pageSize) - (UiConstants.columns - column);
            if (cursorIndex >= visibleEnd) {
                cursorIndex = visibleEnd - 1;
            }
        }
    }

    /**
     * True if any table entry with this id has a player entry at this seat, whether or not that entry
     * reports isEmpty. False when there is no room.
     */
    private static boolean hasSeatedPlayer(int table, int seat) {
        if (GameController.getInstance().room != null) {
            for (int tableIndex = 0; tableIndex < GameController.getInstance().room.tables.size(); tableIndex++) {
                TableSeat tableseat = (TableSeat) GameController.getInstance().room.tables.elementAt(tableIndex);
                if (table != tableseat.id) {
                    continue;
                }
                for (int playerIndex = 0; playerIndex < tableseat.players.size(); playerIndex++) {
                    if (seat == ((PlayerInfo) tableseat.players.elementAt(playerIndex)).seat) {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    private int slotCenterX(int table) {
        // Half a column pitch (width / 12 against the width / 6 used by slotX) is the horizontal
        // centre of the slot.
        return slotX(table) + tableBitmap.getWidth() / 12;
    }

    private int slotCenterY(int table) {
        return slotY(table) + tableBitmap.getHeight() / 2;
    }

    /**
     * Moves the cursor down one row, scrolls when it is on the page's bottom row, and wraps to the
     * first page after the last row.
     */
    private void scrollDown() {
        // Cursor is above the page's bottom row; a partial last row can leave no table below, so
        // it is clamped to visibleEnd − 1.
        if (cursorIndex < scrollOffset + UiConstants.columns * (UiConstants.rows - 1)) {
            cursorIndex += UiConstants.columns;
            if (cursorIndex >= visibleEnd) {
                cursorIndex = visibleEnd - 1;
            }
        } else if (visibleEnd < GameConfig.tableCount) {
            scrollOffset += UiConstants.columns;
            visibleEnd += UiConstants.columns;
            if (visibleEnd > GameConfig.tableCount) {
                visibleEnd = GameConfig.tableCount;
            }
            cursorIndex += UiConstants.columns;
            if (cursorIndex >= visibleEnd) {
                cursorIndex = visibleEnd - 1;
            }
        } else {
            // Last row of the last page: back to the first page, keeping the column, so with 4
            // columns cursor 9 becomes 1.
            scrollOffset = 0;
            visibleEnd = UiConstants.pageSize;
            if (visibleEnd > GameConfig.tableCount) {
                visibleEnd = GameConfig.tableCount;
            }
            cursorIndex %= UiConstants.columns;
            if (cursorIndex >= visibleEnd) {
                cursorIndex = visibleEnd - 1;
            }
        }
    }

    /**
     * Records the purpose even when the pad is already open, but only reconfigures and opens the
     * pad when it is closed; unknown states return without opening it.
     */
    private void setDialogState(byte state) {
        dialogState = state;
        if (midlet.passwordPad.isActive()) {
            return;
        }
        switch (state) {
        case 0:
            midlet.passwordPad.init("hall/d_title1.png", 3, false);
            break;

        case 1:
        case 2:
            midlet.passwordPad.init(null, 12, true);
            break;

        case 3:
            midlet.passwordPad.init("hall/d_title2.png", 9, false);
            // State 3 opens the pad with one title and then re-inits it with another before the
            // final open below.
            midlet.passwordPad.open();
            midlet.passwordPad.init("hall/d_title3.png", 9, false);
            break;

        case 4:
            midlet.passwordPad.init("hall/d_title3.png", 9, false);
            break;

        default:
            return;
        }
        midlet.passwordPad.open();
    }

    /**
     * Asks the room for a seat, or opens the seat-password pad or shows an error. waitingTimeout
     * is armed first, so even the early error return leaves a pending wait for handleMessage.
     */
    private void takeSeat(int table, int seat) {
        waitingTimeout = true;
        // Restricted room with bit 2 of the account flags set: error 793 and nothing else happens.
        if (GameController.getInstance().room.isRestricted() && (GameController.getInstance().account.flags & 2) == 2) {
            GameController.getInstance().room.client.notifier.showError(false, 793);
            return;
        }
        TableSeat tableseat = GameController.getInstance().room.getTable(table);
        boolean flag = checkSlotFull(seat, table);

        // Branch where checkSlotFull returns false; it only acts while the table state is 0.
        if (!flag) {
            if (tableseat.state == 0) {
                // Game type 5 outside server state 201 only selects the seat: the current
                // selection is cleared with (true, −1, −1), then this seat is marked.
                if (GameController.getInstance().serverState != 201&&GameController.getInstance().room.getGameType() == 5) {
                    GameController.getInstance().room.selectSeat(true, -1, -1);
                    GameController.getInstance().room.selectSeat(false, table, seat);
                    awaitingInput = false;
                } else if (tableseat.locked && !awaitingInput) {//是否锁定座位
                    setDialogState((byte) 1);
                } else {
                    GameController.getInstance().room.selectSeat(true, -1, -1);
                    GameController.getInstance().room.sitDown(table, seat);
                    // awaitingInput is cleared after every request, so the next locked table asks
                    // for its password again.
                    awaitingInput = false;
                }
            }
        } else if (GameController.getInstance().serverState == 200) {
            GameController.getInstance().room.client.notifier.showError(false, 791);
        } else if (GameController.getInstance().serverState == 201) {
            GameController.getInstance().room.client.notifier.showError(false, 791);
        } else if (tableseat.locked && !awaitingInput) {//是否锁定座位
            setDialogState((byte) 1);
        } else {
            // Otherwise error 792 is shown and the seat is still marked as selected.
            GameController.getInstance().room.client.notifier.showError(false, 792);
            GameController.getInstance().room.selectSeat(true, -1, -1);
            GameController.getInstance().room.selectSeat(false, table, seat);
            awaitingInput = false;
        }

    }

    /**
     * Returns false only when the seat index is below TableSeat.seatCount, the table exists,
     * getPlayer returns an entry and that entry's state is 0 or more. Every other case returns
     * true, and takeSeat treats false as the path that may sit down.
     */
    private boolean checkSlotFull(int seat, int table) {
        if (seat < 0 || seat >= TableSeat.seatCount) {
            return true;
        }
        TableSeat tableseat = GameController.getInstance().room.getTable(table);
        if (tableseat == null) {
            return true;
        }
        PlayerInfo playerinfo = tableseat.getPlayer(seat);
        if (playerinfo == null) {
            return true;
        }
        return playerinfo.state >= 0 ? false : true;
    }

    /**
     * Paints every slot of the page, then seat icons, ready hands, game tags and names for the
     * tables of the room that lie on the page.
     */
    private void drawBoard() {
        for (int i = scrollOffset; i < scrollOffset + UiConstants.pageSize; i++) {
            if (i < visibleEnd) {
                // Picks a 174 × 174 frame of the table sheet by seat count and index parity; with
                // seatCount 4 an odd table uses frame 5, at x = 870.
                canvasWrapper.drawRegion(tableBitmap, ((TableSeat.seatCount - 2) * 2 + i % 2) * 174, 0, 174, 174, slotX(i), slotY(i));
                // Labels are 1-based, so indices above 8 print two digits: table 11 shows "1" at
                // +144 and "2" at +156, while single digits go at +156.
                if (i > 8) {
                    canvasWrapper.drawImage(UiConstants.digitImages[(i + 1) / 10], slotX(i) + 36 * 4, slotY(i) + 149, 0);
                    canvasWrapper.drawImage(UiConstants.digitImages[(i + 1) % 10], slotX(i) + 39 * 4, slotY(i) + 149, 0);
                } else {
                    canvasWrapper.drawImage(UiConstants.digitImages[i + 1], slotX(i) + 39 * 4, slotY(i) + 149, 0);
                }
            }else{
                // Slots past visibleEnd on a partial last page are covered with the matching part
                // of the list background.
                canvasWrapper.drawRegion(midlet.listBgImage, slotX(i)+43*0, slotY(i)+43*0, 174, 174,slotX(i), slotY(i));
            }

        }

        // Empty slots are already drawn, so a missing room still leaves a blank board.
        if (GameController.getInstance().room == null || GameController.getInstance().room.tables == null) {
            return;
        }
        canvasWrapper.measureText(".");
        for (int j = 0; j < GameController.getInstance().room.tables.size(); j++) {
            TableSeat tableseat = (TableSeat) GameController.getInstance().room.tables.elementAt(j);
            // Tables off the current page are skipped; the order of room.tables does not matter
            // because each entry carries its id.
            if (tableseat == null || tableseat.id < scrollOffset || tableseat.id >= visibleEnd) {
                continue;
            }
            if (tableseat.locked) {
                canvasWrapper.drawImage(lockBitmap, slotX(tableseat.id) + 20, slotY(tableseat.id) + 13, 0);
            }
            
            // Game type 5 outside server state 200 shows no real players: tables 1, 3, 5 and 7
            // past scrollOffset get an icon on every seat, and all other drawing for the table is
            // skipped.
            if (GameController.getInstance().room.getGameType() == 5&&GameController.getInstance().serverState!=201) {
                if (tableseat.id == scrollOffset + 1 || tableseat.id == scrollOffset + 3
                        || tableseat.id == scrollOffset + 5 || tableseat.id == scrollOffset + 7) {
                    for (int k = 0; k < TableSeat.seatCount; k++) {
                        canvasWrapper.drawImage(midlet.mmImage, cellX(tableseat.id, k), cellY(tableseat.id, k), 0);
                    }

                }
                continue;
            }
            for (int l = 0; l < tableseat.players.size(); l++) {
                PlayerInfo playerinfo = (PlayerInfo) tableseat.players.elementAt(l);
                if (playerinfo != null && ! playerinfo.isEmpty()){
                    // State 0 draws one seat icon, any other state the notice icon.
                    if (playerinfo.state == 0) {
                        canvasWrapper.drawImage(midlet.mmImage, cellX(tableseat.id, playerinfo.seat), cellY(tableseat.id, playerinfo.seat), 0);
                    } else {
                        canvasWrapper.drawImage(midlet.noticeImage, cellX(tableseat.id, playerinfo.seat), cellY(tableseat.id, playerinfo.seat), 0);
                    }
                    // Ready hands only appear while the table state is not 0; seat 1 puts the hand
                    // at centre + 8 across and centre − 9 down, seat 3 at centre − 9 across and
                    // centre + 8 down.
                    if (playerinfo.ready && tableseat.state != 0) {
                        // hand marker sits beside the player's seat
                        int handX;
                        switch (playerinfo.seat) {
                        case 0:
                            handX = slotCenterX(tableseat.id) - 27;
                            break;

                        case 1:
                            handX = slotCenterX(tableseat.id) + 27 - 19;
                            break;

                        default:
                            handX = slotCenterX(tableseat.id) - 9;
                            break;
                        }
                        int handY;
                        switch (playerinfo.seat) {
                        case 2:
                            handY = slotCenterY(tableseat.id) - 27;
                            break;

                        case 3:
                            handY = slotCenterY(tableseat.id) + 27 - 19;
                            break;

                        default:
                            handY = slotCenterY(tableseat.id) - 9;
                            break;
                        }
                        canvasWrapper.drawImage(handBitmap, handX, handY, 0);
                    }
                    // Table state 0 gets a 32 × 20 tag chosen by room.gameId from the flag strip
                    // (x offsets 0, 32, 192, 160 or 64), drawn 16 left of and 10 above the centre;
                    // other ids draw no tag.
                    if (tableseat.state == 0) {
                        tagX = slotCenterX(tableseat.id) - 13 - 3; 
                        tagY = (slotCenterY(tableseat.id) - 7) - 3;
                        switch (GameController.getInstance().room.gameId) {
                        case 1:
                            canvasWrapper.drawRegion(flagsBitmap, 0, 0, 32, 20,tagX, tagY);
                            break;

                        case 2:
                            canvasWrapper.drawRegion(flagsBitmap, 32, 0, 32, 20,tagX, tagY);
                            break;

                        case 3:
                            canvasWrapper.drawRegion(flagsBitmap, 192, 0, 32, 20,tagX, tagY);
                            break;

                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                        case 22:
                        case 24:
                            canvasWrapper.drawRegion(flagsBitmap, 160, 0, 32, 20,tagX, tagY);
                            break;

                        case 26:
                        case 27:
                        case 28:
                        case 29:
                        case 30:
                        case 31:
                        case 32:
                            canvasWrapper.drawRegion(flagsBitmap, 64, 0, 32, 20, tagX, tagY);
                            break;
                        }
                    }
                    // A failure while drawing one name, such as a null name, is dropped, and the
                    // loop goes on with the next player.
                    try {
                        if (showText) {
                            String s;
                            // Names longer than 8 characters are cut to 8 and suffixed, so a
                            // 10-character name is drawn as 11.
                            if (playerinfo.name.length() > 8) {
                                s = playerinfo.name.substring(0, 8) + "...";
                            } else {
                                s = playerinfo.name;
                            }
                            // Seats 0 and 1 place the name 3 pixels below the icon; seats 2 and 3
                            // place it 2 pixels right of the icon and 14 above its bottom.
                            if (playerinfo.seat == 0) {
                                int nameX = cellX(tableseat.id, playerinfo.seat);
                                int nameY = (cellY(tableseat.id, playerinfo.seat) + midlet.mmImage.getHeight()) - 2 + 5;
                                canvasWrapper.setFontSize(10);
                                canvasWrapper.setColor(0xffffff);
                                canvasWrapper.drawString(s, nameX, nameY, 0);
                            } else if (playerinfo.seat == 1) {
                                int nameX = cellX(tableseat.id, playerinfo.seat);
                                int nameY = (cellY(tableseat.id, playerinfo.seat) + midlet.mmImage.getHeight()) - 2 + 5;
                                canvasWrapper.setFontSize(10);
                                canvasWrapper.setColor(0xffffff);
                                canvasWrapper.drawString(s, nameX, nameY, 0);
                            } else {
                                int nameX = (cellX(tableseat.id, playerinfo.seat) + midlet.mmImage.getWidth()) - 3 + 5;
                                int nameY = (cellY(tableseat.id, playerinfo.seat) + midlet.mmImage.getHeight()) - 7 * 2;
                                canvasWrapper.setFontSize(10);
                                canvasWrapper.setColor(0xffffff);
                                canvasWrapper.drawString(s, nameX, nameY, 0);
                            }
                        }
                    } catch (Exception exception4) {
                    }
                }
            }
        }
    }
    
    /**
     * Draws the popup for the player at cursorSlot of the selected table and returns after the
     * first match; with no match it sets needRedraw so later redraws keep looking.
     */
    private void drawInfoPanel() {
        if (showPopup && GameController.getInstance().room != null) {
            for (int k = 0; k < GameController.getInstance().room.tables.size(); k++) {
                TableSeat tableseat = (TableSeat) GameController.getInstance().room.tables.elementAt(k);
                if (tableseat == null || tableseat.id != cursorIndex || tableseat.id < scrollOffset
                        || tableseat.id >= visibleEnd) {
                    continue;
                }
                for (int l = 0; l < tableseat.players.size(); l++) {
                    PlayerInfo playerinfo = (PlayerInfo) tableseat.players.elementAt(l);
                    if (playerinfo == null || playerinfo.isEmpty() || !hasSeatedPlayer(cursorIndex, cursorSlot)
                            || playerinfo.seat != cursorSlot) {
                        continue;
                    }
                    // Tables above the page's last row open the popup below the icon, tables on
                    // the last row open it panelHeight above; with pageSize 8 and 4 columns,
                    // offsets 0 to 3 go below.
                    if(cursorIndex - scrollOffset < UiConstants.pageSize - UiConstants.columns){
                        popupX = cellX(tableseat.id, playerinfo.seat);
                        popupY = cellY(tableseat.id, playerinfo.seat) + midlet.mmImage.getHeight();
                    }else{
                        popupX = cellX(tableseat.id, playerinfo.seat);
                        popupY = cellY(tableseat.id, playerinfo.seat) - panelHeight;
                    }
                    
                    // In the rightmost column seats 1 to 3 shift the panel left so its right edge
                    // lines up with the icon's right edge.
                    if (cursorIndex % UiConstants.columns == UiConstants.columns - 1 && (cursorSlot == 1 || cursorSlot == 2 || cursorSlot == 3)) {
                        popupX = cellX(tableseat.id, playerinfo.seat) + midlet.mmImage.getWidth() - panelWidth;
                    }
                    // Light top and left edges and dark right and bottom edges are drawn, then
                    // filled over, and then a darker strip textPadding wide is drawn on the left.
                    canvasWrapper.setColor(0xffffff);
                    canvasWrapper.drawLine(popupX, popupY, popupX, popupY + panelHeight);
                    canvasWrapper.drawLine(popupX, popupY, popupX + panelWidth, popupY);
                    canvasWrapper.setColor(0x296785);
                    canvasWrapper.drawLine(popupX + panelWidth, popupY, popupX + panelWidth, popupY + panelHeight);
                    canvasWrapper.drawLine(popupX, popupY + panelHeight, popupX + panelWidth, popupY + panelHeight);
                    canvasWrapper.setColor(0x9deb64);
                    canvasWrapper.fillRect(popupX, popupY, panelWidth, panelHeight);
                    canvasWrapper.setColor(0x50961d);
                    canvasWrapper.fillRect(popupX, popupY, textPadding, panelHeight);
                    int textY = popupY + 3;
                    canvasWrapper.setColor(0xffffff);
                    canvasWrapper.setFontSize(10);
                    canvasWrapper.drawString(playerinfo.name, popupX + textPadding, textY, 0);
                    textY += lineHeight;
                    // Game type 1 shows formatted money on the second row, and every other type
                    // shows score.
                    if (GameController.getInstance().room.getGameType() == 1) {
                        canvasWrapper.drawString("财富：" + GameController.formatMoney(playerinfo.money, false),
                                popupX + textPadding, textY, 0);
                    } else {
                        canvasWrapper.drawString("积分：" + playerinfo.score, popupX + textPadding, textY, 0);
                    }
                    textY += lineHeight;
                    canvasWrapper.drawString("级别：" + playerinfo.level, popupX + textPadding, textY, 0);
                    // Rule drawn one pixel above the level row separates name and score from the
                    // record rows.
                    canvasWrapper.drawLine(popupX + textPadding, textY - 1, popupX + panelWidth, textY - 1);
                    textY += lineHeight;
                    canvasWrapper.drawString("赢：" + playerinfo.wins, popupX + textPadding, textY, 0);
                    textY += lineHeight;
                    canvasWrapper.drawString("输：" + playerinfo.losses, popupX + textPadding, textY, 0);
                    textY += lineHeight;
                    canvasWrapper.drawString("和：" + playerinfo.draws, popupX + textPadding, textY, 0);
                    textY += lineHeight;
                    canvasWrapper.drawString("断线率：" + playerinfo.dropRate, popupX + textPadding, textY,
                            0);
                    return;
                }

            }

            needRedraw = true;
            return;
        }
    }

    /**
     * Handles keys while no popup is open: arrows move between tables of the page, confirm opens
     * the seat popup, and menu shows a dialog.
     */
    private void handleKey(int keycode) {
        switch (keycode) {
        case KeyEvent.KEYCODE_DPAD_UP:
            scrollUp();
            break;

        case KeyEvent.KEYCODE_DPAD_DOWN:
            scrollDown();
            break;

        case KeyEvent.KEYCODE_DPAD_LEFT:
            // Left from the first column wraps to the last column of the same row, clamped on a
            // partial row: with 4 columns, cursor 8 and visibleEnd 10, 8 + 3 = 11 becomes 9.
            if (cursorIndex % UiConstants.columns == 0) {
                cursorIndex += UiConstants.columns - 1;
                if (cursorIndex >= visibleEnd) {
                    cursorIndex = visibleEnd - 1;
                }
                break;
            }
            cursorIndex--;
            break;

        case KeyEvent.KEYCODE_DPAD_RIGHT:
            cursorIndex++;
            // Right from the last column of a full row wraps to that row's start, e.g. 3 → 4 → 0.
            if (cursorIndex > 0 && cursorIndex % UiConstants.columns == 0) {
                cursorIndex -= UiConstants.columns;
                break;
            }
            // Stepping past the end of a partial last row returns to its start: visibleEnd 10 and
            // cursor 9 give 10 − 10 % 4 = 8.
            if (cursorIndex >= visibleEnd) {
                cursorIndex -= visibleEnd % UiConstants.columns;
            }
            break;

        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
            // Confirm opens the popup on seat 0 and arms both timestamps, so the popup stays for
            // 2800 ms and handleMessage's windows start over.
            lastInputTime = System.currentTimeMillis();
            showPopup = true;
            cursorSlot = 0;
            needRedraw = true;
            lastActionTime = System.currentTimeMillis();
            
            break;
        case KeyEvent.KEYCODE_MENU:
            System.out.println("xxxxxxxxxxxx");
            // The menu is built from the backmenu layout; its confirm and cancel listeners receive
            // this screen and are attached after the dialog is shown.
            LayoutInflater inflater = LayoutInflater.from(midlet);
            System.out.println("xxxxxxxxxxxx");
            View menuView = inflater.inflate(R.layout.backmenu, null);
            Button confirmButton = (Button) menuView.findViewById(R.id.gongneng_confirm_button);
            Button cancelButton = (Button) menuView.findViewById(R.id.gongneng_cancel_button);
			menuDialog = new AlertDialog.Builder(midlet).setTitle("功能").setView(menuView).create();
			menuDialog.show();
			confirmButton.setOnClickListener(new DialogConfirmListener(this));
			cancelButton.setOnClickListener(new DialogCancelListener(this));
			break;
        default:
            break;
        }
        // Any key clears a pending hall status message and flags the hint strip, so the default
        // hint is drawn again.
        if (!midlet.hallView.statusText.equals("")) {
            needInfoRedraw = true;
            midlet.hallView.statusText = "";
        }

    }

    /** Shown again: the background layers are painted anew. */
    @Override
    public void onShow() {
        needFullRedraw = true;
        super.onShow();
    }

    @Override
    public final void paintGame(GameGraphics g) {
        if (backBuffer != null)
            g.drawImage(backBuffer, 0, 0, 0);
    }

    /**
     * Loads the sprites, creates the back buffer at design size with its canvas wrapper, starts
     * the drawing thread, shows the first page and draws once without scheduling a repaint
     * message.
     */
    public TableScreen(Context context, GameMIDletBase midlet) {
        super(context, midlet);
        this.midlet = midlet;
        try {
            handBitmap = MessageBox.loadBitmap(midlet, "hall/d_hand.png");
            flagsBitmap = MessageBox.loadBitmap(midlet, "hall/d_flags.png");
            siteFlagBitmap = MessageBox.loadBitmap(midlet, "hall/d_siteFlag.png");
            quickBitmap = MessageBox.loadBitmap(midlet, "hall/d_quick.png");
            tableBitmap = MessageBox.loadBitmap(midlet, "hall/d_table.png");
            boxBitmap = MessageBox.loadBitmap(midlet, "hall/d_box.png");
            sitBoxBitmap = MessageBox.loadBitmap(midlet, "hall/d_sitBox.png");
            lockBitmap = MessageBox.loadBitmap(midlet, "hall/d_lock.png");
            listBgBitmap = MessageBox.loadBitmap(midlet, "hall/d_listBg.png");

        } catch (Exception exception) {
            // A failed load is only printed; that bitmap and every one after it in the list stay
            // null.
            exception.printStackTrace();
        }
        backBuffer = Bitmap.createBitmap(designWidth, designHeight, Bitmap.Config.ARGB_8888);
        canvasWrapper = new GameGraphics(new Canvas(backBuffer));
        clickedFlag = false;
        hoverIndex = 0;
        drawX = 0;
        drawY = 0;
        tagX = 0;
        tagY = 0;
        drawThread = new Thread(this);
        drawThread.start();
        scrollOffset = 0;
        visibleEnd = UiConstants.pageSize;
        midlet.hallView.statusText = "";
        redraw(false);
    }

    
    
    @Override
    public final boolean onKey(int keyCode) {
        
        // Back is handled before anything else reads the room. It resets paging, cursor, popup and
        // quick-seat search so the next visit starts on the first page, and clears titleText so it
        // is read again from the hall. Key 8 is back too, unless a number pad is open.
        if ((keyCode == KeyEvent.KEYCODE_8 && !midlet.passwordPad.isActive()) || keyCode == KeyEvent.KEYCODE_BACK) {
			// back keys
			System.out.print("backback22222");
			GameController.inputLocked=false;
			scrollOffset = 0;
	        visibleEnd = UiConstants.pageSize;
	        cursorIndex = 0;
	        showPopup = false;
	        cursorSlot = 0;
	        searchIndex = 0;
			midlet.passwordPad.close();
			if (GameController.getInstance().room != null)
				GameController.getInstance().room.leave();
			titleText = null;
			midlet.activateHallScreen();
			System.gc();
			redraw(true);
			return true;
		}
        
        
        // While the room is disconnected every other key is consumed without effect.
        if (GameController.getInstance().room.disconnected) {
            return true;
        }
        // While the pad is open every key goes to it; a confirm is acted on by dialogState, and
        // the screen is always redrawn.
        if (midlet.passwordPad.isActive()) {
            inputResult = midlet.passwordPad.handleKey(keyCode);
            if (inputResult == 1) {
                byte settingFlag = 0;
                switch (dialogState) {
                case 0:
                    // Non-numeric text leaves tableNumber at 0, which the range check rejects. A
                    // valid number n selects table n − 1 on a page starting at its row, pinned
                    // near the end: with 4 columns, pageSize 8 and tableCount 10, typing 10 gives
                    // cursor 9, scrollOffset 8 → 2 and visibleEnd 10.
                    if (midlet.passwordPad.getText().length() > 0) {
                        int tableNumber = 0;
                        try {
                            tableNumber = Integer.parseInt(midlet.passwordPad.getText());
                        } catch (Exception exception) {
                        }
                        if (tableNumber > 0 && tableNumber <= GameConfig.tableCount) {
                            tableNumber--;
                            cursorIndex = tableNumber;
                            scrollOffset = (cursorIndex / UiConstants.columns) * UiConstants.columns;
                            visibleEnd = scrollOffset + UiConstants.pageSize;
                            if (visibleEnd > GameConfig.tableCount) {
                                visibleEnd = GameConfig.tableCount;
                                scrollOffset = GameConfig.tableCount - UiConstants.pageSize;
                            }
                            showPopup = false;
                        }
                    }
                    break;

                case 1:
                    if (midlet.passwordPad.getText().length() > 0) {
                        // Exactly 16 bytes are copied, so the encoder must return at least that
                        // many; awaitingInput then lets the repeated takeSeat sit down without
                        // asking again.
                        byte seatPasswordBytes[] = midlet.getSession().passwordEncoder.encode(midlet.passwordPad.getText().trim());
                        System.arraycopy(seatPasswordBytes, 0, GameController.getInstance().room.seatPassword, 0, 16);
                        awaitingInput = true;
                        takeSeat(cursorIndex, cursorSlot);
                    }
                    break;

                case 2:
                    if (midlet.passwordPad.getText().length() > 0) {
                        byte tablePasswordBytes[] = midlet.getSession().passwordEncoder.encode(midlet.passwordPad.getText().trim());
                        System.arraycopy(tablePasswordBytes, 0, GameController.getInstance().room.tablePassword, 0, 16);
                        // Only the first time a table password is set does the full background get
                        // redrawn.
                        if (!GameController.getInstance().room.tablePasswordSet) {
                            GameController.getInstance().room.tablePasswordSet = true;
                            needFullRedraw = true;
                        }
                    }
                    break;

                // Dialog state 4 falls through into state 3 with settingFlag set to -1, which becomes 1.
                // State 3 entered directly keeps 0, so both states send the typed number with
                // setting flag 1 and 0 respectively.
                case 4:
                    settingFlag = -1;
                case 3:
                    if (settingFlag == -1) {
                        settingFlag = 1;
                    }
                    // Text that is not a number throws and is ignored; only values above 0 are
                    // sent.
                    try {
                        int value = Integer.parseInt(midlet.passwordPad.getText());
                        if (midlet.passwordPad.getText().length() > 0 && value > 0) {
                            GameController.getInstance().room.sendSetting(value, settingFlag);
                        }
                    } catch (Exception exception1) {
                    }
                    break;
                }
            } else if (inputResult == -1)
                switch (dialogState) {
                case 2:
                    // Cancelling the table-password pad clears a password that was set and redraws
                    // the background.
                    if (GameController.getInstance().room.tablePasswordSet) {
                        GameController.getInstance().room.tablePasswordSet = false;
                        needFullRedraw = true;
                    }
                    // fall through

                case 0:
                case 1:
                default:
                    break;
                }
            redraw(true);

            return true;
        }
        // While input is locked or the room is verifying, table and seat keys are ignored; Back
        // and the pad are handled above.
        if (GameController.inputLocked||GameController.getInstance().room.verifying) {
            return true;
        }
        // Digit shortcuts: 2 quick-joins in game type 5, 7 opens the table-number pad, 3 the
        // table-password pad, 1 toggles names (not in type 5 unless server state 201), 9
        // quick-seats, and 6 opens the setting pad in game type 3.
        if (keyCode == KeyEvent.KEYCODE_2 && GameController.getInstance().room.getGameType() == 5) {
            GameController.getInstance().room.quickJoin();
        } else if (keyCode == KeyEvent.KEYCODE_7) {
            setDialogState((byte) 0);
        } else if (keyCode == KeyEvent.KEYCODE_3) {
            setDialogState((byte) 2);
        } else if (keyCode == KeyEvent.KEYCODE_1) {
            if (GameController.getInstance().room.getGameType() == 5&&GameController.getInstance().serverState!=201) {
                return true;
            }
            showText = !showText;
            redraw(true);
        } else if (keyCode == KeyEvent.KEYCODE_9) {
            jumpToNextEmpty();
        } else if (keyCode == KeyEvent.KEYCODE_6 && GameController.getInstance().room.getGameType() == 3) {
            setDialogState((byte) 4);
        } else {
            if (!showPopup) {
                handleKey(keyCode);
            }else if (showPopup) {
                // Arrows move between seats and close the popup when pressed toward the side
                // already selected, passing the key on to move between tables: from seat 0, Right
                // goes to seat 1 and a second Right moves to the next table.
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (cursorSlot == 2) {
                        showPopup = false;
                        handleKey(keyCode);
                    } else if (TableSeat.seatCount == 4||TableSeat.seatCount == 3) {
                        cursorSlot = 2;
                        needRedraw = true;
                    } else {
                        showPopup = false;
                        handleKey(keyCode);
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (cursorSlot == 3) {
                        showPopup = false;
                        handleKey(keyCode);
                    } else if (TableSeat.seatCount == 4) {
                        cursorSlot = 3;
                        needRedraw = true;
                    } else {
                        showPopup = false;
                        handleKey(keyCode);
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (cursorSlot == 0) {
                        showPopup = false;
                        handleKey(keyCode);
                    } else {
                        cursorSlot = 0;
                        needRedraw = true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (cursorSlot == 1) {
                        showPopup = false;
                        handleKey(keyCode);
                    } else {
                        cursorSlot = 1;
                        needRedraw = true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    lastInputTime = System.currentTimeMillis();
                    if (GameController.getInstance().room != null) {   
                        // Confirm in the popup requests the selected seat and restarts the 3000 ms
                        // window checked by handleMessage.
                        takeSeat(cursorIndex, cursorSlot);
                    }
                    break;

                default:
                    break;
                }
                lastActionTime = System.currentTimeMillis();
            }
            redraw(true);
            
        }
        return true;

    }

    /**
     * Only message 1000 does anything; it comes from redraw(true). Every message is reported as
     * handled.
     */
    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
        case 1000:
            if (waitingTimeout) {
                // A seat request armed by takeSeat is only resolved once 3000 ms have passed since
                // the last confirm key, and only while no game, disconnect, room entry or account
                // status 2 is in progress. Earlier ticks leave it armed.
                if (System.currentTimeMillis() - (long) lastInputTime >= 3000L && !GameMIDletBase.inGame&& !GameController.getInstance().room.disconnected&& !GameController.getInstance().room.entering&&GameController.getInstance().account.status!=2) {
                    GameController.getInstance().room.client.notifier.showError(false, 792);
                    startRepaintThread();
                    waitingTimeout = false;
                }else{
                    System.out.println("太快了");
                }
            }else{
                // With no seat request pending, the surface is repainted only when more than 2000
                // ms have passed since the last confirm key.
                if (System.currentTimeMillis() - (long) lastInputTime > 2000L) {
                    repaintSurface();
                }
            }
            return true;
        }
        return true;
    }

    /** Released (GameMIDletBase.destroy): the drawing thread and the repaint timer stop. */
    @Override
    public final void update() {
        running = false;
        handler.removeMessages(1000);
    }
    
    
  
    /**
     * Composes one frame into backBuffer; synchronized with the text strip in run. Without a room
     * it returns before drawing and posts no repaint message.
     */
    public final synchronized void redraw(boolean scheduleRepaint) {
        if (GameController.getInstance().room == null) {    
            return;
            
        }
        try {
            canvasWrapper.setFontSize(30);
            if (needFullRedraw) {
                canvasWrapper.setColor(0);
                canvasWrapper.drawImage(midlet.hallBgImage, 0, 0, 20);
                if (midlet.bgImage != null) {
                    canvasWrapper.drawImage(midlet.bgImage, 824, 179, 0);
                }
                canvasWrapper.drawImage(midlet.logoImage, 759, 0, 0);
                canvasWrapper.drawImage(midlet.listBgImage, 0, 0, 0);
                canvasWrapper.drawImage(midlet.adImage2, 842, 196, 0); 
                GameMIDletBase.idleTick();
                if (titleText == null){
                    // The hall's rooms, selectedGroup and cursor must point at a valid room the
                    // first time, or the exception ends this frame and is printed.
                    titleText = ((Room) ((RoomGroup) GameMIDletBase.hallView.rooms.elementAt(GameMIDletBase.hallView.selectedGroup))
                        .rooms.elementAt(GameMIDletBase.hallView.cursor)).name;
                        
                }
                System.out.println("iiiiiiiiiiiiiii"+titleText);
                canvasWrapper.drawImage(quickBitmap, 449, 41, 0);
                needFullRedraw = false;
                needInfoRedraw = true;
            }
            drawBoard();
            
            frameCounter++;
            if (frameCounter > 20) {
                frameCounter = 0;
            }
            // The counter runs 1 to 20 and then 0, so the hint strip is refreshed on two of every
            // 21 redraws besides the forced ones.
            if (frameCounter == 0 || frameCounter == 11) {
                needInfoRedraw = true;
            }
            if (needFullRedraw || needInfoRedraw) {
                canvasWrapper.setColor(0);
                canvasWrapper.drawImage(midlet.cueImage, 0, 649, 0);
                // An empty hall status shows the default hint; otherwise the status text replaces
                // it.
                if (GameMIDletBase.hallView.statusText.equals("")) {
                    canvasWrapper.drawString("方向键选择座位 确定键坐下。", 40, 649 + 5, 0);
                } else {
                    canvasWrapper.setFontSize(30);
                    canvasWrapper.drawString(GameMIDletBase.hallView.statusText, 40, 649 + 5, 0);
                }
                needInfoRedraw = false;
            }
            // The cursor box is drawn after the board so it sits over the selected table.
            canvasWrapper.drawImage(boxBitmap, slotX(cursorIndex), slotY(cursorIndex), 0);
            if (showPopup) {
                int tableX = cellX(cursorIndex, cursorSlot);
                int tableY = cellY(cursorIndex, cursorSlot);
                int iconWidth = midlet.mmImage.getWidth();
                // Seats 0 and 1 get the marker centred above the icon, and seats 2 and 3 get it to
                // the icon's left; the seat box frames the icon 3 pixels out.
                switch (cursorSlot) {
                case 0:
                case 1:
                    canvasWrapper.drawImage(siteFlagBitmap, (iconWidth / 2 + tableX) - siteFlagBitmap.getWidth() / 2, tableY - siteFlagBitmap.getHeight(), 0);
                    break;

                case 2:
                case 3:
                    canvasWrapper.drawImage(siteFlagBitmap, tableX - siteFlagBitmap.getWidth(), tableY, 0);
                    break;
                }
                canvasWrapper.drawImage(sitBoxBitmap, tableX - 3, tableY - 3, 0);
            }
            // The popup is drawn only while needRedraw is set and never in game type 5 outside
            // server state 201, matching the board that shows no real players there.
            if (needRedraw && (GameController.getInstance().room.getGameType() != 5 || GameController.getInstance().serverState == 201)) {
                drawInfoPanel();
            }
            // The pad and then the hall tip are drawn last, on top of everything else.
            if (midlet.passwordPad.isActive()) {
                midlet.passwordPad.draw(canvasWrapper);
            }
            GameMIDletBase.hallView.drawTip(canvasWrapper);

            
        } catch (Exception exception1) {
            exception1.printStackTrace();
        } finally {
            // The repaint message is posted even after an exception, which keeps handleMessage's
            // seat wait checked.
            if (scheduleRepaint) {
                handler.sendEmptyMessage(1000);
            }
        }
    }

    /**
     * Handles only pointer type 0, and only while connected, not verifying, not locked and with
     * non-negative coordinates; the event is always reported as handled.
     */
    @Override
    public final boolean onPointerEvent(int type, float x, float y) {
        boolean flag = true;
        if (type == 0) {
            if (!GameController.getInstance().room.disconnected && !(x < 0.0F) && !(y < 0.0F)
                    && !GameController.getInstance().room.verifying && !GameController.inputLocked) {
                // The rectangle at 449, 41 (where the quick button is drawn) opens the
                // table-number pad, and the one at 589, 41 runs quick seat.
                if (hitTest(x, y, 449, 41, 140, 48)) {
                    setDialogState((byte) 0);
                    redraw(true);
                } else if (hitTest(x, y, 589, 41, 140, 48)) {
                    jumpToNextEmpty();//快速就坐
                    redraw(true);
                } else if (hitTest(x, y, 0, 350, 150, 700)) {
                    System.out.println("fanfan");
                    scrollDown();
                    redraw(true);
                } else if (!hitTest(x, y, 0, 0, 150, 350)) {
                    for (int i = scrollOffset; i < visibleEnd; i++) {
                        // The table's hit area starts 25 pixels below its slot; inside it each
                        // seat icon has a 36 × 36 box, checked only for seats below seatCount.
                        if (hitTest(x, y, slotX(i), slotY(i) + 25, 174, 174)) {//判断是不是点到桌子了
                            if (GameController.getInstance().room != null) {
                                cursorIndex = i;
                                if (hitTest(x, y, cellX(i, 0), cellY(i, 0), 36, 36)) {
                                    takeSeat(cursorIndex, 0);
                                } else if (TableSeat.seatCount > 1 && hitTest(x, y, cellX(i, 1), cellY(i, 1), 36, 36)) {
                                    takeSeat(cursorIndex, 1);
                                } else if (TableSeat.seatCount > 2 && hitTest(x, y, cellX(i, 2), cellY(i, 2), 36, 36)) {
                                    takeSeat(cursorIndex, 2);
                                } else if (TableSeat.seatCount > 3 && hitTest(x, y, cellX(i, 3), cellY(i, 3), 36, 36)) {
                                    takeSeat(cursorIndex, 3);
                                }
                            } else {
                                if (cursorIndex != i) {
                                    cursorIndex = i;
                                    showPopup = false;
                                }
                            }
                            // Only the surface is repainted here, so the back buffer shows the
                            // previous frame until the next redraw.
                            repaintSurface();
                            break;
                        }
                    }
                } else {
                    System.out.println("fanfan");
                    scrollUp();
                    redraw(true);
                }
            }
            System.out.println("x=" + x);
            System.out.println("y=" + y);
        }
        return flag;
    }
    
    
    /**
     * Quick seat. The first pass resumes at searchIndex and only looks at tables that already have
     * players, so repeated presses walk forward through partly filled tables. The second pass
     * starts from 0 and takes any table with fewer than seatCount players. The first free seat
     * found is selected and requested through takeSeat.
     */
    public final boolean jumpToNextEmpty() {
        boolean flag = false;
        if (GameController.getInstance().room == null) {
            return flag;
        }
        // After the last table the first pass starts over from table 0.
        if (searchIndex == GameConfig.tableCount) {
            searchIndex = 0;
        }
        while (searchIndex < GameConfig.tableCount) {
            clickedFlag = false;
            if (GameController.getInstance().room == null) {
                return flag;
            }
            // room.tables must hold at least tableCount entries, and an entry counts only when its
            // id equals its list position.
            TableSeat tableseat = (TableSeat) GameController.getInstance().room.tables.elementAt(searchIndex);
            if (tableseat != null && tableseat.players.size() > 0 && searchIndex == tableseat.id) {
                for (int seat = 0; seat < TableSeat.seatCount; seat++) {
                    if (hasSeatedPlayer(searchIndex, seat)) {
                        continue;
                    }
                    cursorIndex = searchIndex;
                    // A table off the page brings a page ending at its row: with 4 columns and
                    // pageSize 8, cursor 9 gives visibleEnd 12 and scrollOffset 4, then tableCount
                    // 10 pins them to 10 and 2.
                    if (cursorIndex >= visibleEnd || cursorIndex < scrollOffset) {
                        visibleEnd = (cursorIndex / UiConstants.columns) * UiConstants.columns + UiConstants.columns;
                        scrollOffset = visibleEnd - UiConstants.pageSize;
                        if (scrollOffset < 0) {
                            scrollOffset = 0;
                            visibleEnd = UiConstants.pageSize;
                        }
                        // a partial last row ends the page at the last table
                        if (visibleEnd > GameConfig.tableCount) {
                            visibleEnd = GameConfig.tableCount;
                            scrollOffset = GameConfig.tableCount - UiConstants.pageSize;
                        }
                    }
                    cursorSlot = seat;
                    showPopup = true;
                    searchIndex = cursorIndex + 1;
                    clickedFlag = true;
                    takeSeat(cursorIndex, cursorSlot);
                    break;
                }

            }
            if (clickedFlag) {
                return true;
            }
            searchIndex++;
        }

        // The second pass always starts from table 0 and resets searchIndex, so the next press
        // begins its first pass at the top.
        searchIndex = 0;
        for (int tableIndex = 0; tableIndex < GameConfig.tableCount; tableIndex++) {
            TableSeat tableseat = (TableSeat) GameController.getInstance().room.tables.elementAt(tableIndex);
            // Tables whose playerCount already reaches seatCount are skipped without checking each
            // seat.
            if (tableseat == null || tableseat.playerCount() >= TableSeat.seatCount) {
                continue;
            }
            for (int seat = 0; seat < TableSeat.seatCount; seat++) {
                if (hasSeatedPlayer(tableIndex, seat)) {
                    continue;
                }
                cursorIndex = tableIndex;
                if (cursorIndex >= visibleEnd || cursorIndex < scrollOffset) {
                    visibleEnd = (cursorIndex / UiConstants.columns) * UiConstants.columns + UiConstants.columns;
                    scrollOffset = visibleEnd - UiConstants.pageSize;
                    if (scrollOffset < 0) {
                        scrollOffset = 0;
                        visibleEnd = UiConstants.pageSize;
                    }
                    if (visibleEnd > GameConfig.tableCount) {
                        visibleEnd = GameConfig.tableCount;
                        scrollOffset = GameConfig.tableCount - UiConstants.pageSize;
                    }
                }
                cursorSlot = seat;
                showPopup = true;
                takeSeat(cursorIndex, cursorSlot);
                return true;
            }

        }
        // Reached only when no free seat exists.
        return flag;
    }
    
    @Override
    public final void run() {
        while (running) {
            
            // The strip is cleared with its background region first so the previous text does not
            // show through. The drawing shares redraw's lock, as the key and touch handlers
            // redraw on the UI thread.
            synchronized (this) {
                canvasWrapper.drawRegion(listBgBitmap, 200, 50, 250,40, 195, 53);
                canvasWrapper.setColor(0xffffff);
                canvasWrapper.setFontSize(30);
                canvasWrapper.drawString(GameMIDletBase.emptyText, 195, 53, 0);
            }
            // Stops drawing the popup once 2800 ms pass without a confirm or seat move.
            if (needRedraw && System.currentTimeMillis() - lastActionTime >= 2800L)
                needRedraw = false;
            if (GameController.getInstance().room != null) {
                // The room's refresh request is acted on only while connected, and it also posts a
                // repaint message.
                if (GameController.getInstance().room.needsRefresh && !GameController.getInstance().room.disconnected) {
                    redraw(true);
                }
            }
            try {
                // Each pass sleeps 333 ms, about three refreshes a second; an interrupt is
                // ignored, and only running ends the loop.
                Thread.sleep(333L);
            } catch (InterruptedException _ex) {
            }
        }

    }

}
