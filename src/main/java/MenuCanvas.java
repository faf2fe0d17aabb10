/*
 * Drives the front end shown before and between races: a title canvas, an implicit main-menu List,
 * help and about Forms, a name-entry Form and a Hall of Fame table drawn on this canvas. It runs
 * on the loop inherited from GameLoopCanvas, and a start request from a command or key is carried
 * out by the loop thread's update rather than inside the LCDUI callback. loadData must run once
 * before start, since it builds every command and screen. The state field tells what renderFrame
 * draws and how the menu command and keys respond.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

/**
 * Canvas shown to user when user press 'menu' on result screen or start on startup.
 * Supports few submenus, including main menu, help page, about page and  Hall
 * Of Fame
 */
public class MenuCanvas extends GameLoopCanvas
{
	
	private final int stateHallOfFame;
	private final int stateName;
	private TextField nameField;
	private final int stateTitle;
	private final int stateHelp;
	private final int stateMainMenu;
	private int state;
	/**
	 * Set whenever this canvas is shown again or changes screen; renderFrame clears and draws
	 * once, then resets it, so an unchanged screen is not redrawn each frame.
	 */
	private boolean needsRedraw;
    private Image titleImage;
    private HallOfFame hallOfFame;
    private Image headerImage;
    private Image tileImage;
    /**
     * Returned by isFinished: start resets it because the base isFinished returns true, and
     * startNewGame sets it so the loop ends after that update.
     */
    private boolean inputDone;
	private Form aboutForm;
	private Form helpForm;
	private Form nameForm;
	private GameConfig config;
	private Command startCommand;
	private Command continueCommand;
	private Command optionsCommand;
	private Command quitCommand;
	private Command okCommand;
	private Command menuCommand;
	private List mainMenuList;
	private List unusedList;
	private int pendingScore;
	private boolean canContinue;
	private ResultCanvas resultView;
	/**
	 * Set by the start command or any key on the title; update on the loop thread turns it into
	 * startNewGame.
	 */
	private boolean restartRequested;
    private String helpText;
	
	
	
    
	public void setHelpText(String help)
	{
		this.helpText = help;
	}
	
	
	
	public void setResultView(ResultCanvas result)
	{
		
		resultView = result;
	}
	
	
	
