package com.valsaren.game.xq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.androidserviceauto.AndroidSdkProvider;
import com.tvgame.app.res.Id;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.Accounts;
import stubs.GameApi;
import stubs.GameServer;
import stubs.SdkServer;
import tvgame.gamebase.GameMIDletBase;
import tvgame.gamebase.TvHost;

/**
 * The README's start command: starts the stand-ins unless they already run, runs
 * GameClientActivity under Robolectric on a 1280x720 TV display, and reads remote-control keys
 * from standard input on a thread of its own (one a line: UP DOWN LEFT RIGHT OK BACK MENU 0-9, or
 * WAIT [seconds]), each pressed and released. Meanwhile the main loop runs in real time and the
 * visible screen is painted 12 times a second. It prints toasts, dialogs and status text, and
 * after each line writes the visible screen to out/screen-NNN.png. While a dialog shows, the keys
 * move between its buttons (OK presses one, BACK closes it). When the program ends, the activity
 * is paused, stopped and destroyed; a line after that starts it again, as a user relaunching it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Console {
	/**
	 * Integer division gives 83 ms per frame, so about 12 frames a second.
	 */
	private static final long FRAME = 1000 / 12;
	/**
	 * A new String object, so the identity test in run matches only this marker and never a typed
	 * line that reads "end of input".
	 */
	private static final String END = new String("end of input");
	private ActivityController<GameClientActivity> controller;
	private GameClientActivity activity;
	/**
	 * shot numbers the screenshot files; toasts counts the toasts already printed; focus is the
	 * highlighted dialog button.
	 */
	private int shot, toasts, focus;
	/**
	 * Last printed report text, so a frame prints only when the composed text differs.
	 */
	private String shown = "";
	/**
	 * Wall time up to which the main looper has been advanced.
	 */
	private long clock;

	public static void main(String[] args) {
		JUnitCore.main(Console.class.getName());
	}

	@Test
	public void run() throws Exception {
		int sdkPort = Integer.getInteger("xq.sdk.port", 18085);
		int gamePort = Integer.getInteger("xq.server.port", 6622);
		int httpPort = Integer.getInteger("xq.http.port", 18080);
		// A successful TCP connect means something already serves the port, and it is reused
		// instead of started.
		if (!running(sdkPort)) {
			new SdkServer(sdkPort);
		}
		// Only the game port is probed; the game server and the HTTP API start together and share
		// one Accounts object.
		if (!running(gamePort)) {
			Accounts accounts = new Accounts();
			new GameServer(gamePort, accounts);
			new GameApi(httpPort, accounts);
		}
		GameMIDletBase.serverHost = "127.0.0.1";
		GameMIDletBase.serverUrl = "http://127.0.0.1:" + httpPort;
		// Written back so code reading the property sees the port in use, even when the default
		// applied.
		System.setProperty("xq.server.port", String.valueOf(gamePort));
		Robolectric.setupContentProvider(AndroidSdkProvider.class, AndroidSdkProvider.AUTHORITY);
		BlockingQueue<String> input = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					input.add(line);
				}
			} catch (IOException e) {
				System.out.println("input: " + e);
			}
			// Queued after end of input or a read error, which ends the loop in run.
			input.add(END);
		}, "keys");
		// Daemon, so a readLine that is still blocked does not keep the JVM alive.
		reader.setDaemon(true);
		reader.start();
		new File("out").mkdirs();
		// Set before launch, so the first frame advances the looper only by the time since.
		clock = System.currentTimeMillis();
		launch();
		// poll does not block: null means no line yet, so one frame runs and the loop polls again.
		for (String line; (line = input.poll()) != END;) {
			if (line == null) {
				frame();
				continue;
			}
			// Upper-casing makes keys case-insensitive; "wait 2.5" splits into WAIT and 2.5.
			String[] word = line.trim().toUpperCase().split("\\s+");
			// A blank line splits to one empty word and is skipped without a screenshot.
			if (word[0].isEmpty()) {
				continue;
			}
			// The first line after the program ended relaunches it, with the singletons reset
			// first as a new process has them.
			if (activity == null) {
				TvHost.newProcess();
				launch();
			}
			if (word[0].equals("WAIT")) {
				// WAIT 2.5 runs 2500 ms, a bare WAIT 1000 ms; an argument that is not a number
				// throws and ends the test.
				run(word.length > 1 ? (long) (Double.parseDouble(word[1]) * 1000) : 1000);
			} else {
				key(word[0]);
				// 500 ms of frames after each key, so the reaction is painted before the
				// screenshot.
				run(500);
			}
			snapshot();
		}
	}

	private void launch() {
		// setup takes the activity through create, start and resume until it is visible.
		controller = Robolectric.buildActivity(GameClientActivity.class).setup();
		activity = controller.get();
	}

	private static boolean running(int port) {
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private void key(String name) {
		// A digit maps onto the consecutive key codes from KEYCODE_0, so "7" gives KEYCODE_7; any
		// other unlisted name gives -1.
		int code = name.length() == 1 && Character.isDigit(name.charAt(0)) ? KeyEvent.KEYCODE_0 + name.charAt(0) - '0'
				: name.equals("UP") ? KeyEvent.KEYCODE_DPAD_UP : name.equals("DOWN") ? KeyEvent.KEYCODE_DPAD_DOWN
				: name.equals("LEFT") ? KeyEvent.KEYCODE_DPAD_LEFT : name.equals("RIGHT") ? KeyEvent.KEYCODE_DPAD_RIGHT
				: name.equals("OK") ? KeyEvent.KEYCODE_DPAD_CENTER : name.equals("BACK") ? KeyEvent.KEYCODE_BACK
				: name.equals("MENU") ? KeyEvent.KEYCODE_MENU : -1;
		if (code < 0) {
			System.out.println("? unknown key " + name);
			return;
		}
		// Only the latest dialog is checked; while it shows, keys go to it and never reach the
		// activity.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			List<Button> buttons = buttons(dialog.getWindow().getDecorView(), new ArrayList<Button>());
			if (code == KeyEvent.KEYCODE_BACK) {
				dialog.cancel();
			} else if (code == KeyEvent.KEYCODE_DPAD_CENTER && !buttons.isEmpty()) {
				// The focus is clamped in case the dialog now has fewer buttons, then reset to 0
				// for the next dialog.
				buttons.get(Math.min(focus, buttons.size() - 1)).performClick();
				focus = 0;
			} else if (!buttons.isEmpty() && (code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_LEFT)) {
				// Up and left step back with wrap-around: with 3 buttons, focus 0 becomes (0 + 3 -
				// 1) % 3 = 2.
				focus = (focus + buttons.size() - 1) % buttons.size();
			} else if (!buttons.isEmpty()) {
				// Down, right, menu and digits all step forward with wrap-around.
				focus = (focus + 1) % buttons.size();
			}
			return;
		}
		TvHost.press(activity, code);
	}

	/**
	 * Depth first, so buttons come in layout order; a Button's children are not searched, and only
	 * the view's own visibility is tested.
	 */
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

	/** Runs the main loop in real time for the given time. */
	private void run(long millis) throws InterruptedException {
		// Frames run back to back until the deadline; each frame sleeps, so this runs at frame
		// rate.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			frame();
		}
	}

	/**
	 * One frame: the main loop's clock catches up with real time, an ended program is taken
	 * through its end, the visible screen is painted, what appeared is printed.
	 */
	private void frame() throws InterruptedException {
		long now = System.currentTimeMillis();
		// Advances the looper's clock by the real time elapsed, running posted and delayed
		// messages that are now due, such as the game session's replies.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
		clock = now;
		if (activity != null && activity.isFinishing()) {
			// A finishing activity is driven through pause, stop and destroy and dropped; report
			// runs once more so its last toasts and dialogs still print.
			controller.pause().stop().destroy();
			activity = null;
			report();
			System.out.println("program ended");
		}
		if (activity != null) {
			// The bitmap is discarded here; painting each frame runs the screen's draw code.
			TvHost.paintVisible();
			report();
		}
		// Sleeps what is left of the 83 ms frame, at least 1 ms even when behind.
		Thread.sleep(Math.max(1, clock + FRAME - System.currentTimeMillis()));
	}

	private void report() {
		// The shown toast list only grows, so the toasts index prints each toast once.
		List<Toast> all = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toasts < all.size(); toasts++) {
			// The toast text is read reflectively from the shadow's "text" field.
			System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(all.get(toasts)), "text"));
		}
		StringBuilder now = new StringBuilder();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			// Gives a line such as "dialog: Quit? |  [OK] (Cancel)", with the focused button in
			// brackets.
			now.append("dialog: ").append(texts(dialog.getWindow().getDecorView(), new StringBuilder()));
			List<Button> buttons = buttons(dialog.getWindow().getDecorView(), new ArrayList<Button>());
			for (int i = 0; i < buttons.size(); i++) {
				now.append(i == focus ? " [" : " (").append(buttons.get(i).getText()).append(i == focus ? "]" : ")");
			}
			now.append('\n');
		}
		if (activity != null && activity.overlayView != null && activity.overlayView.getVisibility() == View.VISIBLE) {
			now.append("status: ").append(((TextView) activity.overlayView.findViewById(Id.coinText)).getText()).append('\n');
		}
		if (GameMIDletBase.hallView != null) {
			now.append("hall: ").append(GameMIDletBase.hallView.statusText).append('\n');
		}
		// The empty string when nothing shows, so clearing the last dialog or status prints
		// nothing.
		if (!now.toString().equals(shown)) {
			shown = now.toString();
			System.out.print(shown);
		}
	}

	private static StringBuilder texts(View v, StringBuilder sb) {
		// Buttons are left out here since they are listed on their own; empty and invisible text
		// views are skipped.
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

	/** The visible screen, into out/screen-NNN.png. */
	private void snapshot() throws IOException {
		// No file and no number used when the program has ended or no screen is visible.
		Bitmap frame = activity == null ? null : TvHost.paintVisible();
		if (frame == null) {
			return;
		}
		// Numbers start at 1, as screen-001.png; past 999 the name just grows.
		File file = new File("out", String.format("screen-%03d.png", ++shot));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// For PNG the quality value is ignored, since the format is lossless.
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
