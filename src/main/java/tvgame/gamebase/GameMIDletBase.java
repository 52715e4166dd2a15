/*
 * An abstract Android activity base for a TV game client. It keeps user identity, coin balance,
 * server address and the current screens in static fields, and stacks a hall list, a table screen,
 * a game view and a status bar in one FrameLayout, showing one screen at a time. onCreate creates
 * the GameHandler, starts the payment SDK and posts a startup task. Message 50000 then loads the
 * saved account and runs initSession, loadImages, initViews and initConnection in that order.
 * Later handleMessage codes switch screens, show toasts and dialogs, or call destroy, which stops
 * the threads and releases the session, views and bitmaps.
 */
package tvgame.gamebase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.SoundEffectPlayer;

import com.Sdk.CyberSDK;
import com.Sdk.Tool.LogUtil;
import com.tvgame.app.res.Id;
import com.tvgame.app.res.Layout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import tvgame.core.GameController;
import tvgame.core.GameSession;
import tvgame.core.NetworkChecker;
import tvgame.ui.LoadingDialog;

/**
 * Subclasses supply the game view, game type and readiness check. Most state is static, so threads
 * and other classes can reach it through the class rather than an instance.
 */
public abstract class GameMIDletBase extends Activity implements Handler.Callback {
	/**
	 * Coins in the pending order. The confirm dialog charges a tenth of it in cloud coins, and
	 * confirmOrder adds it to the shown balance.
	 */
	public static int coinAmount;
	public static String userOid, userName,userNickname;
	/**
	 * Shown in the status bar after the "金币:" prefix. confirmOrder parses it as an integer, so it
	 * must hold digits by then, not this placeholder.
	 */
	public static String coinBalanceText = "获取中...";
	public static boolean hallLoaded = false;

	public static RoomSelectScreen hallView;
	private FrameLayout rootLayout;
	public View overlayView;
	private TextView statusText;
	private View.OnKeyListener keyListener;

	private LoadingDialog loadingDialog;

	/**
	 * Created by the subclass in initViews; onKeyDown only routes keys to any screen while this is
	 * non-null.
	 */
	public static RepaintTarget gameView;


	public Activity activity;
	public TableScreen roomView;

	/**
	 * Set first in onCreate; showToast, showErrorMessage and loadImages all post through it, so
	 * none of them may run before onCreate or after destroy clears it.
	 */
	public  static GameHandler uiHandler;
	
	/**
	 * Built once by initConnection and reused on later calls; closed and cleared by destroy.
	 */
	private GameSession roomSession = null;
	private SoundEffectPlayer soundPlayer;
	
	public PasswordPad passwordPad = null;	
	public boolean waitingRoom = false;
	public static int roomType;
	static boolean ready = false;
	private String roomPassword;
	private String userPassword;
	private String sessionToken;
	/**
	 * Started by initSession and told about room and game entry by the screen switches, so those
	 * switches need initSession to have run first.
	 */
	private PollThread pollThread;
	public static String tvUserCode = null;
	public static String tvUserName = null;
	public static String orderNumber = null;	

	public static boolean inGame = false;
	/** Own avatar, 1 to 30 (hall/dN.png). */
	public static int avatarIndex = 1;
	public static String headImage = "";
	/** Coins won or lost per 5 points in coin rooms, the room card and the round of the room. */
	public static int stake, roomId, roundCount;
	/** Too few coins for the stake. */
	public static boolean coinShortage = false;
	/** Time of the last key on the game screen's buttons. */
	public static long lastTimestamp;
	
	
	public Bitmap bgImage = null;
	public Bitmap listBgImage = null;
	public Bitmap cueImage = null;
	public Bitmap digitImage = null;
	public Bitmap list1Image = null;
	public Bitmap list2Image = null;
	public Bitmap list3Image = null;
	public Bitmap mmImage = null;
	public Bitmap noticeImage = null;
	public Bitmap arrowImage = null;
	public Bitmap box2Image = null;
	public Bitmap logoImage = null;
	public Bitmap bBtnImage = null;
	public Bitmap listBg1Image = null;
	public Bitmap adImage1 = null;
	public Bitmap adImage2 = null;
	public Bitmap hallBgImage = null;

