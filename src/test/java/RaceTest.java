/*
 * Exercises RaceCanvas first through the running MIDlet, from a collision to the name form and the
 * Hall of Fame and through pauses by the menu and by the host, then directly. For the direct rules
 * the host pauses the race, the tests set private fields by reflection and call update themselves
 * with chosen frame times, so each outcome follows from the arithmetic in update rather than from
 * timing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The race's jobs through the MIDlet, then the rules the race rests on.
 */
public class RaceTest extends EmulatorTest
{
	/**
	 * A key on the title starts a race with UP held.
	 */
	private RaceCanvas startRace()
			throws Exception
	{
		// FIRE on the title starts the race; UP is pressed and never released, so the car keeps
		// accelerating, and a positive score shows frames are running.
		press(Canvas.FIRE);
		waitFor(10, () -> display().getCurrent() instanceof RaceCanvas);
		RaceCanvas race = (RaceCanvas)display().getCurrent();
		press(Canvas.UP);
		waitFor(10, () -> race.getScore() > 0);
		return race;
	}
	
	
	
	
	@Test
	public void raceEndsOnCollisionAndTheNameEntersTheHallOfFame()
			throws Exception
	{
		RaceCanvas race = startRace();
		// With no steering the car holds its place while opponents come at it; the test allows 60
		// seconds for a collision and the name form after it.
		waitFor(60, () -> display().getCurrent() instanceof Form);
		assertTrue(race.isFinished());
		assertFalse(race.isResumable());
		((TextField)((Form)display().getCurrent()).get(0)).setString("abc");
		choose("OK");
		waitFor(10, () -> display().getCurrent() instanceof MenuCanvas);
		assertEquals(Arrays.asList("Menu"), labels());
		// The table sits in the menu canvas's private hallOfFame field; the new score takes row 0
		// and pushes the default row down to 1.
		HallOfFame hallOfFame = (HallOfFame)field(field(midlet, "menuCanvas"), "hallOfFame");
		assertEquals("abc", hallOfFame.getName(0, 0));
		assertEquals(race.getScore(), hallOfFame.getScore(0, 0));
		assertEquals("aaa", hallOfFame.getName(0, 1));
	}
	
	
	
	
	@Test
	public void menuPausesContinueResumesAndStartBeginsANewRace()
			throws Exception
	{
		RaceCanvas race = startRace();
		choose("Menu");
		waitFor(10, () -> display().getCurrent() instanceof MenuCanvas);
		assertEquals(Arrays.asList("Continue", "Start", "Options", "Exit"), labels());
		final int score = race.getScore();
		// Frames would run during the sleep if the race were still going, so an unchanged score
		// shows the menu paused it.
		Thread.sleep(100);
		assertEquals(score, race.getScore());
		choose("Continue");
		waitFor(10, () -> display().getCurrent() == race && race.getScore() > score);
		choose("Menu");
		waitFor(10, () -> display().getCurrent() instanceof MenuCanvas);
		choose("Start");
		// Start begins a fresh race with score 0 and unpaused, instead of resuming the old one.
		waitFor(10, () -> display().getCurrent() == race && race.getScore() == 0 && !race.isPaused());
	}
	
	
	
	
	@Test
	public void hostPausesAndResumesTheRace()
			throws Exception
	{
		RaceCanvas race = startRace();
		MIDletBridge.getMIDletAccess().pauseApp();
		final int score = race.getScore();
		Thread.sleep(100);
		assertEquals(score, race.getScore());
		MIDletBridge.getMIDletAccess().startApp();
		waitFor(10, () -> race.getScore() > score);
	}
	
	
	
	
	/**
	 * A race paused by the host, with every opponent out of reach, for the rules below to drive
	 * frame by frame.
	 */
	private RaceCanvas pausedRace()
			throws Exception
	{
		RaceCanvas race = startRace();
		MIDletBridge.getMIDletAccess().pauseApp();
		// Integer.MAX_VALUE / 2 puts every opponent far past the horizon, neither drawn nor able
		// to reach the car, while leaving room for opponentZ to grow when an opponent is faster
		// than the car.
		Arrays.fill((int[])field(race, "opponentZ"), Integer.MAX_VALUE / 2);
		return race;
	}
	
	
	
	
	@Test
	public void speedStopsAtTheLimitAndTheCarStaysOnTheRoad()
			throws Exception
	{
		RaceCanvas race = pausedRace();
		race.handleKey(0, Canvas.LEFT);
		for(int frame = 0; frame < 100; frame++)
		{
			// With UP still held, 100 frames of 100 ms make 10 seconds, past the 3 needed to reach
			// the limit. turn reaches -5 after five frames, so 2 * turn - curve lies between -16
			// and -4 for curves from -6 to 6: carX only moves left until the clamp holds it at the
			// road edge.
			race.update(100, 0);
		}
		Assets assets = new Assets();
		assertEquals(assets.getSpeedLimit() * 1000, field(race, "speed"));
		assertEquals(-assets.getTrackWidth() * 1000 / 2, field(race, "carX"));
	}
	
	
	
	
	@Test
	public void anOpponentBesideTheCarIsPassedAndOneInItsLaneEndsTheRace()
			throws Exception
	{
		RaceCanvas race = pausedRace();
		int[] x = (int[])field(race, "opponentX");
		int[] z = (int[])field(race, "opponentZ");
		Arrays.fill((int[])field(race, "opponentSpeed"), 0);
		// Half the track width is the road edge; for two or more lanes that is at least a lane
		// width from the car near the middle, so the opponent is passed and placed again at the
		// horizon, leaving z positive.
		x[0] = new Assets().getTrackWidth() / 2;
		z[0] = 1;
		race.update(100, 0);
		assertTrue(z[0] > 0);
		assertTrue(race.isResumable());

		// Truncating carX to pixels keeps the difference under 1000, below laneWidth * 1000, so
		// this opponent collides.
		x[1] = (Integer)field(race, "carX") / 1000;
		z[1] = 1;
		race.update(100, 0);
		// A collision only starts the smoke; the race ends once crashTime reaches 1500 ms, which
		// the 2000 ms frame passes.
		assertTrue(race.isResumable());
		race.update(2000, 0);
		assertTrue(race.isFinished());
		assertFalse(race.isResumable());
	}
}
