package tvgame.gamebase;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Message;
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

/**
 * Table-selection screen: a scrolling grid of tables and their seats, moved with keys or by touch.
 * It is drawn into an off-screen buffer from the event handlers and from a background thread.
 */
public final class TableScreen extends GameSurfaceView implements Runnable {
    protected static int textPadding = 8;
    protected static int lineHeight = 25;
    protected static int panelWidth = 160;
    /**
     * Seven text rows of 25 pixels plus 5 gives 180. drawInfoPanel draws name, wealth or score,
     * level, wins, losses, draws and drop rate; the last row starts at 3 + 6 * 25 = 153.
     */
    protected static int panelHeight = 7 * lineHeight + 5;
    protected GameMIDletBase midlet;
    /**
     * Decides how onKey applies the input list's result; set through setDialogState.
     */
    private byte dialogState;
    /**
     * Where the next quick-seat search resumes.
     */
    private int searchIndex = 0;
    AlertDialog menuDialog;
    protected int cursorIndex = 0;
    protected int cursorSlot = 0;
    protected boolean showPopup = false;
    protected int popupX;
    protected int popupY;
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
    private GameGraphics canvasWrapper;
    private Thread drawThread;
    protected boolean clickedFlag = false;
    public boolean running = true;
    /**
     * Idle clock for the info card; run clears needRedraw 2800 ms after it.
     */
    protected long lastActionTime = System.currentTimeMillis();
    protected boolean needRedraw = false;
    protected int hoverIndex = 0;
    protected int drawX = 0;
    protected int drawY = 0,tagX = 0,tagY= 0;
    protected int visibleEnd;
    private int inputResult;
    protected int scrollOffset = 0;
    /**
     * Names start visible only if the hall had loaded when this screen was built.
     */
    protected boolean showText = GameMIDletBase.hallLoaded;
    /**
     * Set by placeBet and cleared by handleMessage once the seat-request wait is resolved.
     */
    private boolean waitingTimeout = false;
    /**
     * Set after the seat password is entered so the next placeBet skips the locked-table dialog.
     */
    private boolean awaitingInput = false;
    public boolean needFullRedraw = true;
    public boolean needInfoRedraw = true;
    public boolean redrawPending = true;
    private String titleText = null;
    /**
     * Time of the last confirm key; handleMessage measures its 2000 and 3000 ms waits from it.
     */
    private long lastInputTime = System.currentTimeMillis();
    private int frameCounter = 0;
    public static void reset() {
    }

    /**
     * Seat spots inside a 174-pixel frame for the 36-pixel seat hit box: seat 0 left, 1 right, 2
     * top, 3 bottom. 127 = 174 - 11 - 36 mirrors the 11 margin, and 69 = (174 - 36) / 2 centres
     * the icon. Unknown seat numbers fall back to the seat 0 spot.
     */
    private int cellX(int i, int j) {
        int k = slotX(i);
        switch (j) {
        case 0: // '\0'
            return k + 11;

        case 1: // '\001'
            return k + 127;

        case 2: // '\002'
        case 3: // '\003'
            return k + 69;
        }
        return k + 11;
    }

    /**
     * Same layout on the vertical axis: seats 0 and 1 are centred, 2 sits at the top and 3 at the
     * bottom.
     */
    private int cellY(int i, int j) {
        int k = slotY(i);
        switch (j) {
        case 0: // '\0'
        case 1: // '\001'
            return k + 69;

        case 2: // '\002'
            return k + 11;

        case 3: // '\003'
            return k + 127;
        }
        return k + 69;
    }

    private int slotX(int i) {
        // drawBoard picks frame (seatCount - 2) * 2 + parity, at most 5, so tableBitmap holds six
        // frames. One sixth of its width is therefore one frame and is the step between columns;
        // 192 is the grid's left margin.
        return i % UiConstants.columns * tableBitmap.getWidth() / 6 + 48 * 4;
    }

    private int slotY(int i) {
        // Rows count from scrollOffset, so the first visible row is always drawn at y 104 whatever
        // table starts it. The full bitmap height is one row step.
        return (i - scrollOffset) / UiConstants.columns * tableBitmap.getHeight() + 26 * 4;
    }

    /**
     * Inside the page the cursor moves up a row, and on the first row the page scrolls one row up.
     * At the very top it wraps to the last page. With 4 columns, pageSize 8 and 30 tables,
     * scrollOffset becomes 22, rounded up to 24, visibleEnd 30, and a cursor in column 1 lands on
     * 24 + 8 - 3 = 29.
     */
    private void scrollUp() {
        if (cursorIndex >= scrollOffset + UiConstants.columns) {
            cursorIndex -= UiConstants.columns;
        } else if (scrollOffset > 0) {
            scrollOffset -= UiConstants.columns;
            visibleEnd = scrollOffset + UiConstants.pageSize;
            cursorIndex -= UiConstants.columns;
        } else {
            visibleEnd = GameConfig.tableCount;
            scrollOffset = GameConfig.tableCount - UiConstants.pageSize;
            int i = scrollOffset % UiConstants.columns;
            if (i != 0) {
                scrollOffset += UiConstants.columns - i;
            }
            int j = cursorIndex % UiConstants.columns;
            cursorIndex = (scrollOffset + UiConstants.pageSize) - (UiConstants.columns - j);
            if (cursorIndex >= visibleEnd) {
                cursorIndex = visibleEnd - 1;
            }
        }
    }