	public static String emptyText = "";

	private static GameGraphics canvas;

	private  String uuidPrefix="gh";
	String channelName="tvchannel";
	private String defaultPassword = "123";
	
	AlertDialog orderDialog;

	Bitmap cachedBitmap = null,tempBitmap = null;
	
	/** The game server; the settings xq.server.host and xq.server.url point it elsewhere. */
	public static String serverHost = System.getProperty("xq.server.host", "172.16.200.61");
	public static String serverUrl = System.getProperty("xq.server.url", "http://"+serverHost);
	
	/**
	 * Sends a one-unit order to the payment SDK with a callback URI under serverUrl. Any exception
	 * from building or sending the order is caught and dropped, so the caller gets no failure
	 * signal.
	 */
	public static void orderProduct(String orderNumber, String productNumber,
			String orderParams) {
		String BackUri = serverUrl + "/gameapi/alipayment.php";

		Map<String, String> mapOrder = new HashMap<String, String>();
		try {
			mapOrder.put("AppOrderNumber", orderNumber);
			mapOrder.put("BackUri", BackUri);
			mapOrder.put("ProductCode", productNumber);
			mapOrder.put("Amount", String.valueOf(1));
			mapOrder.put("PrivateInfo", orderParams);
			CyberSDK.CSDK_OrderProduct(mapOrder);
		} catch (Exception e) {
		}
	}
	/**
	 * Clears the loading state, then picks a message. With showError set, account and connection
	 * codes apply. Otherwise the code's range picks the table: below 0x300 room entry, 0x300 to
	 * 0x3FF table seating, 0x400 to 0x4FF match signup. For example 0x30b gives the table-password
	 * message.
	 */
	public static void showErrorMessage(boolean showError, int errorCode) {
		String toastText = null;
		uiHandler.sendLoadingDone();
		if (showError) {
			// Codes 0 and 3 mean the server could not be reached in both branches.
			if (errorCode == 3 || errorCode == 0) {
				toastText = "连接不上服务器,请稍后再试!";
			} else if (errorCode == 255) {
				toastText = "用户不存在!";
			} else if (errorCode == 5) {
				toastText = "用户名或密码错误!";
			} else if (errorCode == 10) {
				toastText = "帐户已冻结!";
			} else if (errorCode == 35) {
				toastText = "客户端版本太低,请升级!";
			} else if (errorCode == 532) {
				toastText = "你还未达到抽奖条件!";
			} else if (errorCode == 538) {
				toastText = "你的现金帐号已经锁定!";
			} else if (errorCode == 536) {
				toastText = "你的现金不足!";
			} else {
				toastText = "系统繁忙,请稍后再试!";
			}
		} else if (errorCode < 0x300) {
			switch (errorCode) {
			case 0:
			case 3:
				toastText = "连接不上服务器,请稍后再试!";
				break;
			case 35:
				toastText = "客户端版本太低,请升级!";
				break;
			case 0x202:
				toastText = "房间已满,进入房间失败!";
				break;
			case 0x203:
				toastText = "房间内已有该用户,进入失败!";
				break;
			case 0x205:
				toastText = "房间密码错误,进入房间失败!";
				break;
			case 0x206:
				toastText = "ID不在白名单!";
				break;
			case 0x207:
				toastText = "ID在黑名单!";
				break;
			case 0x208:
				toastText = "积分(或财富)不够!";
				break;
			case 0x209:
				toastText = "金币已锁定!";
				break;
			case 0x20a:
				toastText = "帐号已冻结!";
				break;
			case 0x20b:
				toastText = "房间未开放!";
				break;
			default:
				toastText = "系统繁忙,请稍后再试!";
				break;
			}
		} else if (errorCode < 0x400) {
			switch (errorCode) {
			case 0x308:
				toastText = "积分(或财富)不够!";
				break;
			case 0x30b:
				toastText = "桌子密码错误!";
				break;
			case 0x30c:
				toastText = "逃跑率过高,无法在该桌坐下!";
				break;
			case 0x30d:
				toastText = "本桌已设置最低积分(财富)!";
				break;
			case 0x30e:
				toastText = "本桌已设置最高积分(财富)差!";
				break;
			case 0x30f:
				toastText = "桌子相同IP段人数有限制!";
				break;
			case 0x310:
				toastText = "游戏已开始!";
				break;
			case 0x311:
				toastText = "你还没有报名,请按2键报名!";
				break;
			case 0x312:
				toastText = "比赛局数已满,请等待比赛结果!";
				break;
			case 0x313:
				toastText = "本轮比赛已经截止!";
				break;
			case 0x314:
				toastText = "你不具备本轮比赛的资格!";
				break;
			case 0x315:
				toastText = "比赛还未开始!";
				break;
			case 0x316:
				toastText = "请等待系统自动配桌...";
				break;
			case 0x317:
				toastText = "管理员不能玩游戏!";
				break;
			case 0x318:
				toastText = "正在进入游戏桌...";
				break;
			case 0x319:
				toastText = "逃跑后系统托管游戏未结束!";
				break;
			// 1023 is 0x3FF, the last code in the seating range.
			case 1023:
				toastText = "接收场景超时,请稍等一下再试";
				break;
			default:
				toastText = "系统繁忙,暂时无法坐下该位!";
				break;
			}
		} else if (errorCode < 0x500) {
			switch (errorCode) {
			case 1026:
				toastText = "你已经报名参加了本轮比赛!";
				break;
			case 1027:
				toastText = "报名已经截止了!";
				break;
			case 1028:
				toastText = "报名费用不足,请及时充值!";
				break;
			case 1029:
				toastText = "你已经被禁赛!";
				break;
			default:
				toastText = "服务器繁忙,暂时无法报名!";
				break;
			}
		}
		if (toastText != null && toastText.length() > 0) {
			showToast(toastText);
		}
		// An account error while started from the hall also asks the handler to tear the activity
		// down.
		if (showError&& GameController.startFromHall) {
			uiHandler.sendDestroy();
		}
	}
	/**
	 * Logs the text and forwards it to the UI handler; it always returns true.
	 */
	public static boolean showToast(String text) {
		MessageBox.logMessage(text);
		uiHandler.sendText(text);
		return true;
	}

