package com.valsaren.game.xq;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cloud.androidserviceauto.AndroidSdkProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.Accounts;
import stubs.GameApi;
import stubs.GameServer;
import stubs.SdkServer;
import tvgame.gamebase.GameMIDletBase;
import tvgame.gamebase.TvHost;

/** The stand-ins on this machine, the settings pointing the client at them, and a main-loop pump. */
public final class Hosts implements AutoCloseable {
	public final Accounts accounts = new Accounts();
	public final SdkServer sdk;
	public final GameApi api;
	public final GameServer game;

	public Hosts() throws Exception {
		sdk = new SdkServer(0);
		api = new GameApi(0, accounts);
		game = new GameServer(0, accounts);
		GameMIDletBase.serverHost = "127.0.0.1";
		GameMIDletBase.serverUrl = "http://127.0.0.1:" + api.port();
		System.setProperty("xq.server.port", String.valueOf(game.port()));
		// the program's singletons live as long as the test JVM
		TvHost.newProcess();
	}

	private GameClientActivity client;

	/** Starts the client as the given TV user. */
	public ActivityController<GameClientActivity> start(String tvUser) {
		Robolectric.setupContentProvider(AndroidSdkProvider.class, AndroidSdkProvider.AUTHORITY);
		AndroidSdkProvider.address = sdk.address(tvUser);
		ActivityController<GameClientActivity> c = Robolectric.buildActivity(GameClientActivity.class).setup();
		client = c.get();
		return c;
	}

	/** Starts the client as the given TV user and waits for the hall with the new account's balance. */
	public GameClientActivity startOnHall(String tvUser) {
		GameClientActivity a = start(tvUser).get();
		if (!pump(() -> GameMIDletBase.hallView != null && GameMIDletBase.hallView.rooms != null
				&& GameMIDletBase.hallView.rooms.size() > 0
				&& String.valueOf(Accounts.START_COINS).equals(GameMIDletBase.coinBalanceText))) {
			throw new AssertionError("not on the hall");
		}
		return a;
	}

	/** Runs the main loop (its clock too) and paints, until the condition holds; false after 20 s. */
	public static boolean pump(BooleanSupplier until) {
		return pump(until, 400);
	}

	/** The same for at most the given number of rounds (about 150 ms each); at least one round. */
	public static boolean pump(BooleanSupplier until, int rounds) {
		for (int i = 0; i < rounds; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			TvHost.paintVisible();
			if (until.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return until.getAsBoolean();
	}

	@Override
	public void close() throws Exception {
		// the client's link and table-screen thread end with the test
		if (client != null && client.getSession() != null) {
			client.getSession().close();
		}
		if (client != null && client.roomView != null) {
			client.roomView.update();
		}
		sdk.stop();
		api.stop();
		game.stop();
	}
}
