package tvgame.gamebase;

import java.util.Calendar;

final class ClockThread extends Thread {
	private boolean paused;
	private volatile boolean running;
	private boolean timeChanged;
	private int hour;
	private int minute;

	final GameMIDletBase owner;

	private ClockThread(GameMIDletBase owner) {
		this.owner = owner;
	}

	ClockThread(GameMIDletBase owner, byte marker) {
		this(owner);
	}

	public final void pause() {
		this.paused = true;
	}

	public final void resumeClock() {
		System.out.println("onresume");
		if (this.paused) {
			synchronized (this) {
				this.paused = false;
				notify();
			}
		}
	}

	public final void stopClock() {
		synchronized (this) {
			this.running = false;
			notify();
		}
	}

	public final void run() {
		this.running = true;
		while (this.running) {
			synchronized (this) {
				try {
					if (this.paused)
						wait();
					else {
						this.timeChanged = false;
						Calendar calendar = Calendar.getInstance();
						int i = calendar.get(11);
						if (this.hour != i) {
							this.hour = calendar.get(11);
							this.timeChanged = true;
						}
						int j = calendar.get(12);
						if (this.minute != j) {
							this.minute = calendar.get(12);
							this.timeChanged = true;
						}
						if (this.timeChanged)
							GameMIDletBase.handler.updateClock(this.hour, this.minute);
						sleep(5000L);
					}
				} catch (Exception e) {
				}
			}
		}
	}
}
