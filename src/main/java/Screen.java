import javax.microedition.lcdui.Canvas;

public class Screen
{
	public static int scrollX=0,scrollY=0,screenWidth,screenHeight;

	public static void measureScreen()
	{
		scrollX=0;
		scrollY=0;
		screenWidth=((Canvas)Game.canvas).getWidth();
		screenHeight=((Canvas)Game.canvas).getHeight();
	}
}
