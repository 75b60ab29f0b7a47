/*
 * Drives the main menu of the game, started once, from its first item back to it. Name-ascending
 * order runs the jobs in number order. The checks read Game's menu state, the MIDP Display and
 * screen pixels while the game thread runs. Job 5 quits the MIDlet, which is why it runs last.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.nokia.mid.sound.Sound;

import static org.junit.Assert.*;

//Jobs 1 to 5: the start and the main menu, each test from the main menu's first item back to it
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends Phone
{
	@BeforeClass
	public static void startGame()
	{
		start();
	}

	static Displayable current()
	{
		return Display.getDisplay(Game.midlet).getCurrent();
	}

	static boolean menuShown()
	{
		// The menu's background colour at this point shows that the menu has been drawn.
		return pixel(Game.menuX+2,Game.menuY+2)==0xDDDDDD;
	}

	@Test
	public void job01Start()
	{
		assertFalse(GameCanvas.firstPaint);
		assertEquals(Game.BOARD_COLS,Game.tiles.length);
		assertNotNull(Game.winPicture);
		assertArrayEquals(new String[]{"Start","Help","Options","Quit"},Game.mainMenuItems);
		assertSame(Game.canvas,current());
		waitFor(MenuTest::menuShown);
	}

	@Test
	public void job02MainMenu()
	{
		// The menu wraps around: UP from the first item goes to Quit at index 3, and DOWN goes
		// back to 0.
		menu(UP);
		assertEquals(3,Game.menuSelection);
		menu(DOWN);
		assertEquals(0,Game.menuSelection);

		//the down button shows pressed while the key is held
		int buttonX=Game.menuX+55,buttonY=Game.menuY+39;
		Game.canvas.keyPressed(code(DOWN));
		waitFor(()->pixel(buttonX,buttonY)==0xFF8800);
		Game.canvas.keyReleased(code(DOWN));
		waitFor(()->pixel(buttonX,buttonY)==0x888888);

		//Options is chosen by RIGHT, LEFT and a soft key alike; its Back by FIRE
		menu(DOWN);
		menu(DOWN);
		// The raw key code -6 must open Options just as RIGHT and LEFT do; after each one, DOWN is
		// pressed until the selection is back on Options.
		for(int key:new int[]{code(RIGHT),code(LEFT),-6})
		{
			pressUntil(key,()->Game.inOptionsMenu);
			menu(FIRE);
			waitFor(()->!Game.inOptionsMenu);
			while(Game.menuSelection!=2)menu(DOWN);
		}
		menu(UP);
		menu(UP);
	}

	@Test
	public void job03Help()
	{
		menu(DOWN);
		menu(FIRE);
		waitFor(()->current() instanceof Alert);
		Alert help=(Alert)current();
		assertTrue(help.getString().startsWith("Keep the ball in play"));

		// Sends DISMISS_COMMAND to the Alert through the emulator's display access, as a user
		// closing the help would.
		MIDletBridge.getMIDletAccess(Game.midlet).getDisplayAccess().commandAction(Alert.DISMISS_COMMAND,help);
		waitFor(()->current()==Game.canvas);
		assertEquals(0,Game.menuSelection);
		waitFor(MenuTest::menuShown);
	}

	@Test
	public void job04Options() throws Exception
	{
		menu(DOWN);
		menu(DOWN);
		menu(FIRE);
		waitFor(()->Game.inOptionsMenu);
		menu(DOWN);
		// Options lists sound, vibration, difficulty and Back; one FIRE on each of the first two
		// turns it off, and one on difficulty makes it 2.
		menu(FIRE);
		waitFor(()->!Game.soundOn);
		menu(DOWN);
		menu(FIRE);
		waitFor(()->!Game.vibraOn);
		menu(DOWN);
		menu(FIRE);
		waitFor(()->Game.difficulty==2);
		menu(DOWN);
		menu(FIRE);
		waitFor(()->!Game.inOptionsMenu);

		RecordStore options=RecordStore.openRecordStore("/options",false);
		// Record 1 of the options store holds the sound flag, the vibration flag and the
		// difficulty, one byte each: 0, 0, 2.
		assertArrayEquals(new byte[]{0,0,2},options.getRecord(1));
		options.closeRecordStore();

		//a hard level, and no sound made with sound off
		int played=Sound.played;
		startLevel();
		// Difficulty 2 gives the ball a speed boost of 8192, an eighth of a pixel.
		assertEquals(8192,Ball.speedBoost);
		toMenu();
		// Sound.played counts plays, so an unchanged count means nothing was played while sound
		// was off.
		assertEquals(played,Sound.played);

		//what a start reads back
		Game.soundOn=Game.vibraOn=true;
		Game.difficulty=0;
		Game.loadResources();
		assertFalse(Game.soundOn);
		assertFalse(Game.vibraOn);
		assertEquals(2,Game.difficulty);
	}

	@Test
	public void job05Quit()
	{
		menu(UP);
		menu(FIRE);
		// Quit ends the game, so the emulator's current MIDlet is no longer the game's.
		waitFor(()->MIDletBridge.getCurrentMIDlet()!=Game.midlet);
	}
}
