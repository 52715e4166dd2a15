/*
 * Shows a two-level lobby on a game surface: a paged list of room groups held in rooms, then the
 * paged rooms of the chosen group followed by two fixed rows that open a coin dialog and a profile
 * page. Keys arrive through onKey and touches through onPointerEvent, and both move one shared
 * paging state: scrollOffset, visibleCount and selectedGroup for groups, and roomScrollOffset,
 * roomVisibleEnd and cursor for rooms. paintGame redraws from that state on each repaint. Rooms
 * are entered through the session's enterRoom, either by the user's pick, after coin checks on the
 * first three rooms, or by the player-count search in enterBestRoom. resetList must run once rooms
 * is filled, since the group page bounds are set only there.
 */
package tvgame.gamebase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.tvgame.hall.res.Layouts;
import com.tvgame.hall.res.ViewIds;

import java.util.Vector;

import tvgame.core.GameConfig;
import tvgame.core.GameController;
import tvgame.core.Room;
import tvgame.core.RoomGroup;

/**
 * Rows on both pages are 54 pixels apart. The row images start at y 357, the row text starts at y
 * 367, and touch tests each row as a 544 by 45 box at x 181. Drawing and touch use the same
 * spacing, so a change to one must be matched in the other.
 */
public final class RoomSelectScreen extends GameSurfaceView {

    /**
     * Drawn at the bottom left (40, 654). It starts as a login message and is replaced by the key
     * help once groups arrive or any list key is handled.
     */
    public String statusText;
    /**
     * Holds RoomGroup objects, each with its own rooms vector of Room. paintGame and the touch
     * path check it for null, but the room-view key path and enterBestRoom index it directly with
     * selectedGroup.
     */
    public Vector rooms;
    /**
     * Result of passwordPad.handleKey. 1 sends the typed password and reconnects, -1 clears the
     * session's connecting flag, and other values change nothing here.
     */
    private int lastResult;

    /**
     * Absolute index into the selected group's rooms, not relative to the page. roomVisibleEnd and
     * roomVisibleEnd + 1 stand for the coin row and the profile row of the current page, and -1
     * marks an empty group.
     */
    public int cursor;

    /**
     * Absolute index into rooms. It is -1 until groups exist, and paintGame turns it into 0 on the
     * first frame that sees a non-empty list.
     */
    public int selectedGroup;
    /**
     * Exclusive end of the current group page, so that page shows groups scrollOffset through
     * visibleCount - 1.
     */
    private int visibleCount;
    /**
     * First group index on the page. The paging code only ever sets it to 0, to a previous
     * visibleCount below rooms.size(), or to a value rounded down to a page boundary, so it stays
     * a multiple of rowsPerPage.
     */
    private int scrollOffset;
    /**
     * First room index of the room page. It moves in whole pages the same way scrollOffset does.
     */
    private int roomScrollOffset;
    /**
     * Exclusive end of the room page. It is clamped to the group's size when a group opens and in
     * paintGame. The two extra rows sit at this index and the one after it.
     */
    private int roomVisibleEnd;
    /**
     * Chooses which paging fields keys, touches and painting use: the rooms of selectedGroup when
     * true, the groups when false.
     */
    public boolean inRoomView;
    /**
     * drawTip shows tipLines[tipIndex] whenever tipLines is not null. tipIndex starts at -1, so it
     * must hold a valid index before tipLines is set.
     */
    public String[] tipLines;
    public int tipIndex;
    /**
     * Set to the room's name only after a touched room is entered successfully.
     */
    public String selectedRoomName;
    /**
     * While true, paintGame draws the help box on top. onKey then ignores every key except 6, 4
     * (toggle) and CENTER/ENTER (close).
     */
    private boolean helpVisible;
    /**
     * Replaced by a new view each time the profile dialog opens.
     */
    private WebView webView;
    /**
     * Holds the last coin dialog, or the settings dialog that the MENU key also stores here.
     */
    AlertDialog coinDialog;
    AlertDialog profileDialog;
    // Rows shown after the rooms: "get coins" and "personal center".
    private int extraItemCount;



    /**
     * Starts in the group view with no group chosen and a full-page room window. roomVisibleEnd is
     * cut to the real group size only when a group is opened or painted.
     */
    protected RoomSelectScreen(Context context, GameMIDletBase midlet) {
        super(context, midlet);
        statusText = "正在登陆，请稍候......";
        tipLines = null;
        tipIndex = -1;
        selectedRoomName = "";
        helpVisible = false;
        extraItemCount = 2;
        cursor = 0;
        selectedGroup = -1;
        roomScrollOffset = 0;
        roomVisibleEnd = UiConstants.rowsPerPage;
        inRoomView = false;
        cursor = 0;
        lastResult = 0;
    }

    /**
     * selectedIndex is relative to the page, and a negative or out-of-page value highlights no
     * row. Rows holding an entry of this page get list2Image, and the rest get list3Image.
     */
    private void drawRows(GameGraphics graphics, boolean inRoom, int selectedIndex) {
        // One background image is drawn per page slot whether or not an entry fills it, so every
        // page shows rowsPerPage slots. Each image sits 10 pixels above the text that paintGame
        // draws for the same slot.
        for (int i = 0; i < UiConstants.rowsPerPage; i++) {
            int y = 357 + i * 54;
            if (i == selectedIndex) {
                graphics.drawImage(midlet.list1Image, 181, y, 0);
                continue;
            }
            // In room view only the page's rooms count, so the coin and profile rows past
            // roomVisibleEnd get list3Image unless highlighted. For example, offset 6 and end 8
            // give list2Image to slots 0 and 1 only.
            if ((i < roomVisibleEnd - roomScrollOffset && inRoom) || (i < visibleCount - scrollOffset && !inRoom)) {
                graphics.drawImage(midlet.list2Image, 181, y, 0);
            } else {
                graphics.drawImage(midlet.list3Image, 181, y, 0);
            }
        }
    }

