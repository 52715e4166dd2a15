/*
 * Thread that calls repaintSurfaceOnce every 20 ms while surfaceReady holds; that method clears
 * the flag after posting, so the loop normally paints once.
 */
package tvgame.gamebase;

public final class RepaintThread extends Thread
{
	final GameSurfaceView owner;
	public RepaintThread(final GameSurfaceView owner)
	{
		this.owner = owner;
	}
	
	public final void run()
	{
		owner.repaintPending = false;
		Thread.currentThread().setName("pavu");
		while(owner.surfaceReady)
		{
			owner.repaintSurfaceOnce();
			System.out.println("pavupavu");
			try
			{
				sleep(20);
			} catch (Exception e) {} 
		}
	}
}
