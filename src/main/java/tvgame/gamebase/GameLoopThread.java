/*
 * Frame loop thread that repaints a RepaintTarget at about 12 frames per second until stopLoop
 * clears the running flag; start sets that flag before the thread begins, so run enters the loop.
 */
package tvgame.gamebase;

public final class GameLoopThread extends Thread
{
	final RepaintTarget gameView;

	/**
	 * Volatile so that a stopLoop call from another thread is seen by the loop.
	 */
	private volatile boolean running;
	
	public GameLoopThread(final RepaintTarget gameView)
	{
		this.gameView = gameView;
	}
	
	public final void stopLoop()
	{
		running = false;
	}


	public final void run() {
		long start = 0;
		while(running)
		{
			long dt = 0;
			try
			{
				gameView.repaintSurface();
				long now = System.currentTimeMillis();
				
				// about 12 frames per second
				dt = (1000/12) - (now - start);
				if (dt > 0) {
					try {
						
						sleep(dt);
						start = System.currentTimeMillis();
					} catch (Exception e) {
						start = now;
					}
				} else {
					start = now;
				}
					
			} catch (Exception e) {
			} 
		}
	}
	public final void start()
	{
		running= true;
		super.start();
		
	}

}