    private void showCoinDialog() {
    	System.out.println("xxxxxxxxxxxx");
        // Inflates the coin layout, wraps it in a titled AlertDialog and shows it. Each of the six
        // buttons then gets a listener that holds this screen.
        View dialogView = LayoutInflater.from(midlet).inflate(Layouts.dialog_coin, null);
        Button btnBuy = (Button) dialogView.findViewById(ViewIds.btn_goto_shop);
        Button btnSign = (Button) dialogView.findViewById(ViewIds.btn_sign);
        Button btnHelp = (Button) dialogView.findViewById(ViewIds.btn_help);
        Button btnCharge = (Button) dialogView.findViewById(ViewIds.btn_charge);
        Button btnLottery = (Button) dialogView.findViewById(ViewIds.btn_lottery);
        Button btnInvite = (Button) dialogView.findViewById(ViewIds.btn_invite);

        coinDialog = new AlertDialog.Builder(midlet)
            .setTitle("获得金币")
            .setView(dialogView)
            .create();
        coinDialog.show();

        btnBuy.setOnClickListener(new GotoShopClickListener(this));
        btnSign.setOnClickListener(new SignClickListener(this));
        btnHelp.setOnClickListener(new HelpClickListener(this));
        btnCharge.setOnClickListener(new ChargeClickListener(this));
        btnLottery.setOnClickListener(new LotteryClickListener(this));
        btnInvite.setOnClickListener(new InviteClickListener(this));
    }

    private void showProfileDialog() {
    	System.out.println("xxxxxxxxxxxx");
        // Each call inflates a new profile view and replaces webView. JavaScript is enabled and
        // the scrollbars are hidden before the page loads.
        View dialogView = LayoutInflater.from(midlet).inflate(Layouts.dialog_profile, null);
        Button btnClose = (Button) dialogView.findViewById(ViewIds.btn_close);
        webView = (WebView) dialogView.findViewById(ViewIds.home_wv);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // The page address joins GameMIDletBase.serverUrl with the user's oid and
        // midlet.getGameType() as query values.
        String url = GameMIDletBase.serverUrl + "/gameapi/myinfo.php?oid=" + GameMIDletBase.userOid + "&gemetype=" + midlet.getGameType();
        webView.loadUrl(url);
        profileDialog = new AlertDialog.Builder(midlet)
            .setTitle("个人中心")
            .setView(dialogView)
            .create();
        profileDialog.show();
        // Only the close button gets a listener, and it receives this screen.
        btnClose.setOnClickListener(new ProfileCloseClickListener(this));
    }

    public final void resetList() {
        // Puts the group list on its first page. visibleCount becomes min(rooms.size(),
        // rowsPerPage), so 3 groups show 0..2 and a longer list shows one full page.
        scrollOffset = 0;
        visibleCount = rooms.size();
        if (visibleCount > UiConstants.rowsPerPage) {
            visibleCount = UiConstants.rowsPerPage;
        }
        // The key help replaces the login status only once at least one group exists. An empty
        // list keeps the old status and skips the repaint.
        if (rooms.size() > 0) {
            statusText = "上下键选择,左右键翻页,确定键进入。";
            repaintSurface();
        }
        // With a single group the group list is skipped. Selecting it and passing DPAD_CENTER
        // through onKey opens its rooms and sends command 1, subject to the same lock, password
        // pad and help checks as a real key press.
        if (rooms.size() == 1 && !inRoomView) {
            selectedGroup = 0;
            onKey(KeyEvent.KEYCODE_DPAD_CENTER);
        }
    }

    public final void dispatchCommand(int command) {
        // Starts the session connector only when it is ready and not already running, so a command
        // sent while a request is in flight is dropped. Command 2 (key 6) sets requestType 2, and
        // any other value, such as the 1 sent when a group opens, sets 1.
        if (midlet.getSession().connector.ready && !midlet.getSession().connector.running) {
            if (command == 2) {
                midlet.getSession().requestType = 2;
            } else {
                midlet.getSession().requestType = 1;
            }
            midlet.getSession().connector.start();
        }
    }

