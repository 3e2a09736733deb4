/*
 * Pins down the stored energy, free space, feasibility check and power of one half-charged battery
 * built as (20, 120, 90, 90).
 */
package landanor.ems;

import static org.junit.Assert.*;

import org.junit.Test;

public class BatteryTest {

	@Test
	public void rulesTheOrdersRestOn() {
		Battery battery = new Battery(20, 120, 90, 90);
		battery.currentSoc = 0.5;
		assertEquals(40, battery.storage(), 1e-9);
		assertEquals(60, battery.space(), 1e-9);

		assertTrue(battery.isAbleToConsume(0, 0));
		// Zero duration admits only zero energy; with 60 free and 40 stored, 60 and -40 over one
		// hour pass while 61 and -41 fail.
		assertFalse(battery.isAbleToConsume(0, 1));
		assertFalse(battery.isAbleToConsume(1, 61));
		assertFalse(battery.isAbleToConsume(0.5, 50));
		assertTrue(battery.isAbleToConsume(1, 60));
		assertFalse(battery.isAbleToConsume(1, -41));
		assertFalse(battery.isAbleToConsume(0.25, -40));
		assertTrue(battery.isAbleToConsume(1, -40));

		assertEquals(0, battery.computePower(0, 0), 0);
		assertEquals(90, battery.computePower(0.5, 60), 1e-9);
		assertEquals(-90, battery.computePower(0.5, -60), 1e-9);
		assertEquals(60, battery.computePower(0.5, 30), 1e-9);
		assertThrows(ArithmeticException.class, () -> battery.computePower(0, 1));
	}
}
