/*
 * Base SurfaceView that draws a fixed 1280x720 design canvas, scaled and centred in whatever
 * surface it gets, and maps touches back into design coordinates for subclasses. surfaceChanged
 * computes the scale and offsets that repaintSurface, repaintSurfaceOnce and onTouchEvent all rely
 * on. Subclasses supply paintGame, the input handlers and update, and all drawing goes through one
 * GameGraphics bound to each locked canvas. surfaceCreated sets surfaceReady; surface destruction
 * or repaintSurfaceOnce clears it, and RepaintThread loops on it.
 */
package tvgame.gamebase;

public abstract class GameSurfaceView extends android.view.SurfaceView implements android.os.Handler.Callback,
		android.view.SurfaceHolder.Callback
{
	public GameMIDletBase midlet;
	public int designWidth, designHeight;
	private float scale;
	private android.view.SurfaceHolder surfaceHolder;
	
	public android.os.Handler handler;

	private GameGraphics renderer;
	
	/**
	 * Inclusive on every edge: with x=10 and w=20, px values of 10 and 30 both hit, while 30.5
	 * misses.
	 */
	protected static boolean hitTest(float px, float py, int x, int y, int w, int h)
	{
		if(px >= x && px <= x + w && py >= y && py <= y+h)
			return true;
		return false;
	}

	public GameSurfaceView(android.content.Context context, final GameMIDletBase midlet)
	{
		super(context);
		this.midlet = midlet;
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		renderer = new GameGraphics();
		handler = new android.os.Handler(this);
		midlet.isGameReady();
		designWidth = 1280;
		designHeight = 720;
	}

	protected abstract void paintGame(final GameGraphics g);

	public abstract boolean onPointerEvent(final int eventType, final float mx, final float my);

	public abstract boolean onKey(final int keyCode);

	public abstract void update();

	private int surfaceWidth, surfaceHeight;
	private int xoffset, yoffset;

	boolean surfaceReady;


	@Override
	public final boolean onTouchEvent(final android.view.MotionEvent evt)
	{
		// Undoes the translate and scale used for painting: with scale 1.5 and yoffset 60, a touch
		// at (960, 600) becomes design point (640, 360).
		float mx = (evt.getX()-xoffset)/scale;
		float my = (evt.getY()-yoffset)/scale;
		return onPointerEvent(evt.getAction(), mx, my);
	}

	boolean repaintPending;

	public final void repaintSurface()
	{
		android.graphics.Canvas c = surfaceHolder.lockCanvas();
		// lockCanvas yields null while no surface exists, so nothing is drawn then.
		if(c == null)return;
		c.drawColor(android.graphics.Color.BLACK);
		c.save();
		c.translate(xoffset, yoffset);
		c.scale(scale, scale);
		
		System.out.println("cy==========repaint=repaint");
		try
		{
			synchronized(surfaceHolder)
			{
			    paintGame(renderer.bind(c));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} finally {
		    if(c!=null)
		    {
		        c.translate(-xoffset, -yoffset);
		        c.restore();
		        surfaceHolder.unlockCanvasAndPost(c); 
		    }
		}
	}


	public final void repaintSurfaceOnce()
	{
		android.graphics.Canvas c = surfaceHolder.lockCanvas();
		if(c == null)return;
		c.drawColor(android.graphics.Color.BLACK);
		c.save();
		c.translate(xoffset, yoffset);
		c.scale(scale, scale);
		System.out.println("cy==========repaint=repaint22222222");
		try
		{
			synchronized(surfaceHolder)
			{
			    paintGame(renderer.bind(c));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} finally {
		    if(c!=null)
		    {
		        c.translate(-xoffset, -yoffset);
		        c.restore();
		        surfaceHolder.unlockCanvasAndPost(c); 
		        // Clearing the flag ends RepaintThread's loop after one posted frame; only a null
		        // canvas, which returns early, makes it try again 20 ms later.
		        surfaceReady = false;
		    }
		}
	}

	/** The screen is shown: it takes the keys and is painted. */
	public void onShow()
	{
		setFocusable(true);
		requestFocus();
		repaintSurface();
	}

	public final synchronized void startRepaintThread()
	{
		RepaintThread repaintThread = new RepaintThread(this);
		repaintThread.start();
	}
	
	@Override
	public void surfaceChanged(android.view.SurfaceHolder holder, int format, int width, int height)
	{
		// fit the design size into the surface, keeping its aspect ratio
		float scaleX = (float)width / designWidth;
		float scaleY = (float)height / designHeight;
		// The smaller factor wins so the whole design fits: 1920x1200 gives 1.5 against about
		// 1.67, so scale is 1.5, xoffset is 0 and yoffset is (1200-1080)/2 = 60.
		scale = scaleX < scaleY ? scaleX : scaleY;
		xoffset = (int)(width - scale * designWidth) / 2;
		yoffset = (int)(height - scale * designHeight) / 2;
	}
	
	@Override
	public void surfaceCreated(android.view.SurfaceHolder holder)
	{
		surfaceReady = true;
		// inGame is static, so it reflects the last surface created or destroyed across all views.
		GameMIDletBase.inGame = true;
		surfaceWidth = getWidth();
		surfaceHeight = getHeight();
		System.out.println(">>>>surfaceCreated()");
	}
	
	
	@Override
	public void surfaceDestroyed(android.view.SurfaceHolder holder)
	{
		surfaceReady = false;
		GameMIDletBase.inGame = false;
		System.out.println(">>>>surfaceDestroyed()");
	}

}
