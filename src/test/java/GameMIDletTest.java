/*
 * Drives the menu through the emulator's display as a user would: the title's soft-key commands,
 * the Options list with Help, Hall of Fame and About, the Menu command that returns from each,
 * host pause and resume, and Exit. The helpers open Options, select a list item by sending
 * List.SELECT_COMMAND to the display, and open a form, read its first StringItem and return to the
 * same list, so several forms can be read from one list in turn.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.DataInputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

/**
 * The menu's jobs: the title, Options, Help, Hall of Fame, About and Exit.
 */
public class GameMIDletTest extends EmulatorTest
{
	@Test
	public void startShowsTitleWithCommands()
	{
		assertEquals(Arrays.asList("Start", "Options", "Exit"), labels());
	}
	
	
	
	
	@Test
	public void optionsOpensListAndMenuGoesBack()
			throws Exception
	{
		List list = openOptions();
		assertEquals(3, list.size());
		assertEquals(Arrays.asList("Help", "Hall of Fame", "About"), Arrays.asList(list.getString(0), list.getString(1), list.getString(2)));
		choose("Menu");
		waitFor(10, () -> display().getCurrent() instanceof MenuCanvas);
		assertEquals(Arrays.asList("Start", "Options", "Exit"), labels());
	}
	
	
	
	
	@Test
	public void helpAndAboutShowTheirTextsAndMenuGoesBack()
			throws Exception
	{
		// The first UTF string of the en.hlp resource is the text the Help form must show.
		DataInputStream help = new DataInputStream(getClass().getResourceAsStream("/en.hlp"));
		List list = openOptions();
		assertEquals(help.readUTF(), formText(list, 0));
		assertEquals(new GameConfig().getAboutText(), formText(list, 2));
	}
	
	
	
	
	@Test
	public void configurationWithoutAboutTextBuildsTheMenuWithoutAbout()
			throws Exception
	{
		// A MenuCanvas built off the display and given a configuration whose about text is null
		// ends up with two main list entries instead of the three the running MIDlet shows.
		MenuCanvas menu = new MenuCanvas();
		menu.setHelpText("");
		menu.setMidlet(midlet);
		menu.loadData(new GameConfig()
		{
			public String getAboutText()
			{
				return null;
			}
		});
		assertEquals(2, ((List)field(menu, "mainMenuList")).size());
	}
	
	
	
	
	@Test
	public void hallOfFameShowsOnTheCanvasAndAnyKeyGoesBack()
			throws Exception
	{
		// Index 1 is Hall of Fame: its scores show on a MenuCanvas offering only Menu, and both a
		// key press and Menu lead back to the Options list.
		select(openOptions(), 1);
		waitFor(10, () -> display().getCurrent() instanceof MenuCanvas);
		assertEquals(Arrays.asList("Menu"), labels());
		press(Canvas.FIRE);
		waitFor(10, () -> display().getCurrent() instanceof List);
		select((List)display().getCurrent(), 1);
		waitFor(10, () -> display().getCurrent() instanceof MenuCanvas);
		choose("Menu");
		waitFor(10, () -> display().getCurrent() instanceof List);
	}
	
	
	
	
	@Test
	public void hostPauseAndResumeKeepTheScreenShowing()
			throws Exception
	{
		List list = openOptions();
		// pauseApp then startApp stand for the host suspending and resuming the MIDlet; after a
		// short wait, the very same List instance must still be current.
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		Thread.sleep(100);
		assertSame(list, display().getCurrent());
	}
	
	
	
	
	@Test
	public void exitEndsTheMIDlet()
			throws Exception
	{
		choose("Exit");
		// Once the MIDlet ends, the emulator's Launcher becomes the current MIDlet.
		waitFor(10, () -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}
	
	
	
	
	private List openOptions()
			throws Exception
	{
		choose("Options");
		waitFor(10, () -> display().getCurrent() instanceof List);
		return (List)display().getCurrent();
	}
	
	
	
	
	private static void select(List list, int index)
	{
		list.setSelectedIndex(index, true);
		// setSelectedIndex only moves the selection; sending SELECT_COMMAND to the display acts as
		// choosing the item does.
		display().commandAction(List.SELECT_COMMAND, list);
	}
	
	
	
	
	/**
	 * Opens a form from the list, reads its text and goes back to the list with Menu.
	 */
	private String formText(List list, int index)
			throws Exception
	{
		select(list, index);
		waitFor(10, () -> display().getCurrent() instanceof Form);
		String text = ((StringItem)((Form)display().getCurrent()).get(0)).getText();
		choose("Menu");
		// Waiting for this list instance, not just any List, checks that Menu returns to the list
		// the form was opened from.
		waitFor(10, () -> display().getCurrent() == list);
		return text;
	}
}