    @Override
    protected final void paintGame(GameGraphics graphics) {
        // Layers are drawn in a fixed order: background images, row slots, titles and page
        // counter, names, status line, help box, then tip, with later layers covering earlier
        // ones. Any exception ends the rest of the frame and is ignored.
        try {
            graphics.drawImage(midlet.hallBgImage, 0, 0, 20);

            // Picks the first group as soon as groups exist, so the highlight and page counter
            // have a valid index.
            if (selectedGroup == -1 && rooms != null && rooms.size() > 0) {
                selectedGroup = 0;
            }
            graphics.setColor(0);

            if (midlet.bgImage != null) {
                graphics.drawImage(midlet.bgImage, 759, 179, 0);
            }

            graphics.drawImage(midlet.cueImage, 0, 649, 0);
            graphics.drawImage(midlet.listBg1Image, 0, 0, 0);

            graphics.drawImage(midlet.bBtnImage, 770, 650, 0);
            graphics.drawImage(midlet.adImage1, 174, 40, 0);
            graphics.drawImage(midlet.adImage2, 777, 196, 0);

            graphics.setColor(0xFFFFFF);
            graphics.setFontSize(40);
            // The highlighted slot is the absolute selection minus the page start. For example,
            // cursor 8 with roomScrollOffset 6 lights slot 2, which is the coin row when the page
            // holds two rooms.
            if (inRoomView) {
                drawRows(graphics, inRoomView, cursor - roomScrollOffset);
            } else {
                drawRows(graphics, inRoomView, selectedGroup - scrollOffset);
            }
            graphics.setFontSize(30);
            graphics.setColor(0xFFFFFF);

            int currentPage;
            int totalPages;

            midlet.idleTick();

            if (inRoomView) {
                graphics.drawString(((RoomGroup) rooms.elementAt(selectedGroup)).name, 195, 301, 0);
                if (rooms != null) {
                    // Page numbers start at 1: cursor / rowsPerPage + 1, with (size - 1) /
                    // rowsPerPage + 1 pages in total. Were rowsPerPage 6, cursor 7 in a 14-room
                    // group shows page 2 of 3. An empty group still gives 1 page, because -1 / 6
                    // truncates to 0.
                    currentPage = cursor / UiConstants.rowsPerPage + 1;
                    totalPages = (((RoomGroup) rooms.elementAt(selectedGroup)).rooms.size() - 1) / UiConstants.rowsPerPage + 1;
                    graphics.drawRegion(midlet.arrowImage, 0, 0, 37, 49, 500, 288);
                    // The current page number is moved left 31 pixels per digit so it ends at x
                    // 599, where a 31-pixel cell of digitImage is drawn. The total starts right
                    // after it at 630. The arrows at x 500 and 692 are the same areas
                    // onPointerEvent tests for paging.
                    midlet.drawNumber(graphics, 599 - (new StringBuilder(String.valueOf(currentPage)).toString().length() * 31), currentPage);
                    graphics.drawRegion(midlet.digitImage, 310, 0, 31, 41, 599, 292);
                    midlet.drawNumber(graphics, 630, totalPages);
                    graphics.drawRegion(midlet.arrowImage, 37, 0, 37, 49, 692, 288);
                }
            } else {
                graphics.drawString(Assets.getHallTitle(), 195, 301, 0);
                if (rooms != null) {
                    // Same counter for the group list, driven by selectedGroup and the number of
                    // groups.
                    currentPage = selectedGroup / UiConstants.rowsPerPage + 1;
                    totalPages = (rooms.size() - 1) / UiConstants.rowsPerPage + 1;
                    graphics.drawRegion(midlet.arrowImage, 0, 0, 37, 49, 500, 288);
                    midlet.drawNumber(graphics, 599 - (new StringBuilder(String.valueOf(currentPage)).toString().length() * 31), currentPage);
                    graphics.drawRegion(midlet.digitImage, 310, 0, 31, 41, 599, 292);
                    midlet.drawNumber(graphics, 630, totalPages);
                    graphics.drawRegion(midlet.arrowImage, 37, 0, 37, 49, 692, 288);
                }
            }

            if (rooms != null && rooms.size() > 0) {
                if (inRoomView) {
                    Vector roomList = ((RoomGroup) rooms.elementAt(selectedGroup)).rooms;
                    // Clamped again here, so the loop never reads past the group's rooms while
                    // roomVisibleEnd still holds a full-page value.
                    if (roomVisibleEnd > roomList.size()) {
                        roomVisibleEnd = roomList.size();
                    }
                    // Walks the page's rooms and then the two extra rows at roomVisibleEnd and
                    // roomVisibleEnd + 1. The yellow colour is set just before the cursor's row
                    // and set back to white after it, so only that row is highlighted.
                    for (int i = roomScrollOffset; i < roomVisibleEnd + extraItemCount; i++) {
                        if (cursor == i) {
                            graphics.setColor(0xF9FE02);
                        }
                        if (i < roomVisibleEnd) {
                            graphics.drawString(((Room) roomList.elementAt(i)).name, 220, (i - roomScrollOffset) * 54 + 367, 0);
                        } else if (i == roomVisibleEnd) {
                            graphics.drawString("获取金币", 220, (i - roomScrollOffset) * 54 + 367, 0);
                        } else if (i == roomVisibleEnd + 1) {
                            graphics.drawString("个人中心", 220, (i - roomScrollOffset) * 54 + 367, 0);
                        }
                        String rightText = "";
                        graphics.drawString(rightText, 685 - graphics.stringWidth(rightText), (i - roomScrollOffset) * 54 + 367, 0);
                        if (cursor == i) {
                            graphics.setColor(0xFFFFFF);
                        }
                    }
                    // The password pad is drawn only in room view, on top of the room names.
                    if (midlet.passwordPad.isActive()) {
                        midlet.passwordPad.draw(graphics);
                    }
                } else {
                    // Draws only the groups of the current page, moving each text row up by
                    // scrollOffset slots.
                    for (int i = scrollOffset; i < visibleCount; i++) {
                        if (selectedGroup == i) {
                            graphics.setColor(0xF9FE02);
                        }
                        graphics.drawString(((RoomGroup) rooms.elementAt(i)).name, 220, (i - scrollOffset) * 54 + 367, 0);
                        if (selectedGroup == i) {
                            graphics.setColor(0xFFFFFF);
                        }
                    }
                }
            }

            graphics.setColor(0);
            graphics.drawString(statusText, 40, 654, 0);

            if (helpVisible) {
                // The box is as wide as helpLine1 plus 10 pixels and tall enough for five text
                // lines plus 10. It is centred across the screen and lifted 70 pixels above the
                // vertical centre.
                int boxWidth = graphics.stringWidth(UiConstants.helpLine1) + 10;
                int lineHeight = graphics.getFontHeight();
                int boxX = (getWidth() - boxWidth) / 2;
                int boxY = (getHeight() - lineHeight) / 2 - 70;

                int boxColor = 0x5CBFFF;
                graphics.setColor(boxColor);
                graphics.fillRoundRect(boxX, boxY, boxWidth, lineHeight * 5 + 10, 20, 20);

                int borderColor = 0;
                graphics.setColor(borderColor);
                // Each outline is one pixel further out than the last, so the three together form
                // a 3-pixel black border.
                graphics.drawRoundRect(boxX - 1, boxY - 1, boxWidth + 1, lineHeight * 5 + 10 + 1, 20, 20);
                graphics.drawRoundRect(boxX - 2, boxY - 2, boxWidth + 3, lineHeight * 5 + 10 + 3, 20, 20);
                graphics.drawRoundRect(boxX - 3, boxY - 3, boxWidth + 5, lineHeight * 5 + 10 + 5, 20, 20);

                graphics.setColor(0xFFFFFF);
                // The title is centred on the whole screen width, while the three help lines start
                // 5 pixels inside the box.
                graphics.drawString("帮  助", (getWidth() - graphics.stringWidth("帮  助")) / 2, boxY + 10, 0);
                graphics.drawString(UiConstants.helpLine1, boxX + 5, boxY + lineHeight + 25, 0);
                graphics.drawString(UiConstants.helpLine2, boxX + 5, lineHeight * 2 + boxY + 25, 0);
                graphics.drawString(UiConstants.helpLine3, boxX + 5, boxY + lineHeight * 3 + 25, 0);
            }

            // Drawn last, so the tip bar covers everything else at the top of the screen.
            drawTip(graphics);
        } catch (Exception e) {
        }
    }

