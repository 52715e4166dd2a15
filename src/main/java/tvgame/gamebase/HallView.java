package tvgame.gamebase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tvgame.app.res.Drawables;
import com.tvgame.app.res.Ids;
import com.tvgame.app.res.Layouts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import tvgame.core.GameController;
import tvgame.core.Room2;
import tvgame.core.RoomGroup;

/**
 * 游戏大厅界面
 * 负责显示房间列表、用户信息以及游戏入口
 * Game hall interface, handles room list display and game selection
 */
public final class HallView extends GameView {

    GameMIDletBase midlet;                  // 游戏主类引用 / Main game reference

    /**
     * This is an absolute index into the open group's rooms, not a page-relative one. It is -1
     * when the open group is empty.
     */
    public int selectedIndex;               // 当前选中的房间索引 / Current selected room index
    public Vector rooms;                    // 房间组列表 / Room group list
    /**
     * This is an absolute index into rooms, -1 until groups exist.
     */
    public int roomIndex;                   // 当前房间组索引 / Current room group index
    /**
     * This is static, so it outlives this view. It is set only after a successful join by tap,
     * together with the stored nowRoom preference.
     */
    public static String lastRoomId = "";   // 最后进入的房间ID / Last entered room ID
    /**
     * Together with visibleEnd this bounds the visible page of the open group's rooms as
     * [scrollOffset, visibleEnd). Paging keeps scrollOffset a multiple of pageSize and clamps
     * visibleEnd to the room count.
     */
    private int scrollOffset;               // 房间分页起始位置 / Room page start
    private int visibleEnd;                 // 房间分页结束位置 / Room page end
    public boolean inRoom;                  // 是否已进入某个房间组 / Whether a room group is opened
    private int keyResult;                  // 服务器列表按键结果 / Server list key result

    // 界面状态变量 / UI state variables
    public String statusText = "正在登陆，请稍候......";  // 状态文本 / Status text
    public String[] hintLines = null;       // 提示信息数组 / Hint lines array
    public int hintIndex = -1;              // 提示信息索引 / Hint index
    private boolean helpVisible = false;    // 帮助显示状态 / Help visibility
    /**
     * Selection runs past the rooms of a page into these entries. On touch, index visibleEnd opens
     * the menu and visibleEnd + 1 opens the info dialog; the Left and Right keys cycle through
     * both.
     */
    private int lookahead = 2;              // 房间之后的附加入口数（菜单、信息） / Extra entries after rooms (menu, info)
    private boolean longPressHandled = false;  // 长按处理标志 / Long press handled flag

    // 房间组分页 / Room group pagination
    private int pageStart;                  // 页面开始位置 / Page start position
    private int pageEnd;                    // 页面结束位置 / Page end position

    // 对话框引用 / Dialog references
    AlertDialog hallDialog;                 // 菜单对话框 / Menu dialog
    AlertDialog pageDialog;                 // 信息或房间网格对话框 / Info or room grid dialog
    AlertDialog rechargeDialog;             // 充值或积分榜对话框 / Recharge or score list dialog
    AlertDialog moreInfoDialog;             // 更多信息对话框 / More info dialog
    WebView infoWebView;                    // 信息Web视图 / Info WebView
    private WebView moreInfoWebView;        // 更多信息Web视图 / More info WebView

    // 房间网格相关 / Room grid related
    private GridView gridView;              // 网格视图 / Grid view
    private List gridItems;                 // 网格项目 / Grid items
    public static SimpleAdapter gridAdapter;  // 网格适配器 / Grid adapter

    // 当前焦点区域：0=游戏按钮，1=顶部菜单
    // Current focus area: 0=game buttons, 1=top menu
    private int focusArea = 0;
    // 顶部菜单按钮索引：0=菜单，1=信息，2=房间网格
    // Top menu button index: 0=menu, 1=info, 2=room grid
    private int menuIndex = 0;
    /**
     * cardCount starts at 1 and is kept between openings of the recharge dialog.
     */
    int cardCount = 1;                      // 购买房卡数 / Room cards to buy

    // 网格图标资源数组 / Grid icon resources array
    private int[] gridIcons = {
            Drawables.icon1, Drawables.icon2, Drawables.icon3, Drawables.icon4, Drawables.icon5, Drawables.icon6,
            Drawables.icon7, Drawables.icon8, Drawables.icon9, Drawables.icon10, Drawables.icon11, Drawables.icon12,
            Drawables.icon13, Drawables.icon14, Drawables.icon15, Drawables.icon16, Drawables.icon17, Drawables.icon18,
            Drawables.icon19, Drawables.icon20, Drawables.icon21, Drawables.icon22, Drawables.icon23, Drawables.icon24,
            Drawables.icon25, Drawables.icon26, Drawables.icon27, Drawables.icon28, Drawables.icon29, Drawables.icon30,
            Drawables.iconPlaceholder, Drawables.iconPlaceholder, Drawables.iconPlaceholder, Drawables.iconPlaceholder,
            Drawables.iconPlaceholder, Drawables.iconPlaceholder, Drawables.iconPlaceholder, Drawables.iconPlaceholder,
            Drawables.iconPlaceholder, Drawables.iconPlaceholder, Drawables.iconPlaceholder, Drawables.iconPlaceholder,
            Drawables.iconPlaceholder, Drawables.iconPlaceholder, Drawables.iconPlaceholder, Drawables.iconPlaceholder,
            Drawables.iconPlaceholder, Drawables.iconPlaceholder, Drawables.iconPlaceholder, Drawables.iconPlaceholder,
            Drawables.iconPlaceholder, Drawables.iconPlaceholder, Drawables.iconPlaceholder, Drawables.iconPlaceholder,
            Drawables.iconPlaceholder, Drawables.iconPlaceholder, Drawables.iconPlaceholder, Drawables.iconPlaceholder,
            Drawables.iconPlaceholder, Drawables.iconPlaceholder, Drawables.iconPlaceholder, Drawables.iconPlaceholder,
            Drawables.iconPlaceholder, Drawables.iconPlaceholder, Drawables.iconPlaceholder, Drawables.iconPlaceholder,
            Drawables.iconPlaceholder, Drawables.iconPlaceholder, Drawables.iconPlaceholder, Drawables.iconPlaceholder,
            Drawables.iconPlaceholder, Drawables.iconPlaceholder, Drawables.iconPlaceholder, Drawables.iconPlaceholder,
            Drawables.iconPlaceholder, Drawables.iconPlaceholder, Drawables.iconPlaceholder, Drawables.iconPlaceholder,
            Drawables.iconPlaceholder, Drawables.iconPlaceholder, Drawables.iconPlaceholder, Drawables.iconPlaceholder,
            Drawables.iconPlaceholder, Drawables.iconPlaceholder, Drawables.iconPlaceholder, Drawables.iconPlaceholder,
            Drawables.iconPlaceholder
    };

    /**
     * 构造函数
     * Constructor
     * @param context Android上下文
     * @param midlet 游戏主类引用
     */
    protected HallView(Context context, GameMIDletBase midlet) {
        super(context, midlet);         // 调用父类构造方法 / Call parent constructor
        this.midlet = midlet;           // 保存主类引用 / Save main reference
        selectedIndex = 0;              // 初始化选中索引 / Initialize selected index
        roomIndex = -1;                 // 初始化房间组索引 / Initialize room group index
        scrollOffset = 0;               // 初始化滚动偏移 / Initialize scroll offset
        // visibleEnd starts at a full page and is clamped to the group's size when a group is
        // opened or drawn.
        visibleEnd = GameConfig.pageSize;  // 设置可见区域结束位置 / Set visible area end
        inRoom = false;                 // 初始化房间状态 / Initialize room state
        selectedIndex = 0;              // 再次初始化选中索引 / Re-initialize selected index
        keyResult = 0;                  // 初始化按键结果 / Initialize key result
    }

