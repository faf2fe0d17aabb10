/*
 * Runs GameMIDlet headless in MicroEmulator before each test and gives subclasses helpers that
 * work through the emulator's display: listing and activating soft-key commands, pressing game
 * keys, polling a condition until a deadline, and reading private fields by reflection. Every
 * helper goes through MIDletBridge's current MIDlet access, so startMIDlet must have finished
 * before any is used.
 */
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.After;
import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts GameMIDlet in MicroEmulator, in this JVM, before each test and ends it after.
 */
public abstract class EmulatorTest
{
	protected GameMIDlet midlet;
	
	
	
	
	@Before
	public void startMIDlet()
			throws Exception
	{
		// The memory option keeps record stores in memory rather than on disk, and the system
		// class loader loads the MIDlet from the test's own classpath.
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
		// Setup waits until GameMIDlet is the current MIDlet and then until a MenuCanvas shows,
		// failing after 10 seconds for each.
		waitFor(10, () -> MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
		midlet = (GameMIDlet)MIDletBridge.getCurrentMIDlet();
		waitFor(10, () -> display().getCurrent() instanceof MenuCanvas);
	}
	
	
	
	
	/**
	 * Exit, as the title offers it; then a race paused under the menu, which quit leaves, is
	 * stopped.
	 */
	@After
	public void endMIDlet()
			throws Exception
	{
		// A test that chose Exit has already ended the MIDlet, so quit runs only while this test's
		// MIDlet is still current.
		if(MIDletBridge.getCurrentMIDlet() == midlet)
		{
			midlet.quit();
		}
		((GameLoopCanvas)field(midlet, "raceCanvas")).stop();
	}
	
	
	
	
	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}
	
	
	
	
	static Vector<String> labels()
	{
		Vector<String> labels = new Vector<String>();
		for(Object ui : display().getCurrentUI().getCommandsUI())
		{
			labels.add(((CommandUI)ui).getCommand().getLabel());
		}
		return labels;
	}
	
	
	
	
	/**
	 * Activates the current screen's command with that label, as its soft key does.
	 */
	static void choose(String label)
	{
		for(Object ui : display().getCurrentUI().getCommandsUI())
		{
			Command command = ((CommandUI)ui).getCommand();
			if(command.getLabel().equals(label))
			{
				display().commandAction(command, display().getCurrent());
				return;
			}
		}
		throw new AssertionError("no command " + label + " in " + labels());
	}
	
	
	
	
	static void press(int gameAction)
	{
		// Game actions become device key codes through the current Canvas, so this cast fails
		// while a Form or List is showing.
		display().keyPressed(((Canvas)display().getCurrent()).getKeyCode(gameAction));
	}
	
	
	
	
	static void waitFor(int seconds, BooleanSupplier condition)
			throws InterruptedException
	{
		final long end = System.currentTimeMillis() + seconds * 1000L;
		while(!condition.getAsBoolean())
		{
			// The condition is checked before the deadline, so one that is already true passes at
			// once; otherwise it is polled every 5 ms.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}
	
	
	
	
	static Object field(Object owner, String name)
			throws Exception
	{
		// getDeclaredField finds only fields declared by the object's own class, not inherited
		// ones; setAccessible lets tests read private ones.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