	/**
	 * The dialog is built once and reused. The label gets id 0xda so later calls can find it and
	 * change only its text.
	 */
	private void showLoading(String message) {
		if (loadingDialog == null) {
			ProgressBar progressBar = new ProgressBar(activity, null,
					android.R.attr.progressBarStyle);
			android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			TextView textView = new TextView(activity);
			textView.setLayoutParams(layoutParams);
			textView.setId(0xda);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(16F);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setPadding(8, 0, 0, 0);
			layoutParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout linearLayout = new LinearLayout(activity);
			linearLayout.setLayoutParams(layoutParams);
			linearLayout.setPadding(8, 4, 8, 4);
			linearLayout.setGravity(Gravity.CENTER);
			linearLayout.addView(progressBar);
			linearLayout.addView(textView);
			loadingDialog = new LoadingDialog(activity,
					linearLayout);
			loadingDialog.init();
		}
		TextView textView = (TextView) (loadingDialog
				.findViewById(0xda));
		if (textView != null) {
			textView.setText(message);
		}
		loadingDialog.show();
	}
	public static void idleTick() {
	}

	/**
	 * Loads the hall bitmaps, then cuts the digit strip into ten 31×41 glyphs; digit 7 starts at x
	 * = 7 × 31 = 217. It then posts 80000 so the handler loads Assets, and starts an image
	 * download thread.
	 */
	final void loadImages() {
		bgImage = MessageBox.loadBitmap(this, "hall/d_bg1.png");
		listBgImage = MessageBox.loadBitmap(this, "hall/d_listBg.png");
		cueImage = MessageBox.loadBitmap(this, "hall/d_cue.png");
		digitImage = MessageBox.loadBitmap(this, "hall/d_num.png");
		list1Image = MessageBox.loadBitmap(this, "hall/d_list1.png");
		list2Image = MessageBox.loadBitmap(this, "hall/d_list2.png");
		list3Image = MessageBox.loadBitmap(this, "hall/d_list3.png");
		mmImage = MessageBox.loadBitmap(this, "hall/d_mm.png");
		noticeImage = MessageBox.loadBitmap(this, "hall/d_gg.png");
		arrowImage = MessageBox.loadBitmap(this, "hall/d_arrow.png");
		box2Image = MessageBox.loadBitmap(this, "hall/d_box2.png");
		logoImage = MessageBox.loadBitmap(this, "hall/d_logo.png");
		bBtnImage = MessageBox.loadBitmap(this, "hall/d_bBtn.png");
		listBg1Image = MessageBox.loadBitmap(this, "hall/d_listBg1.png");
		
		adImage1 = MessageBox.loadBitmap(this, "hall/d_111.png");
		adImage2 = MessageBox.loadBitmap(this, "hall/d_222.png");
		hallBgImage = MessageBox.loadBitmap(this, "hall/hall_bg.png");
		for (int i = 0; i < 10; i++)
			UiConstants.digitImages[i] = MessageBox.shiftBitmap(digitImage, i * 31, 0, 31, 41);
		uiHandler.sendEmptyMessage(80000);
		ImageDownloadThread imageDownloadThread =new ImageDownloadThread(this, (byte) 0);
		imageDownloadThread.start();
	}