    /**
     * 绘制房间按钮
     * Draw room buttons
     * @param canvas 画布
     * @param isInRoom 是否已进入房间组
     * @param highlightIndex 高亮显示的索引
     */
    private void drawSlots(Canvas2 canvas, boolean isInRoom, int highlightIndex) {
        // 遍历所有槽位 / Iterate through all slots
        for (int slotIndex = 0; slotIndex < GameConfig.pageSize; slotIndex++) {
            // 判断是否需要绘制选中状态
            // Determine if selected state should be drawn
            if (focusArea == 0 && slotIndex == highlightIndex) {
                // 根据槽位索引绘制不同位置的按钮（选中状态）
                // Draw buttons at different positions based on slot index (selected state)
                switch (slotIndex) {
                    // Only slots 0 to 2 have a screen position; with a larger pageSize the other
                    // slots draw nothing. Selected and normal states use the same 552×558 cells
                    // and the same screen positions, so only the bitmap changes.
                    case 0:
                        canvas.drawBitmapRegion(midlet.buttonDownBitmap, 0, 0, 552, 558, 122, 376);
                        break;
                    case 1:
                        canvas.drawBitmapRegion(midlet.buttonDownBitmap, 552, 0, 552, 558, 680, 376);
                        break;
                    case 2:
                        canvas.drawBitmapRegion(midlet.buttonDownBitmap, 1113, 0, 552, 558, 1242, 376);
                        break;
                }
            }
            // 或者绘制未选中状态
            // Or draw unselected state
            else if ((slotIndex < visibleEnd && isInRoom) || (slotIndex < pageEnd && !isInRoom)) {
                // 根据槽位索引绘制不同位置的按钮（未选中状态）
                // Draw buttons at different positions based on slot index (unselected state)
                switch (slotIndex) {
                    case 0:
                        canvas.drawBitmapRegion(midlet.buttonBitmap, 0, 0, 552, 558, 122, 376);
                        break;
                    case 1:
                        canvas.drawBitmapRegion(midlet.buttonBitmap, 552, 0, 552, 558, 680, 376);
                        break;
                    case 2:
                        canvas.drawBitmapRegion(midlet.buttonBitmap, 1113, 0, 552, 558, 1242, 376);
                        break;
                }
            }
        }
    }

    /**
     * 按所选房间设置场次参数和提示
     * Set table parameters and hint for the chosen room
     * @param tierLevel 房间位置（0、1、2）
     */
    private void setTier(int tierLevel) {
        // channelName and kicked are cleared first. A tierLevel other than 0, 1 or 2 therefore
        // leaves an empty channel name, while retryCount and pollInterval keep their previous
        // values.
        GameMIDletBase.channelName = "";
        GameMIDletBase.kicked = false;
        midlet.getGameType();

        switch (tierLevel) {
            case 0:
                GameMIDletBase.retryCount = 10;
                GameMIDletBase.channelName = "上下键选择,左右键翻页,确定键进入。5键其他功能。本场输赢积分。";
                GameMIDletBase.pollInterval = 1000;
                break;
            case 1:
                GameMIDletBase.retryCount = 50;
                GameMIDletBase.channelName = "上下键选择,左右键翻页,确定键进入。5键其他功能。需要房卡和金币。";
                GameMIDletBase.pollInterval = 2000;
                break;
            case 2:
                GameMIDletBase.retryCount = 100;
                GameMIDletBase.channelName = "上下键选择,左右键翻页,确定键进入。5键其他功能。本场游戏需要房卡。";
                GameMIDletBase.pollInterval = 3000;
                break;

        }
    }

    /**
     * 显示菜单对话框
     * Show menu dialog
     */
    private void showMenuDialog() {
        System.out.println("xxxxxxxxxxxx");

        // Each call inflates a new menu and replaces hallDialog. Listeners are attached after
        // show() and receive this view rather than the dialog.
        AlertDialog.Builder menuBuilder = null;
        // 从布局文件加载菜单视图 / Load menu view from layout file
        LayoutInflater inflater = LayoutInflater.from(midlet);
        View menuView = inflater.inflate(Layouts.dialogMenu, null);

        // 初始化菜单按钮 / Initialize menu buttons
        Button menuBtn1 = (Button) menuView.findViewById(Ids.btnMenu1);
        Button menuBtn2 = (Button) menuView.findViewById(Ids.btnMenu2);
        Button menuBtn3 = (Button) menuView.findViewById(Ids.btnMenu3);
        Button menuBtn4 = (Button) menuView.findViewById(Ids.btnMenu4);
        Button menuBtn5 = (Button) menuView.findViewById(Ids.btnMenu5);
        Button menuBtn6 = (Button) menuView.findViewById(Ids.btnMenu6);
        Button menuBtn7 = (Button) menuView.findViewById(Ids.btnMenu7);

        // 设置对话框视图 / Set dialog view
        menuBuilder = new AlertDialog.Builder(midlet);
        menuBuilder.setView(menuView);
        hallDialog = menuBuilder.create();

        // 设置对话框背景透明度 / Set dialog background transparency
        Window dialogWindow = hallDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.alpha = 0.8f;
        dialogWindow.setAttributes(layoutParams);

        // 显示对话框 / Show dialog
        hallDialog.show();

        // 获取对话框窗口并设置大小 / Get dialog window and set size
        Window dialogWindowObj = hallDialog.getWindow();
        Display display = ((Activity) this.getContext()).getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        int screenDpi = this.getContext().getResources().getDisplayMetrics().densityDpi;

        // 设置窗口大小为屏幕的99% / Set window size to 99% of screen
        WindowManager.LayoutParams windowParams = dialogWindowObj.getAttributes();
        // The size is applied after show(), since the dialog sets up its window layout when shown
        // and may replace values set earlier. Each side is 99% of the display, truncated, so
        // 1920×1080 gives 1900×1069.
        windowParams.height = (int) (display.getHeight() * 0.99);
        System.out.println("cy99999==========" + windowParams.height);
        windowParams.width = (int) (display.getWidth() * 0.99);
        System.out.println("cy99999==========" + windowParams.width);
        dialogWindowObj.setAttributes(windowParams);

        // 设置按钮点击事件 / Set button click listeners
        menuBtn1.setOnClickListener(new MenuClickListener1(this));
        menuBtn2.setOnClickListener(new MenuClickListener2(this));
        menuBtn3.setOnClickListener(new MenuClickListener3(this));
        menuBtn4.setOnClickListener(new MenuClickListener4(this));
        menuBtn5.setOnClickListener(new MenuClickListener5(this));
        menuBtn6.setOnClickListener(new MenuClickListener6(this));
        menuBtn7.setOnClickListener(new MenuClickListener7(this));
    }

    /**
     * 绘制菜单图标
     * Draw menu icons
     * @param canvas 画布
     */
    private void drawMenuIcons(Canvas2 canvas) {
        // The three top buttons are 145×167 cells spaced 146 px apart, placed at x 1466, 1612 and
        // 1758. The lit cell is used only while focus is on the top row.
        for (int i = 0; i < 3; i++) {
            if(focusArea == 1 && i == menuIndex) {
                canvas.drawBitmapRegion(midlet.topButtonOverBitmap, 0+i*146, 0, 145, 167, 1466+i*146, 66);
            }else{
                canvas.drawBitmapRegion(midlet.topButtonBitmap, 0+i*146, 0, 145, 167, 1466+i*146, 66);
            }

        }
    }

