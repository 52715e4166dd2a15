package com.valsaren.game.xq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cloud.androidserviceauto.AndroidSdkProvider;
import com.tvgame.app.res.Id;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Accounts;
import stubs.GameApi;
import stubs.GameServer;
import stubs.SdkServer;
import tvgame.gamebase.Canvas2;
import tvgame.gamebase.GameGraphics;
import tvgame.gamebase.GameMIDletBase;

/**
 * The README's start command: starts the stand-ins unless they already run, runs
 * GameClientActivity under Robolectric, reads remote-control keys from standard input (one a line:
 * UP DOWN LEFT RIGHT OK BACK MENU 0-9, or WAIT [seconds]), prints toasts, dialogs and status text,
 * and after each key writes the visible screen to out/screen-NNN.png. While a dialog shows, the
 * keys move between its buttons (OK presses one, BACK closes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Console {
	private GameClientActivity activity;
	private int shot, toasts, focus;
	private String shown = "";

	public static void main(String[] args) {
		JUnitCore.main(Console.class.getName());
	}

	@Test
	public void run() throws Exception {
		int sdkPort = Integer.getInteger("xq.sdk.port", 18085);
		int gamePort = Integer.getInteger("xq.server.port", 6622);
		int httpPort = Integer.getInteger("xq.http.port", 18080);
		if (!running(sdkPort)) {
			new SdkServer(sdkPort);
		}
		if (!running(gamePort)) {
			Accounts accounts = new Accounts();
			new GameServer(gamePort, accounts);
			new GameApi(httpPort, accounts);
		}
		GameMIDletBase.serverHost = "127.0.0.1";
		GameMIDletBase.serverUrl = "http://127.0.0.1:" + httpPort;
		System.setProperty("xq.server.port", String.valueOf(gamePort));
		Robolectric.setupContentProvider(AndroidSdkProvider.class, AndroidSdkProvider.AUTHORITY);
		activity = Robolectric.buildActivity(GameClientActivity.class).setup().get();
		new File("out").mkdirs();
		pump(3000);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			String[] word = line.trim().toUpperCase().split("\\s+");
			if (word[0].isEmpty()) {
				continue;
			}
			if (word[0].equals("WAIT")) {
				pump(word.length > 1 ? (long) (Double.parseDouble(word[1]) * 1000) : 1000);
			} else {
				key(word[0]);
				pump(500);
			}
			snapshot();
		}
	}

	private static boolean running(int port) {
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private void key(String name) {
		int code = name.length() == 1 && Character.isDigit(name.charAt(0)) ? KeyEvent.KEYCODE_0 + name.charAt(0) - '0'
				: name.equals("UP") ? KeyEvent.KEYCODE_DPAD_UP : name.equals("DOWN") ? KeyEvent.KEYCODE_DPAD_DOWN
				: name.equals("LEFT") ? KeyEvent.KEYCODE_DPAD_LEFT : name.equals("RIGHT") ? KeyEvent.KEYCODE_DPAD_RIGHT
				: name.equals("OK") ? KeyEvent.KEYCODE_DPAD_CENTER : name.equals("BACK") ? KeyEvent.KEYCODE_BACK
				: name.equals("MENU") ? KeyEvent.KEYCODE_MENU : -1;
		if (code < 0) {
			System.out.println("? unknown key " + name);
			return;
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			List<Button> buttons = buttons(dialog.getWindow().getDecorView(), new ArrayList<Button>());
			if (code == KeyEvent.KEYCODE_BACK) {
				dialog.cancel();
			} else if (code == KeyEvent.KEYCODE_DPAD_CENTER && !buttons.isEmpty()) {
				buttons.get(Math.min(focus, buttons.size() - 1)).performClick();
				focus = 0;
			} else if (!buttons.isEmpty() && (code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_LEFT)) {
				focus = (focus + buttons.size() - 1) % buttons.size();
			} else if (!buttons.isEmpty()) {
				focus = (focus + 1) % buttons.size();
			}
			return;
		}
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
		if (!activity.onKeyDown(code, down)) {
			activity.dispatchKeyEvent(down);
		}
	}

	private static List<Button> buttons(View v, List<Button> found) {
		if (v instanceof Button && v.getVisibility() == View.VISIBLE) {
			found.add((Button) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				buttons(((ViewGroup) v).getChildAt(i), found);
			}
		}
		return found;
	}

	/** Runs the main loop and its clock for the given time, printing what appears. */
	private void pump(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(30);
			report();
		}
	}

	private void report() {
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		StringBuilder now = new StringBuilder();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			now.append("dialog: ").append(texts(dialog.getWindow().getDecorView(), new StringBuilder()));
			List<Button> buttons = buttons(dialog.getWindow().getDecorView(), new ArrayList<Button>());
			for (int i = 0; i < buttons.size(); i++) {
				now.append(i == focus ? " [" : " (").append(buttons.get(i).getText()).append(i == focus ? "]" : ")");
			}
			now.append('\n');
		}
		if (activity.overlayView != null && activity.overlayView.getVisibility() == View.VISIBLE) {
			now.append("status: ").append(((TextView) activity.overlayView.findViewById(Id.coinText)).getText()).append('\n');
		}
		if (GameMIDletBase.hallView != null) {
			now.append("hall: ").append(GameMIDletBase.hallView.statusText).append('\n');
		}
		if (!now.toString().equals(shown)) {
			shown = now.toString();
			System.out.print(shown);
		}
	}

	private static StringBuilder texts(View v, StringBuilder sb) {
		if (v instanceof TextView && !(v instanceof Button) && v.getVisibility() == View.VISIBLE
				&& ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(" | ");
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
		return sb;
	}

	/** The visible screen's own paint method, into out/screen-NNN.png. */
	private void snapshot() throws Exception {
		View screen = null;
		for (View v : new View[] { activity.gameView, activity.roomView, GameMIDletBase.hallView }) {
			if (v != null && v.getVisibility() == View.VISIBLE) {
				screen = v;
				break;
			}
		}
		if (screen == null) {
			return;
		}
		boolean game = screen == activity.gameView;
		Bitmap bitmap = Bitmap.createBitmap(game ? 1920 : 1280, game ? 1080 : 720, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Method paint = game ? findMethod(screen.getClass(), "onDraw", Canvas2.class)
				: findMethod(screen.getClass(), "paintGame", GameGraphics.class);
		paint.setAccessible(true);
		paint.invoke(screen, game ? new Canvas2(canvas) : new GameGraphics(canvas));
		File file = new File("out", String.format("screen-%03d.png", ++shot));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}

	private static Method findMethod(Class<?> type, String name, Class<?> arg) throws NoSuchMethodException {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredMethod(name, arg);
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		throw new NoSuchMethodException(name);
	}
}
