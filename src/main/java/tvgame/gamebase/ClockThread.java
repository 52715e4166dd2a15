/*
 * Polls the system clock every five seconds and sends the hour and minute to
 * GameMIDletBase.handler only when either changed; resumeClock and stopClock wake the loop through
 * this object's monitor.
 */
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
		// The flag is read outside the lock; when it is set, notify wakes the wait() in run.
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
						int hourNow = calendar.get(Calendar.HOUR_OF_DAY);
						// hour and minute start at 0, so the first pass reports any time except
						// 00:00; e.g. at 14:07 both fields change and one update is sent.
						if (this.hour != hourNow) {
							this.hour = calendar.get(Calendar.HOUR_OF_DAY);
							this.timeChanged = true;
						}
						int minuteNow = calendar.get(Calendar.MINUTE);
						if (this.minute != minuteNow) {
							this.minute = calendar.get(Calendar.MINUTE);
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
