import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

//Full screen canvas: shows the splash until resources are loaded, then renders the game and passes keys on
public class GameCanvas extends FullCanvas
{
	public static volatile boolean firstPaint=true;
	public static int pendingHeight,pendingWidth;

	protected void paint(Graphics g)
	{
		if(Game.resourcesLoaded==false)
		{
			Game.screenGraphics=g;
			Game.directGraphics=DirectUtils.getDirectGraphics(g);

			g.setColor(0,10,76);
			g.fillRect(0,0,Screen.screenWidth,Screen.screenHeight);

			// The loaded resources and splash live only for this paint. Both are dropped and gc is
			// requested to free memory before the game loads.
			Game.resources=new Sprite("/data/s");
			Sprite2 splash=new Sprite2("Splash");
			// Centres the splash by halving the spare space, e.g. screen 128, splash 100 gives x
			// 14.
			splash.draw((Screen.screenWidth-splash.width)>>1,(Screen.screenHeight-splash.height)>>1);
			splash=null;
			Game.resources=null;
			System.gc();

			// Volatile, so another thread sees the splash has been painted.
			firstPaint=false;
		}
		else
		{
			Game.screenGraphics=g;
			Game.directGraphics=DirectUtils.getDirectGraphics(g);
			// Set before renderState so rendering is allowed during this paint.
			Game.renderEnabled=true;
			Game.renderState();
			if(Game.paused)
			{
				//text blinks: shown for the first frames of every 20-frame cycle
				Game.pauseBlink++;
				if( Game.pauseBlink<10)
						g.drawString(Game.pauseLabel,64,50,Graphics.HCENTER|Graphics.BASELINE);
				if(Game.pauseBlink==20)
						Game.pauseBlink=0;
			}
		}
	}

	protected void keyPressed( int keyCode )
	{
		Game.lastKey=keyCode;

		int gameAction=getGameAction(keyCode);
		//soft keys have no game action: their own key codes are passed on
		if(gameAction==0)gameAction=keyCode;

		Game.pendingKey=gameAction;
		if(Game.inLevel==false)
		{
			if(gameAction==Canvas.DOWN) Game.downPressed=true;
			if(gameAction==Canvas.UP) Game.upPressed=true;
		}
	}

	protected void keyReleased(int keyCode)
	{
		// -1 marks that no key is held.
		Game.lastKey=-1;

		Game.pendingKey=-1;

		if(Game.inLevel==false)
		{
			// Outside a level, releasing up or down asks for a redraw. Both flags are cleared
			// afterwards.
			if(Game.upPressed||Game.downPressed)Game.needsRedraw=true;

			Game.downPressed=false;
			Game.upPressed=false;
		}
	}
}
