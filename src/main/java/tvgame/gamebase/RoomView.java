/*
 * Draws and drives a table-selection screen: a paged grid of tables with seats, avatars, ready
 * markers, flags and an optional player card, all drawn into an off-screen bitmap that onDraw only
 * copies out. A thread started by the constructor runs run() every 333 ms. It repaints
 * decorations, hides the player card after a quiet period and calls render whenever the session is
 * marked dirty. Touches and keys move a cursor over the visible window of tables, pick a seat and
 * hand it to onSeatClick. That method sends messages through the session, opens payment, menu or
 * password dialogs, or starts a room info fetch. The cursor, seatIndex, selecting flag and the
 * viewStart/viewEnd window are shared by the input handlers, render and the loop thread.
 */
package tvgame.gamebase;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.tvgame.hall.res.DrawableIds;
import com.tvgame.hall.res.LayoutIds;
import com.tvgame.hall.res.ViewIds;

import tvgame.core.Config;
import tvgame.core.GameController;
import tvgame.core.Room;
import tvgame.core.Seat;

/**
 * Implements Runnable so that run() can serve as the body of the loop thread started in the
 * constructor.
 */
public final class RoomView extends GameView
  implements Runnable
{
  /**
   * Shared by every instance and by the static helpers exitRoom, showShortageDialog and enterSeat;
   * each constructor call overwrites it with the game passed in.
   */
  protected static GameMIDletBase midlet;
  protected static int barWidth = 8;
  protected static int lineHeight = 25;
  protected static int cardWidth = 160;
  /**
   * Height of the player card: seven text lines of lineHeight plus 5 pixels, 25 * 7 + 5 = 180.
   */
  protected static int cardHeight = RoomView.lineHeight * 7 + 5;
  /**
   * True while a seat inside the cursor table is being chosen; arrow keys then move seatIndex
   * instead of the table cursor, and render draws the seat frame.
   */
  protected boolean selecting = false;
  /**
   * Table index where selectNextEmptySeat resumes its first pass, so repeated calls walk forward
   * through the tables instead of finding the same seat again.
   */
  private int cycleIndex = 0;
  protected Bitmap handBitmap = null;
  protected Bitmap flagsBitmap = null;
  protected Bitmap siteFlagBitmap = null;
  protected Bitmap quickBitmap = null;
  protected Bitmap tableBitmap = null;
  protected Bitmap boxBitmap = null;
  protected Bitmap sitBoxBitmap = null;
  protected Bitmap dotBitmap = null;
  protected Bitmap blankBitmap = null;
  protected Bitmap hallBgBitmap = null;
  protected Bitmap room1Bitmap = null;
  protected Bitmap room2Bitmap = null;
  protected Bitmap room3Bitmap = null;
  protected Bitmap bgPatBitmap = null;
  public boolean running = true;
  /**
   * Time of the last input that concerned the player card; run() hides the card once 2800 ms have
   * passed since it.
   */
  protected long lastInputTime = System.currentTimeMillis();
  protected boolean showInfo = false;
  /**
   * Index of the highlighted table, counted over all tables rather than relative to the visible
   * page.
   */
  protected int cursor = 0;
  /**
   * Seat position inside the cursor table. By seatX and seatY, seats 0 and 1 sit at the left and
   * right, seat 2 above and seat 3 below.
   */
  protected int seatIndex = 0;
  /**
   * Whether name labels are drawn next to avatars; key code 8 toggles it in onKey.
   */
  protected boolean showNames = GameMIDletBase.roomJoined;
  public boolean needHint = true;
  /**
   * Raised by render on two of every 21 frames through blinkCount; it is cleared after the hint
   * step runs.
   */
  public boolean hintDirty = true;
  public boolean enabled = true;
  private boolean clickPending = false;
  /**
   * Times of accepted table touches and select presses, stored as decimal strings of the truncated
   * clock; only the last two entries are ever compared.
   */
  List clickTimes = new ArrayList();
  /**
   * Milliseconds cast to int, so the value wraps. The gap between two such values is still right
   * for gaps far below 2^31 ms, because int subtraction wraps the same way.
   */
  private int lastClickTime = (int)System.currentTimeMillis();
  /**
   * Counts render calls from 1 up to 20 and then back to 0; the values 0 and 11 mark the hint for
   * redrawing.
   */
  private int blinkCount = 0;
  private boolean drawing = false;
  int dialogHeight = 800;
  static AlertDialog confirmDialog;
  static AlertDialog messageDialog;
  static View promptView;
  static View messageView;
  static TextView titleView;
  static TextView hintView;
  /**
   * Set just before onSeatClick is retried after a seat password was entered, so a locked table
   * does not prompt again; each sit or watch path in onSeatClick clears it.
   */
  static boolean confirmPending = false;
  private static String pendingMessage = null;
  /**
   * Hall mode value that onSeatClick answers with the owner payment dialog, which has amount
   * buttons.
   */
  static int ownerType = 1;

  static Handler uiHandler = new RoomCardHandler();
  /**
   * Full-screen off-screen image. render and run draw into it, and onDraw copies it to the screen.
   */
  protected Bitmap buffer;
  private Canvas2 canvas;
  protected boolean seatFound;
  protected int cursorX;
  protected int cursorY;
  protected int tempX;
  protected int tempY;
  protected int tempW;
  protected int flagX;
  protected int flagY;
  private Thread loopThread;
  /**
   * The visible tables form the half-open range from viewStart to viewEnd; cellY measures rows
   * from viewStart.
   */
  protected int viewStart;
  protected int viewEnd;
  /**
   * Result of the last serverListView.handleKey call: 1 confirms the input dialog and -1 cancels
   * it.
   */
  private int keyResult;
  /**
   * Input dialog kind last requested through showTitle; onKey uses it to decide what confirmed
   * text means.
   */
  private byte dialogMode;

  public RoomView(Context context, GameMIDletBase game)
  {
    super(context, game);

    midlet = game;

    // All images load inside one try block, so the first load that throws skips every later one
    // and leaves those bitmaps null; the stack trace is the only report.
    try
    {
      this.handBitmap = MessageBox.loadBitmap(midlet, "hall/d_hand.png");
      this.flagsBitmap = MessageBox.loadBitmap(midlet, "hall/d_flags.png");
      this.siteFlagBitmap = MessageBox.loadBitmap(midlet, "hall/d_siteFlag.png");
      this.quickBitmap = MessageBox.loadBitmap(midlet, "hall/d_quick.png");
      this.tableBitmap = MessageBox.loadBitmap(midlet, "hall/d_table.png");
      this.boxBitmap = MessageBox.loadBitmap(midlet, "hall/d_box.png");
      this.sitBoxBitmap = MessageBox.loadBitmap(midlet, "hall/d_sitBox.png");
      this.hallBgBitmap = MessageBox.loadBitmap(midlet, "hall/hall_bg2.png");
      this.room1Bitmap = MessageBox.loadBitmap(midlet, "hall/room_l1.png");
      this.room2Bitmap = MessageBox.loadBitmap(midlet, "hall/room_l2.png");
      this.dotBitmap = MessageBox.loadBitmap(midlet, "hall/d_lock.png");
      this.room3Bitmap = MessageBox.loadBitmap(midlet, "hall/room_l3.png");
      this.bgPatBitmap = MessageBox.loadBitmap(midlet, "hall/bg_pat.png");
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The buffer is designWidth by designHeight, and every drawing coordinate in this class refers
    // to that space.
    this.buffer = Bitmap.createBitmap(designWidth, designHeight, Bitmap.Config.ARGB_8888);
    this.canvas = new Canvas2(new Canvas(this.buffer));
    this.seatFound = false;
    if (this.hallBgBitmap != null) {
      // The hall background is painted only once here; later drawing goes on top of it without
      // clearing.
      this.canvas.drawImage(this.hallBgBitmap, 0, 0, 20);
    }
    this.tempX = 0;
    this.tempY = 0;
    this.tempW = 0;
    this.flagX = 0;
    // Starts run() on its own thread, which loops for as long as the running flag stays true.
    this.loopThread = new Thread(this);
    this.loopThread.start();
    this.viewStart = 0;
    this.viewEnd = GameConfig.pageSize;
    // Passing false skips posting message 1000, so the first frame is drawn into the buffer
    // without requesting a repaint.
    render(false);
  }

  /**
   * Leaves the current session when there is one, drops any queued message text and switches back
   * to the hall screen; the callers reset the view and render around it.
   */
  protected static void exitRoom()
  {
    if (GameController.getInstance().session != null)
      GameController.getInstance().session.leave();
    pendingMessage = null;
    midlet.activateHallScreen();
  }

  private void showTitle(byte type)
  {
    // The mode is recorded before the early return, so onKey reads a confirmed result by the last
    // requested mode even when the dialog was already open.
    this.dialogMode = type;
    if (midlet.serverListView.isShowing())
      return;

    // Mode 0 is the table-number prompt that onKey uses to jump to a table. Modes 1 and 2 get the
    // same text-input setup and become the seat and room passwords. Mode 4 goes straight to the
    // setup after the switch.
    switch (type) {
    case 0:
      midlet.serverListView.setup("hall/d_title1.png", 3, false);
      midlet.serverListView.show();
      return;
    case 1:
      midlet.serverListView.setup(null, 12, true);
      midlet.serverListView.show();
      return;
    case 2:
      midlet.serverListView.setup(null, 12, true);
      midlet.serverListView.show();
      return;
    case 3:
      midlet.serverListView.setup("hall/d_title2.png", 9, false);
      midlet.serverListView.show();
      break;
    case 4:
      break;
    default:
      return;
    }
    // Reached only by cases that break out of the switch; case 4 arrives here with no other setup.
    midlet.serverListView.setup("hall/d_title3.png", 9, false);
    midlet.serverListView.show();
  }

  static void showShortageDialog(int type)
  {
    // Case 2 and every other value share the same fixed text; only type 1 selects a different one.
    String message;
    switch (type) {
    case 1:
      message = "\u4f60\u597d\uff0c\u4f60\u4eec\u7684\u91d1\u5e01\u4e0d\u8db3\uff0c\u8bf7\u5148\u8fd4\u56de\u8d22\u5bcc\u4e2d\u5fc3\u83b7\u5f97\u91d1\u5e01\u3002";
      break;
    case 2:
      message = "\u4f60\u597d\uff0c\u4f60\u4eec\u7684\u623f\u5361\u4e0d\u8db3\uff0c\u8bf7\u5148\u8fd4\u56de\u8d22\u5bcc\u4e2d\u5fc3\u8d2d\u4e70\u623f\u5361\u3002";
      break;
    default:
      message = "\u4f60\u597d\uff0c\u4f60\u4eec\u7684\u623f\u5361\u4e0d\u8db3\uff0c\u8bf7\u5148\u8fd4\u56de\u8d22\u5bcc\u4e2d\u5fc3\u8d2d\u4e70\u623f\u5361\u3002";
      break;
    }
    messageView = LayoutInflater.from(midlet).inflate(LayoutIds.shortageDialog, null);
    Button confirmBtn = (Button)messageView.findViewById(ViewIds.shortageConfirmButton);
    Button cancelBtn = (Button)messageView.findViewById(ViewIds.shortageCancelButton);

    messageDialog = new AlertDialog.Builder(midlet).setView(messageView).create();
    Window window = messageDialog.getWindow();
    WindowManager.LayoutParams attributes = window.getAttributes();
    // An alpha of 0.8 makes the whole dialog window 80% opaque.
    attributes.alpha = 0.8F;
    window.setAttributes(attributes);
    messageDialog.show();

    confirmBtn.setFocusable(true);
    confirmBtn.setFocusableInTouchMode(true);
    confirmBtn.requestFocus();
    confirmBtn.requestFocusFromTouch();

    ((TextView)messageView.findViewById(ViewIds.shortageMessageText)).setText(message);

    // Each button gets its own listener object; this method only builds and shows the dialog.
    confirmBtn.setOnClickListener(new ShortageConfirmListener());
    cancelBtn.setOnClickListener(new ShortageCancelListener());
  }

  /**
   * Performs the same sit-down sequence as hall mode 0 in onSeatClick. It marks the player as in a
   * room, sends message 792, calls selectSeat with true and -1 indices and then with false and the
   * chosen table and seat, and clears confirmPending.
   */
  static void enterSeat(int tableIndex, int seatParam)
  {
    GameMIDletBase.inRoom = true;
    GameController.getInstance().session.network.sender.send(false, 792);
    GameController.getInstance().session.selectSeat(true, -1, -1);
    GameController.getInstance().session.selectSeat(false, tableIndex, seatParam);
    confirmPending = false;
  }

  private int cellX(int index)
  {
    // Column index % columns, times one sixth of the table sheet width. Java evaluates * and /
    // left to right, so the product is formed before the division. For column 1 of a sheet 1584
    // pixels wide, x = 270 + 1584 / 6 = 534.
    return 270 + index % GameConfig.columns * this.tableBitmap.getWidth() / 6;
  }

  private int seatX(int tableIndex, int seatParam) {
    // Avatar x offset inside a cell: seat 0 at +31, seat 1 at +182, seats 2 and 3 both at +69; any
    // other value falls back to the seat 0 offset.
    switch (seatParam) {
    case 0:
      return cellX(tableIndex) + 31;
    case 1:
      return cellX(tableIndex) + 182;
    case 2:
    case 3:
      return cellX(tableIndex) + 69;
    }
    return cellX(tableIndex) + 31;
  }

  private int cellY(int index)
  {
    // Rows are counted from viewStart, so the first visible row is always at y 254 whatever page
    // is shown. With columns 4, viewStart 8 and index 13, the row is (13 - 8) / 4 = 1.
    return 254 + (index - this.viewStart) / GameConfig.columns * this.tableBitmap.getHeight();
  }

  private int seatY(int tableIndex, int seatParam) {
    // Avatar y offset: seats 0 and 1 at +80, seat 2 at +11 (above), seat 3 at +127 (below); other
    // values use +80.
    switch (seatParam) {
    case 0:
    case 1:
      return cellY(tableIndex) + 80;
    case 2:
      return cellY(tableIndex) + 11;
    case 3:
      return cellY(tableIndex) + 127;
    }
    return cellY(tableIndex) + 80;
  }

  private int centerX(int tableIndex)
  {
    // width / 12 is half of the width / 6 column step used by cellX, so this is the horizontal
    // middle of the cell.
    return cellX(tableIndex) + this.tableBitmap.getWidth() / 12;
  }

  /**
   * Scans the session's rooms for the one with this id and reports whether any of its Seat entries
   * has this position. isEmpty is not consulted. The result is false with no session, no room with
   * that id, or no entry at that position.
   */
  private static boolean hasSeat(int roomId, int seatIndex) {
    boolean found = false;
    if (GameController.getInstance().session != null)
    {
      for (int i = 0; i < GameController.getInstance().session.rooms.size(); i++) {
        Room room = (Room)GameController.getInstance().session.rooms.elementAt(i);
        if (roomId != room.id) {
          continue;
        }

        for (int j = 0; j < room.players.size(); j++) {
          Seat seat = (Seat)room.players.elementAt(j);
          if (seatIndex == seat.position) {
            return true;
          }
        }
      }
    }

    return found;
  }

  private int centerY(int tableIndex)
  {
    // Half the sheet height below the cell top: the vertical middle of the table.
    return cellY(tableIndex) + this.tableBitmap.getHeight() / 2;
  }

  /**
   * Synchronized like render, so a seat request or dialog setup never interleaves with a frame
   * being drawn on the same instance.
   */
  private synchronized void onSeatClick(int tableIndex, int seatParam)
  {
    boolean myFlag = false;

    // A kicked player is taken back to the hall instead: the lock is lifted, paging is reset, the
    // session is left and the grid is redrawn.
    if (GameMIDletBase.kicked)
    {
      GameController.locked = false;
      resetView();
      exitRoom();
      render(true);
    }
    else
    {
      this.clickPending = true;

      // Message 792 is sent on every click that is not a kick, before any other check, including
      // clicks that end without sitting.
      GameController.getInstance().session.network.sender.send(false, 792);

      // While a game is in progress and bit 0x2 of the user flags is set, only message 793 is sent
      // and the click ends.
      if ((GameController.getInstance().session.isPlaying()) && ((GameController.getInstance().user.flags & 0x2) == 2)) {
        GameController.getInstance().session.network.sender.send(false, 793);
        return;
      }

      // The room is fetched before the free-seat test; its locked and state fields drive both
      // branches below.
      Room myObj = GameController.getInstance().session.getRoom(tableIndex);

      // A free seat leads to sitting, paying or fetching; an occupied seat can lead to watching in
      // the else-if below.
      if (GameController.getInstance().session.isSeatFree(tableIndex, seatParam))
      {
        // Server modes 200 and 201 both send message 791 and stop, so neither reaches the locks or
        // dialogs below.
        if (GameController.getInstance().serverMode == 200)
        {
          GameController.getInstance().session.network.sender.send(false, 791);
          return;
        }

        if (GameController.getInstance().serverMode == 201) {
          GameController.getInstance().session.network.sender.send(false, 791);
          return;
        }

        // A locked table without a confirmed password opens input mode 1. Confirming it in onKey
        // hashes the text into seatPassword, sets confirmPending and calls this method again.
        if ((myObj.locked) && (!confirmPending)) {
          showTitle((byte)1);
          return;
        }

        // Hall mode 0 sits immediately, with no payment dialog or fetch.
        if (GameMIDletBase.hallView.mode == 0) {
          GameMIDletBase.inRoom = true;
          GameController.getInstance().session.network.sender.send(false, 792);
          GameController.getInstance().session.selectSeat(true, -1, -1);
          GameController.getInstance().session.selectSeat(false, tableIndex, seatParam);
          confirmPending = false;
        }
        else if (GameMIDletBase.hallView.mode == ownerType) {
          // the player becomes the table owner when the opposite seat is free
          switch (seatParam) {
          case 1:
            myFlag = GameController.getInstance().session.isSeatFree(tableIndex, 0);
            System.out.println("cy555555-roomOwer-" + myFlag);
            break;
          case 0:
            myFlag = GameController.getInstance().session.isSeatFree(tableIndex, 1);
            System.out.println("cy555555-roomOwer-" + myFlag);
            break;
          }
          // Opposite seat free: roundCount becomes 0 and the owner payment dialog opens. Its
          // increase and decrease buttons work on the winCoinText view.
          if (myFlag) {
            GameMIDletBase.roundCount = 0;
            this.dialogHeight = 800;

            System.out.println("xxxxxxxxxxxx");
            LayoutInflater roomInflater = LayoutInflater.from(midlet);
            System.out.println("xxxxxxxxxxxx");
            View roomView = roomInflater.inflate(LayoutIds.ownerPayDialog, null);

            Button confirmBtn = (Button)roomView.findViewById(ViewIds.confirmButton);
            Button closeBtn = (Button)roomView.findViewById(ViewIds.closeButton);
            Button addBtn = (Button)roomView.findViewById(ViewIds.increaseButton);
            Button removeBtn = (Button)roomView.findViewById(ViewIds.decreaseButton);

            TextView roomInfo = (TextView)roomView.findViewById(ViewIds.winCoinText);
            TextView infoText = (TextView)roomView.findViewById(ViewIds.infoText);

            RadioGroup payGroup = (RadioGroup)roomView.findViewById(ViewIds.payGroup);

            confirmDialog = new AlertDialog.Builder(midlet)
            .setView(roomView)
            .create();

            confirmDialog.show();

            addBtn.setFocusable(true);
            addBtn.setFocusableInTouchMode(true);
            addBtn.requestFocus();
            addBtn.requestFocusFromTouch();

            // Label for the info line chosen by hall mode; modes other than 0, 1 and 2 leave it
            // empty.
            String modeLabel = "";
            switch (GameMIDletBase.hallView.mode) {
            case 0:
              modeLabel = "\u79ef\u5206\u573a";
              break;
            case 1:
              modeLabel = "\u91d1\u5e01\u623f\u5361\u573a";
              break;
            case 2:
              modeLabel = "\u623f\u5361\u573a";
            }

            // The table number shown to the player is 1-based, tableIndex + 1.
            infoText.setText("\u6211\u5728\u623f\u95f4\uff1a" + modeLabel + "\uff0c" + "\u7b2c" + Integer.toString(tableIndex + 1) + "\u684c" + "\u3002\n\u672c\u5c40\u9700\u8981\u623f\u53612" + "\u5f20\uff0c\u8bf7\u9009\u62e9\u652f\u4ed8\u65b9\u5f0f\uff1a");

            // Confirm passes the table, seat and payment radio group on to RoomJoinListener.
            confirmBtn.setOnClickListener(new RoomJoinListener(this, tableIndex, seatParam, payGroup));

            addBtn.setOnClickListener(new WinCoinIncreaseListener(this, roomInfo));

            removeBtn.setOnClickListener(new WinCoinDecreaseListener(this, roomInfo));

            closeBtn.setOnClickListener(new RoomDialogCancelListener(this));
          }
          else
          {
            // Opposite seat taken, or seat 2 or 3 (for which myFlag stays false): roundCount
            // becomes 1 and room info is fetched on a separate thread instead of opening a dialog.
            GameMIDletBase.roundCount = 1;

            // userOid must be a decimal integer string, otherwise Integer.parseInt throws
            // NumberFormatException out of this method after message 792 was already sent.
            int userId = Integer.parseInt(GameMIDletBase.userOid);
            int roomType = GameController.getInstance().session.gameType;
            int gameMode = GameMIDletBase.hallView.mode;
            // The room id given to the fetch task is 1-based; tableIndex and seatParam are passed
            // alongside it unchanged.
            int rId = tableIndex + 1;

            RoomInfoFetchTask fetchThread = new RoomInfoFetchTask(userId, roomType, gameMode, rId, tableIndex, seatParam, (byte)0);

            fetchThread.start();
          }

        }
        else
        {
          // Other hall modes use the same opposite-seat test but open the plain payment dialog,
          // which has no amount buttons.
          switch (seatParam) {
          case 1:
            myFlag = GameController.getInstance().session.isSeatFree(tableIndex, 0);
            System.out.println("cy555555-roomOwer-" + myFlag);
            break;
          case 0:
            myFlag = GameController.getInstance().session.isSeatFree(tableIndex, 1);
            System.out.println("cy555555-roomOwer-" + myFlag);
          }
          if (myFlag) {
            GameMIDletBase.roundCount = 0;
            this.dialogHeight = 800;

            System.out.println("xxxxxxxxxxxx");
            LayoutInflater lf = LayoutInflater.from(midlet);
            System.out.println("xxxxxxxxxxxx");
            View payView = lf.inflate(LayoutIds.payDialog, null);

            Button payConfirmBtn = (Button)payView.findViewById(ViewIds.confirmButton);
            Button payCloseBtn = (Button)payView.findViewById(ViewIds.closeButton);

            TextView payInfoText = (TextView)payView.findViewById(ViewIds.infoText);

            RadioGroup payGroup = (RadioGroup)payView.findViewById(ViewIds.payGroup);

            confirmDialog = new AlertDialog.Builder(midlet).setView(payView)
            .create();

            confirmDialog.show();

            payConfirmBtn.setFocusable(true);
            payConfirmBtn.setFocusableInTouchMode(true);
            payConfirmBtn.requestFocus();
            payConfirmBtn.requestFocusFromTouch();

            String modeLabel = "";

            switch (GameMIDletBase.hallView.mode) {
            case 0:
              modeLabel = "\u7ec3\u4e60\u573a";
              break;
            case 2:
              modeLabel = "\u91d1\u5e01\u623f\u5361\u573a";
              break;
            case 1:
              modeLabel = "\u623f\u5361\u573a";
            }

            payInfoText.setText("\u6211\u5728\u623f\u95f4\uff1a" + modeLabel + "\uff0c" + "\u7b2c" + Integer.toString(tableIndex + 1) + "\u684c" + "\u3002\n\u672c\u5c40\u9700\u8981\u623f\u53612" + "\u5f20\uff0c\u8bf7\u9009\u62e9\u652f\u4ed8\u65b9\u5f0f\uff1a");

            // RoomPayListener takes payGroup before seatParam, unlike RoomJoinListener, so
            // argument order matters when editing either call.
            payConfirmBtn.setOnClickListener(new RoomPayListener(this, tableIndex, payGroup, seatParam));

            payCloseBtn.setOnClickListener(new PayDialogCancelListener(this));
          }
          else
          {
            // As in the owner branch, a taken opposite seat means roundCount 1 and a background
            // room info fetch.
            GameMIDletBase.roundCount = 1;

            int uid = Integer.parseInt(GameMIDletBase.userOid);
            int roomType = GameController.getInstance().session.gameType;
            int mode = GameMIDletBase.hallView.mode;
            int roomLabel = tableIndex + 1;

            RoomInfoFetchTask infoThread = new RoomInfoFetchTask(uid, roomType, mode, roomLabel, tableIndex, seatParam, (byte)0);

            infoThread.start();
          }
        }

      }
      else if (myObj.state == 0)
      {
        // Occupied seat at a table whose state is 0. For any other state the click ends after
        // message 792. Game type 9 gets only a toast, and inRoom stays unchanged.
        if (GameController.getInstance().session.gameType == 9)
        {
          MessageBox.showToast(midlet, "\u8be5\u6e38\u620f\u4e0d\u5141\u8bb8\u65c1\u89c2\u54e6\uff01");
        }
        else
        {
          GameMIDletBase.inRoom = true;

          // Hall type 5 outside server mode 201 runs the sit sequence even on an occupied seat.
          // Other halls ask for a password on locked tables, or call watch, which takes the place
          // of the second selectSeat call.
          if ((GameController.getInstance().serverMode != 201) && (GameController.getInstance().session.getHallType() == 5))
          {
            GameController.getInstance().session.network.sender.send(false, 792);
            GameController.getInstance().session.selectSeat(true, -1, -1);
            GameController.getInstance().session.selectSeat(false, tableIndex, seatParam);

            confirmPending = false;
          }
          else if ((myObj.locked) && (!confirmPending)) {
            showTitle((byte)1);
          }
          else {
            GameController.getInstance().session.network.sender.send(false, 792);
            GameController.getInstance().session.selectSeat(true, -1, -1);
            GameController.getInstance().session.watch(tableIndex, seatParam);

            confirmPending = false;
          }
        }
      }
    }
  }

  private void onKeyCode(int keyCode)
  {
    // Moves the table cursor within the visible page. Up and down may scroll or wrap the page;
    // left and right wrap inside the current row.
    switch (keyCode) {
    case KeyEvent.KEYCODE_5:
    case KeyEvent.KEYCODE_MENU:
      showMenu();
      break;
    case KeyEvent.KEYCODE_DPAD_UP:
      scrollUp();
      break;
    case KeyEvent.KEYCODE_DPAD_DOWN:
      scrollDown();
      break;
    case KeyEvent.KEYCODE_DPAD_LEFT:
      // From the first column, left jumps to the last column of the same row, clamped to the last
      // visible table: with columns 4, cursor 4 becomes 7.
      if (this.cursor % GameConfig.columns == 0)
      {
        this.cursor += GameConfig.columns - 1;
        if (this.cursor >= this.viewEnd) {
          this.cursor = (this.viewEnd - 1);
        }
      }
      else {
        this.cursor -= 1;
      }
      break;
    case KeyEvent.KEYCODE_DPAD_RIGHT:
      // Right steps forward. Landing on a multiple of columns means the row end was passed, so the
      // cursor wraps to the row start: 3 → 4 → 0.
      this.cursor += 1;
      if ((this.cursor > 0) && (this.cursor % GameConfig.columns == 0)) {
        this.cursor -= GameConfig.columns;
        break;
      }
      // Past the end of a short last row, subtracting viewEnd % columns returns to that row's
      // start: with viewEnd 10 and columns 4, cursor 9 → 10 → 8.
      if (this.cursor >= this.viewEnd) {
        this.cursor -= this.viewEnd % GameConfig.columns;
      }
      break;
    case KeyEvent.KEYCODE_DPAD_CENTER:
    case KeyEvent.KEYCODE_ENTER:
      // Entering seat selection starts at seat 0, shows the player card and restarts its 2800 ms
      // timeout.
      this.selecting = true;
      this.seatIndex = 0;
      this.showInfo = true;
      this.lastInputTime = System.currentTimeMillis();
      break;
    }
  }

  private void scrollUp()
  {
    // Three cases: move up inside the page, shift the page up one row, or, from the top row of the
    // first page, wrap to the last page.
    if (this.cursor >= this.viewStart + GameConfig.columns) {
      this.cursor -= GameConfig.columns;
    } else if (this.viewStart > 0) {
      this.viewStart -= GameConfig.columns;
      this.viewEnd = (this.viewStart + GameConfig.pageSize);
      this.cursor -= GameConfig.columns;
    } else {
      // The wrap aligns the window to whole rows and keeps the cursor's column on the page's last
      // row. With tableCount 30, pageSize 8, columns 4 and cursor 1, viewStart 22 rounds up to 24
      // and cursor = 24 + 8 - (4 - 1) = 29, below viewEnd 30.
      this.viewEnd = Config.tableCount;
      this.viewStart = (Config.tableCount - GameConfig.pageSize);
      int diff = this.viewStart % GameConfig.columns;
      if (diff != 0) {
        this.viewStart += GameConfig.columns - diff;
      }
      this.cursor = (this.viewStart + GameConfig.pageSize - (GameConfig.columns - this.cursor % GameConfig.columns));
      // If that column has no table in a short last row, the cursor falls back to the last table:
      // cursor 3 would give 31 and is clamped to 29.
      if (this.cursor >= this.viewEnd)
        this.cursor = (this.viewEnd - 1);
    }
  }

  private void scrollDown()
  {
    // Steps down a row until the cursor is in the page's last row, at columns * (rows - 1) past
    // viewStart. Otherwise the window scrolls one row, or wraps to the first page when viewEnd
    // already equals tableCount.
    if (this.cursor < this.viewStart + GameConfig.columns * (GameConfig.rows - 1)) {
      this.cursor += GameConfig.columns;
      if (this.cursor >= this.viewEnd)
        this.cursor = (this.viewEnd - 1);
    }
    else if (this.viewEnd < Config.tableCount) {
      this.viewStart += GameConfig.columns;
      this.viewEnd += GameConfig.columns;
      // The final page may be short; viewEnd is never allowed past tableCount.
      if (this.viewEnd > Config.tableCount) {
        this.viewEnd = Config.tableCount;
      }
      this.cursor += GameConfig.columns;
      if (this.cursor >= this.viewEnd) {
        this.cursor = (this.viewEnd - 1);
      }
    }
    else
    {
      this.viewStart = 0;
      this.viewEnd = GameConfig.pageSize;
      if (this.viewEnd > Config.tableCount) {
        this.viewEnd = Config.tableCount;
      }
      // cursor % columns keeps the same column on the first row of the first page.
      this.cursor %= GameConfig.columns;
      if (this.cursor >= this.viewEnd)
        this.cursor = (this.viewEnd - 1);
    }
  }

  private void showMenu()
  {
    // Builds the function menu from its layout. Confirm goes to ConfirmRoomListener and close to
    // RoomDialogCancelListenerB. The dialog is stored in the shared confirmDialog field, replacing
    // whatever dialog was held there.
    System.out.println("xxxxxxxxxxxx");
    LayoutInflater inflater = LayoutInflater.from(midlet);
    System.out.println("xxxxxxxxxxxx");
    View decisionView = inflater.inflate(LayoutIds.menuDialog, null);

    Button decisionConfirmBtn = (Button)decisionView.findViewById(ViewIds.menuConfirmButton);
    Button decisionCloseBtn = (Button)decisionView.findViewById(ViewIds.menuCloseButton);

    confirmDialog = new AlertDialog.Builder(midlet).setTitle("\u529f\u80fd")
      .setView(decisionView).create();

    confirmDialog.show();

    decisionConfirmBtn.setOnClickListener(new ConfirmRoomListener(this));

    decisionCloseBtn.setOnClickListener(new RoomDialogCancelListenerB(this));
  }

  private void drawInfoPanel()
  {
    // Draws the card for the selected seat, and only while selecting. The room must have id equal
    // to the cursor and lie inside the visible window.
    if (this.selecting) {
      for (int i = 0; i < GameController.getInstance().session.rooms.size(); i++) {
        if (GameController.getInstance().session == null) {
          return;
        }
        Room room = (Room)GameController.getInstance().session.rooms.elementAt(i);

        if ((room == null) || (room.id != this.cursor) || 
          (room.id < this.viewStart) || 
          (room.id >= this.viewEnd)) {
          continue;
        }
        for (int h = 0; h < room.players.size(); h++) {
          Seat seat = (Seat)room.players.elementAt(h);

          // Only a non-empty Seat entry whose position equals seatIndex gets a card.
          if ((seat == null) || (seat.isEmpty()) || 
            (!hasSeat(this.cursor, this.seatIndex)) || 
            (seat.position != this.seatIndex))
          {
            continue;
          }
          // Tables above the page's last row get the card just below the avatar. Tables on the
          // last row get it cardHeight (180) above the seat, so it stays on the page.
          if (this.cursor - this.viewStart < GameConfig.pageSize - GameConfig.columns)
          {
            this.cursorX = seatX(room.id, seat.position);
            this.cursorY = (seatY(room.id, seat.position) + 
              midlet.mmBitmap.getHeight());
          }
          else
          {
            this.cursorX = seatX(room.id, seat.position);
            this.cursorY = (seatY(room.id, seat.position) - cardHeight);
          }
          // In the last column, seats 1 to 3 shift the card left so its right edge lines up with
          // the avatar's right edge.
          if (this.cursor % GameConfig.columns == GameConfig.columns - 1)
          {
            if ((this.seatIndex == 1) || (this.seatIndex == 2) || 
              (this.seatIndex == 3))
            {
              this.cursorX = (seatX(room.id, seat.position) + 
                midlet.mmBitmap.getWidth() - cardWidth);
            }
          }
          int x = this.cursorX;
          int y = this.cursorY;
          this.canvas.setColor(16777215);
          this.canvas.drawLine(x, y, x, y + cardHeight);
          this.canvas.drawLine(x, y, x + cardWidth, y);
          this.canvas.setColor(2713477);
          this.canvas.drawLine(x + cardWidth, y, x + cardWidth, y + cardHeight);
          this.canvas.drawLine(x, y + cardHeight, x + cardWidth, 
            y + cardHeight);
          this.canvas.setColor(10349412);
          this.canvas.fillRect(x, y, cardWidth, cardHeight);
          this.canvas.setColor(5281309);
          this.canvas.fillRect(x, y, barWidth, cardHeight);

          // Seven text lines start 3 pixels down and step by lineHeight 25, so the last line sits
          // at y + 153, inside the 180-pixel card.
          y += 3;
          this.canvas.setColor(51);
          this.canvas.setFontSize(18);
          this.canvas.drawString(seat.name, x + barWidth + 5, y, 0);
          y += lineHeight;
          // Hall type 1 shows formatted wealth on the second line; every other hall type shows the
          // score.
          if (GameController.getInstance().session.getHallType() == 1) {
            GameController.getInstance();
            this.canvas.drawString("\u8d22\u5bcc\uff1a" + 
              GameController.formatWealth(seat.wealth, false), x + barWidth + 
              5, y, 0);
          } else {
            this.canvas.drawString("\u79ef\u5206\uff1a" + seat.score, 
              x + barWidth + 5, y, 0);
          }
          y += lineHeight;
          this.canvas.drawString("\u7ea7\u522b\uff1a" + seat.level, x + barWidth + 5, 
            y, 0);
          y += lineHeight;
          this.canvas.drawString("\u8d62\uff1a" + seat.wins, x + barWidth + 5, 
            y, 0);
          y += lineHeight;
          this.canvas.drawString("\u8f93\uff1a" + seat.losses, x + barWidth + 5, 
            y, 0);
          y += lineHeight;
          this.canvas.drawString("\u548c\uff1a" + seat.draws, x + barWidth + 5, 
            y, 0);
          y += lineHeight;
          this.canvas.drawString("\u65ad\u7ebf\u7387\uff1a" + seat.dropRate, x + 
            barWidth + 5, y, 0);
          // Restores the font size and colour that the rest of render draws with.
          this.canvas.setFontSize(30);
          this.canvas.setColor(16777215);
          return;
        }
      }

      // Reached when no matching occupied seat was found. showInfo stays true until run() times it
      // out 2800 ms after the last input.
      this.showInfo = true;
    }
  }

  private void resetView() {
    // Returns paging, cursor, seat selection and the empty-seat cycle to the first table and
    // resets the input dialog; used before leaving the room.
    this.viewStart = 0;
    this.viewEnd = GameConfig.pageSize;
    this.cursor = 0;
    this.selecting = false;
    this.seatIndex = 0;
    this.cycleIndex = 0;
    midlet.serverListView.reset();
  }

  @Override
  public final void onDraw(Canvas2 g)
  {
    // Only copies the prepared buffer; all real drawing happens in render and run.
    if (this.buffer != null)
      g.drawImage(this.buffer, 0, 0, 0);
  }

  /**
   * Draws the grid, occupants, markers, hint, cursor frames, player card and overlays into the
   * buffer, and does nothing without a session. With exclusive true, finally posts message 1000,
   * which handleMessage turns into repaint(). An exception while drawing is printed and leaves
   * that frame partly drawn.
   */
  public final synchronized void render(boolean exclusive)
  {
    if (GameController.getInstance().session != null) {
      try {
        this.canvas.setFontSize(30);

        // Walks one full page from viewStart and skips indices at or beyond viewEnd, so a short
        // last page leaves its remaining cells undrawn.
        for (int i = this.viewStart; i < this.viewStart + GameConfig.pageSize; i++) {
          if (i < this.viewEnd) {
            // Picks a 264-pixel-wide frame from the table sheet. Seat count chooses a pair of
            // frames and i % 2 alternates within that pair: two seats use frames 0 and 1, four
            // seats frames 4 and 5.
            this.canvas.drawRegion(this.tableBitmap, ((Room.seatCount - 2) * 2 + i % 2) * 264, 0, 269, 214, cellX(i), cellY(i));

            // Table numbers are 1-based, so from index 9 (number 10) two digit images are drawn.
            // Index 11 draws digits[1] at +194 and digits[2] at +206.
            if (i > 8) {
              this.canvas.drawImage(GameConfig.digits[((i + 1) / 10)], cellX(i) + 194, cellY(i) + 149, 0);

              this.canvas.drawImage(GameConfig.digits[((i + 1) % 10)], cellX(i) + 206, cellY(i) + 149, 0);
            }
            else
            {
              this.canvas.drawImage(GameConfig.digits[(i + 1)], cellX(i) + 206, cellY(i) + 149, 0);
            }

          }

        }

        if ((GameController.getInstance().session != null) && (GameController.getInstance().session.rooms != null))
        {
          this.canvas.mark(".");
          for (int j = 0; j < GameController.getInstance().session.rooms.size(); j++) {
            Room room = (Room)GameController.getInstance().session.rooms.elementAt(j);

            // Only rooms inside the visible window are decorated; the lock image marks locked
            // rooms.
            if ((room == null) || (room.id < this.viewStart) || 
              (room.id >= this.viewEnd))
            {
              continue;
            }

            if (room.locked)
            {
              this.canvas.drawImage(this.dotBitmap, cellX(room.id) + 20, cellY(room.id) + 13, 
                0);
            }

            // Hall type 5 outside server mode 201 puts the same image on every seat of rooms
            // viewStart+1, +3, +5 and +7 and shows no player data; other rooms in that hall get
            // nothing more.
            if ((GameController.getInstance().session.getHallType() == 5) && (GameController.getInstance().serverMode != 201))
            {
              if ((room.id != this.viewStart + 1) && 
                (room.id != this.viewStart + 3) && 
                (room.id != this.viewStart + 5) && 
                (room.id != this.viewStart + 7))
              {
                continue;
              }
              for (int h = 0; h < Room.seatCount; h++) {
                this.canvas.drawImage(midlet.mmBitmap, 
                  seatX(room.id, h), seatY(room.id, h), 
                  0);
              }
              continue;
            }

            BitmapFactory.decodeResource(midlet.getResources(), DrawableIds.roomImage);

            // Each non-empty seat gets its avatar. It also gets a hand marker when ready in a room
            // whose state is not 0, the game flag when the room state is 0, and optionally a name
            // label.
            for (int h = 0; h < room.players.size(); h++) {
              Seat seat = (Seat)room.players.elementAt(h);

              if ((seat == null) || (seat.isEmpty())) {
                continue;
              }

              int player_oid = MessageBox.bytesToInt(seat.oid);

              String oid = seat.name;

              int avatar = seat.avatar;
              System.out.println("getget-player-oid=" + oid + "---" + 
                player_oid + "--" + avatar);

              Bitmap pBitmap = null;

              // Avatar numbers 1 to 30 select h1 to h30, and any other value uses h1; the image is
              // loaded again for every seat on every render.
              switch (avatar) {
              case 1:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h1.png"); break;
              case 2:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h2.png"); break;
              case 3:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h3.png"); break;
              case 4:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h4.png"); break;
              case 5:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h5.png"); break;
              case 6:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h6.png"); break;
              case 7:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h7.png"); break;
              case 8:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h8.png"); break;
              case 9:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h9.png"); break;
              case 10:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h10.png"); break;
              case 11:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h11.png"); break;
              case 12:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h12.png"); break;
              case 13:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h13.png"); break;
              case 14:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h14.png"); break;
              case 15:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h15.png"); break;
              case 16:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h16.png"); break;
              case 17:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h17.png"); break;
              case 18:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h18.png"); break;
              case 19:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h19.png"); break;
              case 20:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h20.png"); break;
              case 21:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h21.png"); break;
              case 22:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h22.png"); break;
              case 23:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h23.png"); break;
              case 24:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h24.png"); break;
              case 25:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h25.png"); break;
              case 26:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h26.png"); break;
              case 27:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h27.png"); break;
              case 28:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h28.png"); break;
              case 29:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h29.png"); break;
              case 30:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h30.png"); break;
              default:
                pBitmap = MessageBox.loadBitmap(midlet, "hall/h1.png");
              }
              // Avatars are drawn 15 pixels above the seat anchor that seatY returns.
              this.canvas.drawImage(pBitmap, seatX(room.id, seat.position), 
                seatY(room.id, seat.position) - 15, 0);

              // Hand markers sit around the table centre toward their seat. Horizontally, seat 0
              // is 27 left, seat 1 is 8 right and seats 2 and 3 are 9 left. Vertically, seat 2 is
              // 27 up, seat 3 is 8 down and seats 0 and 1 are 9 up.
              if ((seat.ready) && (room.state != 0)) {
                int handX;
                switch (seat.position) {
                case 0:
                  handX = centerX(room.id) - 27;
                  break;
                case 1:
                  handX = centerX(room.id) + 27 - 19;
                  break;
                case 2:
                case 3:
                  handX = centerX(room.id) - 9;
                  break;
                default:
                  handX = centerX(room.id) - 9;
                }
                int handY;
                switch (seat.position) {
                case 0:
                case 1:
                  handY = centerY(room.id) - 9;
                  break;
                case 2:
                  handY = centerY(room.id) - 27;
                  break;
                case 3:
                  handY = centerY(room.id) + 27 - 19;
                  break;
                default:
                  handY = centerY(room.id) - 9;
                }

                this.canvas.drawImage(this.handBitmap, handX, handY, 0);
              }
              // The flag is a 32 by 20 region centred on the table, picked from the sprite sheet
              // by game type; types the switch does not list, such as 4, 5, 21, 23 or 25, draw no
              // flag.
              if (room.state == 0) {
                this.flagX = (centerX(room.id) - 16);
                this.flagY = (centerY(room.id) - 10);
                switch (GameController.getInstance().session.gameType) {
                case 1:
                  this.canvas.drawRegion(this.flagsBitmap, 0, 0, 32, 20, this.flagX, this.flagY);

                  break;
                case 2:
                  this.canvas.drawRegion(this.flagsBitmap, 32, 0, 32, 20, this.flagX, this.flagY);

                  break;
                case 3:
                  this.canvas.drawRegion(this.flagsBitmap, 192, 0, 32, 20, this.flagX, this.flagY);

                  break;
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                  this.canvas.drawRegion(this.flagsBitmap, 64, 0, 32, 20, this.flagX, this.flagY);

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
                   this.canvas.drawRegion(this.flagsBitmap, 160, 0, 32, 20, this.flagX, this.flagY);
                }
              }

              // failures while drawing a name label are ignored
              try {
                // Names longer than 8 characters are cut to 8 and get "...". Seats 0 and 1 put the
                // label 3 pixels below the avatar; seats 2 and 3 put it beside the avatar's right
                // edge.
                if (this.showNames)
                {
                  String seatLabel = "";
                  if (seat.name.length() > 8)
                  {
                    seatLabel = seat.name.substring(0, 8);
                    seatLabel = new StringBuilder(seatLabel)
                      .append("...").toString(); } else {
                    seatLabel = seat.name;
                  }
                  //label draw
                  if (seat.position == 0) {
                    int tx = seatX(room.id, seat.position);
                    int ty = seatY(room.id, seat.position) + 
                      midlet.mmBitmap.getHeight() + 3;
                    this.canvas.setFontSize(10);
                    this.canvas.setColor(16777215);
                    this.canvas.drawString(seatLabel, tx, ty, 0);
                  } else {
                    if (seat.position == 1) {
                      int tx = seatX(room.id, seat.position);
                      int ty = seatY(room.id, seat.position) + 
                        midlet.mmBitmap.getHeight() + 3;
                      this.canvas.setFontSize(10);
                      this.canvas.setColor(16777215);
                      this.canvas.drawString(seatLabel, tx, ty, 0);
                    }
                    else {
                      int tx = seatX(room.id, seat.position) + 
                        midlet.mmBitmap.getWidth() + 2;
                      int ty = seatY(room.id, seat.position) + 
                        midlet.mmBitmap.getHeight() - 14;
                      this.canvas.setFontSize(10);
                      this.canvas.setColor(16777215);
                      this.canvas.drawString(seatLabel, tx, ty, 0);
                    }
                  }
                }
              } catch (Exception ignored) {
              }
            }
          }
        }

        // blinkCount runs 1 to 20 and then 0, so hintDirty is raised on 2 of every 21 frames.
        this.blinkCount += 1;
        if (this.blinkCount > 20) {
          this.blinkCount = 0;
        }
        if ((this.blinkCount == 0) || (this.blinkCount == 11)) {
          this.hintDirty = true;
        }
        if ((this.needHint) || (this.hintDirty)) {
          this.canvas.setColor(0);

          // The hint text is drawn only when channelName is empty, at the same spot where
          // channelName itself is drawn below.
          if (GameMIDletBase.channelName.equals("")) {
            this.canvas.drawString("\u65b9\u5411\u952e\u9009\u62e9\u5ea7\u4f4d \u786e\u5b9a\u952e\u5750\u4e0b\uff0c5\u952e\u8fdb\u5165\u5176\u4ed6\u529f\u80fd\u3002", 340, 900, 0);
          }

          this.hintDirty = false;
          this.canvas.setColor(16777215);
        }

        // The frame around the cursor table is drawn on every frame, whether or not a seat is
        // being selected.
        this.canvas.drawImage(this.boxBitmap, cellX(this.cursor) + 7, 
          cellY(this.cursor) + 10, 0);

        this.canvas.drawImage(midlet.cueBitmap, 100, 900, 0);
        this.canvas.setFontSize(40);
        this.canvas.setColor(9720073);
        this.canvas.drawString(GameMIDletBase.channelName, 340, 900, 0);
        this.canvas.setColor(16777215);

        // Seat frame at the selected seat; seats 2 and 3 also get the seat flag to their left.
        if (this.selecting)
        {
          int xx = seatX(this.cursor, this.seatIndex);
          int yy = seatY(this.cursor, this.seatIndex);

          if ((this.seatIndex == 2) || (this.seatIndex == 3))
          {
            this.canvas.drawImage(this.siteFlagBitmap, 
              xx - this.siteFlagBitmap.getWidth(), yy, 0);
          }

          this.canvas.drawImage(this.sitBoxBitmap, xx - 3, yy - 3 - 12, 0);
        }

        // The player card is skipped in hall type 5 unless the server mode is 201.
        if (this.showInfo)
        {
          if (GameController.getInstance().session.getHallType() != 5) {
            drawInfoPanel();
          }
          else if (GameController.getInstance().serverMode == 201) {
            drawInfoPanel();
          }
        }

        // The input dialog and the hall overlay are drawn last, so they sit above the grid.
        if (midlet.serverListView.isShowing()) {
          midlet.serverListView.draw(this.canvas);
        }

        GameMIDletBase.hallView.draw(this.canvas);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      finally {
        // Only exclusive calls clear drawing and request a repaint through handler.
        if (exclusive) {
          this.drawing = false;
          handler.sendEmptyMessage(1000);
        }
      }
    }
  }

  @Override
  public final void onUpdate()
  {
  }

  @Override
  public final boolean onTouch(int event, float x, float y)
  {
    // Only event 0 is handled; any other value just returns true.
    boolean ret = true;
    if (event == 0)
    {
      // While the session is loading or waiting, while the controller is locked, or for negative
      // coordinates, a touch does nothing.
      if ((GameController.getInstance().session != null && GameController.getInstance().session.loading) || (x < 0.0F) || (y < 0.0F) || 
        (GameController.getInstance().session != null && GameController.getInstance().session.waiting) || (GameController.locked)) {
        // touches are ignored in this state
      } else if (isInside(x, y, 449, 41, 140, 48)) {
        // Fixed areas are checked in order: table-number prompt, next empty seat, then the left
        // strip, whose lower part scrolls down and whose upper part scrolls up.
        showTitle((byte)0);
        render(true);
      } else if (isInside(x, y, 589, 41, 140, 48)) {
        selectNextEmptySeat();
        render(true);
      } else if (isInside(x, y, 0, 350, 150, 700)) {
        System.out.println("fanfan");
        scrollDown();
        render(true);
      } else if (isInside(x, y, 0, 0, 150, 350)) {
        System.out.println("fanfan");
        scrollUp();
        render(true);
      } else {
        // Only the first visible table whose hit area (from 25 below cellY, 264 by 214) contains
        // the point is handled; the loop breaks after it.
        for (int i = this.viewStart; i < this.viewEnd; i++) {
          if (isInside(x, y, cellX(i), cellY(i) + 25, 264, 214))
          {
            this.lastClickTime = ((int)System.currentTimeMillis());

            // Touches within 500 ms of GameMIDletBase.lastTimestamp are dropped without being
            // recorded.
            if (System.currentTimeMillis() - GameMIDletBase.lastTimestamp >= 500L)
            {
              String clickTime = Integer.toString(this.lastClickTime);
              this.clickTimes.add(clickTime);

              if (GameController.getInstance().session != null) {
                this.cursor = i;

                // Each seat has a 60 by 60 hit area at its avatar position, and seats 1 to 3 are
                // tested only if the room has that many seats; the first hit wins.
                if (isInside(x, y, seatX(i, 0), seatY(i, 0), 60, 60))
                {
                  int totalTime = 0;
                  // Compares this touch with the previous recorded one: only gaps over 1000 ms
                  // reach onSeatClick, and never while inRoom. Touches at 10000, 10600 and 11800
                  // ms: the second is ignored (gap 600), the third fires (gap 1200).
                  int clicks = clickTimes.size();

                  //count diffTime
                  if (clicks > 1)
                  {
                    String clickTime_E = (String) clickTimes.get(clicks - 1);
                    int clickTime_E_2 = Integer.parseInt(clickTime_E);
                    int diffTime = clickTime_E_2 - Integer.parseInt((String) clickTimes.get(clicks - 2));
                    if ((diffTime > 1000) && (!GameMIDletBase.inRoom))
                    {
                      String pttt = Integer.toString(diffTime);
                      onSeatClick(this.cursor, 0);
                    }
                  } else {
                    //only one click
                    if (!GameMIDletBase.inRoom) {
                      String pttt = Integer.toString(totalTime);
                      onSeatClick(this.cursor, 0);
                    }
                  }
                }
                else if ((Room.seatCount > 1) && isInside(x, y, seatX(i, 1), seatY(i, 1), 60, 60))
                {
                  // Same gap rule as seat 0, applied to seat 1.
                  int totalTime = 0;
                  int clicks = clickTimes.size();

                  //count diffTime
                  if (clicks > 1)
                  {
                    String clickTime_E = (String) clickTimes.get(clicks - 1);
                    int clickTime_E_2 = Integer.parseInt(clickTime_E);
                    int diffTime = clickTime_E_2 - Integer.parseInt((String) clickTimes.get(clicks - 2));
                    if ((diffTime > 1000) && (!GameMIDletBase.inRoom))
                    {
                      String pttt = Integer.toString(diffTime);
                      onSeatClick(this.cursor, 1);
                    }
                  } else {
                    //only one click
                    if (!GameMIDletBase.inRoom) {
                      String pttt = Integer.toString(totalTime);
                      onSeatClick(this.cursor, 1);
                    }
                  }
                }
                else if (Room.seatCount > 2 && isInside(x, y, seatX(i, 2), seatY(i, 2), 60, 60)) {
                  // Same gap rule, applied to seat 2 on tables with more than two seats.
                  int totalTime = 0;
                  int clicks = clickTimes.size();

                  //count diffTime
                  if (clicks > 1)
                  {
                    String clickTime_E = (String) clickTimes.get(clicks - 1);
                    int clickTime_E_2 = Integer.parseInt(clickTime_E);
                    int diffTime = clickTime_E_2 - Integer.parseInt((String) clickTimes.get(clicks - 2));
                    if ((diffTime > 1000) && (!GameMIDletBase.inRoom))
                    {
                      String pttt = Integer.toString(diffTime);
                      onSeatClick(this.cursor, 2);
                    }
                  } else {
                    //only one click
                    if (!GameMIDletBase.inRoom) {
                      String pttt = Integer.toString(totalTime);
                      onSeatClick(this.cursor, 2);
                    }
                  }
                }
                else if (Room.seatCount > 3 && isInside(x, y, seatX(i, 3), seatY(i, 3), 60, 60)) {
                  // Same gap rule, applied to seat 3 on tables with four or more seats.
                  int totalTime = 0;
                  int clicks = clickTimes.size();

                  //count diffTime
                  if (clicks > 1)
                  {
                    String clickTime_E = (String) clickTimes.get(clicks - 1);
                    int clickTime_E_2 = Integer.parseInt(clickTime_E);
                    int diffTime = clickTime_E_2 - Integer.parseInt((String) clickTimes.get(clicks - 2));
                    if ((diffTime > 1000) && (!GameMIDletBase.inRoom))
                    {
                      String pttt = Integer.toString(diffTime);
                      onSeatClick(this.cursor, 3);
                    }
                  } else {
                    //only one click
                    if (!GameMIDletBase.inRoom) {
                      String pttt = Integer.toString(totalTime);
                      onSeatClick(this.cursor, 3);
                    }
                  }
                }
              }
              else
              {
                // Without a session, a touch only moves the cursor to that table and ends seat
                // selection.
                if (this.cursor != i) {
                  this.cursor = i;
                  this.selecting = false;
                }
              }

              // Only shows the buffer as it stands; render is not called here, so a cursor change
              // becomes visible with the next render.
              repaint();
            }

            break;
          }
        }
      }

      System.out.println("x=" + x);
      System.out.println("y=" + y);
    }
    return ret;
  }

  @Override
  public final boolean onKey(int keyCode, KeyEvent event)
  {
    // Key 8 or Back first closes an open player card; a second press resets the view, leaves the
    // room and redraws.
    if ((keyCode == KeyEvent.KEYCODE_8) || (keyCode == KeyEvent.KEYCODE_BACK)) {
      if (this.showInfo) {
        this.showInfo = false;
        render(true);
      } else {
        System.out.print("backback22222");
        GameController.locked = false;
        resetView();
        exitRoom();
        render(true);
      }
    } else if (!GameController.getInstance().session.loading) {
      // An open input dialog takes every key; on confirm or cancel its text is applied by
      // dialogMode, and the screen is then rendered.
      if (midlet.serverListView.isShowing()) {
        this.keyResult = midlet.serverListView.handleKey(keyCode);
        if (this.keyResult == 1) {
          switch (this.dialogMode) {
          case 3:
          case 4:
          {
            // Modes 3 and 4 send a positive number through submitInput, with a second argument of
            // 0 for mode 3 and 1 for mode 4; text that does not parse throws and is ignored.
            int inputFlag = (this.dialogMode == 4) ? 1 : 0;
            try
            {
              int num = Integer.parseInt(midlet.serverListView.getText());
              if ((midlet.serverListView.getText().length() > 0) && 
                (num > 0))
                GameController.getInstance().session.submitInput(num, inputFlag);
            } catch (Exception localException1) {
            }
            break;
          }
          case 1:
            if (midlet.serverListView.getText().length() > 0) {
              // The trimmed text is hashed and 16 bytes are copied into seatPassword, so the hash
              // must be at least 16 bytes long or arraycopy throws. onSeatClick is then retried
              // for the current table and seat with confirmPending set.
              System.arraycopy(GameMIDletBase.getGameClient().crypto
                .hash(midlet.serverListView.getText().trim()), 0, 
                GameController.getInstance().session.seatPassword, 0, 16);

              confirmPending = true;
              onSeatClick(this.cursor, this.seatIndex);
            }
            break;
          case 2:
            // The room password is stored the same way; if password use was off, it is switched on
            // and needHint is raised.
            if (midlet.serverListView.getText().length() > 0) {
              System.arraycopy(GameMIDletBase.getGameClient().crypto
                .hash(midlet.serverListView.getText().trim()), 0, 
                GameController.getInstance().session.roomPassword, 0, 16);

              if (!GameController.getInstance().session.passwordEnabled)
              {
                GameController.getInstance().session.passwordEnabled = true;
                this.needHint = true;
              }
            }
            break;
          case 0:
            if (midlet.serverListView.getText().length() > 0)
              try {
                // Jumps to table n (1-based): the page starts at the row holding n - 1 and is
                // clamped at the end. With tableCount 30, pageSize 8, columns 4 and n 27: cursor
                // 26, viewStart 24, viewEnd 32 → 30, viewStart 22.
                int defaultIndex = Integer.parseInt(midlet.serverListView.getText());
                if ((defaultIndex > 0) && (defaultIndex <= Config.tableCount)) {
                  this.cursor = (defaultIndex - 1);
                  this.viewStart = (this.cursor / GameConfig.columns * GameConfig.columns);
                  this.viewEnd = (this.viewStart + GameConfig.pageSize);
                  if (this.viewEnd > Config.tableCount) {
                    this.viewEnd = Config.tableCount;
                    this.viewStart = (Config.tableCount - GameConfig.pageSize);
                  }
                  this.selecting = false;
                }
              }
              catch (Exception localException2)
              {
              }
            break;
          }
        }
        else if (this.keyResult == -1) {
          // Cancelling the room password dialog switches password use off again and raises
          // needHint.
          switch (this.dialogMode) {
          case 2:
            if (GameController.getInstance().session.passwordEnabled) {
              GameController.getInstance().session.passwordEnabled = false;
              this.needHint = true;
            }
          }
        }
        render(true);

        return true;
      }

      if (!GameController.locked && !GameController.getInstance().session.waiting)
      {
        // These raw codes are Android key codes: 9 is KEYCODE_2, 8 is KEYCODE_1, 16 is KEYCODE_9
        // and 13 is KEYCODE_6, while 14 (KEYCODE_7) and 10 (KEYCODE_3) are ignored without a
        // render.
        if ((keyCode == 9) && 
          (GameController.getInstance().session.getHallType() == 5))
        {
          // In hall type 5, key code 9 starts a quick game instead of choosing a seat.
          GameController.getInstance().session.quickStart();
        } else if ((keyCode != 14) && (keyCode != 10))
        {
          if (keyCode == 8) {
            if ((GameController.getInstance().session.getHallType() != 5) || 
              (GameController.getInstance().serverMode == 201)) {
              // Name labels are toggled only outside hall type 5, unless the server mode is 201.
              this.showNames = (!this.showNames);
              render(true);
            }
          } else if (keyCode == 16) {
            selectNextEmptySeat();
          } else if ((keyCode == 13) && (GameController.getInstance().session.getHallType() == 3)) {
            // Hall type 3 opens input mode 4, whose confirmed number goes to submitInput with flag
            // 1.
            showTitle((byte)4);
          } else {
            if (!this.selecting) {
              // Only the first down event of a press acts; repeats and release events are skipped,
              // so holding a key moves only once.
              if ((event.getAction() == 0) && (event.getRepeatCount() == 0))
              {
                event.startTracking();
                onKeyCode(keyCode);
              }
            }
            else if ((this.selecting) && (event.getAction() == 0) && 
              (event.getRepeatCount() == 0))
            {
              event.startTracking();
              // While selecting, 19 to 22 are the D-pad up, down, left and right codes. Each moves
              // to the seat on that side; if that seat is already selected or the table has none
              // there, selection ends and the table cursor moves instead.
              switch (keyCode) {
              case 19:
                if (this.seatIndex == 2) {
                  this.selecting = false;
                  onKeyCode(keyCode);
                }
                else if ((Room.seatCount != 4) && (Room.seatCount != 3)) {
                  this.selecting = false;
                  onKeyCode(keyCode);
                } else {
                  this.seatIndex = 2;
                  this.showInfo = true;
                }
                break;
              case 20:
                if (this.seatIndex == 3) {
                  this.selecting = false;
                  onKeyCode(keyCode);
                }
                else if (Room.seatCount == 4) {
                  this.seatIndex = 3;
                  this.showInfo = true;
                } else {
                  this.selecting = false;
                  onKeyCode(keyCode);
                }
                break;
              case 21:
                if (this.seatIndex == 0) {
                  this.selecting = false;
                  onKeyCode(keyCode);
                }
                else {
                  this.seatIndex = 0;
                  this.showInfo = true;
                }
                break;
              case 22:
                if (this.seatIndex == 1) {
                  this.selecting = false;
                  onKeyCode(keyCode);
                }
                else {
                  this.seatIndex = 1;
                  this.showInfo = true;
                }
                break;
              case 23:
              case 66:
                // Select (23 centre, 66 Enter) applies the same 500 ms and 1000 ms gap rules as
                // touch, and also requires GameMIDletBase.delayMs to have passed since
                // lastActionTime.
                this.lastClickTime = ((int)System.currentTimeMillis());

                if (System.currentTimeMillis() - GameMIDletBase.lastTimestamp >= 500L)
                {
                  String clickTime = Integer.toString(this.lastClickTime);
                  this.clickTimes.add(clickTime);

                  if ((GameController.getInstance().session != null) && 
                    (System.currentTimeMillis() - GameMIDletBase.lastActionTime > GameMIDletBase.delayMs))
                  {
                    GameMIDletBase.lastActionTime = System.currentTimeMillis();
                    int totalTime = 0;
                    int clicks = this.clickTimes.size();

                    if (clicks > 1) {
                      String clickTime_E = (String)this.clickTimes.get(clicks - 1);

                      int clickTime_E_2 = Integer.parseInt(clickTime_E);
                      int diffTime = clickTime_E_2 - Integer.parseInt((String)this.clickTimes.get(clicks - 2));

                      if ((diffTime > 1000) && (!GameMIDletBase.inRoom))
                      {
                        String ticks = Integer.toString(diffTime);
                        onSeatClick(this.cursor, this.seatIndex);
                      }
                    } else if (!GameMIDletBase.inRoom)
                    {
                      String pttt = Integer.toString(totalTime);
                      onSeatClick(this.cursor, this.seatIndex);
                    }
                  }
                }
                break;
              // 82 is the Menu key code, which opens the function menu while selecting.
              case 82:
                showMenu();
                break;
              default:
                break;
              }
              // Any key handled while selecting restarts the player card timeout.
              this.lastInputTime = System.currentTimeMillis();
            }
            render(true);
          }
        }
      }
    }
    return true;
  }

  public final boolean selectNextEmptySeat()
  {
    // Moves the cursor to a seat position with no Seat entry, calls onSeatClick for it and returns
    // true. The first pass resumes at cycleIndex and considers only tables that already have
    // players; if it finds none, a second pass from table 0 takes any table with fewer players
    // than seats. rooms must hold at least Config.tableCount entries, since elementAt past its
    // size throws.
    boolean ret = false;

    if (GameController.getInstance().session != null)
    {
      // After the last table the walk restarts from table 0.
      if (this.cycleIndex == Config.tableCount) {
        this.cycleIndex = 0;
      }
      while (this.cycleIndex < Config.tableCount)
      {
        this.seatFound = false;
        Room room;
        if (GameController.getInstance().session == null) {
          return ret;
        }
        room = (Room)GameController.getInstance().session.rooms.elementAt(this.cycleIndex);

        if ((room != null) && (room.players.size() > 0)) {
          // The list slot must hold the room with the same id, because hasSeat and the cursor both
          // work by id.
          if (this.cycleIndex == room.id)
          {
            for (int h = 0; h < Room.seatCount; h++) {
              if (!hasSeat(this.cycleIndex, h)) {
                this.cursor = this.cycleIndex;
                // Brings the table into view: the page ends after the cursor's row and starts
                // pageSize earlier, clamped at 0. With columns 4, pageSize 8 and cursor 13:
                // viewEnd 16, viewStart 8.
                if ((this.cursor >= this.viewEnd) || (this.cursor < this.viewStart))
                {
                  this.viewEnd = (this.cursor / GameConfig.columns * GameConfig.columns + GameConfig.columns);
                  this.viewStart = (this.viewEnd - GameConfig.pageSize);
                  if (this.viewStart < 0) {
                    this.viewStart = 0;
                    this.viewEnd = GameConfig.pageSize;
                  }
                }
                this.seatIndex = h;
                this.selecting = true;
                // The next call continues after this table.
                this.cycleIndex = (this.cursor + 1);
                this.seatFound = true;
                onSeatClick(this.cursor, this.seatIndex);
                break;
              }
            }
          }

        }

        if (this.seatFound) {
          return true;
        }

        this.cycleIndex += 1;
      }

      // The first pass found nothing, so the cycle is reset and the next call begins again from
      // table 0.
      this.cycleIndex = 0;

      for (int i = 0; i < Config.tableCount; i++) {
        Room room = (Room)GameController.getInstance().session.rooms.elementAt(i);

        if ((room != null) && (room.playerCount() < Room.seatCount)) {
          for (int h = 0; h < Room.seatCount; h++) {
            if (!hasSeat(i, h)) {
              this.cursor = i;
              if ((this.cursor >= this.viewEnd) || (this.cursor < this.viewStart))
              {
                this.viewEnd = (this.cursor / GameConfig.columns * GameConfig.columns + GameConfig.columns);
                this.viewStart = (this.viewEnd - GameConfig.pageSize);
                if (this.viewStart < 0) {
                  this.viewStart = 0;
                  this.viewEnd = GameConfig.pageSize;
                }
              }
              this.seatIndex = h;
              this.selecting = true;
              onSeatClick(this.cursor, this.seatIndex);
              return true;
            }
          }
        }
      }

      return ret;
    }

    return ret;
  }

  @Override
  public final boolean handleMessage(Message msg)
  {
    // Message 1000 comes from render(true) and leads to repaint, which calls onDraw to copy the
    // buffer; every message is reported as handled.
    if (msg.what == 1000) {
      repaint();
      System.out.println(GameMIDletBase.inRoom);
    }

    return true;
  }

  public final void run() {
    // Every 333 ms this redraws the level badge and pattern, hides the player card 2800 ms after
    // the last input, and renders when the session is dirty and not loading; clearing running ends
    // the loop after the current sleep.
    while (this.running)
    {
      this.canvas.setColor(16777215);
      this.canvas.setFontSize(30);

      // The badge is chosen by comparing roomTitle with three fixed titles; any other title uses
      // the third image.
      if (GameMIDletBase.roomTitle.equals("\u521d\u7ea7\u573a")) { this.canvas.drawImage(this.room1Bitmap, 620, 100, 0);}
      else if (GameMIDletBase.roomTitle.equals("\u4e2d\u7ea7\u573a")) { this.canvas.drawImage(this.room2Bitmap, 620, 100, 0); }
      else if (GameMIDletBase.roomTitle.equals("\u9ad8\u7ea7\u573a")) { this.canvas.drawImage(this.room3Bitmap, 620, 100, 0); }
      else this.canvas.drawImage(this.room3Bitmap, 620, 100, 0);

      this.canvas.drawImage(this.bgPatBitmap, 120, 100, 0);

      if ((this.showInfo) && (System.currentTimeMillis() - this.lastInputTime >= 2800L))
      {
        this.showInfo = false;
      }
      if ((GameController.getInstance().session != null) && (GameController.getInstance().session.dirty) && (!GameController.getInstance().session.loading)) {
        render(true);
      }
      try
      {
        Thread.sleep(333L);
      }
      catch (InterruptedException e) {
      }
    }
  }

  public static void clear() {
  }

}
