package tvgame.gamebase;

public final class GameLoopThread extends Thread
{
	final RepaintTarget gameView;

	private volatile boolean checkFps;
	
	public GameLoopThread(final RepaintTarget gv)
	{
		gameView = gv;
	}
	
	public final void stopLoop()
	{
		checkFps = false;
	}


	public final void run() {
		long start = 0;
		while(checkFps)
		{
			long dt = 0;
			try
			{
				gameView.repaintSurface();
				long slice = System.currentTimeMillis();
				
				// about 12 frames per second
				dt = (1000/12) - (slice - start);
				if (dt > 0) {
					try {
						
						sleep(dt);
						start = System.currentTimeMillis();
					} catch (Exception e) {
						start = slice;
					}
				} else {
					start = slice;
				}
					
			} catch (Exception e) {
			} 
		}
	}
	public final void start()
	{
		checkFps= true;
		super.start();
		
	}

}
