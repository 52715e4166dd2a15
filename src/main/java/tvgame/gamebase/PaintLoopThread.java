/*
 * Repaints the given GameView about every 20 ms on a thread named "loopPain" as long as
 * GameMIDletBase.showHall is true, and returns the first time it reads false.
 */
package tvgame.gamebase;

public final class PaintLoopThread extends Thread {
   final GameView gameView;

   public PaintLoopThread(GameView gameView)
   {
     this.gameView = gameView;
   }

   @Override
   public final void run()
   {
     Thread.currentThread().setName("loopPain");
     while (true)
     {
       if (!GameMIDletBase.showHall)
         return;
       System.out.println("cy1111==nnnnnnnpppppppp");
       this.gameView.repaint();
		try {
			Thread.sleep(20);
		} catch (Exception e) {
		}
       
     }
   }
}