    /**
     * 显示充值对话框
     * Show recharge dialog
     * @param hallView 大厅界面
     */
    static void showRechargeDialog(HallView hallView) {
        View rechargeView = LayoutInflater.from(hallView.midlet).inflate(Layouts.dialogRecharge, null);
        Button rechargeBtn1 = (Button) rechargeView.findViewById(Ids.btnMenu5);
        Button rechargeBtn2 = (Button) rechargeView.findViewById(Ids.btnRecharge2);
        Button rechargeBtn3 = (Button) rechargeView.findViewById(Ids.btnRecharge3);
        Button rechargeBtn4 = (Button) rechargeView.findViewById(Ids.btnRecharge4);
        TextView goldText = (TextView) rechargeView.findViewById(Ids.textRechargeGold);

        // 每1000金币可充一张房卡 / One room card per 1000 gold
        int maxCards = Integer.parseInt(GameMIDletBase.loadingText) / 1000;
        // maxCards above is loadingText divided by 1000 with integer division, so 2500 gold gives
        // 2 cards. parseInt throws NumberFormatException if loadingText is not a plain integer,
        // and the dialog is then never built.
        String maxCardsText = Integer.toString(maxCards);
        goldText.setText("你的金币数：" + GameMIDletBase.loadingText
                + ",最多可以充：" + maxCardsText + "张房卡");
        TextView countText = (TextView) rechargeView.findViewById(Ids.textRechargeCount);

        // rechargeDialog is also set by showScoreListDialog; whichever opened last owns the
        // reference.
        hallView.rechargeDialog = new AlertDialog.Builder(hallView.midlet).setView(rechargeView).create();

        // 设置对话框背景透明度 / Set dialog background transparency
        Window dialogWindow = hallView.rechargeDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.alpha = 0.8f;
        dialogWindow.setAttributes(layoutParams);
        hallView.rechargeDialog.show();

        // 设置窗口大小为屏幕的99% / Set window size to 99% of screen
        Window dialogWindowObj = hallView.rechargeDialog.getWindow();
        Display display = ((Activity) hallView.getContext()).getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        int screenDpi = hallView.getContext().getResources().getDisplayMetrics().densityDpi;
        WindowManager.LayoutParams windowParams = dialogWindowObj.getAttributes();
        // Same 99% sizing after show() as the menu dialog.
        windowParams.height = (int) (display.getHeight() * 0.99);
        System.out.println("cy99999==========" + windowParams.height);
        windowParams.width = (int) (display.getWidth() * 0.99);
        System.out.println("cy99999==========" + windowParams.width);
        dialogWindowObj.setAttributes(windowParams);

        // cardCount is a field, so the count shown starts from whatever it holds, 1 at first.
        countText.setText("购买房卡数：" + Integer.toString(hallView.cardCount));
        rechargeBtn1.setOnClickListener(new RechargeClickListener1(hallView));
        // Button 2 receives the cap computed above and the count label; button 3 receives only the
        // label.
        rechargeBtn2.setOnClickListener(new RechargeClickListener2(hallView, maxCards, countText));
        rechargeBtn3.setOnClickListener(new RechargeClickListener3(hallView, countText));
        rechargeBtn4.setOnClickListener(new RechargeClickListener4(hallView));
    }

    /**
     * 显示信息对话框
     * Show info dialog
     */
    private void showInfoDialog() {
        AlertDialog.Builder infoBuilder = null;

        // 从布局文件加载信息视图 / Load info view from layout file
        System.out.println("xxxxxxxxxxxx");
        LayoutInflater inflater = LayoutInflater.from(midlet);
        View infoView = inflater.inflate(Layouts.dialogInfo, null);

        // 初始化信息按钮 / Initialize info buttons
        Button infoBtn1 = (Button) infoView.findViewById(Ids.btnPrimary);
        Button infoBtn2 = (Button) infoView.findViewById(Ids.btnInfo2);
        Button infoBtn3 = (Button) infoView.findViewById(Ids.btnInfo3);
        Button infoBtn4 = (Button) infoView.findViewById(Ids.btnInfo4);

        // 设置按钮焦点 / Set button focus
        infoBtn1.setFocusable(true);
        // The first button takes focus so D-pad input starts there; requestFocusFromTouch also
        // covers touch mode.
        infoBtn1.setFocusableInTouchMode(true);
        infoBtn1.requestFocus();
        infoBtn1.requestFocusFromTouch();

        // 初始化WebView / Initialize WebView
        infoWebView = (WebView) infoView.findViewById(Ids.webInfo);
        infoWebView.getSettings().setJavaScriptEnabled(true);
        infoWebView.setVerticalScrollBarEnabled(false);
        infoWebView.setHorizontalScrollBarEnabled(false);

        // 构建信息页面URL / Build info page URL
        String infoUrl = GameMIDletBase.defaultUrl + "/gameapi/myinfo.php?oid=" + GameMIDletBase.userOid + "&gemetype=" + midlet.getGameType();
        infoWebView.loadUrl(infoUrl);

        // 设置对话框视图 / Set dialog view
        infoBuilder = new AlertDialog.Builder(midlet)
                .setTitle("信息中心")
                .setView(infoView);
        // pageDialog is shared with showRoomGrid; opening one replaces the other's reference.
        pageDialog = infoBuilder.create();
        pageDialog.show();

        // 设置按钮点击事件 / Set button click listeners
        infoBtn1.setOnClickListener(new InfoClickListener1(this));
        // Buttons and listeners are not paired by number: button 3 gets InfoClickListener2, button
        // 4 gets InfoClickListener3 and button 2 gets InfoClickListener4. Keep this pairing when
        // editing.
        infoBtn3.setOnClickListener(new InfoClickListener2(this));
        infoBtn4.setOnClickListener(new InfoClickListener3(this));
        infoBtn2.setOnClickListener(new InfoClickListener4(this));
    }

    /**
     * 显示房间列表网格
     * Show room list grid
     */
    private void showRoomGrid() {
        // 从布局文件加载网格视图 / Load grid view from layout file
        System.out.println("xxxxxxxxxxxx");
        LayoutInflater inflater = LayoutInflater.from(midlet);
        View gridView = inflater.inflate(Layouts.dialogRoomGrid, null);

        // 初始化按钮 / Initialize button
        Button closeBtn = (Button) gridView.findViewById(Ids.btnPrimary);
        // The local gridView is the inflated dialog root; this.gridView is the GridView inside it.
        this.gridView = (GridView) gridView.findViewById(Ids.gridRooms);

        // 初始化表格项 / Initialize grid items
        gridItems = new ArrayList();
        // buildGridItems appends to the gridItems field rather than to a list of its own, so the
        // fresh ArrayList assigned just above has to come first. Without it, the first call would
        // fail on a null list and later calls would add another 30 entries to the previous ones.
        gridItems = buildGridItems();

        // 设置适配器 / Set adapter
        String[] from = {"image", "text"};
        // These keys must match the ones put into each map by buildGridItems.
        int[] to = {Ids.gridItemImage, Ids.gridItemText};
        // gridAdapter is static, so every HallView shares the adapter built by the latest call.
        gridAdapter = new SimpleAdapter(game, gridItems, Layouts.itemRoomGrid, from, to);
        this.gridView.setAdapter(gridAdapter);

        // 设置表格项点击事件 / Set grid item click listener
        this.gridView.setOnItemClickListener(new GridItemClickListener(this));

        // 创建并显示对话框 / Create and show dialog
        AlertDialog.Builder gridBuilder = new AlertDialog.Builder(midlet);
        gridBuilder.setView(gridView);
        pageDialog = gridBuilder.create();
        pageDialog.show();

        // 设置按钮点击事件 / Set button click listener
        closeBtn.setOnClickListener(new RoomGridCloseListener(this));
    }

    /**
     * 显示积分榜对话框
     * Show score list dialog
     * @param hallView 大厅界面
     */
    static void showScoreListDialog(HallView hallView) {
        View scoreView = LayoutInflater.from(hallView.midlet).inflate(Layouts.dialogScoreList, null);
        // infoWebView is shared with showInfoDialog; after this it refers to the score list page.
        hallView.infoWebView = (WebView) scoreView.findViewById(Ids.webScoreList);
        Button closeBtn = (Button) scoreView.findViewById(Ids.btnScoreListClose);
        hallView.infoWebView.getSettings().setJavaScriptEnabled(true);
        hallView.infoWebView.setVerticalScrollBarEnabled(false);
        hallView.infoWebView.setHorizontalScrollBarEnabled(false);

        // 构建积分榜URL / Build score list URL
        String scoreUrl = GameMIDletBase.defaultUrl + "/gameapi/scorelist.php?oid=" + GameMIDletBase.userOid
                + "&gemetype=" + hallView.midlet.getGameType();
        hallView.infoWebView.loadUrl(scoreUrl);
        hallView.rechargeDialog = new AlertDialog.Builder(hallView.midlet).setView(scoreView).create();
        hallView.rechargeDialog.show();

        closeBtn.setFocusable(true);
        closeBtn.setFocusableInTouchMode(true);
        closeBtn.requestFocus();
        closeBtn.requestFocusFromTouch();
        closeBtn.setOnClickListener(new ScoreListCloseListener(hallView));
    }

    /**
     * 构建网格项目数据
     * Build grid item data
     * @return 网格项目列表
     */
    private List buildGridItems() {

        // 生成30个网格项目数据 / Generate 30 grid item data
        for (int i = 0; i < 30; i++) {
            // Only the first 30 icons are used; entries from index 30 on are never reached. Labels
            // are 1-based, so item 0 shows "1".
            Map gridItem = new HashMap();
            gridItem.put("image", gridIcons[i]);  // 图标 / Icon
            gridItem.put("text", Integer.toString(i + 1)); // 文本为序号 / Text is number
            gridItems.add(gridItem);
        }
        return gridItems;
    }

