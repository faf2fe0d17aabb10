/*
 * Supplies fixed layout numbers and loads PNG resources from the application's resource path into
 * Image arrays, one array per kind of sprite. GameMIDlet creates one instance and passes it to the
 * race canvas through loadData, so this loading happens before that canvas's loop starts. Every
 * loader goes through loadImage, so one missing or unreadable resource aborts the whole array with
 * its exception and no partial array is returned.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Assets
{
	
	public Image loadImage(String key)
			throws Exception
	{
		
		// Image.createImage(String) reads the named resource into an immutable image and throws
		// IOException when the resource cannot be read.
		return Image.createImage(key);
	}
	
	
	public int getScreenWidth()
	{
		
		return 176;
	}
	
	
	public int getScreenHeight()
	{
		
		return 144;
	}
	
	
	public int getPlayerOffsetX()
	{
		
		return 88;
	}
	
	
	public int getPlayerOffsetY()
	{
		
		return 84;
	}
	
	
	public int getPlayerOffsetZ()
	{
		
		return 80;
	}
	
	
	public int getCarSpriteWidth()
	{
		
		return 89;
	}
	
	
	public int getTrackWidth()
	{
		
		return 144;
	}
	
	
	public int getLaneCount()
	{
		
		return 5;
	}
	
	
	public int getTileSize()
	{
		
		return 8;
	}
	
	
	public int getCarSpriteHeight()
	{
		
		return 75;
	}
	
	
	public int getRoadMarkWidth()
	{
		
		return 7;
	}
	
	
	public int getHorizonY()
	{
		
		return 135;
	}
	
	
	public int getHudMargin()
	{
		
		return 6;
	}
	
	
	public int getSpeedLimit()
	{
		
		return 45;
	}
	
	
	public Image[] loadCarImages()
			throws Exception
	{
		
		// Eleven slots: indexes 0 to 2 each load car3.png, 3 to 7 load car4 to car8, and 8 to 10
		// each load car9.png, so repeated files still become separate Image objects.
		return (new Image[] {
			loadImage("/car3.png")
			, loadImage("/car3.png")
			, loadImage("/car3.png")
			, loadImage("/car4.png")
			, loadImage("/car5.png")
			, loadImage("/car6.png")
			, loadImage("/car7.png")
			, loadImage("/car8.png")
			, loadImage("/car9.png")
			, loadImage("/car9.png")
			, loadImage("/car9.png")
		});
	}
	
	
	public Image[] loadOpponentImages()
			throws Exception
	{
		return (new Image[] {
			loadImage("/opponent1.png")
			, loadImage("/opponent2.png")
			, loadImage("/opponent3.png")
			, loadImage("/opponent4.png")
			, loadImage("/opponent5.png")
		});
	}
	
	
	public Image[] loadStreetlightImages()
			throws Exception
	{
		return (new Image[] {
			loadImage("/streetlight0.png")
			, loadImage("/streetlight1.png")
			, loadImage("/streetlight2.png")
			, loadImage("/streetlight3.png")
			, loadImage("/streetlight4.png")
		});
	}
	
	
	public Image[] loadBannerImages()
			throws Exception
	{
		return (new Image[] {
			loadImage("/banner0.png")
			, loadImage("/banner1.png")
			, loadImage("/banner2.png")
			, loadImage("/banner3.png")
			, loadImage("/banner4.png")
		});
	}
	
	
	public Image[] loadTrack1Images()
			throws Exception
	{
		// Thirteen frames, track1a to track1m at indexes 0 to 12; loadTrack2Images keeps the same
		// count and order.
		return (new Image[] {
			loadImage("/track1a.png")
			, loadImage("/track1b.png")
			, loadImage("/track1c.png")
			, loadImage("/track1d.png")
			, loadImage("/track1e.png")
			, loadImage("/track1f.png")
			, loadImage("/track1g.png")
			, loadImage("/track1h.png")
			, loadImage("/track1i.png")
			, loadImage("/track1j.png")
			, loadImage("/track1k.png")
			, loadImage("/track1l.png")
			, loadImage("/track1m.png")
		});
	}
	
	
	public Image[] loadTrack2Images()
			throws Exception
	{
		return (new Image[] {
			loadImage("/track2a.png")
			, loadImage("/track2b.png")
			, loadImage("/track2c.png")
			, loadImage("/track2d.png")
			, loadImage("/track2e.png")
			, loadImage("/track2f.png")
			, loadImage("/track2g.png")
			, loadImage("/track2h.png")
			, loadImage("/track2i.png")
			, loadImage("/track2j.png")
			, loadImage("/track2k.png")
			, loadImage("/track2l.png")
			, loadImage("/track2m.png")
		});
	}
	
	
	public Image[] loadSmokeImages()
			throws Exception
	{
		return (new Image[] {
			loadImage("/smoke1.png")
			, loadImage("/smoke2.png")
		});
	}
	
	
	public Image cropImage(Image img, int x, int y, int w, int h)
	{
		Image cropped = Image.createImage(w, h);
		// The source is drawn shifted by (-x, -y), so source pixel (x, y) lands at (0, 0); with x
		// 10 and y 5 the copy holds columns 10 to 9+w and rows 5 to 4+h, and the rest is clipped.
		cropped.getGraphics().drawImage(img, -x, -y, Graphics.TOP|Graphics.LEFT);
		return cropped;
	}
}
