import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The race screen. The player drives along a repeating track of curves past slower opponents and
 * roadside objects, and the score grows with the distance driven. Running into an opponent ends
 * the race.
 */
public class RaceCanvas extends ResultCanvas
{
	/**
	 * The track: the road image of each stretch, 6 straight, lower bending left, higher right.
	 */
	private static final int[] TRACK = {6, 6, 6, 7, 8, 9, 8, 7, 6, 6, 5, 4, 3, 4, 5, 6, 6, 8, 10, 12, 10, 8, 6, 6, 4, 2, 0, 2, 4, 6};
	
	/**
	 * Index of the straight road image and of the car image driving straight.
	 */
	private static final int STRAIGHT = 6;
	private static final int CAR_STRAIGHT = 5;
	
	/**
	 * Road marks in one stretch of the track.
	 */
	private static final int STRETCH_MARKS = 40;
	
	/**
	 * Distance, as speed times milliseconds, that makes one road unit. Distances ahead and road
	 * marks are counted in road units.
	 */
	private static final int UNIT = 500;
	
	/**
	 * Seconds from standstill to the speed limit, and from the limit to standstill when the car
	 * coasts or brakes.
	 */
	private static final int ACCELERATE_SECONDS = 3;
	private static final int COAST_SECONDS = 6;
	private static final int BRAKE_SECONDS = 1;
	
	/**
	 * Milliseconds the smoke shows after a collision, and each smoke image in turn.
	 */
	private static final int CRASH_TIME = 1500;
	private static final int SMOKE_TIME = 150;
	
	private static final int OPPONENTS = 3;
	private static final int ROADSIDE = 4;
	
	private Assets assets;
	private Image[] carImages;
	private Image[] opponentImages;
	private Image[] streetlightImages;
	private Image[] bannerImages;
	private Image[] track1Images;
	private Image[] track2Images;
	private Image[] smokeImages;
	private final Random random = new Random();
	