    /**
     * 自动进入房间
     * Auto enter room
     * @return 是否成功进入房间
     */
    private boolean autoEnterRoom() {
        // 获取当前房间组 / Get current room group
        Vector currentRooms = ((RoomGroup) rooms.elementAt(roomIndex)).rooms;
        if (currentRooms == null) {
            return false;
        }

        // Only rooms whose status is 0 are candidates. The first room scoring 100 to 250 that
        // joins wins at once; a failed join there just continues the scan. Otherwise the highest
        // score below 100 and the lowest above 250 are remembered for the fallback below.
        int bestLowScoreIndex = -1;     // 低于100中分数最高的房间索引 / Index of highest score below 100
        int bestHighScoreIndex = -1;    // 高于250中分数最低的房间索引 / Index of lowest score above 250
        // Starting at -1 lets a score of 0 qualify as a low candidate; negative scores never do.
        int lowScore = -1;               // 低于100的最高分数 / Highest score below 100
        // Starting at 400 means a room scoring 400 or more is never picked. Fallback order: only
        // high candidates → high; only low → low; both → high when its score is under 350,
        // otherwise low when its score is above 0. Example: scores 90 and 300 join the 300 room;
        // 90 and 360 join the 90 room; 0 and 360 join nothing.
        int highScore = 400;              // 高于250的最低分数 / Lowest score above 250

        // 遍历所有房间寻找最佳房间 / Iterate through all rooms to find best room
        for (int i = 0; i < currentRooms.size(); i++) {
            Room2 room = (Room2) currentRooms.elementAt(i);
            if (GameController.getInstance().config.getStatus(room)==0) {
                if (room.score >= 100 && room.score <= 250) {
                    // 如果房间分数在100-250之间，直接进入 / Enter directly if score is between 100-250
                    if (midlet.getGameClient().joinRoom((RoomGroup) rooms.elementAt(roomIndex), i)) {
                        selectedIndex = i;
                        statusText = "上下键选择,左右键翻页。5键其他功能。";
                        this.repaint();
                        return true;
                    }
                } 
                else if (room.score < 100 && room.score > lowScore) {
                    lowScore = room.score;
                    bestLowScoreIndex = i;
                } 
                else if (room.score > 250 && room.score < highScore) {
                    highScore = room.score;
                    bestHighScoreIndex = i;
                }
            }
        }
        // 根据分数选择最合适的房间 / Select best room based on score
        if (bestLowScoreIndex == -1 && bestHighScoreIndex != -1) {
            // 只有高分房间，进入高分房间 / Only high score rooms, enter high score room
            if (midlet.getGameClient().joinRoom((RoomGroup) rooms.elementAt(roomIndex), bestHighScoreIndex)) {
                selectedIndex = bestHighScoreIndex;
                statusText = "上下键选择,左右键翻页,确定键进入。5键其他功能。";
                this.repaint();
                return true;
            }
        } else if (bestLowScoreIndex != -1 && bestHighScoreIndex == -1) {
            // 只有低分房间，进入低分房间 / Only low score rooms, enter low score room
            if (midlet.getGameClient().joinRoom((RoomGroup) rooms.elementAt(roomIndex), bestLowScoreIndex)) {
                selectedIndex = bestLowScoreIndex;
                statusText = "正在进入房间3...";
                this.repaint();
                return true;
            }
        } else if (highScore < 350) {
            // 高分房间分数低于350 / High score room below 350
            if (midlet.getGameClient().joinRoom((RoomGroup) rooms.elementAt(roomIndex), bestHighScoreIndex)) {
                selectedIndex = bestHighScoreIndex;
                statusText = "正在进入房间4...";
                this.repaint();
                return true;
            }
        } else if (lowScore > 0) {
            // 低分房间分数大于0 / Low score room above 0
            if (midlet.getGameClient().joinRoom((RoomGroup) rooms.elementAt(roomIndex), bestLowScoreIndex)) {
                selectedIndex = bestLowScoreIndex;
                statusText = "正在进入房间5...";
                this.repaint();
                return true;
            }
        }

               // Reached when no room qualifies, or when the single chosen fallback join fails; no
               // other candidate is tried after that failure.
               return false;

    }

    /**
     * 处理返回键
     * Handle back key
     */
    private void handleBack() {
        // 检查是否两次点击间隔超过2秒 / Check if interval between two clicks exceeds 2 seconds
        if (System.currentTimeMillis() - GameMIDletBase.lastActionTime > 2000) {
            // 显示提示信息并更新最后操作时间 / Show toast and update last action time
            MessageBox.showToast(midlet, "再按一次退出程序");
            // The first press only arms the exit; a second one within 2000 ms calls
            // releaseResources. The timestamp is refreshed only on the arming press.
            GameMIDletBase.lastActionTime = System.currentTimeMillis();
        } else {
            // 释放资源并退出 / Release resources and exit
            midlet.releaseResources();
        }
    }

    /**
     * 重置分页设置
     * Reset pagination settings
     */
    public final void resetPaging() {
        // 设置页面开始和结束位置 / Set page start and end position
        pageStart = 0;
        // The first page is [0, min(size, pageSize)): with 5 groups and pageSize 3 it shows groups
        // 0 to 2. rooms must not be null here.
        pageEnd = rooms.size();
        if (pageEnd > GameConfig.pageSize)
            pageEnd = GameConfig.pageSize;
        if (rooms.size() > 0) {
            statusText = "上下键选择,左右键翻页,确定键进入。5键其他功能。";
            this.repaint();
        }

        // 如果只有一个房间组，自动进入 / If only one room group, auto enter
        if (rooms.size() == 1 && !inRoom) {
            // With a single group the list is skipped and that group opened directly, unless a
            // group is already open.
            roomIndex = 0;
            // Key code 23 is KEYCODE_DPAD_CENTER, so this replays the Enter path of onKey: with
            // inRoom false it opens group 0 and calls requestPayment(1). The null event works only
            // because that branch never reads it. If the lock is set, the server list is active or
            // help is visible, the key is taken elsewhere and the group is not opened.
            onKey(KeyEvent.KEYCODE_DPAD_CENTER, null);
        }
    }

    /**
     * 请求支付
     * Request payment
     * @param orderType 订单类型（2或其他）
     */
    public final void requestPayment(int orderType) {
        // 检查客户端状态是否允许支付 / Check if client state allows payment
        if (midlet.getGameClient().state.ready) {
            // The request is dropped silently unless the client is ready and not busy; nothing is
            // queued for later.
            if (!midlet.getGameClient().state.busy) {
                if (orderType == 2) {
                    // Type 2 selects mode 2; any other value, including 1, selects mode 1.
                    midlet.getGameClient().mode = 2;
                } else {
                    midlet.getGameClient().mode = 1;
                }
                midlet.getGameClient().state.send();

            }
        }
    }

