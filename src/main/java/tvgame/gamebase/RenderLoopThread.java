/*
 * Calls GameView.drawFrame about every 20 ms on a thread named "loop" while the view's
 * renderActive flag stays true. drawFrame clears that flag after posting a frame, so one
 * successful draw ends the loop.
 */
package tvgame.gamebase;

public final class RenderLoopThread extends Thread {
   final GameView gameView;

   public RenderLoopThread(GameView gameView)
   {
     this.gameView = gameView;
   }

   @Override
   public final void run()
   {
     // renderPending is cleared as soon as the thread begins.
     this.gameView.renderPending = false;
     Thread.currentThread().setName("loop");
     while (true)
     {
       if (!this.gameView.renderActive)
         return;
       this.gameView.drawFrame();
       System.out.println("looploop");
		try {
			Thread.sleep(20);
		} catch (Exception e) {
		}
       
     }
   }
}