    /**
     * True if any table entry with id i has a player entry at seat j, whether or not that entry
     * reports isEmpty. False when there is no room.
     */
    private static boolean hasSeatedPlayer(int i, int j) {
        if (GameController.getInstance().room != null) {
            for (int k = 0; k < GameController.getInstance().room.tables.size(); k++) {
                TableSeat tableseat = (TableSeat) GameController.getInstance().room.tables.elementAt(k);
                if (i != tableseat.id) {
                    continue;
                }
                for (int l = 0; l < tableseat.players.size(); l++) {
                    if (j == ((PlayerInfo) tableseat.players.elementAt(l)).seat) {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    private int slotCenterX(int i) {
        // Half a frame width, since one frame is a sixth of the sheet width.
        return slotX(i) + tableBitmap.getWidth() / 12;
    }

    private int slotCenterY(int i) {
        return slotY(i) + tableBitmap.getHeight() / 2;
    }

    /**
     * Moves down a row within the page, else scrolls one row with visibleEnd clamped to
     * tableCount. From the last row it wraps to the first page, keeping the column.
     */
    private void scrollDown() {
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
            scrollOffset = 0;
            visibleEnd = UiConstants.pageSize;
            if (visibleEnd > GameConfig.tableCount) {
                visibleEnd = GameConfig.tableCount;
            }
            // Keeps the column: with 4 columns a cursor at 29 goes to 1.
            cursorIndex %= UiConstants.columns;
            if (cursorIndex >= visibleEnd) {
                cursorIndex = visibleEnd - 1;
            }
        }
    }

    /**
     * The state is recorded even when the input list is already showing, but the list is then left
     * as it is. Values: 0 jumps to a table number, 1 is the seat password, 2 the table password,
     * and 3 and 4 send a number through sendSetting. Values above 4 only store the state.
     */
    private void setDialogState(byte byte0) {
        dialogState = byte0;
        if (midlet.passwordPad.isActive()) {
            return;
        }
        switch (byte0) {
        case 0: // '\0'
            midlet.passwordPad.init("hall/d_title1.png", 3, false);
            break;

        case 1: // '\001'
        case 2: // '\002'
            midlet.passwordPad.init(null, 12, true);
            break;

        case 3: // '\003'
            midlet.passwordPad.init("hall/d_title2.png", 9, false);
            midlet.passwordPad.open();
            midlet.passwordPad.init("hall/d_title3.png", 9, false);
            break;

        case 4: // '\004'
            midlet.passwordPad.init("hall/d_title3.png", 9, false);
            break;

        default:
            return;
        }
        midlet.passwordPad.open();
    }

    /**
     * Arms the timeout in handleMessage before any check, so even the refused case below starts
     * the 3000 ms wait.
     */
    private void placeBet(int i, int num) {
        waitingTimeout = true;
        // A restricted room refuses accounts with flag bit 2 set before any seat lookup.
        if (GameController.getInstance().room.isRestricted() && (GameController.getInstance().account.flags & 2) == 2) {
            GameController.getInstance().room.client.notifier.showError(false, 793);
            return;
        }
        TableSeat tableseat = GameController.getInstance().room.getTable(i);
        boolean flag = checkSlotFull(num, i);

        // When the check passes but the table state is not 0, nothing is sent. When it fails,
        // server states 200 and 201 only show a message; otherwise a locked table asks for the
        // password and an open one selects the seat.
        if (!flag) {
            if (tableseat.state == 0) {
                // Game type 5 outside server state 201 clears the current selection and selects
                // this seat instead of sitting down.
                if (GameController.getInstance().serverState != 201&&GameController.getInstance().room.getGameType() == 5) {
                    GameController.getInstance().room.selectSeat(true, -1, -1);
                    GameController.getInstance().room.selectSeat(false, i, num);
                    awaitingInput = false;
                } else if (tableseat.locked && !awaitingInput) {//是否锁定座位
                    setDialogState((byte) 1);
                } else {
                    GameController.getInstance().room.selectSeat(true, -1, -1);
                    GameController.getInstance().room.sitDown(i, num);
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
            GameController.getInstance().room.client.notifier.showError(false, 792);
            GameController.getInstance().room.selectSeat(true, -1, -1);
            GameController.getInstance().room.selectSeat(false, i, num);
            awaitingInput = false;
        }

    }

    /**
     * Returns false only when the seat index is below TableSeat.seatCount, the table exists,
     * getPlayer returns an entry and that entry's state is 0 or more. Every other case returns
     * true, and placeBet treats false as the path that may sit down.
     */
    private boolean checkSlotFull(int i, int j) {
        if (i < 0 || i >= TableSeat.seatCount) {
            return true;
        }
        TableSeat tableseat = GameController.getInstance().room.getTable(j);
        if (tableseat == null) {
            return true;
        }
        PlayerInfo playerinfo = tableseat.getPlayer(i);
        if (playerinfo == null) {
            return true;
        }
        return playerinfo.state >= 0 ? false : true;
    }

    private void drawBoard() {
        for (int i = scrollOffset; i < scrollOffset + UiConstants.pageSize; i++) {
            if (i < visibleEnd) {
                // The frame is chosen by seat count and by table parity, so neighbouring tables
                // alternate between two looks of the same seat count.
                canvasWrapper.drawRegion(tableBitmap, ((TableSeat.seatCount - 2) * 2 + i % 2) * 174, 0, 174, 174, slotX(i), slotY(i));
                if (i > 8) {
                    // Labels are 1-based. From index 9 (label 10) tens and units are drawn as two
                    // images; below that a single digit sits in the units position.
                    canvasWrapper.drawImage(UiConstants.digitImages[(i + 1) / 10], slotX(i) + 36 * 4, slotY(i) + 149, 0);
                    canvasWrapper.drawImage(UiConstants.digitImages[(i + 1) % 10], slotX(i) + 39 * 4, slotY(i) + 149, 0);
                } else {
                    canvasWrapper.drawImage(UiConstants.digitImages[i + 1], slotX(i) + 39 * 4, slotY(i) + 149, 0);
                }
            }else{
                // Slots past the last table are covered with the list background so tables from
                // the previous page do not stay on the back buffer.
                canvasWrapper.drawRegion(midlet.listBgImage, slotX(i)+43*0, slotY(i)+43*0, 174, 174,slotX(i), slotY(i));
            }

        }

        if (GameController.getInstance().room == null || GameController.getInstance().room.tables == null) {
            return;
        }
        canvasWrapper.measureText(".");
        for (int j = 0; j < GameController.getInstance().room.tables.size(); j++) {
            TableSeat tableseat = (TableSeat) GameController.getInstance().room.tables.elementAt(j);
            if (tableseat == null || tableseat.id < scrollOffset || tableseat.id >= visibleEnd) {
                continue;
            }
            if (tableseat.locked) {
                canvasWrapper.drawImage(lockBitmap, slotX(tableseat.id) + 20, slotY(tableseat.id) + 13, 0);
            }
            
            // In game type 5 outside server state 201, only tables at offsets 1, 3, 5 and 7 from
            // scrollOffset get an icon on every seat. No player icons, markers, tags or names are
            // drawn for any table.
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
                    if (playerinfo.state == 0) {
                        canvasWrapper.drawImage(midlet.mmImage, cellX(tableseat.id, playerinfo.seat), cellY(tableseat.id, playerinfo.seat), 0);
                    } else {
                        canvasWrapper.drawImage(midlet.noticeImage, cellX(tableseat.id, playerinfo.seat), cellY(tableseat.id, playerinfo.seat), 0);
                    }
                    // The hand marker only shows for ready players at a table whose state is not
                    // 0.
                    if (playerinfo.ready && tableseat.state != 0) {
                        // hand marker sits beside the player's seat
                        int handX;
                        // Seats 0 and 1 place the marker 27 pixels either side of the table centre
                        // horizontally, and seats 2 and 3 do so vertically. The axis not used by
                        // the seat gets -9.
                        switch (playerinfo.seat) {
                        case 0: // '\0'
                            handX = slotCenterX(tableseat.id) - 27;
                            break;

                        case 1: // '\001'
                            handX = slotCenterX(tableseat.id) + 27 - 19;
                            break;

                        default:
                            handX = slotCenterX(tableseat.id) - 9;
                            break;
                        }
                        int handY;
                        switch (playerinfo.seat) {
                        case 2: // '\002'
                            handY = slotCenterY(tableseat.id) - 27;
                            break;

                        case 3: // '\003'
                            handY = slotCenterY(tableseat.id) + 27 - 19;
                            break;

                        default:
                            handY = slotCenterY(tableseat.id) - 9;
                            break;
                        }
                        canvasWrapper.drawImage(handBitmap, handX, handY, 0);
                    }
                    // The game tag in the table centre is drawn only while the table state is 0.
                    // Each game id picks a 32x20 cell of flagsBitmap by x offset, and ids not
                    // listed draw no tag.
                    if (tableseat.state == 0) {
                        tagX = slotCenterX(tableseat.id) - 13 - 3; 
                        tagY = (slotCenterY(tableseat.id) - 7) - 3;
                        switch (GameController.getInstance().room.gameId) {
                        case 1: // '\001'
                            canvasWrapper.drawRegion(flagsBitmap, 0, 0, 32, 20,tagX, tagY);
                            break;

                        case 2: // '\002'
                            canvasWrapper.drawRegion(flagsBitmap, 32, 0, 32, 20,tagX, tagY);
                            break;

                        case 3: // '\003'
                            canvasWrapper.drawRegion(flagsBitmap, 192, 0, 32, 20,tagX, tagY);
                            break;

                        case 6: // '\006'
                        case 7: // '\007'
                        case 8: // '\b'
                        case 9: // '\t'
                        case 10: // '\n'
                        case 11: // '\013'
                        case 12: // '\f'
                        case 13: // '\r'
                        case 14: // '\016'
                        case 15: // '\017'
                        case 16: // '\020'
                        case 17: // '\021'
                        case 18: // '\022'
                        case 19: // '\023'
                        case 20: // '\024'
                        case 22: // '\026'
                        case 24: // '\030'
                            canvasWrapper.drawRegion(flagsBitmap, 160, 0, 32, 20,tagX, tagY);
                            break;

                        case 26: // '\032'
                        case 27: // '\033'
                        case 28: // '\034'
                        case 29: // '\035'
                        case 30: // '\036'
                        case 31: // '\037'
                        case 32: // ' '
                            canvasWrapper.drawRegion(flagsBitmap, 64, 0, 32, 20, tagX, tagY);
                            break;
                        }
                    }
                    // An exception while drawing one name is swallowed so the remaining players
                    // are still drawn.
                    try {
                        if (showText) {
                            String s;
                            // Names longer than 8 characters are cut to 8 plus "...", so at most
                            // 11 characters are drawn.
                            if (playerinfo.name.length() > 8) {
                                s = (new StringBuilder(String.valueOf(playerinfo.name.substring(0, 8)))).append("...")
                                        .toString();
                            } else {
                                s = playerinfo.name;
                            }
                            // Seats 0 and 1 put the name under the icon. Seats 2 and 3 put it to
                            // the right of the icon, 14 pixels above its bottom edge.
                            if (playerinfo.seat == 0) {
                                int k1 = cellX(tableseat.id, playerinfo.seat);
                                int l1 = (cellY(tableseat.id, playerinfo.seat) + midlet.mmImage.getHeight()) - 2 + 5;
                                canvasWrapper.setFontSize(10);
                                canvasWrapper.setColor(0xffffff);
                                canvasWrapper.drawString(s, k1, l1, 0);
                            } else if (playerinfo.seat == 1) {
                                int l1 = cellX(tableseat.id, playerinfo.seat);
                                int i2 = (cellY(tableseat.id, playerinfo.seat) + midlet.mmImage.getHeight()) - 2 + 5;
                                canvasWrapper.setFontSize(10);
                                canvasWrapper.setColor(0xffffff);
                                canvasWrapper.drawString(s, l1, i2, 0);
                            } else {
                                int i2 = (cellX(tableseat.id, playerinfo.seat) + midlet.mmImage.getWidth()) - 3 + 5;
                                int j2 = (cellY(tableseat.id, playerinfo.seat) + midlet.mmImage.getHeight()) - 7 * 2;
                                canvasWrapper.setFontSize(10);
                                canvasWrapper.setColor(0xffffff);
                                canvasWrapper.drawString(s, i2, j2, 0);
                            }
                        }
                    } catch (Exception exception4) {
                    }
                }
            }
        }
    }
    
    /**
     * Draws the player card only while the popup is open, for the player at cursorSlot of the
     * cursor table. When no such player is found it sets needRedraw so the next redraw tries
     * again; run clears needRedraw after 2800 ms without input.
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
                    // The card opens below the seat icon, except on the page's last row, where it
                    // opens panelHeight above it.
                    if(cursorIndex - scrollOffset < UiConstants.pageSize - UiConstants.columns){
                        popupX = cellX(tableseat.id, playerinfo.seat);
                        popupY = cellY(tableseat.id, playerinfo.seat) + midlet.mmImage.getHeight();
                    }else{
                        popupX = cellX(tableseat.id, playerinfo.seat);
                        popupY = cellY(tableseat.id, playerinfo.seat) - panelHeight;
                    }
                    
                    // In the rightmost column, seats 1 to 3 right-align the card with the icon's
                    // right edge.
                    if (cursorIndex % UiConstants.columns == UiConstants.columns - 1 && (cursorSlot == 1 || cursorSlot == 2 || cursorSlot == 3)) {
                        popupX = cellX(tableseat.id, playerinfo.seat) + midlet.mmImage.getWidth() - panelWidth;
                    }
                    int k1 = popupX;
                    int i2 = popupY;
                    canvasWrapper.setColor(0xffffff);
                    canvasWrapper.drawLine(k1, i2, k1, i2 + panelHeight);
                    canvasWrapper.drawLine(k1, i2, k1 + panelWidth, i2);
                    canvasWrapper.setColor(0x296785);
                    canvasWrapper.drawLine(k1 + panelWidth, i2, k1 + panelWidth, i2 + panelHeight);
                    canvasWrapper.drawLine(k1, i2 + panelHeight, k1 + panelWidth, i2 + panelHeight);
                    canvasWrapper.setColor(0x9deb64);
                    canvasWrapper.fillRect(k1, i2, panelWidth, panelHeight);
                    canvasWrapper.setColor(0x50961d);
                    canvasWrapper.fillRect(k1, i2, textPadding, panelHeight);
                    int j2 = i2 + 3;
                    canvasWrapper.setColor(0xffffff);
                    canvasWrapper.setFontSize(10);
                    canvasWrapper.drawString(playerinfo.name, k1 + textPadding, j2, 0);
                    j2 += lineHeight;
                    // Game type 1 shows the player's wealth; all other types show the score.
                    if (GameController.getInstance().room.getGameType() == 1) {
                        canvasWrapper.drawString((new StringBuilder("财富：")).append(GameController.formatMoney(playerinfo.money, false)).toString(),
                                k1 + textPadding, j2, 0);
                    } else {
                        canvasWrapper.drawString((new StringBuilder("积分：")).append(playerinfo.score).toString(), k1 + textPadding, j2, 0);
                    }
                    j2 += lineHeight;
                    canvasWrapper.drawString((new StringBuilder("级别：")).append(playerinfo.level).toString(), k1 + textPadding, j2, 0);
                    canvasWrapper.drawLine(k1 + textPadding, j2 - 1, k1 + panelWidth, j2 - 1);
                    j2 += lineHeight;
                    canvasWrapper.drawString((new StringBuilder("赢：")).append(playerinfo.wins).toString(), k1 + textPadding, j2, 0);
                    j2 += lineHeight;
                    canvasWrapper.drawString((new StringBuilder("输：")).append(playerinfo.losses).toString(), k1 + textPadding, j2, 0);
                    j2 += lineHeight;
                    canvasWrapper.drawString((new StringBuilder("和：")).append(playerinfo.draws).toString(), k1 + textPadding, j2, 0);
                    j2 += lineHeight;
                    canvasWrapper.drawString((new StringBuilder("断线率：")).append(playerinfo.dropRate).toString(), k1 + textPadding, j2,
                            0);
                    return;
                }

            }

            needRedraw = true;
            return;
        }
    }

    private void handleKey(int keycode) {
        switch (keycode) {
        case 19: // '\023'
            scrollUp();
            break;

        case 20: // '\024'
            scrollDown();
            break;

        case 21: // '\025'
            // Moving left out of the first column wraps to the last column of the same row,
            // clamped to the last visible table when that row is partial.
            if (cursorIndex % UiConstants.columns == 0) {
                cursorIndex += UiConstants.columns - 1;
                if (cursorIndex >= visibleEnd) {
                    cursorIndex = visibleEnd - 1;
                }
                break;
            }
            cursorIndex--;
            break;

        case 22: // '\026'
            cursorIndex++;
            // Moving right out of the last column wraps to the first column of the same row, not
            // to the next row.
            if (cursorIndex > 0 && cursorIndex % UiConstants.columns == 0) {
                cursorIndex -= UiConstants.columns;
                break;
            }
            if (cursorIndex >= visibleEnd) {
                // Past the end of a partial last row this steps back to that row's first table.
                // With 4 columns and visibleEnd 10, moving right from 9 gives 10, then 10 - 10 % 4
                // = 8.
                cursorIndex -= visibleEnd % UiConstants.columns;
            }
            break;

        // Confirm here only opens the popup on seat 0 and starts the idle clock. Sitting down
        // happens on the next confirm in popup mode.
        case 23: // '\027'
        case 66: // 'B'
            lastInputTime = System.currentTimeMillis();
            showPopup = true;
            cursorSlot = 0;
            needRedraw = true;
            lastActionTime = System.currentTimeMillis();
            
            break;
        case 82:
            System.out.println("xxxxxxxxxxxx");
            LayoutInflater inflater = LayoutInflater.from(midlet);
            System.out.println("xxxxxxxxxxxx");
            View gongneng_view = inflater.inflate(R.layout.backmenu, null);
            Button gongneng_confirm_button = (Button) gongneng_view.findViewById(R.id.gongneng_confirm_button);
            Button gongneng_cancle_button = (Button) gongneng_view.findViewById(R.id.gongneng_cancel_button);
			menuDialog = new AlertDialog.Builder(midlet).setTitle("功能").setView(gongneng_view).create();
			menuDialog.show();
			gongneng_confirm_button.setOnClickListener(new DialogConfirmListener(this));
			gongneng_cancle_button.setOnClickListener(new DialogCancelListener(this));
			break;
        default:
            break;
        }
        // Any key handled here clears the status text and flags the bottom bar for repainting, so
        // the default hint returns.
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
     * Bitmaps load in order inside one try, so a throwing load leaves it and every later one null.
     * The first page shows tables 0 to pageSize - 1.
     */
    public TableScreen(Context i, GameMIDletBase j) {
        super(i, j);
        this.midlet = j;
        try {
            handBitmap = MessageBox.loadBitmap(j, "hall/d_hand.png");
            flagsBitmap = MessageBox.loadBitmap(j, "hall/d_flags.png");
            siteFlagBitmap = MessageBox.loadBitmap(j, "hall/d_siteFlag.png");
            quickBitmap = MessageBox.loadBitmap(j, "hall/d_quick.png");
            tableBitmap = MessageBox.loadBitmap(j, "hall/d_table.png");
            boxBitmap = MessageBox.loadBitmap(j, "hall/d_box.png");
            sitBoxBitmap = MessageBox.loadBitmap(j, "hall/d_sitBox.png");
            lockBitmap = MessageBox.loadBitmap(j, "hall/d_lock.png");
            listBgBitmap = MessageBox.loadBitmap(j, "hall/d_listBg.png");

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // All drawing goes to this screen-sized buffer, which paintGame copies.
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
        j.hallView.statusText = "";
        redraw(false);
    }

    
    
    @Override
    public final boolean onKey(int keyCode) {
        
        // Back is handled before anything else reads the room. It resets paging, cursor, popup and
        // quick-seat search so the next visit starts on the first page, and clears titleText so it
        // is read again from the hall. Key 8 is back too, unless a number pad is open.
        if ((keyCode == 15 && !midlet.passwordPad.isActive()) || keyCode == 4) {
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
        
        
        // From here on a room is expected. While it is disconnected every key is swallowed.
        if (GameController.getInstance().room.disconnected) {
            return true;
        }
        // While the input list is showing it takes every key. Result 1 applies the entered text
        // according to dialogState; -1 on the table-password dialog clears the password flag.
        if (midlet.passwordPad.isActive()) {
            inputResult = midlet.passwordPad.handleKey(keyCode);
            if (inputResult == 1) {
                byte byte0 = 0;
                switch (dialogState) {
                case 0: // '\0'
                    if (midlet.passwordPad.getText().length() > 0) {
                        int i = 0;
                        try {
                            i = Integer.parseInt(midlet.passwordPad.getText());
                        } catch (Exception exception) {
                        }
                        // Input is a 1-based table number. Anything outside 1..tableCount,
                        // including unparsable text that leaves 0, is ignored. With 4 columns and
                        // pageSize 8, entering 10 gives cursor 9, scrollOffset 8 and visibleEnd
                        // 16. Near the end the page is pulled back to show the last pageSize
                        // tables.
                        if (i > 0 && i <= GameConfig.tableCount) {
                            i--;
                            cursorIndex = i;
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

                case 1: // '\001'
                    if (midlet.passwordPad.getText().length() > 0) {
                        byte abyte0[] = midlet.getSession().passwordEncoder.encode(midlet.passwordPad.getText().trim());
                        // Only the first 16 encoded bytes are kept. arraycopy throws if encode
                        // returns fewer or the target array is shorter.
                        System.arraycopy(abyte0, 0, GameController.getInstance().room.seatPassword, 0, 16);
                        awaitingInput = true;
                        placeBet(cursorIndex, cursorSlot);
                    }
                    break;

                case 2: // '\002'
                    if (midlet.passwordPad.getText().length() > 0) {
                        byte abyte1[] = midlet.getSession().passwordEncoder.encode(midlet.passwordPad.getText().trim());
                        System.arraycopy(abyte1, 0, GameController.getInstance().room.tablePassword, 0, 16);
                        // needFullRedraw is set only when the flag actually changes, here on set
                        // and below on cancel.
                        if (!GameController.getInstance().room.tablePasswordSet) {
                            GameController.getInstance().room.tablePasswordSet = true;
                            needFullRedraw = true;
                        }
                    }
                    break;

                // Dialog state 4 falls through into state 3 with byte0 set to -1, which becomes 1.
                // State 3 entered directly keeps 0, so both states send the typed number with
                // setting flag 1 and 0 respectively.
                case 4: // '\004'
                    byte0 = -1;
                case 3: // '\003'
                    if (byte0 == -1) {
                        byte0 = 1;
                    }
                    try {
                        int j = 0;
                        // Non-numeric text throws here and the catch drops it, so only a positive
                        // number reaches sendSetting.
                        j = Integer.parseInt(midlet.passwordPad.getText());
                        if (midlet.passwordPad.getText().length() > 0 && j > 0) {
                            GameController.getInstance().room.sendSetting(j, byte0);
                        }
                    } catch (Exception exception1) {
                    }
                    break;
                }
            } else if (inputResult == -1)
                switch (dialogState) {
                case 2: // '\002'
                    if (GameController.getInstance().room.tablePasswordSet) {
                        GameController.getInstance().room.tablePasswordSet = false;
                        needFullRedraw = true;
                    }
                    // fall through

                case 0: // '\0'
                case 1: // '\001'
                default:
                    break;
                }
            redraw(true);

            return true;
        }
        // Locked input or a pending verification swallows every key except back and those taken by
        // the input list.
        if (GameController.inputLocked||GameController.getInstance().room.verifying) {
            return true;
        }
        if (keyCode == 9 && GameController.getInstance().room.getGameType() == 5) {
            GameController.getInstance().room.quickJoin();
        } else if (keyCode == 14) {
            setDialogState((byte) 0);
        } else if (keyCode == 10) {
            setDialogState((byte) 2);
        } else if (keyCode == 8) {
            // Names cannot be toggled in the mode where drawBoard shows no player names.
            if (GameController.getInstance().room.getGameType() == 5&&GameController.getInstance().serverState!=201) {
                return true;
            }
            showText = !showText;
            redraw(true);
        } else if (keyCode == 16) {
            jumpToNextEmpty();
        } else if (keyCode == 13 && GameController.getInstance().room.getGameType() == 3) {
            setDialogState((byte) 4);
        } else {
            // Without the popup, arrows move between tables. With it, arrows move between seats of
            // the cursor table: up to seat 2, down to seat 3, left to seat 0, right to seat 1.
            // Pressing toward the seat already selected closes the popup and moves to the next
            // table. Up reaches seat 2 only with 3 or 4 seats, and down reaches seat 3 only with
            // 4.
            if (!showPopup) {
                handleKey(keyCode);
            }else if (showPopup) {
                switch (keyCode) {
                case 19: // '\023'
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

                case 20: // '\024'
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

                case 21: // '\025'
                    if (cursorSlot == 0) {
                        showPopup = false;
                        handleKey(keyCode);
                    } else {
                        cursorSlot = 0;
                        needRedraw = true;
                    }
                    break;

                case 22: // '\026'
                    if (cursorSlot == 1) {
                        showPopup = false;
                        handleKey(keyCode);
                    } else {
                        cursorSlot = 1;
                        needRedraw = true;
                    }
                    break;

                case 23: // '\027'
                case 66: // 'B'
                    lastInputTime = System.currentTimeMillis();
                    if (GameController.getInstance().room != null) {   
                        placeBet(cursorIndex, cursorSlot);
                    }
                    break;

                default:
                    break;
                }
                // Restarts the 2800 ms idle clock that run uses to hide the info card.
                lastActionTime = System.currentTimeMillis();
            }
            redraw(true);
            
        }
        return true;

    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
        case 1000:
            if (waitingTimeout) {
                // A seat request armed by placeBet is only resolved once 3000 ms have passed since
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
                // Without a pending request, the surface is repainted only once more than 2000 ms
                // have passed since the last confirm key.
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
     * Draws into backBuffer only; paintGame copies it to the screen. It is called from the key and
     * pointer handlers and from run, and does nothing without a room.
     */
    public final synchronized void redraw(boolean flag) {
        if (GameController.getInstance().room == null) {    
            return;
            
        }
        try {
            canvasWrapper.setFontSize(30);
            int i = 0;
            // The static background layers are painted only on a full redraw, which also forces
            // the bottom bar to repaint over them.
            if (needFullRedraw) {
                i = 0;
                canvasWrapper.setColor(i);
                canvasWrapper.drawImage(midlet.hallBgImage, 0, 0, 20);
                if (midlet.bgImage != null) {
                    canvasWrapper.drawImage(midlet.bgImage, 824, 179, 0);
                }
                canvasWrapper.drawImage(midlet.logoImage, 759, 0, 0);
                canvasWrapper.drawImage(midlet.listBgImage, 0, 0, 0);
                canvasWrapper.drawImage(midlet.adImage2, 842, 196, 0); 
                GameMIDletBase.idleTick();
                // The title is read once from the hall's selected group and room, and kept until
                // the back key clears it.
                if (titleText == null){
                    titleText = ((Room) ((RoomGroup) GameMIDletBase.hallView.rooms.elementAt(GameMIDletBase.hallView.selectedGroup))
                        .rooms.elementAt(GameMIDletBase.hallView.cursor)).name;
                        
                }
                System.out.println("iiiiiiiiiiiiiii"+titleText);
                canvasWrapper.drawImage(quickBitmap, 449, 41, 0);
                needFullRedraw = false;
                needInfoRedraw = true;
            }
            drawBoard();
            
            // frameCounter runs 0 to 20, so the bottom bar repaints on frames 0 and 11, roughly
            // every 10 or 11 redraws, even without changes.
            frameCounter++;
            if (frameCounter > 20) {
                frameCounter = 0;
            }
            if (frameCounter == 0 || frameCounter == 11) {
                needInfoRedraw = true;
            }
            if (needFullRedraw || needInfoRedraw) {
                i = 0;
                canvasWrapper.setColor(i);
                canvasWrapper.drawImage(midlet.cueImage, 0, 649, 0);
                if (GameMIDletBase.hallView.statusText.equals("")) {
                    canvasWrapper.drawString("方向键选择座位 确定键坐下。", 40, 649 + 5, 0);
                } else {
                    canvasWrapper.setFontSize(30);
                    canvasWrapper.drawString(GameMIDletBase.hallView.statusText, 40, 649 + 5, 0);
                }
                needInfoRedraw = false;
            }
            canvasWrapper.drawImage(boxBitmap, slotX(cursorIndex), slotY(cursorIndex), 0);
            if (showPopup) {
                int tableX = cellX(cursorIndex, cursorSlot);
                int tableY = cellY(cursorIndex, cursorSlot);
                int j1 = midlet.mmImage.getWidth();
                switch (cursorSlot) {
                case 0: // '\0'
                case 1: // '\001'
                    canvasWrapper.drawImage(siteFlagBitmap, (j1 / 2 + tableX) - siteFlagBitmap.getWidth() / 2, tableY - siteFlagBitmap.getHeight(), 0);
                    break;

                case 2: // '\002'
                case 3: // '\003'
                    canvasWrapper.drawImage(siteFlagBitmap, tableX - siteFlagBitmap.getWidth(), tableY, 0);
                    break;
                }
                canvasWrapper.drawImage(sitBoxBitmap, tableX - 3, tableY - 3, 0);
            }
            // Same mode rule as drawBoard: game type 5 shows no info card except in server state
            // 201.
            if (needRedraw && (GameController.getInstance().room.getGameType() != 5 || GameController.getInstance().serverState == 201)) {
                drawInfoPanel();
            }
            if (midlet.passwordPad.isActive()) {
                midlet.passwordPad.draw(canvasWrapper);
            }
            GameMIDletBase.hallView.drawTip(canvasWrapper);

            
        } catch (Exception exception1) {
            exception1.printStackTrace();
        } finally {
            // The message is posted even when drawing threw, so the repaint timer in handleMessage
            // still runs.
            if (flag) {
                handler.sendEmptyMessage(1000);
            }
        }
    }

    @Override
    public final boolean onPointerEvent(int type, float x, float y) {
        boolean flag = true;
        if (type == 0) {
            if (!GameController.getInstance().room.disconnected && !(x < 0.0F) && !(y < 0.0F)
                    && !GameController.getInstance().room.verifying && !GameController.inputLocked) {
                // Same origin as quickBitmap in redraw. This button opens the table-number dialog,
                // and the one 140 pixels to its right looks for a free seat.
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
                        if (hitTest(x, y, slotX(i), slotY(i) + 25, 174, 174)) {//判断是不是点到桌子了
                            if (GameController.getInstance().room != null) {
                                cursorIndex = i;
                                // A tap on a table selects it and tries the tapped seat icon;
                                // seats not below seatCount are never tried. A tap elsewhere on
                                // the table only moves the cursor.
                                if (hitTest(x, y, cellX(i, 0), cellY(i, 0), 36, 36)) {
                                    placeBet(cursorIndex, 0);
                                } else if (TableSeat.seatCount > 1 && hitTest(x, y, cellX(i, 1), cellY(i, 1), 36, 36)) {
                                    placeBet(cursorIndex, 1);
                                } else if (TableSeat.seatCount > 2 && hitTest(x, y, cellX(i, 2), cellY(i, 2), 36, 36)) {
                                    placeBet(cursorIndex, 2);
                                } else if (TableSeat.seatCount > 3 && hitTest(x, y, cellX(i, 3), cellY(i, 3), 36, 36)) {
                                    placeBet(cursorIndex, 3);
                                }
                            } else {
                                if (cursorIndex != i) {
                                    cursorIndex = i;
                                    showPopup = false;
                                }
                            }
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
     * found is selected and requested through placeBet.
     */
    public final boolean jumpToNextEmpty() {
        boolean flag = false;
        if (GameController.getInstance().room == null) {
            return flag;
        }
        if (searchIndex == GameConfig.tableCount) {
            searchIndex = 0;
        }
        while (searchIndex < GameConfig.tableCount) {
            clickedFlag = false;
            if (GameController.getInstance().room == null) {
                return flag;
            }
            // elementAt is called for every index below tableCount, so tables must hold at least
            // that many entries. A table is used only when its list position equals its id.
            TableSeat tableseat = (TableSeat) GameController.getInstance().room.tables.elementAt(searchIndex);
            if (tableseat != null && tableseat.players.size() > 0 && searchIndex == tableseat.id) {
                for (int l = 0; l < TableSeat.seatCount; l++) {
                    if (hasSeatedPlayer(searchIndex, l)) {
                        continue;
                    }
                    cursorIndex = searchIndex;
                    if (cursorIndex >= visibleEnd || cursorIndex < scrollOffset) {
                        // Scrolls so the cursor's row becomes the page's last row. With 4 columns
                        // and pageSize 8, cursor 13 gives visibleEnd 16 and scrollOffset 8; cursor
                        // 2 would give -4, so the first page is used.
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
                    cursorSlot = l;
                    showPopup = true;
                    // The next press resumes after this table.
                    searchIndex = cursorIndex + 1;
                    clickedFlag = true;
                    placeBet(cursorIndex, cursorSlot);
                    break;
                }

            }
            if (clickedFlag) {
                return true;
            }
            searchIndex++;
        }

        // Reached when the first pass found nothing from searchIndex on; the next press starts
        // again at 0.
        searchIndex = 0;
        for (int i1 = 0; i1 < GameConfig.tableCount; i1++) {
            TableSeat tableseat1 = (TableSeat) GameController.getInstance().room.tables.elementAt(i1);
            if (tableseat1 == null || tableseat1.playerCount() >= TableSeat.seatCount) {
                continue;
            }
            for (int j1 = 0; j1 < TableSeat.seatCount; j1++) {
                if (hasSeatedPlayer(i1, j1)) {
                    continue;
                }
                cursorIndex = i1;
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
                cursorSlot = j1;
                showPopup = true;
                placeBet(cursorIndex, cursorSlot);
                return true;
            }

        }
        return flag;
    }
    
    /**
     * Background loop, about three passes a second. It repaints the title strip, hides the info
     * card after 2800 ms without input, and redraws when the room asks for a refresh. It stops
     * once running is false.
     */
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
            if (needRedraw && System.currentTimeMillis() - lastActionTime >= 2800L)
                needRedraw = false;
            if (GameController.getInstance().room != null) {
                if (GameController.getInstance().room.needsRefresh && !GameController.getInstance().room.disconnected) {
                    redraw(true);
                }
            }
            try {
                Thread.sleep(333L);
            } catch (InterruptedException _ex) {
            }
        }

    }

}