    /**
     * 绘制大厅界面
     * Draw hall interface
     * @param canvas 画布
     */
    @Override
    protected final void onDraw(Canvas2 canvas) {
        // Any exception ends the frame quietly, so every layer after the failing call (room list,
        // news, gold, help, hint) is left undrawn. drawHint with a bad hintIndex fails inside this
        // catch too.
        try {
            String appPath;
            // 根据 maxRetries 选择图片 / Choose image by maxRetries
            switch (GameMIDletBase.maxRetries + 1) {
                // maxRetries + 1 from 1 to 30, i.e. maxRetries 0 to 29, selects hall/d1.png to
                // hall/d30.png; any other value falls back to d1.
                case 1:
                    appPath = "hall/d1.png";
                    break;
                case 2:
                    appPath = "hall/d2.png";
                    break;
                case 3:
                    appPath = "hall/d3.png";
                    break;
                case 4:
                    appPath = "hall/d4.png";
                    break;
                case 5:
                    appPath = "hall/d5.png";
                    break;
                case 6:
                    appPath = "hall/d6.png";
                    break;
                case 7:
                    appPath = "hall/d7.png";
                    break;
                case 8:
                    appPath = "hall/d8.png";
                    break;
                case 9:
                    appPath = "hall/d9.png";
                    break;
                case 10:
                    appPath = "hall/d10.png";
                    break;
                case 11:
                    appPath = "hall/d11.png";
                    break;
                case 12:
                    appPath = "hall/d12.png";
                    break;
                case 13:
                    appPath = "hall/d13.png";
                    break;
                case 14:
                    appPath = "hall/d14.png";
                    break;
                case 15:
                    appPath = "hall/d15.png";
                    break;
                case 16:
                    appPath = "hall/d16.png";
                    break;
                case 17:
                    appPath = "hall/d17.png";
                    break;
                case 18:
                    appPath = "hall/d18.png";
                    break;
                case 19:
                    appPath = "hall/d19.png";
                    break;
                case 20:
                    appPath = "hall/d20.png";
                    break;
                case 21:
                    appPath = "hall/d21.png";
                    break;
                case 22:
                    appPath = "hall/d22.png";
                    break;
                case 23:
                    appPath = "hall/d23.png";
                    break;
                case 24:
                    appPath = "hall/d24.png";
                    break;
                case 25:
                    appPath = "hall/d25.png";
                    break;
                case 26:
                    appPath = "hall/d26.png";
                    break;
                case 27:
                    appPath = "hall/d27.png";
                    break;
                case 28:
                    appPath = "hall/d28.png";
                    break;
                case 29:
                    appPath = "hall/d29.png";
                    break;
                case 30:
                    appPath = "hall/d30.png";
                    break;
                default:
                    appPath = "hall/d1.png";
                    break;

            }

            // 加载位图资源 / Load bitmap resources
            BitmapFactory.decodeResource(midlet.getResources(), Drawables.icon1);
            Bitmap roomBitmap = MessageBox.loadBitmap(midlet, appPath);

            if (midlet.hallBgBitmap != null) {
                canvas.drawBitmap(midlet.hallBgBitmap, 0, 0, 20);
            }

            // 初始化房间组索引 / Initialize room group index
            if (roomIndex == -1) {
                if (rooms != null && rooms.size() > 0) {
                    // Drawing also selects the first group once groups exist, so roomIndex can
                    // change from -1 to 0 on a repaint with no input.
                    roomIndex = 0;
                }
            }

            canvas.setColor(0x000000);  // 设置颜色为黑色 / Set color to black
            canvas.drawBitmap(roomBitmap, 130, 100, 0);

            String userName = GameMIDletBase.userName;
            System.out.println("cy22222===" + userName);

            // 裁剪过长的用户名 / Truncate username if too long
            int textWidth = canvas.measureText(userName);
            // Names wider than 210 px are cut to at most 200 px before the ellipsis is added,
            // leaving room for it. Names 201 to 210 px wide are kept whole.
            if (textWidth > 210) {
                // 逐字符删除直到宽度符合 / Remove characters one by one until it fits
                while (textWidth > 200) {
                    userName = userName.substring(0, userName.length() - 1);
                    textWidth = canvas.measureText(userName);
                }
                userName = userName + "...";  // 添加省略号 / Add ellipsis
            }

            // 设置字体并绘制用户信息 / Set font and draw user info
            canvas.setFontSize(20);
            canvas.setColor(0x9CFBB9);
            canvas.drawText("您好:" + userName, 260, 85, 0);
            canvas.drawText("房卡:" + GameMIDletBase.defaultPort, 260, 135, 0);

            canvas.setColor(0xFFFFFF);  // 设置颜色为白色 / Set color to white
            canvas.setFontSize(40);     // 设置字体大小 / Set font size

            // 房间按钮 / Room buttons
            if (inRoom) {
                // The highlight index is relative to the page: selectedIndex 4 with scrollOffset 3
                // lights slot 1. The menu and info entries after the rooms have no slot, so none
                // lights for them.
                drawSlots(canvas, inRoom, selectedIndex - scrollOffset);
            }

            final boolean modalState = inRoom;
            final int currentIndex = selectedIndex;
            final int scrollPos = scrollOffset;

            drawMenuIcons(canvas);  // 绘制菜单图标 / Draw menu icons

            canvas.setFontSize(30);      // 设置字体大小 / Set font size
            canvas.setColor(0x9CFBB9);   // 设置颜色 / Set color

            // 房间列表显示 / Room list display
            if (rooms != null && rooms.size() > 0) {
                if (inRoom) {
                    Vector roomList = ((RoomGroup) rooms.elementAt(roomIndex)).rooms;
                    // visibleEnd is clamped to the open group's size on each draw.
                    if (visibleEnd > roomList.size()) {
                        visibleEnd = roomList.size();
                    }

                    // 设置字体 / Set font
                    canvas.setFontSize(45);

                    for (int i = scrollOffset; i < visibleEnd + lookahead; i++) {
                        if (selectedIndex == i) {
                            canvas.setColor(0xFFC705);  // 高亮颜色 / Highlight color
                        }
                        // 计算文本位置并绘制 / Calculate text position and draw
                        int x = 685 - canvas.measureText("");
                        canvas.drawText("", x, (i - scrollOffset) * 99 + 182, 0);
                        if (selectedIndex == i) {
                            canvas.setColor(0x9CFBB9);  // 恢复正常颜色 / Restore normal color
                        }
                    }

                    // 绘制服务器列表视图（如果活动）
                    // Draw server list view (if active)
                    if (midlet.serverListView.isActive()) {
                        midlet.serverListView.draw(canvas);
                    }
                } else {
                    // 显示房间组列表 / Display room group list
                    for (int i = pageStart; i < pageEnd; i++) {
                        if (roomIndex == i) {
                            canvas.setColor(0xF9FE02);  // 高亮颜色 / Highlight color
                        }
                        // 绘制房间组名称 / Draw room group name
                        canvas.drawText(((RoomGroup) rooms.elementAt(i)).title, 220, (i - pageStart) * 94 + 167, 0);
                        if (roomIndex == i) {
                            canvas.setColor(0xFFC705);
                        }
                    }
                }
            }

            canvas.setFontSize(30);      // 设置字体大小 / Set font size
            canvas.setColor(0x9CFBB9);   // 设置颜色 / Set color
            canvas.drawText(GameMIDletBase.newsText, 620, 310, 0);

            // 金币信息 / Gold info
            canvas.setColor(0x9CFBB9);   // 设置颜色 / Set color
            canvas.setFontSize(20);      // 设置字体大小 / Set font size
            canvas.drawText(GameMIDletBase.loadingText+" 金币", 310, 180, 0);

            canvas.setFontSize(30);      // 设置字体大小 / Set font size
            canvas.setColor(0x000000);   // 设置颜色 / Set color
            // 帮助提示 / Help tip
            if (helpVisible) {
                // 绘制帮助弹出窗口 / Draw help popup window
                final int padding = 5;                                  // 内边距 / Padding
                final int rectWidth = 10 + canvas.measureText(GameConfig.hintLine1);  // 矩形宽度 / Rectangle width
                final int textHeight = canvas.getTextHeight();    // 文本高度 / Text height
                final int rectHeight = textHeight * 5 + padding * 2;  // 矩形高度（5行） / Rectangle height (5 lines)
                final int padding2 = 25;
                final int rectY = getHeight();    // 视图高度 / View height

                int x1 = (getWidth() - rectWidth) / 2;
                int y1 = (rectY - textHeight) / 2 - 70;

                // 绘制填充矩形 / Draw filled rectangle
                canvas.setColor(0x5CBFFF);
                canvas.fillRoundRect(x1, y1, rectWidth, rectHeight, 20, 20);

                // 绘制边框 / Draw border
                canvas.setColor(0x0);
                canvas.drawRoundRect(x1 - 1, y1 - 1, rectWidth + 1, rectHeight + 1, 20, 20);
                canvas.drawRoundRect(x1 - 2, y1 - 2, rectWidth + 3, rectHeight + 3, 20, 20);
                canvas.drawRoundRect(x1 - 3, y1 - 3, rectWidth + 5, rectHeight + 5, 20, 20);

                // 绘制标题和帮助文本 / Draw title and help text
                canvas.setColor(0xFFFFFF);
                canvas.drawText("帮  助", (getWidth() - canvas.measureText("帮  助")) / 2, y1 + 10, 0);
                canvas.drawText(GameConfig.hintLine1, x1 + padding, y1+ padding + textHeight+20, 0);
                canvas.drawText(GameConfig.hintLine2, x1 + padding, y1 + padding2 + textHeight * 2, 0);
                canvas.drawText(GameConfig.hintLine3, x1 + padding, y1 + padding2 + textHeight * 3, 0);
            }

            // 绘制提示信息 / Draw hint information
            drawHint(canvas);
        } catch (final Exception ignore) {
            // 忽略异常 / Ignore exceptions
        }
    }

