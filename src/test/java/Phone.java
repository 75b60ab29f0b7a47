import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.EmulatorContext;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

import static org.junit.Assert.assertTrue;

//The real game started once a test JVM in MicroEmulator's headless host, and a user's keys on it
class Phone
{
	static final int FIRE=Canvas.FIRE,UP=Canvas.UP,DOWN=Canvas.DOWN,LEFT=Canvas.LEFT,RIGHT=Canvas.RIGHT;

	static void start()
	{
		// There is one game for the whole JVM: a 128x128 screen with record stores in memory,
		// reused by every later test class.
		if(Game.canvas==null)
			Headless.main(new String[]{"--resizableDevice","128","128","--rms","memory","--appclassloader","system","Game"});
		//the first frame of the main loop runs once everything is loaded
		waitFor(()->Game.lastFrameMillis!=0);
	}

	/**
	 * Checks every 5 ms; returns true once the condition holds, and false after millis.
	 */
	static boolean poll(BooleanSupplier condition,long millis)
	{
		long end=System.currentTimeMillis()+millis;
		while(!condition.getAsBoolean())
		{
			if(System.currentTimeMillis()>end)return false;
			try{Thread.sleep(5);}catch(InterruptedException e){}
		}
		return true;
	}

	static void waitFor(BooleanSupplier condition)
	{
		assertTrue("timed out",poll(condition,20000));
	}

	static int code(int gameAction)
	{
		return Game.canvas.getKeyCode(gameAction);
	}

	//holds the key until the condition holds; presses it again if the game let it pass unseen
	static void pressUntil(int keyCode,BooleanSupplier condition)
	{
		// Up to 20 tries of 1 s each, then a last 20 s wait that fails the test.
		for(int i=0;i<20;i++)
		{
			Game.canvas.keyPressed(keyCode);
			boolean seen=poll(condition,1000);
			Game.canvas.keyReleased(keyCode);
			if(seen)return;
		}
		waitFor(condition);
	}

	//a menu key: the menus take the key and clear it
	static void menu(int gameAction)
	{
		// A pendingKey of -1 means the menu has taken the key.
		pressUntil(code(gameAction),()->Game.pendingKey==-1);
	}

	//whether the game thread, the screen drawn, waits for a key on the level, game-over or win screen
	static boolean waiting()
	{
		// The first frame outside java.* is the game's own method; the wait screens sit in
		// loadLevel or loseLife.
		for(StackTraceElement e:Game.gameThread.getStackTrace())
			if(!e.getClassName().startsWith("java."))
				return e.getMethodName().equals("loadLevel")||e.getMethodName().equals("loseLife");
		return false;
	}

	static void anyKey()
	{
		waitFor(Phone::waiting);
		pressUntil(Canvas.KEY_POUND,()->!waiting());
	}

	//from the main menu to the board of the first level
	static void startLevel()
	{
		while(Game.menuSelection!=0)menu(UP);
		menu(FIRE);
		anyKey();
		waitFor(()->Game.inLevel);
	}

	//from a level through the pause menu's last item back to the main menu
	static void toMenu()
	{
		pressUntil(code(FIRE),()->!Game.inLevel);
		// UP from the first pause item wraps to its last, which leaves the level.
		menu(UP);
		menu(FIRE);
		waitFor(()->!Game.inLevel&&!Game.inPauseMenu);
	}

	static void star()
	{
		// This waits for a change rather than a value, so one call either pauses or resumes.
		boolean paused=Game.paused;
		pressUntil(Canvas.KEY_STAR,()->Game.paused!=paused);
	}

	//puts the ball at x,y with speed vx,vy in pixels, the level paused meanwhile
	static void throwBall(int x,int y,int vx,int vy)
	{
		star();
		// A ball still waiting for its launch would not fly.
		Ball.resetPending=false;
		// Shifting by 16 turns pixels into 16.16 fixed point.
		Ball.ballX=x<<16;
		Ball.ballY=y<<16;
		Ball.velX=vx<<16;
		Ball.velY=vy<<16;
		Ball.chooseTarget();
		star();
	}

	//the colour shown on the phone's screen at x,y
	static int pixel(int x,int y)
	{
		try
		{
			// MicroEmulator keeps its screen image in a private field, read here by reflection.
			Field context=J2SEDeviceDisplay.class.getDeclaredField("context");
			context.setAccessible(true);
			EmulatorContext emulator=(EmulatorContext)context.get(DeviceFactory.getDevice().getDeviceDisplay());
			J2SEMutableImage screen=(J2SEMutableImage)emulator.getDisplayComponent().getDisplayImage();
			// Alpha is masked off so colours compare as 0xRRGGBB.
			return ((BufferedImage)screen.getImage()).getRGB(x,y)&0xFFFFFF;
		}
		catch(ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