	/**
	 * The road marks driven, which are the score and pick the road picture and the stretch.
	 */
	private int score;
	private int bestScore;
	/**
	 * Speed in thousandths, up to getSpeedLimit() * 1000.
	 */
	private int speed;
	/**
	 * Distance driven, as speed times milliseconds.
	 */
	private int distance;
	/**
	 * The car's place across the road in thousandths of a pixel, 0 in the middle.
	 */
	private int carX;
	/**
	 * How hard the car turns, from -5 hardest left to 5 hardest right. steer is -1, 0 or 1 while
	 * LEFT, no key or RIGHT is held.
	 */
	private int turn;
	private int steer;
	private boolean accelerating;
	private boolean braking;
	/**
	 * Milliseconds since the collision, or -1 while none happened.
	 */
	private int crashTime;
	/**
	 * True before the first race and once a race is over.
	 */
	private boolean over = true;
	/**
	 * Opponents' places across the road in pixels, distances ahead and speeds in thousandths.
	 */
	private int[] opponentX = new int[OPPONENTS];
	private int[] opponentZ = new int[OPPONENTS];
	private int[] opponentSpeed = new int[OPPONENTS];
	/**
	 * Distances ahead of the roadside objects: even ones are streetlights on the left, odd ones
	 * banners on the right.
	 */
	private int[] roadsideZ = new int[ROADSIDE];
	
	
	
	
	/**
	 * Loads every image through the Assets loaders; a missing image throws.
	 *
	 * @param Object data -- the Assets.
	 */
	public void loadData(Object data)
			throws Exception
	{
		super.loadData(data);
		assets = (Assets)data;
		carImages = assets.loadCarImages();
		opponentImages = assets.loadOpponentImages();
		streetlightImages = assets.loadStreetlightImages();
		bannerImages = assets.loadBannerImages();
		track1Images = assets.loadTrack1Images();
		track2Images = assets.loadTrack2Images();
		smokeImages = assets.loadSmokeImages();
	}
	
	
	
	
	/**
	 * Sets the best score shown beside the score.
	 */
	public void setScore(int result)
	{
		bestScore = result;
	}
	
	
	
	
	public int getScore()
	{
		return score;
	}
	
	
	
	
	/**
	 * Starts a new race: the car stands in the middle of the road at the start of the track.
	 */
	public void start()
	{
		score = 0;
		speed = 0;
		distance = 0;
		carX = 0;
		turn = 0;
		steer = 0;
		accelerating = false;
		braking = false;
		crashTime = -1;
		over = false;
		final int horizon = assets.getHorizonY() * UNIT;
		for(int i = 0; i < OPPONENTS; i++)
		{
			placeOpponent(i, horizon * (i + 1) / OPPONENTS);
		}
		for(int i = 0; i < ROADSIDE; i++)
		{
			roadsideZ[i] = horizon * (i + 1) / ROADSIDE;
		}
		super.start();
	}
	
	
	
	
	/**
	 * Puts an opponent at distance z ahead, in a lane and at a speed of chance, both slower than
	 * the speed limit.
	 */
	private void placeOpponent(int i, int z)
	{
		final int lanes = assets.getLaneCount();
		final int limit = assets.getSpeedLimit() * 1000;
		opponentZ[i] = z;
		opponentX[i] = (2 * random.nextInt(lanes) + 1 - lanes) * assets.getTrackWidth() / (2 * lanes);
		opponentSpeed[i] = limit / 4 + random.nextInt(limit / 4);
	}
	
	
	
	
	/**
	 * Moves the race on by frameTime milliseconds. After a collision only the smoke goes on, and
	 * the race is over when it ends.
	 */
	public void update(int frameTime, int elapsedTime)
	{
		try
		{
			// Keeps the loop from spinning faster than the frame time can measure.
			Thread.sleep(10);
		}
		catch(InterruptedException e)
		{
		}
		if(crashTime >= 0)
		{
			crashTime += frameTime;
			over = crashTime >= CRASH_TIME;
			return;
		}

		final int limit = assets.getSpeedLimit() * 1000;
		if(braking)
		{
			speed -= limit * frameTime / (BRAKE_SECONDS * 1000);
		}
		else if(accelerating)
		{
			speed += limit * frameTime / (ACCELERATE_SECONDS * 1000);
		}
		else
		{
			speed -= limit * frameTime / (COAST_SECONDS * 1000);
		}
		speed = Math.max(0, Math.min(limit, speed));

		final int step = speed * frameTime / 1000;
		distance += step;
		score = distance / (UNIT * assets.getRoadMarkWidth());

		// The car turns one step a frame toward the key held. The curve pushes it outward.
		if(turn < steer * CAR_STRAIGHT)
		{
			turn++;
		}
		else if(turn > steer * CAR_STRAIGHT)
		{
			turn--;
		}
		final int curve = TRACK[score / STRETCH_MARKS % TRACK.length] - STRAIGHT;
		carX += (2 * turn - curve) * step * assets.getTrackWidth() / (assets.getSpeedLimit() * 10);
		final int edge = assets.getTrackWidth() * 1000 / 2;
		carX = Math.max(-edge, Math.min(edge, carX));

		final int laneWidth = assets.getTrackWidth() / assets.getLaneCount();
		final int horizon = assets.getHorizonY() * UNIT;
		for(int i = 0; i < OPPONENTS; i++)
		{
			opponentZ[i] -= step - opponentSpeed[i] * frameTime / 1000;
			if(opponentZ[i] <= 0)
			{
				if(Math.abs(opponentX[i] * 1000 - carX) < laneWidth * 1000)
				{
					crashTime = 0;
					speed = 0;
				}
				else
				{
					placeOpponent(i, horizon);
				}
			}
		}
		for(int i = 0; i < ROADSIDE; i++)
		{
			roadsideZ[i] -= step;
			if(roadsideZ[i] <= 0)
			{
				roadsideZ[i] += horizon;
			}
		}
	}
	
	
	
	
	/**
	 * Draws the road, the roadside objects, the opponents, the car, the smoke after a collision,
	 * and the score and best score, in the layout area centred on the canvas.
	 */
	public void renderFrame(Graphics g)
	{
		final int left = (getWidth() - assets.getScreenWidth()) / 2;
		final int top = (getHeight() - assets.getScreenHeight()) / 2;
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, getWidth(), getHeight());

