import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas driven by its own thread. Each unpaused pass measures time, calls update, then paints
 * synchronously, and subclasses override the hooks.
 */
public class GameLoopCanvas extends Canvas
		implements Runnable, CommandListener
{
	/**
	 * This flag used to track pause state of canvas.
	 */
	private boolean paused = true;
	/**
	 * Both start true, so a canvas that was never started reports paused.
	 */
	private boolean stopped = true;
	private Thread loopThread;
	protected GameMIDlet midlet;
	private boolean running = false;
	
	
	
	/**
	 * These fields are used to update frame statistics. The average frame time is taken over
	 * 5 ticks. To take average a five-entry cycle array is used.
	 *
	 * @see updateFrameStats
	 */
	private int[] frameTimes = new int[5];
	/**
	 * Holds the five-frame average frame time in milliseconds.
	 */
	private int averageFrameTime = 20;
	private int frameIndex;
	
	
	
	/**
	 * Frame time used to seed the averages when the loop is started.
	 *
	 * @see initFrameTimes
	 */
	private int frameTimeStep = 20;
	
	
	
	/**
	 * Upper limit for a single frame time in milliseconds.
	 *
	 * @see updateFrameStats
	 */
	private int maxFrameTime = 500;
	
	
	
	/**
	 * Number of milliseconds accumulated since the loop was started.
	 */
	private int elapsedTime;
	
	
	
	/**
	 * Sets reference to parent MIDlet.
	 *
	 * @param GameMIDlet midlet -- parent MIDlet.
	 */
	public void setMidlet(GameMIDlet midlet)
	{
		
		this.midlet = midlet;
	}
	
	
	
	/**
	 * Loads external data.
	 *
	 * @param Object data -- object representing data, e.g. contants, images, etc.
	 */
	public void loadData(Object data)
			throws Exception
	{
		//empty
	}
	
	
	
	/**
	 * @param Graphics g -- graphics surface to draw to.
	 */
	public void renderFrame(Graphics g)
	{
		//empty
	}
	
	
	
	public void handleKey(int keyCode, int gameAction)
	{
		//empty
	}
	
	
	
	public void onKeyUp(int keyCode, int gameAction)
	{
		//empty
	}
	
	
	
	public void onKeyRepeat(int keyCode, int gameAction)
	{
		//empty
	}
	
	
	
	public synchronized void start()
	{
		running = true;
		stopped = false;
		paused = false;
		initFrameTimes();
		loopThread = new Thread(this);
		loopThread.start();
	}
	
	
	
	
	/**
	 * Zeroes the slots, then adds frameTimeStep to each slot j (5 − j) times. With step 20 this
	 * gives 100, 80, 60, 40, 20, so early averages start near 20.
	 */
	private void initFrameTimes()
	{
		elapsedTime = 0;
		frameIndex = 0;
		for (int i = 0; i < frameTimes.length; i++)
		{
			frameTimes[i] = 0;
		}
		for (int i = frameTimes.length - 1; i >= 0; i--)
		{
			for (int j = i; j >= 0; j--)
			{
				frameTimes[j] += frameTimeStep;
			}
		}
		averageFrameTime = frameTimeStep;
	}
	
	
	
	
	private void updateFrameStats(int deltaTimeMillis)
	{
		if(deltaTimeMillis>maxFrameTime)
		{
			// Limits the step after a long gap. While paused the previous timestamp is not
			// advanced, so the first frame after resuming would otherwise carry the whole pause.
			deltaTimeMillis=maxFrameTime;
		}

		elapsedTime += deltaTimeMillis;
		for (int i = 0; i < frameTimes.length; i++)
		{
			frameTimes[i] += deltaTimeMillis;
		}
		// Each slot gathers every delta and is read and zeroed every fifth frame, so it holds the
		// last five frame times. Steady 40 ms frames give 200 / 5 = 40.
		averageFrameTime = frameTimes[frameIndex] / frameTimes.length;
		frameTimes[frameIndex] = 0;
		frameIndex = (1 + frameIndex) % frameTimes.length;
	}
	
	
	
	
	public synchronized void pause()
	{
		
		if(!paused)
		{
			paused = true;
		}
	}
	
	
	
	
	/**
	 * Clears the pause flag, and starts a new loop thread only when none is recorded.
	 */
	public synchronized void resume()
	{
		if(paused)
		{
			paused = false;
			if(loopThread == null)
			{
				running = true;
				stopped = false;
				paused = false;
				initFrameTimes();
				loopThread = new Thread(this);
				loopThread.start();
			}
		}
	}
	
	
	
	
	/**
	 * Waits for the loop thread to end. Called from the loop thread itself, as from onLoopExit, it
	 * does not wait: that loop ends once it returns.
	 */
	public void stop()
	{
		running = false;
		stopped = true;
		try
		{
			// join thread
			if (loopThread != null && loopThread != Thread.currentThread())
			{
				loopThread.join();
			}
			loopThread = null;
		}
		catch(InterruptedException exc)
		{
		}
		paused = false;
	}
	
	
	
	
	public void release()
	{
		// for override
	}
	
	
	
	
	public void update(int frameTime, int elapsedTime)
	{
		//empty
	}

	/**
	 * Checks if current state is paused.
	 */
	public boolean isPaused()
	{
		return paused;
	}
	
	
	
	
	public boolean isFinished()
	{
		return true;
	}
	
	
	
	
	public void paint(Graphics g)
	{
		// Until started, and after stop, the canvas is painted white.
		if(running)
		{
			renderFrame(g);
		}
		else
		{
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}
	
	
	
	
	protected void keyPressed(int keyCode)
	{
		int gameAction = getGameAction(keyCode);
		handleKey(keyCode, gameAction);
	}
	
	
	
	
	protected void keyReleased(int keyCode)
	{
		int gameAction = getGameAction(keyCode);
		onKeyUp(keyCode, gameAction);
	}
	
	
	
	
	protected void keyRepeated(int keyCode)
	{
		int gameAction = getGameAction(keyCode);
		onKeyRepeat(keyCode, gameAction);
	}
	
	
	
	
	/**
	 * Pauses when hidden and resumes when shown again, but only while running.
	 */
	public synchronized void hideNotify()
	{
		if(running && !isPaused())
		{
			pause();
		}
	}
	
	
	
	
	public synchronized void showNotify()
	{
		if(running && isPaused())
		{
			resume();
		}
	}
	
	
	
	
	public void run()
	{
		try
		{
			long timePrevMillis = System.currentTimeMillis();
			while(!stopped)
			{
				if(!isPaused())
				{
					// Update frame statistics
					long timeCur = System.currentTimeMillis();
					int delta = (int)(timeCur - timePrevMillis);
					timePrevMillis = timeCur;
					updateFrameStats(delta);
					update(averageFrameTime, elapsedTime);
					// A finished subclass ends the loop after this frame is painted.
					if(isFinished())
					{
						stopped = true;
					}
					repaint();
					serviceRepaints();
				}
				// A paused loop keeps spinning here without updating.
				Thread.yield();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Reached after a normal end, a stop or an exception.
		onLoopExit();
	}
	
	
	
	public void onReady()
	{
		//nothing
	}
	
	
	
	public void onLoopExit()
	{
		//nothing
	}
	
	
	
	public void commandAction(Command cmd, Displayable source)
	{
		//no canvas commands, no actions
	}
}
