/*
 * Checks FixedTrig's 16.16 arithmetic, square root, sine and cosine against double maths, turning
 * each fixed result back into a real with real().
 */
import app.evtanex.FixedTrig;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

//FixedTrig: 16.16 fixed-point arithmetic
public class FixedTrigTest
{
	static double real(int fixed)
	{
		// One whole unit is 65536, so 1<<15 is 0.5, and fromInt(-3) times it gives -1.5.
		return fixed/65536.0;
	}

	@Test
	public void arithmeticKeepsSignsAndFractions()
	{
		assertEquals(-1.5,real(FixedTrig.multiply(FixedTrig.fromInt(-3),1<<15)),0);
		assertEquals(-1.5,real(FixedTrig.divide(FixedTrig.fromInt(-3),FixedTrig.fromInt(2))),0);
		assertEquals(-1,FixedTrig.toInt(FixedTrig.fromInt(-1)));
		assertEquals(4,real(FixedTrig.sqrt(FixedTrig.fromInt(16))),0.001);
		assertEquals(Math.sqrt(2),real(FixedTrig.sqrt(FixedTrig.fromInt(2))),0.001);
	}

	@Test
	public void sinAndCosInEveryQuadrant()
	{
		for(int k=0;k<12;k++)
		{
			// The angle is k twelfths of a full turn of 2*PI, worked out in long before it is cut
			// back to int; every result must come within 0.01.
			int angle=(int)(2L*FixedTrig.PI*k/12);
			assertEquals("sin "+k+"pi/6",Math.sin(Math.PI*k/6),real(FixedTrig.sin(angle)),0.01);
			assertEquals("cos "+k+"pi/6",Math.cos(Math.PI*k/6),real(FixedTrig.cos(angle)),0.01);
		}
	}
}
