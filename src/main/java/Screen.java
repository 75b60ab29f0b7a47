/**
 * measureScreen zeroes the scroll offsets and copies Game.canvas's size here.
 */
public class Screen
{
	public static int scrollX=0,scrollY=0,screenWidth,screenHeight;

	public static void measureScreen()
	{
		scrollX=0;
		scrollY=0;
		screenWidth=Game.canvas.getWidth();
		screenHeight=Game.canvas.getHeight();
	}
}