	/**
	 * Set to true when player paused game and can stil resume it. */
	public void setCanContinue(boolean can)
	{
		
		canContinue = can;
	}
	
	
	
	
	/**
	 * Returns the score in row 0 of the given record, or 0 when the Hall of Fame could not be
	 * opened; GameMIDlet passes index 0 and hands the result to the race canvas before a new game.
	 */
	public int getEntryScore(int index)
	{
		if(hallOfFame != null)
		{
			return hallOfFame.getScore(index, 0);
		}
		else
		{
			return 0;
        }
	}
	
	
	
	
	private void startNewGame()
	{
		
		clearState();
		// Set before the loader starts so isFinished ends the loop in this same iteration; the
		// loader thread then calls stop, which joins this loop thread.
		inputDone = true;
		midlet.startLoader(true);
		restartRequested = false;
	}
	
	
	
	
	/**
	 * stateMainMenu marks the main menu list as the current screen.
	 */
	private void showMainMenu()
	{
		
		state = stateMainMenu;
		Display.getDisplay(midlet).setCurrent(mainMenuList);
	}
	
	
	
	
	private void clearState()
	{
		
	}
	
	
	
	
	public void commandAction(Command cmd, Displayable source)
	{
		super.commandAction(cmd, source);
		
		// The options command opens the main menu list. The start command only sets a flag, and the
		// game is started from update on the loop thread.
		if(cmd.equals(optionsCommand))
		{
			showMainMenu();
		}
		else if(cmd.equals(startCommand))
		{
			// Start...
			restartRequested = true;
		}
		else if(cmd.equals(continueCommand))
		{
			// Continue...
			midlet.startLoader(false);
		}
		else if(cmd.equals(menuCommand))
		{
			// 'Menu' command
			if(state == stateHelp)
			{
				// Go to Main Menu
				showMainMenu();
			}
			else if(state == stateHallOfFame)
			{
				// Restore menu commands and go to Main Menu
				removeCommand(menuCommand);
				
				// In the Hall of Fame only menuCommand is attached, so the title commands are
				// rebuilt here; handleKey repeats these steps for any key.
				if(canContinue)
				{
					addCommand(continueCommand);
				}
				else
				{
					removeCommand(continueCommand);
				}
				addCommand(startCommand);
				addCommand(optionsCommand);
				addCommand(quitCommand);
				showMainMenu();
			}
			else
			{
				// Back to title screen
				state = stateTitle;
				// From the main menu list, the menu command lands here and returns to the title
				// canvas.
				needsRedraw = true;
				Display.getDisplay(midlet).setCurrent(this);
			}
        }
		else if(cmd.equals(okCommand) || ((source == mainMenuList || source == unusedList) && (cmd.equals(List.SELECT_COMMAND))))
		{
			// okCommand is attached only to nameForm and List.SELECT_COMMAND comes from the
			// implicit list, so state tells which of the two fired.
			if(state == stateMainMenu)
			{
				// Main menu list
                final int item = mainMenuList.getSelectedIndex();
                
				// Item 0 is always Help. Item 1 is the Hall of Fame when one exists and has entries,
				// and otherwise falls through to About, matching the list built in loadData.
				if(item == 0)
				{
					// Help
					state = stateHelp;
					Display.getDisplay(midlet).setCurrent(helpForm);
				}
				else if(item == 1 && hallOfFame != null && config.getEntryCount() != 0)
				{
					// Hall Of Fame
					showHallOfFame();
				}
				else if(item == 2 || item == 1)
				{
					// About
					state = stateHelp;
					// Help and About both use stateHelp, so the menu command from either Form
					// returns to the main menu.
					Display.getDisplay(midlet).setCurrent(aboutForm);
				}
				clearState();
			}
			else if(state == stateName)
			{
				// Enter name for Hall Of Fame
				hallOfFame.addEntry(0, nameField.getString(), pendingScore);
				nameField.setString("");
				showHallOfFame();
			}
		}
		else if(cmd.equals(quitCommand))
		{
			// Quit
			midlet.quit();
		}
	}
	
	
	
	
	private void showHallOfFame()
	{
		
		state = stateHallOfFame;
		needsRedraw = true;
		// Leaves only menuCommand, so this screen is left through that command or any key.
		removeCommand(startCommand);
		removeCommand(optionsCommand);
		removeCommand(continueCommand);
		removeCommand(quitCommand);
		addCommand(menuCommand);
		Display.getDisplay(midlet).setCurrent(this);
	}
	
	
	
	
	public MenuCanvas()
	{
		// renderFrame switches on the literals 0 and 1 for stateTitle and stateHallOfFame, so
		// changing these values stops those screens drawing.
		stateHallOfFame = 1;
		stateName = 4;
		stateTitle = 0;
		stateHelp = 2;
		stateMainMenu = 5;

		// Initial state
		state = stateTitle;
		needsRedraw = true;
		restartRequested = false;
	}
	
	
	
	
	public void loadData(Object data)
			throws Exception
	{
		super.loadData(data);
		config = (GameConfig)data;
		
		// Labels come by index from the MIDlet's language strings, so setMidlet must precede
		// loadData.
		startCommand = new Command(midlet.getString(11), Command.SCREEN, 2);
		continueCommand = new Command(midlet.getString(0), Command.SCREEN, 1);
		optionsCommand = new Command(midlet.getString(12), Command.SCREEN, 3);
		quitCommand = new Command(midlet.getString(3), Command.EXIT, 4);
		okCommand = new Command(midlet.getString(4), Command.OK, 1);
		menuCommand = new Command(midlet.getString(5), Command.BACK, 2);
		
		addCommand(startCommand);
		addCommand(optionsCommand);
		addCommand(quitCommand);
		mainMenuList = new List(midlet.getString(12), List.IMPLICIT);
		mainMenuList.addCommand(menuCommand);
		mainMenuList.append(midlet.getString(1), null);
		mainMenuList.setCommandListener(this);
		// With the shown GameConfig, a count of 4 and non-null about text, the list reads Help,
		// Hall of Fame, About at indexes 0, 1 and 2.
		if(config.getEntryCount() != 0)
		{
			mainMenuList.append(midlet.getString(2), null);
		}
		if(config.getAboutText() != null)
		{
			mainMenuList.append(midlet.getString(13), null);
		}
		helpForm = new Form(midlet.getString(1));
		helpForm.addCommand(menuCommand);
		helpForm.append(helpText);
		helpForm.setCommandListener(this);
		aboutForm = new Form(midlet.getString(13));
		aboutForm.addCommand(menuCommand);
		if(config.getAboutText() != null)
		{
			aboutForm.append(config.getAboutText());
		}
		aboutForm.setCommandListener(this);
		nameField = new TextField(midlet.getString(8), "", config.getNameLength(), TextField.ANY);
		nameField.setMaxSize(config.getNameLength());
		
		nameForm = new Form(midlet.getString(7));
		nameForm.addCommand(okCommand);
		nameForm.setCommandListener(this);
		nameForm.append(nameField);
		this.setCommandListener(this);
		try
		{
			// On failure this stays null; every shown path into stateHallOfFame or stateName
			// checks it first, through the list branch or isQualified.
			hallOfFame = new HallOfFame("HallOfFame", config.getDefaultName(), config.getStartIndex(), 1, config.getEntryCount(), config.isHallOfFameEnabled());
		}
		catch(Exception e)
		{
			hallOfFame = null;
		}
	}
	
	
	
	
	public void start()
	{
        try
        {
            // Reloaded on each start because stop drops them; a failed load is printed, and
            // drawTitle or drawHallOfFame then returns without drawing.
            titleImage = config.getTitleImage();
            headerImage = config.getHofHeaderImage();
            tileImage = config.getTileImage();
        }
        catch(Exception exc)
        {
            exc.printStackTrace();
        }

		if(canContinue)
		{
			addCommand(continueCommand);
		}
		else
		{
			removeCommand(continueCommand);
		}
		inputDone = false;
		state = stateTitle;
		needsRedraw = true;
		super.start();
	}
	
	
	
	
	public void update(int frameTime, int elapsedTime)
	{
		try
		{
			// The 10 ms sleep paces the loop, which otherwise only yields between frames.
			if(restartRequested)
			{
				startNewGame();
			}
			Thread.sleep(10);
		}
		catch(Exception e)
		{
		}
	}
	
	
	