    /**
     * 触摸事件处理
     * Touch event handling
     * @param touchState 触摸状态（0=按下）
     * @param touchX 触摸X坐标
     * @param touchY 触摸Y坐标
     * @return 是否处理了事件
     */
    @Override
    public final boolean onTouch(int touchState, float touchX, float touchY) {
        // 只处理按下状态且未锁定 / Only handle press state and not locked
        if (touchState != 0 || GameController.locked||touchX<0||touchY<0) {
            // Only presses are handled, and not while locked or at negative coordinates. Every
            // touch is reported as consumed, including ignored ones.
            return true;
        }
        // 判断是否点击了"自动进入房间"按钮
        //Determine if you clicked on "Automatically Enter Room"
        if (isInside(touchX, touchY, 870, 901, 166, 40)) {
            if (inRoom) {
                midlet.roomReady = true;
                // 尝试自动进入房间 / Try to auto enter room
                if (!autoEnterRoom()) {
                    this.statusText = "没有合适的房间！";  // 更新状态文本 / Update status text
                    this.repaint();  // 重绘界面 / Repaint UI
                }
            }
        } else {
            // 判断是否点击了"帮助"按钮
            // Determine if you clicked on "Help"
            if (isInside(touchX, touchY, 1060, 901, 110, 40)) {
                this.helpVisible = !this.helpVisible;
            } else {
                //菜单
                if (isInside(touchX, touchY, 1460, 50, 150, 200)){
                    showMenuDialog();
                }
                //信息
                if (isInside(touchX, touchY, 1610, 50, 150, 200)){
                    showInfoDialog();
                }
                //房间网格
                if ( isInside(touchX, touchY, 1760, 50, 150, 200)){
                    showRoomGrid();
                }
                // 判断是否点击了"退出"按钮
                if (isInside(touchX, touchY, 1185, 901, 110, 40)) {
                    // 先返回房间组列表 / Return to room group list first
                    if (inRoom) {
                        inRoom = false;
                        // Leaving a room returns to the group list only when there is more than
                        // one group. With exactly one group, the same tap goes on to
                        // releaseResources.
                        if (this.rooms.size() != 1) {
                            return true;
                        }
                    }

                    // 释放资源 / Release resources
                    midlet.releaseResources();
                    return true;
                }

                // Every tap that reaches this point reads the current group; before the groups
                // arrive there is nothing to tap, and onTouch has no catch of its own.
                if (this.rooms == null || roomIndex < 0) {
                    return true;
                }
                Vector currentRooms = ((RoomGroup) this.rooms.elementAt(roomIndex)).rooms;
                // 判断是否点击了"向左"按钮
                // Determine if you clicked on "Left"
                if (isInside(touchX, touchY, 500, 288, 37, 49)) {
                    if (inRoom) {
                        // 房间向左翻页 / Page rooms left
                        if (this.scrollOffset > 0) {
                            // Going back one page, the old start becomes the new end and the
                            // selection moves by a whole page, staying in the same slot. This
                            // relies on scrollOffset always being a multiple of pageSize.
                            this.visibleEnd = this.scrollOffset;
                            this.scrollOffset -= GameConfig.pageSize;
                            this.selectedIndex -= GameConfig.pageSize;

                        } else {
                            // 循环到最后一页 / Cycle to last page
                            if (currentRooms.size() > 0) {
                                // The last page starts at the largest multiple of pageSize below
                                // the size. With 7 rooms and pageSize 3 that is (7-1)/3*3 = 6, so
                                // the page is [6, 7). Adding the start keeps the same slot where
                                // it exists; otherwise the selection is clamped to the last room.
                                this.scrollOffset = (currentRooms.size() - 1) / GameConfig.pageSize * GameConfig.pageSize;
                                this.visibleEnd = currentRooms.size();
                                this.selectedIndex += this.scrollOffset;
                                if (this.selectedIndex >= this.visibleEnd) {
                                    this.selectedIndex = this.visibleEnd - 1;
                                }
                            }
                        }
                    } else {
                        // 房间组向左翻页 / Page room groups left
                        if (this.pageStart > 0) {
                            // Room-group paging follows the same rules as room paging above, with
                            // pageStart, pageEnd and roomIndex in place of scrollOffset,
                            // visibleEnd and selectedIndex.
                            this.pageEnd = this.pageStart;
                            this.pageStart -= GameConfig.pageSize;
                            this.roomIndex -= GameConfig.pageSize;

                        } else {
                            // 循环到最后一页 / Cycle to last page
                            if (this.rooms.size() > 0) {
                                this.pageStart = (this.rooms.size() - 1) / GameConfig.pageSize * GameConfig.pageSize;
                                this.pageEnd = this.rooms.size();
                                this.roomIndex += this.pageStart;
                                if (this.roomIndex >= this.pageEnd) {
                                    this.roomIndex = this.pageEnd - 1;
                                }
                            }
                        }
                    }
                    // 重绘界面 / Repaint UI
                    this.repaint();
                    return true;
                }
                // 判断是否点击了"向右"按钮
                // Determine if you clicked on "Right"
                if (isInside(touchX, touchY, 692, 288, 37, 49)) {
                    if (inRoom) {
                        // 房间向右翻页 / Page rooms right
                        if (this.visibleEnd < currentRooms.size()) {
                            // The old end becomes the new start. With 7 rooms and pageSize 3, page
                            // [3, 6) with room 4 selected becomes [6, 7), and the selection 7 is
                            // clamped to 6.
                            this.scrollOffset = this.visibleEnd;
                            this.visibleEnd += GameConfig.pageSize;
                            this.selectedIndex += GameConfig.pageSize;
                            if (this.visibleEnd > currentRooms.size()) {
                                this.visibleEnd = currentRooms.size();
                            }
                            if (this.selectedIndex >= this.visibleEnd) {
                                this.selectedIndex = this.visibleEnd - 1;
                            }
                        } else {
                            // 循环到第一页 / Cycle to first page
                            if (currentRooms.size() > 0) {
                                this.scrollOffset = 0;
                                this.visibleEnd = currentRooms.size() > GameConfig.pageSize ? GameConfig.pageSize : currentRooms.size();
                                // Wrapping to the first page removes the last page's offset:
                                // selection 6 on [6, 7) with pageSize 3 becomes 0.
                                this.selectedIndex -= (currentRooms.size() - 1) / GameConfig.pageSize * GameConfig.pageSize;
                            }
                        }
                    } else {
                        // 房间组向右翻页 / Page room groups right
                        if (this.pageEnd < this.rooms.size()) {
                            this.pageStart = this.pageEnd;
                            this.pageEnd += GameConfig.pageSize;
                            this.roomIndex += GameConfig.pageSize;
                            if (this.pageEnd > this.rooms.size()) {
                                this.pageEnd = this.rooms.size();
                            }
                            if (this.roomIndex >= this.pageEnd) {
                                this.roomIndex = this.pageEnd - 1;
                            }
                        } else {
                            // 循环到第一页 / Cycle to first page
                            if (this.rooms.size() > 0) {
                                this.pageStart = 0;
                                this.pageEnd = this.rooms.size() > GameConfig.pageSize ? GameConfig.pageSize : this.rooms.size();
                                this.roomIndex -= (this.rooms.size() - 1) / GameConfig.pageSize * GameConfig.pageSize;
                            }
                        }
                    }
                    // 重绘界面 / Repaint UI
                    this.repaint();
                    return true;
                }

                // 处理槽位点击 / Handle slot click
                if (this.inRoom) {
                    // This hit-tests the rooms of the page and the two entries after them. Slot i
                    // < visibleEnd joins a room, visibleEnd opens the menu and visibleEnd + 1
                    // opens the info dialog.
                    for (int i = this.scrollOffset; i < this.visibleEnd + this.lookahead; ++i) {
                        if (isInside(touchX, touchY, (i - this.scrollOffset) * 560 + 108, 400, 560, 580)) {
                            // The selection moves to the tapped entry even when the join below
                            // fails.
                            this.selectedIndex = i;

                            if (currentRooms != null) {
                                // 处理普通槽位点击 / Handle room slot click
                                if (i < this.visibleEnd) {
                                    if (midlet.getGameClient().joinRoom((RoomGroup) this.rooms.elementAt(roomIndex), this.selectedIndex)) {
                                        this.setTier(i);
                                        System.out.println("cy9999999======" + i);
                                        Room2 room = (Room2) currentRooms.elementAt(i);
                                        System.out.println(room.roomId);
                                        // The stored record, lastRoomId and roomTitle change only
                                        // after joinRoom succeeds. commit() writes the preference
                                        // synchronously on this thread.
                                        SharedPreferences sp = midlet.getSharedPreferences("user_record", Context.MODE_PRIVATE);
                                        // 保存当前房间ID / Save current room ID
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString("nowRoom", room.roomId);
                                        //并提交更改
                                        editor.commit();
                                        this.statusText = "上下键选择,左右键翻页,确定键进入。5键其他功能。";
                                        lastRoomId = room.roomId;
                                        GameMIDletBase.roomTitle = room.roomId;
                                        this.repaint();
                                    }
                                    break;
                                }
                                if (i == this.visibleEnd) {
                                    // 房间后的第一个入口：显示菜单
                                    this.showMenuDialog();
                                    System.out.println("cy9999999===iiii===" + i);
                                    System.out.println("cy9999999===iiii=gametype==" + midlet.getGameType());
                                    this.repaint();
                                    break;
                                }
                                if (i == this.visibleEnd + 1) {
                                    // 房间后的第二个入口：显示信息
                                    this.showInfoDialog();
                                    System.out.println("cy9999999===iiii===" + i);
                                    this.repaint();
                                }
                            }
                            break;
                        }
                    }
                }
                else {
                    // 处理房间组点击 / Handle room group click
                    for (int i = this.pageStart, rowY = 166; i < this.pageEnd; i++, rowY += 94) {
                        if (isInside(touchX, touchY, 181, rowY - 1, 544, 45)) {
                            this.roomIndex = i;

                            GameController.getInstance().config.currentGroup = (RoomGroup) this.rooms.elementAt(roomIndex);
                            this.inRoom = true;
                            // the tapped group opens on its first page
                            this.scrollOffset = 0;
                            this.visibleEnd = GameConfig.pageSize;

                            // 调整可见结束位置 / Adjust visible end position
                            if (this.visibleEnd > ((RoomGroup) this.rooms.elementAt(roomIndex)).rooms.size()) {
                                // visibleEnd shrinks here to the group's room count.
                                this.visibleEnd = ((RoomGroup) this.rooms.elementAt(roomIndex)).rooms.size();
                            }

                            // 设置默认选中项 / Set default selected item
                            if (this.visibleEnd == 0) {
                                // -1 marks an empty group with nothing to select.
                                this.selectedIndex = -1;
                            } else {
                                this.selectedIndex = 0;
                            }
                            break;
                        }
                    }
                }
            }

            repaint();
        }
        return true;
    }



