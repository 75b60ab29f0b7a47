/*
 * Reads frames by name from the resource pack, both from the file and from a copy in memory. It
 * then checks that an Animation switches frames every two draws and how overlaps tests the boxes
 * of two animations.
 */
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.nokia.mid.ui.DirectGraphics;

import static org.junit.Assert.*;

//Sprite's resource packs, and job 13: Animation of sprites from the loaded pack
public class SpriteTest
{
	@Test
	public void rawAndRunLengthFrames()
	{
		Sprite pack=new Sprite("/data/res");
		assertEquals(22,pack.entries.length);

		short[] racket=pack.loadFrame("racket");
		assertEquals(22,pack.getFrameWidth());
		assertEquals(6,pack.getFrameHeight());
		assertEquals(22*6,racket.length);
		// The racket's first pixel is opaque in 4444 ARGB, while its last pixel in the top row is
		// fully clear.
		assertEquals((short)0xFF80,racket[0]);
		assertEquals(0,racket[21]);

		short[] menu=pack.loadFrame("menu");
		assertEquals(100*50,menu.length);
		// Every pixel of the 100 by 50 menu frame has the same colour.
		for(short pixel:menu)assertEquals((short)0xFDDD,pixel);

		assertNull(pack.loadFrame("none"));
	}

	@Test
	public void inMemoryBufferGivesTheFileFramesInAnyOrder()
	{
		Sprite file=new Sprite("/data/res"),memory=new Sprite("/data/res");
		// After initBuffer the frames are read from memory, and they must match the file's frames
		// in any order they are asked for.
		memory.initBuffer(1000);
		for(String name:new String[]{"borderr","ball","racket","menu","b7","border"})
			assertArrayEquals(name,file.loadFrame(name),memory.loadFrame(name));
	}

	@Test
	public void job13Animation()
	{
		Game.resources=new Sprite("/data/res");
		Animation a=new Animation(new String[]{"b7","b8"});
		List<short[]> drawn=new ArrayList<short[]>();
		// Records each pixel array drawn, so the order of frames can be compared by identity.
		DirectGraphics screen=(pixels,transparency,offset,scanlength,x,y,width,height,manipulation,format)->drawn.add(pixels);
		for(int i=0;i<5;i++)a.drawWith(screen);
		short[] b7=a.frames[0].pixels,b8=a.frames[1].pixels;
		// Each frame is drawn twice before the next one: b7, b7, b8, b8, then b7 again.
		assertArrayEquals(new Object[]{b7,b7,b8,b8,b7},drawn.toArray());

		Animation b=new Animation(new Sprite2[]{a.frames[0]});
		b.x=8;
		// The frames are 8 pixels on a side, and boxes that only touch don't overlap: 7 apart
		// overlaps, 8 apart doesn't, along x and along y alike.
		assertFalse(Animation.overlaps(a,b));
		b.x=7;
		b.y=-7;
		assertTrue(Animation.overlaps(a,b));
		b.y=-8;
		assertFalse(Animation.overlaps(a,b));
	}
}