	public void renderFrame(Graphics g)
	{
		// Clear canvas
		if(needsRedraw)
		{
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, getWidth(), getHeight());
		}

		switch(state)
		{
			case 0:
			{
				if(needsRedraw)
				{
					needsRedraw = false;
					drawTitle(g);
				}
				break;
			}
			case 1:
			{
				if(needsRedraw)
				{
					needsRedraw = false;
					drawHallOfFame(g);
				}
				break;
			}
		}
	}
	
	
	
	
	private void drawTitle(Graphics g)
	{
		if (titleImage == null)
		{
			return;
		}
		// Centres the config area on the real canvas, then the image inside it; on a 176-wide
		// canvas startX is 0 and a 120-wide title gets x 28.
		final int startX = (getWidth() - config.getCanvasWidth()) / 2;
		final int startY = (getHeight() - config.getCanvasHeight()) / 2;
		final int x = startX + (config.getCanvasWidth() - titleImage.getWidth()) / 2;
		final int y = startY + (config.getCanvasHeight() - titleImage.getHeight()) / 2;
		g.drawImage(titleImage, x, y, Graphics.TOP | Graphics.LEFT);
	}
	
	
	
	
    private void drawHallOfFame(Graphics g)
    {
		if (headerImage == null)
        {
			return;
        }

		// Center position
		final int startX = (getWidth() - config.getCanvasWidth()) / 2;
		final int startY = (getHeight() - config.getCanvasHeight()) / 2;

		// Draw header
		int offset = (config.getCanvasWidth() - headerImage.getWidth()) / 2;
		g.drawImage(headerImage, startX + offset, startY, Graphics.TOP | Graphics.LEFT);

		// Draw background
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        if (tileImage != null)
        {
			for (int y = startY + headerImage.getHeight(); y < startY + config.getCanvasHeight(); y += tileImage.getHeight())
			{
				for (int x = startX; x < startX + config.getCanvasWidth(); x += tileImage.getWidth())
				{
					g.drawImage(tileImage, x, y, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        
        // Draw records
        int bgColor = config.getBackgroundColor();
        // Reads red from the low byte and blue from the third byte, so 0x0000FF gives red 255; the
        // shown config's 0 gives black.
        g.setColor(bgColor&0xFF, (bgColor >> 8)&0xFF, (bgColor >> 16)&0xFF);

		final int RECORDS = 0;
        int left = startX;
        // Centres the rows below the header: with height 144, a 40-pixel header, 12-pixel font and
        // 4 rows, top is startY + 40 + (104 − 48) / 2 = startY + 68.
        int top = startY + headerImage.getHeight() + ((config.getCanvasHeight() - headerImage.getHeight()) - g.getFont().getHeight() * hallOfFame.getRowCount()) / 2;
        for (int i = 0; i < hallOfFame.getRowCount(); i++)
        {
			String name = "";
            int score = 0;
			// A failed read is printed and the row still draws, with an empty name and score 0.
			try
			{
				name = hallOfFame.getName(RECORDS, i);
				score = hallOfFame.getScore(RECORDS, i);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
            g.drawString(name, left + 5, top, Graphics.TOP | Graphics.LEFT);
			// resultView must be set before this runs; GameMIDlet sets it in its constructor.
			// Names sit 5 pixels in from the left and scores end 5 pixels in from the right.
			g.drawString(resultView.formatScore(score), left + config.getCanvasWidth() - 5, top, Graphics.TOP | Graphics.RIGHT);    
			top += g.getFont().getHeight();
        }
    }
	
	
	
	
    public void handleKey(int keyCode, int gameAction)
    {
		if(state == stateTitle)
		{
			restartRequested = true;
		}
		else if(state == stateHallOfFame)
		{
			// Restore menu commands and go to Main Menu
			removeCommand(menuCommand);
			if(canContinue)
			{
				addCommand(continueCommand);
			}
			else
			{
				removeCommand(continueCommand);
			}
			addCommand(startCommand);
			addCommand(optionsCommand);
			addCommand(quitCommand);
			showMainMenu();
		}
	}
	
	
	
	
	public void release()
	{
		try
		{
			if(hallOfFame != null)
			{
				// Called from the MIDlet's destroyApp and quit.
				hallOfFame.close();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	
	public void showNotify()
	{
		super.showNotify();
		// After a List or Form was current, the whole canvas is redrawn.
		needsRedraw = true;
	}
	
	
	
	
	public void pause()
	{
		super.pause();
	}
	
	
	
	
	public void resume()
	{
		// Set before super.resume so a newly started loop draws on its first frame.
		needsRedraw = true;
		super.resume();
	}
	
	
	
	
	public void stop()
	{
		super.stop();
		// super.stop has already ended the loop thread, so the images are dropped after its last
		// frame; start loads them again.
		titleImage = null;
		headerImage = null;
		tileImage = null;
	}
	
	
	
	
	public boolean isQualified(int record, int score)
	{
		if(hallOfFame != null)
		{
			// GameMIDlet calls this after a finished race to choose between name entry and the
			// plain menu.
			return hallOfFame.isHighScore(record, score);
		}
		else
		{
			return false;
		}
	}
	
	
	
	
	public void showNameEntry(int index, int score)
	{
		
		pendingScore = score;
		state = stateName;
		// The name Form becomes current; its OK is handled in commandAction's stateName branch.
		Display.getDisplay(midlet).setCurrent(nameForm);
	}
	
	
	
	
	public boolean isFinished()
	{
		
		return inputDone;
	}
}