    /**
     * 按键事件处理
     * Key event handling
     * @param keyCode 按键代码
     * @param event 按键事件
     * @return 是否处理了事件
     */
    @Override
    public final boolean onKey(int keyCode, KeyEvent event) {
        // Back is checked before the lock, so the double-press exit works even while
        // GameController.locked is set. Only the first ACTION_DOWN with no repeat counts, so
        // holding the key cannot supply both presses.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 检查是否是第一次按下（action=0）且没有重复 / Check if first press (action=0) and no repeat
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                handleBack();
            }
        } else if (!GameController.locked) {
            // 服务器列表视图处理 / Server list view handling
            if (midlet.serverListView.isActive()) {
                // While the server list is shown it takes every key except Back, ahead of key 6,
                // the help toggle and navigation below.
                keyResult = midlet.serverListView.handleKey(keyCode);
                if (keyResult == 1) {  // 确认选择 / Confirm selection
                    byte[] cipherText = midlet.getGameClient().crypto.process(midlet.serverListView.selectedItem());
                    // Only the first 16 bytes of the processed selection go into keyBuffer;
                    // arraycopy throws if either array is shorter than 16.
                    System.arraycopy(cipherText, 0, midlet.getGameClient().keyBuffer, 0, 16);
                    midlet.getGameClient().keyReady = true;
                    GameController.getInstance().config.reload();
                } else if (keyResult == -1) {  // 取消 / Cancel
                    // A result of -1 clears clientReady; any value other than 1 or -1 leaves the
                    // client unchanged.
                    midlet.getGameClient().clientReady = false;
                }
            } else if (keyCode == KeyEvent.KEYCODE_6) {
                // Key 6 asks for order type 2, while opening a group with Enter asks for type 1.
                requestPayment(2);
            }
            // 帮助视图切换 / Help view toggle
            else if (keyCode == KeyEvent.KEYCODE_4) {
                this.helpVisible = !this.helpVisible;
                this.repaint();
            }
            else if (this.helpVisible) {
                // 帮助视图中处理确认键关闭帮助 / Handle confirm key in help view to close help
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                        || keyCode == KeyEvent.KEYCODE_ENTER) {
                    // While help is visible, only Center and Enter close it. Every other key is
                    // ignored, apart from Back, 6 and 4, which are checked earlier.
                    this.helpVisible = false;
                    this.repaint();
                }
            }else{
                // Any other key resets the status line before it is handled.
                this.statusText = "上下键选择,左右键翻页,确定键进入。";
                if (!this.inRoom) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_0:
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                                    handleBack();
                                }
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                                event.startTracking();
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT: // 左方向键 / Left direction key
                            // 切换到上一个房间组 / Switch to previous room group
                            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                                event.startTracking();
                                // Changing group resets room paging to the first page, so the next
                                // group opens at [0, pageSize) before being clamped to its size.
                                scrollOffset = 0;
                                visibleEnd = GameConfig.pageSize;
                                // Left moves back within the current group page and wraps from its
                                // first entry to pageEnd - 1; on page [3, 6), index 3 becomes 5. A
                                // roomIndex of -1 also wraps to the page end.
                                if (roomIndex <= pageStart) {
                                    roomIndex = pageEnd - 1;
                                } else {
                                    roomIndex--;
                                }
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER: // 进入房间组 / Open room group
                        case KeyEvent.KEYCODE_ENTER:
                            // roomIndex stays -1 until onDraw or resetPaging sets it, so Enter
                            // does nothing before groups are listed. The group opens whether or
                            // not requestPayment(1) actually sent anything.
                            if (roomIndex >= 0) {
                                GameController.getInstance().config.currentGroup = (RoomGroup) rooms.elementAt(roomIndex);
                                requestPayment(1);
                                inRoom = true;
                                if (visibleEnd > ((RoomGroup) rooms.elementAt(roomIndex)).rooms.size()) {
                                    visibleEnd = ((RoomGroup) rooms.elementAt(roomIndex)).rooms.size();
                                }
                                if (visibleEnd == 0) {
                                    selectedIndex = -1;
                                } else {
                                    selectedIndex = 0;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // Key 9 clears roomReady again when nothing suitable is found. It returns
                    // before the shared repaint at the end of onKey; a successful entry repaints
                    // inside autoEnterRoom.
                    if (keyCode == KeyEvent.KEYCODE_9) {  // 数字键9：自动进入房间 / Number key 9: auto enter room
                        this.midlet.roomReady = true;

                        // 尝试自动进入房间 / Try to auto enter room
                        if (!this.autoEnterRoom()) {
                            this.statusText = "没有合适的房间！";
                            this.midlet.roomReady = false;
                            this.repaint();
                        }
                        return true;
                    }
                    Vector currentRooms = ((RoomGroup) this.rooms.elementAt(roomIndex)).rooms;

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                        // Key 8 acts as a second Back key with the same double-press exit. It is
                        // also grouped with Back in onKeyLongPress and onKeyUp.
                        case KeyEvent.KEYCODE_8:
                            // 检查是否是第一次按下（action=0）且没有重复 / Check if first press (action=0) and no repeat
                            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                                handleBack();
                            }
                            break;
                        case KeyEvent.KEYCODE_1: // 更多信息对话框 / More info dialog
                        case KeyEvent.KEYCODE_MENU: {
                            android.app.AlertDialog.Builder builder2 = null;
                            System.out.println("xxxxxxxxxxxx");
                            // 加载信息布局 / Load info layout
                            LayoutInflater inflater2 = LayoutInflater.from(midlet);
                            // Each press inflates a new dialog and replaces moreInfoDialog and
                            // moreInfoWebView. The close listener receives this view, not the
                            // dialog.
                            View infoView2 = inflater2.inflate(Layouts.dialogMoreInfo, null);

                            // 初始化WebView和按钮 / Initialize WebView and button
                            moreInfoWebView = (WebView) infoView2.findViewById(Ids.webMoreInfo);
                            Button closeBtn2 = (Button) infoView2.findViewById(Ids.btnMoreInfoClose);
                            moreInfoWebView.getSettings().setJavaScriptEnabled(true);
                            moreInfoWebView.setVerticalScrollBarEnabled(false);
                            moreInfoWebView.setHorizontalScrollBarEnabled(true);

                            // 构建信息页面URL / Build info page URL
                            String moreInfoUrl2 = GameMIDletBase.defaultUrl +
                                    "/gameapi/moreinfo-gehua.php?oid=" +
                                    GameMIDletBase.userOid +
                                    "&gemetype=" +
                                    midlet.getGameType();
                            moreInfoWebView.loadUrl(moreInfoUrl2);

                            // 创建对话框 / Create dialog
                            builder2 = new android.app.AlertDialog.Builder(midlet).setView(infoView2);
                            moreInfoDialog = builder2.create();
                            moreInfoDialog.show();

                            // 设置关闭按钮事件 / Set close button event
                            closeBtn2.setFocusable(true);
                            closeBtn2.setFocusableInTouchMode(true);
                            closeBtn2.requestFocus();
                            closeBtn2.requestFocusFromTouch();
                            closeBtn2.setOnClickListener(new MoreInfoCloseListener(this));
                            break;
                        }
                        case KeyEvent.KEYCODE_DPAD_UP: // 上方向键 / Up direction key
                            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                                event.startTracking();
                                // Up and Down only move focus between the room slots and the top
                                // buttons. focusArea then decides whether Left and Right change
                                // selectedIndex or menuIndex, and what Enter opens.
                                focusArea = 1; // 切换到菜单区域 / Switch to menu area
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN: // 下方向键 / Down direction key
                            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                                event.startTracking();
                                focusArea = 0; // 切换到游戏区域 / Switch to game area
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT: // 左方向键 / Left direction key
                            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                                event.startTracking();
                                if (focusArea == 0) {
                                    // 到达开头则跳到末尾 / Wrap to the end at the start
                                    if (this.selectedIndex == this.scrollOffset) {
                                        // The cycle covers [scrollOffset, visibleEnd + lookahead -
                                        // 1], so the two entries after the rooms are reachable.
                                        // With scrollOffset 0, visibleEnd 3 and lookahead 2, Left
                                        // on 0 goes to 4.
                                        this.selectedIndex = this.visibleEnd + this.lookahead - 1;
                                    } else {
                                        this.selectedIndex--;
                                    }
                                } else if (focusArea == 1) {
                                    menuIndex--;
                                    if (menuIndex < 0) {
                                        // menuIndex cycles through 0 to 2 in both directions,
                                        // matching the three top buttons drawn by drawMenuIcons.
                                        menuIndex = 2;
                                    }
                                }
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT: // 右方向键 / Right direction key
                            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                                event.startTracking();
                                if (focusArea == 0) {
                                    this.selectedIndex++;
                                    // 到达末尾则回到开头 / Wrap to the start at the end
                                    if (this.selectedIndex == this.visibleEnd + this.lookahead) {
                                        // Moving past visibleEnd + lookahead - 1 wraps back to the
                                        // page start, e.g. from 4 to 0 in the example above.
                                        this.selectedIndex = this.scrollOffset;
                                    }
                                }else if (focusArea == 1) {
                                    menuIndex++;
                                    if (menuIndex > 2) {
                                        menuIndex = 0;
                                    }
                                }

                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER: // 中心键：进入房间或打开菜单项 / Center key: enter room or open menu item
                        case KeyEvent.KEYCODE_ENTER:
                            // Center and Enter also stamp lastActionTime, the same clock
                            // handleBack reads. A Back or 8 press within 2000 ms of this therefore
                            // exits at once, without the toast.
                            GameMIDletBase.lastActionTime = System.currentTimeMillis();

                            if (currentRooms != null) {

                                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                                    event.startTracking();
                                    if (focusArea == 0) {
                                        if (currentRooms != null) {
                                            if (midlet.getGameClient().joinRoom((RoomGroup) rooms.elementAt(roomIndex), selectedIndex)) {
                                                setTier(selectedIndex);
                                                statusText = "上下键选择,左右键翻页,确定键进入。5键其他功能。";
                                                GameMIDletBase.roomTitle = ((Room2) currentRooms.elementAt(selectedIndex)).roomId;
                                                this.repaint();
                                                // With a group loaded, Center and Enter return
                                                // before the repaint at the end of onKey; only the
                                                // successful join repaints.
                                                return true;
                                            }
                                        }
                                        return true;
                                    }
                                    if (focusArea == 1) {
                                        if (menuIndex == 0) {
                                            showMenuDialog(); // 显示菜单 / Show menu
                                            return true;
                                        }
                                        if (menuIndex == 1) {
                                            showInfoDialog(); // 显示信息对话框 / Show info dialog
                                            return true;
                                        }
                                        if (menuIndex == 2) {
                                            showRoomGrid(); // 显示房间网格 / Show room grid
                                        }
                                        return true;
                                    }
                                }
                                return true;
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Reached by every key on the normal path that did not return earlier, after the
                // status line was reset.
                this.repaint();
            }
        }
        return true;
    }

    public final void refreshHall() {
        // Nothing is done while the list is already active, so repeated calls do not restart it.
        if (!midlet.serverListView.isActive()) {
            // 激活服务器列表 / Activate server list
            midlet.serverListView.show(null, 12, true);
            // 刷新服务器列表 / Refresh server list
            this.midlet.serverListView.refresh();
            this.repaint();  // 重绘界面 / Repaint UI
        }
    }


    public final void drawHint(Canvas2 canvas) {
        // hintIndex must index hintLines whenever hintLines is set; the default -1 would throw,
        // and onDraw's catch swallows it.
        if (hintLines != null) {
            // 设置灰色背景 / Set gray background
            canvas.setColorRgb(51, 51, 51);

            // 绘制填充矩形作为提示背景 / Draw filled rectangle as hint background
            canvas.fillRect(100, 0, 440, 24);  // 从(100,0)开始，宽440，高24 / Start at (100,0), width 440, height 24

            // 设置边框颜色为白色 / Set border color to white
            canvas.setColorRgb(255, 255, 255);

            // 绘制边框 / Draw border
            canvas.drawLine(99, 0, 99, 24);   // 左边框 / Left border
            canvas.drawLine(100, 24, 539, 24); // 底部边框 / Bottom border
            canvas.drawLine(540, 0, 540, 24);  // 右边框 / Right border


            // 计算文本居中的X坐标 / Calculate X coordinate to center text
            final int textWidth = canvas.measureText(hintLines[hintIndex]);  // 测量文本宽度 / Measure text width
            // The bar spans x 100 to 540, so its centre is 320, which is where centring within a
            // width of 640 places the text.
            canvas.drawText(hintLines[hintIndex], (640 - textWidth) / 2, 5, 0);  // 在640宽度内居中绘制 / Draw centered within 640
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        return false;  // 不处理消息 / Don't handle messages
    }

    @Override
    public final void onUpdate() {
    }

    @Override
    public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean handled = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_BACK:
                // Long presses of 8 and Back are claimed here; the flag is cleared again on key
                // up.
                longPressHandled = true;
                break;

            default:
                handled = false; // 非目标按键
                break;
        }

        return handled;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_BACK:
                // Up events for 8 and Back are consumed here and never reach the superclass.
                longPressHandled = false;

                handled = true; // 我们处理了这些按键的 Up 事件
                break;

            default:
                // 对于其他按键，调用父类方法并返回其结果
                handled = super.onKeyUp(keyCode, event);
                // All other keys keep the superclass behaviour and its result.
                break;
        }

        return handled;
    }
}
