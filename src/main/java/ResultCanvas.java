import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * Base canvas for the game screen. Provides a command that returns to the
 * start screen and formats scores for display.
 */
public class ResultCanvas extends GameLoopCanvas
{
	/**
	 * This command is used to return to the start screen. */
	private Command backCommand;
	
	
	
	
	/**
	 * Loads external data.
	 *
	 * @param Object data -- object representing data, e.g. contants, images, etc.
	 */
	public void loadData(Object data)
			throws Exception
	{
		super.loadData(data);
		
		// Label is string 10. The command returns to the start screen.
		backCommand = new Command(midlet.getString(10), Command.SCREEN, 1);
		
		addCommand(backCommand);
		setCommandListener(this);
	}
	
	
	
	
	public void setScore(int result)
	{
		
		// for override
	}
	
	
	
	
	public String formatScore(int score)
	{
		
		// Plain decimal, so 1234 gives "1234". drawHallOfFame formats its scores through the
		// result view's formatScore.
		return "" + score;
	}
	
	
	
	
	/**
	 * Called when one of commands is activated. The back command returns to the
	 * start screen.
	 *
	 * @param Command cmd -- action that has been activated.
	 * @param Displayable source -- object that is source of command activation.
	 */
	public void commandAction(Command cmd, Displayable source)
	{
		super.commandAction(cmd, source);
		
		if(cmd.equals(backCommand))
		{
			midlet.showStartScreen();
		}
	}
	
	
	
	
	/**
	 * Runs on the loop thread after the loop ends and hands control back to the menu once the game
	 * is finished. A game stopped before its end, for a new one or at exit, hands nothing back.
	 */
	public void onLoopExit()
	{
		if(isFinished())
		{
			midlet.showStartScreen();
		}
	}
}