		// The road picture changes between the two sets at every road mark, so the road moves.
		final Image[] road = (score % 2 == 0) ? track1Images : track2Images;
		g.drawImage(road[TRACK[score / STRETCH_MARKS % TRACK.length]], left, top, Graphics.TOP | Graphics.LEFT);

		final int side = assets.getTrackWidth() / 2;
		for(int i = 0; i < ROADSIDE; i++)
		{
			if(i % 2 == 0)
			{
				drawSprite(g, streetlightImages, -side, roadsideZ[i], left, top);
			}
			else
			{
				drawSprite(g, bannerImages, side, roadsideZ[i], left, top);
			}
		}
		for(int i = 0; i < OPPONENTS; i++)
		{
			drawSprite(g, opponentImages, opponentX[i], opponentZ[i], left, top);
		}

		final int carLeft = left + assets.getPlayerOffsetX() + carX / 1000 - assets.getCarSpriteWidth() / 2;
		final int carTop = top + assets.getPlayerOffsetY() - assets.getCarSpriteHeight() / 2;
		g.drawImage(carImages[CAR_STRAIGHT + turn], carLeft, carTop, Graphics.TOP | Graphics.LEFT);
		if(crashTime >= 0)
		{
			g.drawImage(smokeImages[crashTime / SMOKE_TIME % smokeImages.length], carLeft + assets.getCarSpriteWidth() / 2, carTop + assets.getCarSpriteHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		}

		g.setColor(255, 255, 255);
		g.drawString(formatScore(score), left + assets.getHudMargin(), top + assets.getHudMargin(), Graphics.TOP | Graphics.LEFT);
		g.drawString(formatScore(bestScore), left + assets.getScreenWidth() - assets.getHudMargin(), top + assets.getHudMargin(), Graphics.TOP | Graphics.RIGHT);
	}
	
	
	
	
	/**
	 * Draws what stands x pixels across the road and z ahead, between the car and the horizon,
	 * smaller and nearer the top the farther it is. sizes go from far to near.
	 */
	private void drawSprite(Graphics g, Image[] sizes, int x, int z, int left, int top)
	{
		final int depth = z / UNIT;
		final int horizon = assets.getHorizonY();
		if(depth < 0 || depth >= horizon)
		{
			return;
		}
		final int near = assets.getPlayerOffsetZ();
		final Image image = sizes[(horizon - depth) * sizes.length / (horizon + 1)];
		final int screenX = left + assets.getPlayerOffsetX() + x * near / (near + depth);
		final int screenY = top + assets.getPlayerOffsetY() * near / (near + depth);
		g.drawImage(image, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
	}
	
	
	
	
	/**
	 * UP or FIRE accelerates, DOWN brakes, LEFT and RIGHT steer while held.
	 */
	public void handleKey(int keyCode, int gameAction)
	{
		switch(gameAction)
		{
			case Canvas.UP:
			case Canvas.FIRE:
				accelerating = true;
				break;
			case Canvas.DOWN:
				braking = true;
				break;
			case Canvas.LEFT:
				steer = -1;
				break;
			case Canvas.RIGHT:
				steer = 1;
				break;
		}
	}
	
	
	
	
	public void onKeyUp(int keyCode, int gameAction)
	{
		switch(gameAction)
		{
			case Canvas.UP:
			case Canvas.FIRE:
				accelerating = false;
				break;
			case Canvas.DOWN:
				braking = false;
				break;
			case Canvas.LEFT:
			case Canvas.RIGHT:
				steer = 0;
				break;
		}
	}
	
	
	
	
	/**
	 * True before the first race and once a race is over, paused or not.
	 */
	public boolean isFinished()
	{
		return over;
	}
	
	
	
	
	/**
	 * True only while a race is under way.
	 */
	public boolean isResumable()
	{
		return !over;
	}
	
	
	
	
	public void release()
	{
		carImages = null;
		opponentImages = null;
		streetlightImages = null;
		bannerImages = null;
		track1Images = null;
		track2Images = null;
		smokeImages = null;
	}
}