	/**
	 * Children are added as hall, table, game and then the status bar, so the bar draws on top.
	 * Table and game start hidden. The layout becomes the content view only when the activity was
	 * not started from the hall.
	 */
	final void initViews() {
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
		hallView = new RoomSelectScreen(activity,this);
		hallView.setLayoutParams(layoutParams);
		overlayView = LayoutInflater.from(activity).inflate(
				Layout.statusBar, null);
		statusText = (TextView) overlayView.findViewById(Id.coinText);
		roomView = new TableScreen(activity,this);
		roomView.setLayoutParams(layoutParams);
		roomView.setVisibility(View.GONE);
		layoutParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		gameView = createGameView();
		gameView.setLayoutParams(layoutParams);
		gameView.setVisibility(View.GONE);
		rootLayout = new FrameLayout(activity);
		rootLayout.setLayoutParams(layoutParams);
		rootLayout.addView(hallView);
		rootLayout.addView(roomView);
		rootLayout.addView(gameView);
		rootLayout.addView(overlayView);
		if (!GameController.startFromHall)
			activity.setContentView(rootLayout);
		// Screen size is stored in GameController from the default display.
		GameController.screenWidth = activity.getWindow().getWindowManager()
				.getDefaultDisplay().getWidth();
		GameController.screenHeight = activity.getWindow().getWindowManager()
				.getDefaultDisplay().getHeight();
	}

	/**
	 * Sets room type 1, room password "0" and the game and HTTP endpoints that initConnection
	 * passes to GameSession, then starts the poll and balance threads. Integer.parseInt throws if
	 * userOid is empty or not numeric.
	 */
	final void initSession() {
		roomType = 1;
		roomPassword = "0";
		sessionToken = null;
		GameController.gameHost = serverHost;
		// The game port can be set with the xq.server.port property; 6622 is the default.
		GameController.gamePort = Integer.getInteger("xq.server.port", 6622);
		GameController.httpHost = serverHost;
		GameController.httpPort = 8080;
		GameController.getInstance().userName = userNickname;
		soundPlayer = new SoundEffectPlayer(activity);
		pollThread = new PollThread(this);
		pollThread.start();
		ScoreFetchThread scoreFetchThread = new ScoreFetchThread(this, Integer.parseInt(userOid), (byte) 0);
		scoreFetchThread.start();
	}

