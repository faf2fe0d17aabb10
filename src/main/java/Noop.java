/**
 * This class contains methods that do nothing.
 */
public class Noop
{
	
	/**
	 * Called from GameMIDlet.startApp and returns without effect.
	 */
	public static void emptyStart()
	{
		// empty
	}
	
	
	
	
	public static void emptyStop()
	{
		// empty
	}
	
	
	
	
	public static void emptySetFlag(boolean flag)
	{
		// empty
	}
	
	
	
	
	public static void emptySetSize(int width, int height)
	{
		// empty
	}
	
	
	
	
	public static void emptyRelease()
	{
		// empty
	}
}
