/*
 * Runs the loop's frame on its own thread about every 83 ms. start sets the running flag before it
 * launches the thread, and stopLoop clears it so the loop ends after its current pass.
 */
package tvgame.gamebase;

public final class FrameLoopThread extends Thread {
	public FrameLoopThread(FrameLoop loop) {
		this.loop = loop;
	}

	public final void stopLoop() {
		this.running = false;
	}

	public final void run() {
		long last = 0;
		while (running) {
			long current;
			long wait;
			try {
				loop.frame.start();
				current = System.currentTimeMillis();
				// One frame roughly every 83 ms
				wait = 83L - (current - last);
				// A frame that has run late skips the sleep and starts the next frame at once.
				if (wait <= 0L) {
					last = current;
					continue;
				}
			} catch (Exception e) {
				continue;
			}
			try {
				Thread.sleep(wait);
			} catch (Exception exception3) {
			}
			last = System.currentTimeMillis();
		}
	}

	public final void start() {
		this.running = true;
		super.start();
	}

	private boolean running;
	final FrameLoop loop;
}