	/**
	 * Builds a UUID from hash codes of the Android ID, device ID and SIM serial. Concatenating
	 * with "" turns a null ID into "null", which still hashes.
	 */
	private String getDeviceUuid() {
		final TelephonyManager tm = (TelephonyManager) this.getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(
						getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

		String uniqueId = deviceUuid.toString();
		Log.d("debug==", "uuid=" + uniqueId);
		
		// A UUID string is 36 characters; the last 22 are the last three dash-separated groups.
		// With the two-character prefix the result is 24 characters.
		String rid=uniqueId.substring(uniqueId.length() - 22, uniqueId.length());
        return  uuidPrefix + rid;

	}
	/**
	 * Logs in with the TV user code and the fixed default password on a LoginTask thread.
	 */
	private void login() {
		MessageBox.showToast(activity, "正在登录");
		LoginTask loginThread = new LoginTask(this, tvUserCode,
				defaultPassword);
		loginThread.start();
	}

	/**
	 * Does nothing when the table screen is already visible, so repeated messages do not re-run
	 * onShow or re-enter the poll thread.
	 */
	private void activateRoomScreen() {
		MessageBox.logMessage("----------111111-----------------------activateRoomScreen");
		dismissLoading();
		if (roomView != null && roomView.getVisibility() != View.VISIBLE) {
			System.gc();
			hallView.setVisibility(View.GONE);
			statusText.setVisibility(View.GONE);
			roomView.setVisibility(View.VISIBLE);
			gameView.setVisibility(View.GONE);
			roomView.onShow();
			if (waitingRoom) {
				waitingRoom = false;
			}
			pollThread.enterRoom();
		} 
	}
	protected abstract RepaintTarget createGameView();

	public final void playSound(String chatId) {
		if (soundPlayer != null && chatId != null && chatId.length() != 0)
			soundPlayer.playSound(chatId);
	}

	/**
	 * Example: number 305 gives strLen 2. The loop draws 5 at x+62, then 0 at x+31, then 3 at x,
	 * all at y 292.
	 */
	public final void drawNumber(GameGraphics g, int x, int number) {
		String numberText = "" + number;
		int strLen = numberText.length() - 1;
		// digits are drawn right to left, each glyph 31 px wide
		for (int i = strLen; i >= 0; i--) {
			g.drawRegion(digitImage, (number % 10) * 31, 0, 31, 41, x + i * 31, 292);
			number /= 10;
		}

	}

	protected abstract int getGameType();

	protected abstract boolean isGameReady();

	/**
	 * Stops the poll thread before closing the session, then releases sound, screens, dialog and
	 * some bitmaps. The static uiHandler, hallView and gameView are cleared here, so static
	 * helpers that post through uiHandler must not run afterwards.
	 */
	public final void destroy() {
		if (pollThread != null) {
			pollThread.quit();
			pollThread = null;
		}

		if (roomSession != null) {
			roomSession.close();
			roomSession = null;
		}
		if (soundPlayer != null) {
			soundPlayer.release();
			soundPlayer = null;
		}
		if (uiHandler != null) {
			uiHandler = null;
		}
		if (hallView != null) {
			hallView.update();
			hallView = null;
		}
		if (roomView != null) {
			roomView.update();
			roomView = null;
		}
		if (gameView != null) {
			gameView.update();
			gameView = null;
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}		
		if (passwordPad != null) {			
			passwordPad = null;
		}
		// Only the cue, digit, list, notice and mm bitmaps are recycled here; the other bitmap
		// fields keep their references until the instance is dropped.
		if (cueImage != null && !cueImage.isRecycled()) {
			cueImage.recycle();
			cueImage = null;
		}
		if (digitImage != null && !digitImage.isRecycled()) {
			digitImage.recycle();
			digitImage = null;
		}
		if (list1Image != null && !list1Image.isRecycled()) {
			list1Image.recycle();
			list1Image = null;
		}
		if (list2Image != null && !list2Image.isRecycled()) {
			list2Image.recycle();
			list2Image = null;
		}
		if (list3Image != null && !list3Image.isRecycled()) {
			list3Image.recycle();
			list3Image = null;
		}
		if (noticeImage != null && !noticeImage.isRecycled()) {
			noticeImage.recycle();
			noticeImage = null;
		}
		if (mmImage != null && !mmImage.isRecycled()) {
			mmImage.recycle();
			mmImage = null;
		}
		// Started from the hall, the key listener is told to close with key code 1000 and null
		// view and event. Otherwise the activity finishes itself.
		if (GameController.startFromHall) {
			if (keyListener != null) {
				keyListener.onKey(null, 1000, null);
				keyListener = null;
			}

		} else {
			activity.finish();
		}
		activity = null;
		inGame = false;
	}

	public final GameSession getSession() {
		return roomSession;
	}

	/**
	 * Starts a fresh image download on every call, even when the hall is already showing. The
	 * screen swap and the status-bar refresh through message 100000 only happen when the hall was
	 * hidden.
	 */
	public final void activateHallScreen() {
		ImageDownloadThread imageDownloadThread =new ImageDownloadThread(this, (byte) 0);
		imageDownloadThread.start();		
		MessageBox.logMessage("---------------------------------activateHallScreen");
		if (GameController.getInstance().room != null)
			setTitle(GameController.getInstance().room.hall.name);
		if (hallView.getVisibility() != View.VISIBLE) {
			hallView.dispatchCommand(1);
			hallView.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.VISIBLE);
			roomView.setVisibility(View.GONE);
			gameView.setVisibility(View.GONE);
			Message message = uiHandler.obtainMessage();
			message.what = 100000;
			message.obj = coinBalanceText;
			uiHandler.sendMessage(message);
			hallView.onShow();
		}
	}

