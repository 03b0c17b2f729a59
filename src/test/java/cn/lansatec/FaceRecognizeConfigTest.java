/*
 * Tests the static live-action flags in FaceRecognizeConfig. setLiving must map each argument to
 * its own flag, and the random pickers must turn on exactly one or three of the four actions.
 * After each test the flags are cleared and sound is turned back on, because static state would
 * otherwise carry into later tests.
 */
package cn.lansatec;

import static cn.lansatec.FaceRecognizeConfig.*;
import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

public class FaceRecognizeConfigTest {

	@After
	public void restoreDefaults() {
		setLiving(false, false, false, false);
		setSound(true);
	}

	private static String flags() {
		// Encodes the enabled flags as letters in a fixed order; for example, eye plus head
		// left-right gives "EL".
		return (isEyeOpen ? "E" : "") + (isMouthOpen ? "M" : "") + (isHeadLROpen ? "L" : "") + (isHeadUDOpen ? "U" : "");
	}

	@Test
	public void setLivingSetsEachFlagByName() {
		setLiving(true, false, true, false);
		assertEquals("EL", flags());
		setLiving(false, true, true, false);
		assertEquals("ML", flags());
		setSound(false);
		assertFalse(isSound());
	}

	@Test
	public void randomLiveEnablesOneOrThreeActions() {
		Set<String> one = new HashSet<String>(), three = new HashSet<String>();
		for (int i = 0; i < 100; i++) {
			// Starting from all flags on shows that random1Live also clears the others; starting
			// from all off shows that random3Live sets three.
			setLiving(true, true, true, true);
			random1Live();
			assertEquals(flags(), 1, flags().length());
			one.add(flags());
			setLiving(false, false, false, false);
			random3Live();
			assertEquals(flags(), 3, flags().length());
			three.add(flags());
		}
		// every choice is drawn
		assertEquals(4, one.size());
		// There are four ways to choose three of four actions, so 100 rounds should reach each of
		// them.
		assertEquals(4, three.size());
	}
}
