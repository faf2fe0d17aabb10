/*
 * Returns the fixed settings and images that MenuCanvas reads in loadData and start: layout size,
 * Hall of Fame parameters, name length and about text.
 */
import javax.microedition.lcdui.Image;

/**
 * Provides access to game configuration.
 */
public class GameConfig
{
	
	public Image getTitleImage()
			throws Exception
	{
		
		return Image.createImage("/title.png");
	}
	
	
	public Image getHofHeaderImage()
			throws Exception
	{
		
		return Image.createImage("/hofheader.png");
	}
	
	
	public Image getTileImage()
			throws Exception
	{
		// MenuCanvas treats a null tile as no background, so the Hall of Fame table skips tiling.
		return null;
	}
	
	
	public int getNameLength()
	{
		
		return 3;
	}
	
	
	public int getBackgroundColor()
	{
		
		return 0;
	}
	
	
	public String getDefaultName()
	{
		
		return "aaa";
	}
	
	
	public int getStartIndex()
	{
		
		return 0;
	}
	
	
	public int getEntryCount()
	{
		
		return 4;
	}
	
	
	public boolean isHallOfFameEnabled()
	{
		return true;
	}
	
	
	public int getCanvasWidth()
	{
		
		return 176;
	}
	
	
	public int getCanvasHeight()
	{
		
		return 144;
	}
	
	
	public String getAboutText()
	{
		return "Racing Fever 7650 v0.0.1\n\n\u00a92002 Example Games";
	}
}
