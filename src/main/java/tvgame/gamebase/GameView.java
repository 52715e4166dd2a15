/*
 * Base class for a game's drawing surface. It maps a fixed 1920×1080 design resolution onto the
 * real surface by uniform scaling and centering, so subclasses draw and take touches in design
 * coordinates. surfaceChanged computes the scale and offsets, repaint and drawFrame apply them to
 * the locked canvas before calling onDraw, and onTouchEvent reverses them for touch points.
 * renderActive is shared with RenderLoopThread, which calls drawFrame while it is true.
 * surfaceCreated sets it, and both drawFrame (after posting a frame) and surfaceDestroyed clear
 * it.
 */
package tvgame.gamebase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class GameView extends SurfaceView implements
		Handler.Callback, SurfaceHolder.Callback {
	
	public GameMIDletBase game;
	
	/**
	 * One Canvas2 is reused for every frame, and setCanvas points it at the canvas locked for that
	 * frame.
	 */
	private Canvas2 graphics;
	
	private SurfaceHolder holder;
	
	public int designWidth;
	public int designHeight;
	
	private int viewWidth;
	private int viewHeight;
	
	/**
	 * 分辨率适配的缩放倍数
	 */
	private float scale;
	
	/**
	 * 分辨率适配的X轴偏移
	 */
	private int offsetX;
	
	/**
	 * 分辨率适配的Y轴偏移
	 */
	private int offsetY;
    public Handler handler;

    boolean renderActive;
    
    boolean renderPending;
	
	public GameView(Context context, GameMIDletBase game) {
		super(context);
		this.game = game;
		this.holder = getHolder();
		this.holder.addCallback(this);
		this.graphics = new Canvas2();
		this.handler = new Handler(this);
		game.isGameReady();
		
		// 设置游戏开发设计分辨率
		designWidth = 1920;
		designHeight = 1080;
	}
	
	/**
	 * Hit test with inclusive edges: for a box at (0, 0) sized 100×50, the point (100, 50) counts
	 * as inside.
	 */
	protected static boolean isInside(float fx, float fy, int x, int y, int width, int height) {
		if(fx >= x && fx <= x + width && fy >= y && fy <= y + height) {
	    	return true;
		}
		return false;
	}
	
	
	/**
	 * 绘制游戏图像
	 * 
	 * @param graphics  
	 */
	protected abstract void onDraw(Canvas2 graphics);
	
	/**
	 * 触摸事件处理
	 * 
	 * @param action 触摸动作
	 * @param fx 设计分辨率下的X坐标
	 * @param fy 设计分辨率下的Y坐标
	 */
	public abstract boolean onTouch(int action, float fx, float fy);
	
	/**
	 * 按键消息处理
	 * 
	 * @param keycode
	 * @param event
	 * @return 是否继续向父类传递
	 */
	public abstract boolean onKey(int keycode, KeyEvent event);
	
	/**
	 * 游戏中间层逻辑更新
	 */
	public abstract void onUpdate();
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();//动作控制
		// Converts screen coordinates to design coordinates by removing the centering offset and
		// then dividing by the scale. Example: with scale 0.5 and offsetX 40, screen x 140 becomes
		// design x 200.
		return onTouch(action, (event.getX() - this.offsetX) / this.scale, (event.getY() - this.offsetY) / this.scale);
	}

	public final void repaint() {
		Canvas canvas = holder.lockCanvas();// 取得画笔
		// lockCanvas returns null when the surface is not available, and then nothing is drawn.
		if (canvas != null){
			canvas.drawColor(Color.BLACK);// 清除原来的内容，避免重影
			canvas.save();

			canvas.translate(this.offsetX, this.offsetY);
			canvas.scale(scale, scale);
			System.out.println("cy=========="+"repaint=repaint");
			try {
				// repaint and drawFrame both lock on the holder, so onDraw calls from the paint
				// thread and the render thread never overlap.
				synchronized(holder) {
					onDraw(this.graphics.setCanvas(canvas));//回调函数
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				// The canvas is posted in finally, even if onDraw throws, so the surface is not
				// left locked. restore undoes the save, translate and scale made above.
				if (canvas != null) {
					canvas.translate(-offsetX, -offsetY);
					canvas.restore();
					holder.unlockCanvasAndPost(canvas);// 释放画笔
				}
			}
		}
	}
	
	public final void drawFrame() {
		Canvas canvas = holder.lockCanvas();// 取得画笔
		if (canvas != null){
			canvas.drawColor(Color.BLACK);// 清除原来的内容，避免重影
			canvas.save();

			canvas.translate(this.offsetX, this.offsetY);
			canvas.scale(scale, scale);
			System.out.println("cy=========="+"repaint=repaint22222222");
			try {
				synchronized(holder) {
					onDraw(this.graphics.setCanvas(canvas));//这是调用本身个回调函数
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (canvas != null) {
					canvas.translate(-offsetX, -offsetY);
					canvas.restore();
					holder.unlockCanvasAndPost(canvas);// 释放画笔
					// 绘制一帧后结束渲染循环
					renderActive = false;
					
				}
			}
		}
	}
	
	/**
	 * Each call starts a new RenderLoopThread, which runs only while renderActive is true.
	 */
	public synchronized final void startRenderThread() {
		RenderLoopThread renderThread = new RenderLoopThread(this);
		renderThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

	    float scaleX = (float)width / designWidth;
	    float scaleY = (float)height / designHeight;  
	    // Example: on a 1280×720 surface both ratios are 0.667, so scale is 0.667 and both offsets
	    // are 0. On 1280×1024, scaleX (0.667) is the smaller ratio, which gives offsetY = (1024 −
	    // 720) / 2 = 152.
	    scale = scaleX < scaleY ? scaleX : scaleY;
	    offsetX = (int) (width - designWidth * scale) / 2;
	    offsetY = (int) (height - designHeight * scale) / 2;
	
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// Setting this lets RenderLoopThread's loop run.
		this.renderActive = true;
		this.viewWidth = getWidth();
		this.viewHeight = getHeight();
		System.out.println(">>>>surfaceCreated()");
		MessageBox.logMessage("----------surfaceCreated--------ZCanvas------00000---------");
		System.out.println("----------surfaceCreated--------ZCanvas------00000---------");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// Stops the render loop and marks the game as no longer running.
		this.renderActive = false;
		GameMIDletBase.inGame = false;
		System.out.println(">>>>surfaceDestroyed()");
		
	}
}