    @Override
    public final boolean onPointerEvent(int action, float x, float y) {
        // Only action 0 is handled, and every path returns true, so touches are never passed back
        // to the platform.
        if (action == 0) {
            // A locked input or a point with negative coordinates is consumed without any effect.
            if (GameController.inputLocked) {
                return true;
            }
            if (x < 0.0f || y < 0.0f) {
                return true;
            }
            // The area where bBtnImage is drawn runs the same best-room search as key 9, but only
            // in room view.
            if (hitTest(x, y, 770, 650, 166, 40)) {
                if (inRoomView) {
                    midlet.waitingRoom = true;
                    if (!enterBestRoom()) {
                        statusText = "没有合适的房间！";
                        repaintSurface();
                    }
                }
            } else if (hitTest(x, y, 960, 650, 110, 40)) {
                // Toggles the help box in either view, just as key 4 does.
                helpVisible = !helpVisible;
                repaintSurface();
            } else if (hitTest(x, y, 1085, 650, 110, 40)) {
                // The exit area goes back to the groups from room view, but quits when there is
                // only one group, matching resetList, which opens a lone group directly. From the
                // group view it always quits.
                if (inRoomView) {
                    inRoomView = false;
                    if (rooms.size() == 1) {
                        midlet.destroy();
                        return true;
                    }
                } else {
                    midlet.destroy();
                    return true;
                }
            } else {
                // Room positions below are taken from the selected group even in group view; before
                // the groups arrive there is nothing to touch.
                if (rooms == null || selectedGroup < 0) {
                    return true;
                }
                Vector roomList = ((RoomGroup) rooms.elementAt(selectedGroup)).rooms;
                // Previous page arrow
                if (hitTest(x, y, 500, 288, 37, 49)) {
                    if (inRoomView) {
                        // Back one page: the old start becomes the new exclusive end and cursor
                        // moves a full page, keeping its slot. Were rowsPerPage 6, offset 6 and
                        // end 8 with cursor 7 become offset 0, end 6 and cursor 1.
                        if (roomScrollOffset > 0) {
                            roomVisibleEnd = roomScrollOffset;
                            roomScrollOffset -= UiConstants.rowsPerPage;
                            cursor -= UiConstants.rowsPerPage;
                        } else if (roomList.size() > 0) {
                            // From the first page it wraps to the last. With 14 rooms and
                            // rowsPerPage 6, offset becomes 12 and end 14, and cursor 3 becomes
                            // 15, which is clamped to 13, so wrapping always lands on a room.
                            roomScrollOffset = (roomList.size() - 1) / UiConstants.rowsPerPage * UiConstants.rowsPerPage;
                            roomVisibleEnd = roomList.size();
                            cursor += roomScrollOffset;
                            if (cursor >= roomVisibleEnd) {
                                cursor = roomVisibleEnd - 1;
                            }
                        }
                    } else if (scrollOffset > 0) {
                        // Group paging uses the same arithmetic on scrollOffset, visibleCount and
                        // selectedGroup.
                        visibleCount = scrollOffset;
                        scrollOffset -= UiConstants.rowsPerPage;
                        selectedGroup -= UiConstants.rowsPerPage;
                    } else if (rooms.size() > 0) {
                        scrollOffset = (rooms.size() - 1) / UiConstants.rowsPerPage * UiConstants.rowsPerPage;
                        visibleCount = rooms.size();
                        selectedGroup += scrollOffset;
                        if (selectedGroup >= visibleCount) {
                            selectedGroup = visibleCount - 1;
                        }
                    }
                    repaintSurface();
                    return true;
                }
                // Next page arrow
                if (hitTest(x, y, 692, 288, 37, 49)) {
                    if (inRoomView) {
                        // Forward: the new page starts at the old end, the end grows by one page
                        // and is clamped to the size, then cursor is clamped into the rooms. With
                        // 14 rooms and rowsPerPage 6, end 12 and cursor 7 become offset 12, end 14
                        // and cursor 13.
                        if (roomVisibleEnd < roomList.size()) {
                            roomScrollOffset = roomVisibleEnd;
                            roomVisibleEnd += UiConstants.rowsPerPage;
                            cursor += UiConstants.rowsPerPage;
                            if (roomVisibleEnd > roomList.size()) {
                                roomVisibleEnd = roomList.size();
                            }
                            if (cursor >= roomVisibleEnd) {
                                cursor = roomVisibleEnd - 1;
                            }
                        } else if (roomList.size() > 0) {
                            // From the last page it returns to the first, subtracting the last
                            // page's offset. Cursor 13 of 14 rooms becomes 1.
                            roomScrollOffset = 0;
                            roomVisibleEnd = roomList.size() > UiConstants.rowsPerPage ? UiConstants.rowsPerPage : roomList.size();
                            cursor -= (roomList.size() - 1) / UiConstants.rowsPerPage * UiConstants.rowsPerPage;
                        }
                    } else if (visibleCount < rooms.size()) {
                        scrollOffset = visibleCount;
                        visibleCount += UiConstants.rowsPerPage;
                        selectedGroup += UiConstants.rowsPerPage;
                        if (visibleCount > rooms.size()) {
                            visibleCount = rooms.size();
                        }
                        if (selectedGroup >= visibleCount) {
                            selectedGroup = visibleCount - 1;
                        }
                    } else if (rooms.size() > 0) {
                        scrollOffset = 0;
                        visibleCount = rooms.size() > UiConstants.rowsPerPage ? UiConstants.rowsPerPage : rooms.size();
                        selectedGroup -= (rooms.size() - 1) / UiConstants.rowsPerPage * UiConstants.rowsPerPage;
                    }
                    repaintSurface();
                    return true;
                }
                if (inRoomView) {
                    int y2 = 357;
                    // Slots are tested from the page start downward. The first band that holds the
                    // point sets cursor and ends the loop, so the highlight moves even when entry
                    // is then refused.
                    for (int i = roomScrollOffset; i < roomVisibleEnd + extraItemCount; i++) {
                        if (hitTest(x, y, 181, y2 - 1, 544, 44 + 1)) {
                            cursor = i;
                            if (roomList != null) {
                                if (i < roomVisibleEnd) {
                                    // The coin checks use absolute indexes, so rooms 0, 1 and 2 of
                                    // the group need 1000, 2000 and 3000 coins. coins() gives 0
                                    // for a non-numeric balance, which blocks all three.
                                    if (i == 0 && coins() < 1000) {
                                        MessageBox.showToast(midlet, "对不起，你的金币不足1000，不能进入该房间。请点击获得金币来签到获得到金币或者充值");
                                        break;
                                    }
                                    if (i == 1 && coins() < 2000) {
                                        MessageBox.showToast(midlet, "对不起，你的金币不足2000，不能进入该房间。请点击获得金币来签到获得到金币或者充值");
                                        break;
                                    }
                                    if (i == 2 && coins() < 3000) {
                                        MessageBox.showToast(midlet, "对不起，你的金币不足3000，不能进入该房间。请点击获得金币来签到获得到金币或者充值");
                                        break;
                                    }
                                    // The room is recorded only when enterRoom returns true. Its
                                    // name is committed under nowRoom in the private user_record
                                    // preferences and also kept in selectedRoomName and
                                    // GameMIDletBase.emptyText.
                                    if (midlet.getSession().enterRoom((RoomGroup) rooms.elementAt(selectedGroup), cursor)) {
                                        System.out.println("cy9999999======" + i);
                                        Room room = (Room) roomList.elementAt(i);
                                        System.out.println(room.name);
                                        SharedPreferences sharedPreferences = midlet.getSharedPreferences("user_record", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor edit = sharedPreferences.edit();
                                        edit.putString("nowRoom", room.name);
                                        edit.commit();
                                        statusText = "上下键选择,左右键翻页,确定键进入。";
                                        selectedRoomName = room.name;
                                        GameMIDletBase.emptyText = room.name;
                                        repaintSurface();
                                    }
                                } else if (i == roomVisibleEnd) {
                                    // The first extra row, directly after the page's last room,
                                    // opens the coin dialog.
                                    showCoinDialog();
                                    System.out.println("cy9999999===iiii===" + i);
                                    System.out.println("cy9999999===iiii=gametype==" + midlet.getGameType());
                                    repaintSurface();
                                } else if (i == roomVisibleEnd + 1) {
                                    showProfileDialog();
                                    System.out.println("cy9999999===iiii===" + i);
                                    repaintSurface();
                                }
                            }
                            break;
                        }
                        y2 += 54;
                    }
                } else {
                    int y2 = 357;
                    for (int i = scrollOffset; i < visibleCount; i++) {
                        if (hitTest(x, y, 181, y2 - 1, 544, 44 + 1)) {
                            // A touched group becomes config.currentGroup and opens at once.
                            // Unlike the CENTER key, this path does not call dispatchCommand.
                            selectedGroup = i;
                            GameController.getInstance().config.currentGroup = (RoomGroup) rooms.elementAt(selectedGroup);
                            inRoomView = true;
                            // as the up and down keys do, the touched group opens on its first page
                            roomScrollOffset = 0;
                            roomVisibleEnd = UiConstants.rowsPerPage;
                            if (roomVisibleEnd > ((RoomGroup) rooms.elementAt(selectedGroup)).rooms.size()) {
                                roomVisibleEnd = ((RoomGroup) rooms.elementAt(selectedGroup)).rooms.size();
                            }
                            // An empty group gets cursor -1, so nothing is highlighted until DOWN
                            // moves it to the coin row at 0.
                            if (roomVisibleEnd == 0) {
                                cursor = -1;
                            } else {
                                cursor = 0;
                            }
                            break;
                        }
                        y2 += 54;
                    }
                }
                repaintSurface();
            }
            return true;
        }
        return true;
    }

    public final void openOverlay() {
        // Opens the password pad only while it is inactive, so repeated calls do nothing. After
        // that onKey sends keys to it and paintGame draws it in room view.
        if (!midlet.passwordPad.isActive()) {
            midlet.passwordPad.init(null, 12, true);
            midlet.passwordPad.open();
            repaintSurface();
        }
    }

    public final void drawTip(GameGraphics graphics) {
        if (tipLines != null) {
            // Draws a 440 by 24 dark bar at x 100 with white side and bottom lines. The tip text
            // is centred across a 640-pixel width at y 5.
            graphics.setColor(51, 51, 51);
            graphics.fillRect(100, 0, 440, 24);
            graphics.setColor(255, 255, 255);
            graphics.drawLine(99, 0, 99, 24);
            graphics.drawLine(100, 24, 539, 24);
            graphics.drawLine(540, 0, 540, 24);
            graphics.drawString(tipLines[tipIndex], (640 - graphics.stringWidth(tipLines[tipIndex])) / 2, 5, 0);
        }
    }

    @Override
    public final boolean onKey(int keyCode) {
        // BACK in the group list returns false so the platform handles it; in the room list it
        // goes back to the groups. This happens before the busy check.
        if (keyCode == KeyEvent.KEYCODE_BACK && !inRoomView) {
            return false;
        }
        // A locked input consumes every key that passes the BACK check.
        if (GameController.inputLocked) {
            return true;
        }
        if (midlet.passwordPad.isActive()) {
            // The pad takes every key while it is active. On 1 the typed text is encoded, the
            // first 16 bytes replace typedRoomPassword, the flag is set and the config reconnects.
            // On -1 connecting is cleared. This method does not repaint on this path.
            lastResult = midlet.passwordPad.handleKey(keyCode);
            if (lastResult == 1) {
                System.arraycopy(midlet.getSession().passwordEncoder.encode(midlet.passwordPad.getText()), 0, midlet.getSession().typedRoomPassword, 0, 16);
                midlet.getSession().typedRoomPasswordSet = true;
                GameController.getInstance().config.reconnect();
            } else if (lastResult == -1) {
                midlet.getSession().connecting = false;
            }
        } else {
            // Keys 6 and 4 work in both views and are checked before the help box can swallow
            // them.
            if (keyCode == KeyEvent.KEYCODE_6) {
                dispatchCommand(2);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_4) {
                helpVisible = !helpVisible;
                repaintSurface();
                return true;
            }
            if (helpVisible) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    helpVisible = false;
                    repaintSurface();
                }
                return true;
            }
            // Any list key that gets this far puts the key help back into the status line.
            statusText = "上下键选择,左右键翻页,确定键进入。";
            if (!inRoomView) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // UP and DOWN move within the current page only, wrapping between its first
                    // and last slots. For example, scrollOffset 6 and visibleCount 9 turn UP from
                    // 6 into 8. Both keys also reset the room window to its first page.
                    roomScrollOffset = 0;
                    roomVisibleEnd = UiConstants.rowsPerPage;
                    if (selectedGroup <= scrollOffset) {
                        selectedGroup = visibleCount - 1;
                    } else {
                        selectedGroup--;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (rooms == null || rooms.size() <= 0) {
                        return true;
                    }
                    roomScrollOffset = 0;
                    roomVisibleEnd = UiConstants.rowsPerPage;
                    selectedGroup++;
                    if (selectedGroup >= visibleCount) {
                        selectedGroup = scrollOffset;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Same paging as the touch arrows, with null checks because this path may run
                    // before groups arrive.
                    if (scrollOffset > 0) {
                        visibleCount = scrollOffset;
                        scrollOffset -= UiConstants.rowsPerPage;
                        selectedGroup -= UiConstants.rowsPerPage;
                    } else if (rooms != null && rooms.size() > 0) {
                        scrollOffset = (rooms.size() - 1) / UiConstants.rowsPerPage * UiConstants.rowsPerPage;
                        visibleCount = rooms.size();
                        selectedGroup += scrollOffset;
                        if (selectedGroup >= visibleCount) {
                            selectedGroup = visibleCount - 1;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (rooms != null && visibleCount < rooms.size()) {
                        scrollOffset = visibleCount;
                        visibleCount += UiConstants.rowsPerPage;
                        selectedGroup += UiConstants.rowsPerPage;
                        if (visibleCount > rooms.size()) {
                            visibleCount = rooms.size();
                        }
                        if (selectedGroup >= visibleCount) {
                            selectedGroup = visibleCount - 1;
                        }
                    } else if (rooms != null && rooms.size() > 0) {
                        scrollOffset = 0;
                        visibleCount = rooms.size() > UiConstants.rowsPerPage ? UiConstants.rowsPerPage : rooms.size();
                        selectedGroup -= (rooms.size() - 1) / UiConstants.rowsPerPage * UiConstants.rowsPerPage;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Nothing opens before a group is selected. The room window is not reset here:
                    // it keeps the values from the constructor, the last UP or DOWN, or earlier
                    // room paging, and is only cut down to the group's size.
                    if (selectedGroup < 0) {
                        break;
                    }
                    GameController.getInstance().config.currentGroup = (RoomGroup) rooms.elementAt(selectedGroup);
                    dispatchCommand(1);
                    inRoomView = true;
                    if (roomVisibleEnd > ((RoomGroup) rooms.elementAt(selectedGroup)).rooms.size()) {
                        roomVisibleEnd = ((RoomGroup) rooms.elementAt(selectedGroup)).rooms.size();
                    }
                    if (roomVisibleEnd == 0) {
                        cursor = -1;
                    } else {
                        cursor = 0;
                    }
                    break;
                case KeyEvent.KEYCODE_8:
                    // Key 8 quits from the group list.
                    midlet.destroy();
                    return true;
                }
            } else {
                // waitingRoom is raised before the search and lowered again only when no room
                // fits.
                if (keyCode == KeyEvent.KEYCODE_9) {
                    midlet.waitingRoom = true;
                    if (!enterBestRoom()) {
                        statusText = "没有合适的房间！";
                        midlet.waitingRoom = false;
                        repaintSurface();
                    }
                    return true;
                }
                Vector roomList = ((RoomGroup) rooms.elementAt(selectedGroup)).rooms;
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // UP from the page's first slot wraps to the profile row, and DOWN past the
                    // profile row returns to the first slot. For example, offset 6 and end 8 turn
                    // UP from 6 into 9, and DOWN from 9 into 6.
                    if (cursor == roomScrollOffset) {
                        cursor = roomVisibleEnd + extraItemCount - 1;
                    } else {
                        cursor--;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    cursor++;
                    if (cursor == roomVisibleEnd + extraItemCount) {
                        cursor = roomScrollOffset;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (roomScrollOffset > 0) {
                        roomVisibleEnd = roomScrollOffset;
                        roomScrollOffset -= UiConstants.rowsPerPage;
                        cursor -= UiConstants.rowsPerPage;
                    } else if (roomList.size() > 0) {
                        roomScrollOffset = (roomList.size() - 1) / UiConstants.rowsPerPage * UiConstants.rowsPerPage;
                        roomVisibleEnd = roomList.size();
                        cursor += roomScrollOffset;
                        if (cursor >= roomVisibleEnd) {
                            cursor = roomVisibleEnd - 1;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (roomVisibleEnd < roomList.size()) {
                        roomScrollOffset = roomVisibleEnd;
                        roomVisibleEnd += UiConstants.rowsPerPage;
                        cursor += UiConstants.rowsPerPage;
                        if (roomVisibleEnd > roomList.size()) {
                            roomVisibleEnd = roomList.size();
                        }
                        if (cursor >= roomVisibleEnd) {
                            cursor = roomVisibleEnd - 1;
                        }
                    } else if (roomList.size() > 0) {
                        roomScrollOffset = 0;
                        roomVisibleEnd = roomList.size() > UiConstants.rowsPerPage ? UiConstants.rowsPerPage : roomList.size();
                        cursor -= (roomList.size() - 1) / UiConstants.rowsPerPage * UiConstants.rowsPerPage;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (roomList != null) {
                        // CENTER opens the coin dialog or the profile page for the extra rows. Any
                        // other cursor goes through the same coin checks as a touch.
                        if (cursor == roomVisibleEnd) {
                            showCoinDialog();
                            System.out.println("cy9999999..." + cursor + "roomEnd==" + roomVisibleEnd);
                        } else if (cursor == roomVisibleEnd + 1) {
                            showProfileDialog();
                            System.out.println("cy9999999..." + cursor + "roomEnd==" + roomVisibleEnd);
                        } else {
                            if (cursor == 0 && coins() < 1000) {
                                MessageBox.showToast(midlet, "对不起，你的金币不足1000，不能进入该房间。请点击获得金币来签到获得到金币或者充值");
                                break;
                            }
                            if (cursor == 1 && coins() < 2000) {
                                MessageBox.showToast(midlet, "对不起，你的金币不足2000，不能进入该房间。请点击获得金币来签到获得到金币或者充值");
                                break;
                            }
                            if (cursor == 2 && coins() < 3000) {
                                MessageBox.showToast(midlet, "对不起，你的金币不足3000，不能进入该房间。请点击获得金币来签到获得到金币或者充值");
                                break;
                            }
                            // Unlike the touch path, entering by key updates only emptyText and
                            // stores nothing in preferences.
                            if (midlet.getSession().enterRoom((RoomGroup) rooms.elementAt(selectedGroup), cursor)) {
                                statusText = "上下键选择,左右键翻页,确定键进入。";
                                GameMIDletBase.emptyText = ((Room) roomList.elementAt(cursor)).name;
                                repaintSurface();
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_8:
                    // BACK and 8 return to the groups, or quit when there is only one group.
                    inRoomView = false;
                    if (rooms.size() == 1) {
                        midlet.destroy();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                	System.out.println("xxxxxxxxxxxx");
                    // MENU opens a settings dialog with switch-account and more-games buttons. It
                    // is stored in coinDialog, replacing any coin dialog held there.
                    View settingsDialogView = LayoutInflater.from(midlet).inflate(Layouts.dialog_settings, null);
                    Button btnSw = (Button) settingsDialogView.findViewById(ViewIds.btn_switch_account);
                    Button btnMore = (Button) settingsDialogView.findViewById(ViewIds.btn_more_games);
                    coinDialog = new AlertDialog.Builder(midlet)
                        .setTitle("功能")
                        .setView(settingsDialogView)
                        .create();
                    coinDialog.show();
                    btnSw.setOnClickListener(new SwitchAccountClickListener(this));
                    btnMore.setOnClickListener(new MoreGamesClickListener(this));
                    break;
                default:
                    break;
                }
            }
            // Every list key that reaches this point repaints, including keys no case handles.
            repaintSurface();
            return true;
        }
        return true;
    }

    /** The coin balance; 0 while it has not arrived. */
    private static int coins() {
        try {
            // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text,
            // so each of these reads as 0 coins.
            return Integer.parseInt(GameMIDletBase.coinBalanceText);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // Prefers a free room whose count lies within 100..250, otherwise the closest one below or above that range.
    public final boolean enterBestRoom() {
        boolean success = false;
        Vector roomList = ((RoomGroup) rooms.elementAt(selectedGroup)).rooms;
        if (roomList != null) {
            // During the scan highMaxIndex holds the largest count below 100 and highMaxCost its
            // room index. lowMinIndex holds the smallest count above 250 and under 400, starting
            // at 400, and lowMinCost its index. A Cost of -1 means there is no candidate on that
            // side.
            int lowMinCost = -1;
            int lowMinIndex = 400;
            int highMaxCost = -1;
            int highMaxIndex = -1;
            for (int i = 0; i < roomList.size(); i++) {
                Room room = (Room) roomList.elementAt(i);
                GameConfig config = GameController.getInstance().config;
                int status = GameConfig.getRoomState(room);
                // Only rooms whose state is 0 are considered. A room in range is tried at once,
                // and if enterRoom refuses it the scan moves on to the next room.
                if (status == 0) {
                    if (room.playerCount >= 100 && room.playerCount <= 250) {
                        if (midlet.getSession().enterRoom((RoomGroup) rooms.elementAt(selectedGroup), i)) {
                            cursor = i;
                            statusText = "正在进入房间1...";
                            success = true;
                            repaintSurface();
                            return true;
                        }
                    } else if (room.playerCount < 100) {
                        if (room.playerCount > highMaxIndex) {
                            highMaxIndex = room.playerCount;
                            highMaxCost = i;
                        }
                    } else if (room.playerCount > 250 && room.playerCount < lowMinIndex) {
                        lowMinIndex = room.playerCount;
                        lowMinCost = i;
                    }
                }
            }
            // A candidate on only one side is used directly. With both sides found, the room above
            // 250 wins if its count is under 350, otherwise the room below 100 if its count is
            // above 0. For example, counts 80 and 300 enter the 300 room, while 80 and 380 enter
            // the 80 room. With no candidates lowMinIndex stays 400 and no branch runs.
            if (highMaxCost == -1 && lowMinCost != -1) {
                if (midlet.getSession().enterRoom((RoomGroup) rooms.elementAt(selectedGroup), lowMinCost)) {
                    cursor = lowMinCost;
                    statusText = "正在进入房间2...";
                    success = true;
                    repaintSurface();
                    return true;
                }
            } else if (highMaxCost != -1 && lowMinCost == -1) {
                if (midlet.getSession().enterRoom((RoomGroup) rooms.elementAt(selectedGroup), highMaxCost)) {
                    cursor = highMaxCost;
                    statusText = "正在进入房间3...";
                    success = true;
                    repaintSurface();
                    return true;
                }
            } else if (lowMinIndex < 350) {
                if (midlet.getSession().enterRoom((RoomGroup) rooms.elementAt(selectedGroup), lowMinCost)) {
                    cursor = lowMinCost;
                    statusText = "正在进入房间4...";
                    success = true;
                    repaintSurface();
                    return true;
                }
            } else if (highMaxIndex > 0) {
                if (midlet.getSession().enterRoom((RoomGroup) rooms.elementAt(selectedGroup), highMaxCost)) {
                    cursor = highMaxCost;
                    statusText = "正在进入房间5...";
                    success = true;
                    repaintSurface();
                    return true;
                }
            }
        }
        // Reaching this line means no enterRoom call succeeded.
        return success;
    }

    /**
     * Returns false for every message.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Nothing changes per tick; the screen changes only through input and resetList.
     */
    @Override
    public final void update() {
    }



}