	/**
	 * Unlike activateRoomScreen this runs every time, calling onShow and pollThread.enterGame
	 * again even if the game view is already visible.
	 */
	public final void activateGameScreen() {
		MessageBox.logMessage("---------------------------------activateGameScreen");
		dismissLoading();
		gameView.setVisibility(View.VISIBLE);
		roomView.setVisibility(View.GONE);
		hallView.setVisibility(View.GONE);
		statusText.setVisibility(View.GONE);
		gameView.onShow();
		pollThread.enterGame();
	}

	private void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}
	/**
	 * Returns true for each code it handles. Unknown codes return false, so the Handler's own
	 * handleMessage gets the message.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		boolean flag = false;
		switch (msg.what) {
		case 20010:
			flag = true;
			break;
		case 40000:
			flag = true;
			break;
		case 50000:
			// The saved record is read before initSession, which needs userOid as a number.
			// initSession runs before initConnection because it sets roomType, roomPassword, host
			// and port, which GameSession is built from.
			SharedPreferences sharedpreferences = getSharedPreferences("user_record", Context.MODE_PRIVATE);
			userOid =sharedpreferences.getString("userOid", "");
			userPassword = sharedpreferences.getString("userPwd", "");
			userName= sharedpreferences.getString("userName", "");
			userNickname =  sharedpreferences.getString("getUserNickOther", "guest...");
			hallLoaded = true;
			initSession();
			loadImages();
			initViews();
			initConnection();
			flag = true;
			System.out.println("xxxxxxxxxxxxx");
			break;
		case 30001:
			showLoading(msg.obj.toString());
			flag = true;
			break;
		case 30002:
			dismissLoading();
			flag = true;
			break;
		case 90000:
			// The list's second element is the SDK callback text; the first is read and ignored.
			List list = (List) msg.obj;
			list.get(0);
			String booleanCallBackInfo = (String) list.get(1);
			MessageBox.showToast(activity, booleanCallBackInfo);
			statusText.setText("金币:" + coinBalanceText);
			flag = true;
			break;
		case 10003:
			activateGameScreen();
			flag = true;
			break;
		case 60000:
			login();
			flag = true;
			break;
		case 110000:
			// a saved account is started by StartupTask (onCreate)
			if (getSharedPreferences("user_record", Context.MODE_PRIVATE).getString("userOid", "").equals(""))
				login();
			flag = true;
			break;
		case 120000:
			LayoutInflater factory= LayoutInflater.from(activity);
			View cfView= factory.inflate(Layout.orderConfirm, null);
			Button cancelOrderButton = (Button) cfView.findViewById(Id.cancelButton);
			Button confirmOrderButton = (Button) cfView.findViewById(Id.confirmButton);
			TextView orderInforText = (TextView) cfView.findViewById(Id.orderInfo);
			// Integer division: 500 coins cost 50, and 25 coins cost 2.
			int cost=coinAmount /10;
			orderInforText.setText("订单号："+orderNumber+"。\n花费:"+Integer.toString(cost)+"云币。\n获得："+Integer.toString(coinAmount)+"金币。");
			orderDialog = new AlertDialog.Builder(activity).setTitle("订单确认").setView(cfView).create();
			orderDialog.show();
			// Both buttons get this activity so their listeners can act on the open order dialog.
			cancelOrderButton.setOnClickListener(new CancelToastListener(this));
			confirmOrderButton.setOnClickListener(new CancelClickListener(this));
			flag = true;
			break;
		case 70000:
			MessageBox.logMessage("正在自动注册，请稍后");
			RegisterThread rt = new RegisterThread(this, channelName,
					tvUserCode, tvUserName,defaultPassword, (byte) 0);
			rt.start();
			flag = true;
			break;
		case 80000:
			Assets assets = new Assets(activity);
			assets.load();
			flag = true;
			break;
		case 100000:
			statusText.setText("金币:" + coinBalanceText);
			flag = true;		
			break;
		case 10001:
			if (hallView != null) {
				activateHallScreen();
			}
			flag = true;
			break;
		case 10002:
			if (roomView != null)
				activateRoomScreen();
			flag = true;
			break;
		case 20000:
			MessageBox.showToast(activity, msg.obj.toString());
			flag = true;
			break;
		case 20001:
			MessageBox.showCenteredToast(activity, msg.obj.toString());
			flag = true;
			break;
		case 10005:
			if (roomView != null)
				TableScreen.reset();
			flag = true;
			break;
		case 10004:
			flag = true;
			break;
		case 10006:
			// Clears the loading dialog and reloads the hall's room list.
			uiHandler.sendLoadingDone();
			hallView.resetList();
			flag = true;
			break;
		case 10008:
			// arg1 chooses the action, and nothing happens without a current room. Codes 11 and -5
			// open the table screen with the room title, 11 also restarts the game view, -1
			// redraws the table, and other values are ignored.
			int msgWhat = msg.arg1;
			if (GameController.getInstance().room != null) {
				boolean playing = GameController.getInstance().room.playing;
				switch (msgWhat) {
				case 11:
				case -5:
					activateRoomScreen();
					setTitle(GameController.getInstance().room.getTitle());
					if (gameView != null && msgWhat == 11) {
						gameView.restart();
					}
					break;
				case -1:
					if (roomView != null) {
						roomView.redraw(false);
					}
					break;
				}
			}
			flag = true;
			break;
		case 10007:
			flag = true;
			break;
		case 10100:
			destroy();
			flag = true;
			break;
		default:
			break;
		}
		return flag;
	}
	/**
	 * Runs the network check unless the state is already 2 or 3. State 1 only shows a no-network
	 * toast and creates no session. Otherwise the session is created once and later calls just
	 * update its user. The hall then shares the session's room list.
	 */
	public final void initConnection() {
		if (hallView == null) {
			hallView = new RoomSelectScreen(activity, this);
		}
		if (GameController.networkState != 3&& GameController.networkState != 2) {
			NetworkChecker.check(activity);
		}
		if (GameController.networkState == 1) {
			MessageBox.showToast(activity, "没有联网");
		} else {
			if (roomSession == null) {
				roomSession = new GameSession(uiHandler, roomType, userOid, userPassword,
						roomPassword, GameController.gameHost, ""
								+ GameController.gamePort, sessionToken);

			} else {
				roomSession.setUser(userOid, userPassword);
			}
			hallView.rooms = roomSession.rooms;
			if (passwordPad == null) {
				passwordPad = new PasswordPad(activity);
			}
			
			if (!GameController.startFromHall) {
				showLoading("正在获取服务器列表");
			}
		}
	}
	/** Fetches the coin balance again (status bar). */
	public static void refreshHallList() {
		// Starts a balance fetch with no activity owner; it also needs userOid to be numeric.
		new ScoreFetchThread(null, Integer.parseInt(userOid), (byte) 0).start();
	}

	/** The TV user is known: the user-info poll stops. */
	public static void requestDeviceOrder() {
		hallLoaded = true;
	}

	/**
	 * Starts the user-info poll thread; onCreate calls it when a saved account exists.
	 */
	public final void startSession() {
		
		UserInfoPollThread userInfoThread =new UserInfoPollThread(this);
		userInfoThread.start();
	}
	/**
	 * Sends the current coinAmount for userOid to a PayThread.
	 */
	public final void submitOrder() {
		String coinAmountStr = Integer.toString(coinAmount);
		PayThread payThread = new PayThread(this,userOid, coinAmountStr);
		payThread.start();
	}
	/**
	 * Raises the shown balance before confirming with the SDK, so "1200" plus 500 becomes "1700"
	 * even if the SDK call then fails. A non-numeric balance text throws NumberFormatException
	 * here.
	 */
	public final void confirmOrder(){
		coinBalanceText =Integer.toString(Integer.parseInt(coinBalanceText)+coinAmount);
		Message message = uiHandler.obtainMessage();
		message.what = 100000;
		message.obj = coinBalanceText;
		uiHandler.sendMessage(message);
		try {
			CyberSDK.CSDK_ConfirmOrder(orderNumber, 0);
		} catch (Exception ex) {
			Toast.makeText(activity, "出错" + ex.getMessage(), Toast.LENGTH_SHORT)
				.show();
		}
	}
	/**
	 * The handler is created first because every later step posts to it. super.onCreate and the
	 * main layout are skipped only when the saved state says the activity started from the hall
	 * and activity is already set. Two background setters then run at one and two seconds.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		uiHandler = new GameHandler(this);	
		
		GameController.startFromHall = false;
		if (savedInstanceState != null) {
			GameController.startFromHall = savedInstanceState.getBoolean(
				"KEY_START_FROM_HALL", false);
		}
		if (!GameController.startFromHall || activity == null) {
			super.onCreate(savedInstanceState);
			activity = this;
			setContentView(Layout.main);
			BackgroundSetterOne backgroundSetterOne = new BackgroundSetterOne(this);
			uiHandler.postDelayed(backgroundSetterOne ,1000);
			BackgroundSetterTwo backgroundSetterTwo = new BackgroundSetterTwo(this);
			uiHandler.postDelayed(backgroundSetterTwo, 2000);
		}

		LogUtil.currentStage = LogUtil.VERBOSE;
		SdkCallBackHandler callBackHandler = new SdkCallBackHandler(this);
		CyberSDK.CSDK_Init(activity, callBackHandler);

		SharedPreferences sharedpreferences = getSharedPreferences("user_record", Context.MODE_PRIVATE);
		String savedName = sharedpreferences.getString("userName", "");
		String savedOid = sharedpreferences.getString("userOid", "");
		String savedPassword = sharedpreferences.getString("userPwd", "");
		// A saved account needs both name and oid. It starts the user-info poll and runs
		// StartupTask after three seconds. Otherwise StartSessionTask runs after two seconds.
		if (!savedName.equals("") && !savedOid.equals("")) {
			startSession();
			userOid=savedOid;
			userPassword=savedPassword;
			userName = savedName;
			userNickname = sharedpreferences.getString("getUserNickOther", "guest...");
			StartupTask savedUserTask = new StartupTask(this);
			uiHandler.postDelayed(savedUserTask, 3000);
		}else{
			StartSessionTask freshStartTask = new StartSessionTask(this);
			uiHandler.postDelayed(freshStartTask, 2000);
		}
	}


	@Override
	public void onDestroy() {
		// Only the SDK is shut down here; threads and session are released by destroy.
		CyberSDK.CSDK_Deinit();
		super.onDestroy();
	}

	/**
	 * The else-if branches attach to the inner if, so all routing needs gameView to be non-null.
	 * The game view gets the key first, then the hall, then the table. Keys none of them handle go
	 * to the default Activity behaviour.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (gameView != null)
			if (gameView.getVisibility() == View.VISIBLE)
				flag = gameView.onKey(keyCode, event);
			else if (hallView.getVisibility() == View.VISIBLE)
				flag = hallView.onKey(keyCode);
			else if (roomView.getVisibility() == View.VISIBLE)
				flag = roomView.onKey(keyCode);
		if (flag)
			return flag;
		else
			return super.onKeyDown(keyCode, event);
	}
}
