/*
 * Drives EmsAdapter through IExternalAdapter as a host would: each step sets the five
 * measurements, activates, then reads back the orders. Steps at whole times, and at 0.95 with dt
 * 0.1, give the period's orders. The step at 0.5 with a balanced load gives none. Later in-period
 * steps order the battery or the coupling when load or surplus outruns the diesel or the islanded
 * battery.
 */
package landanor.ems;

import static org.junit.Assert.*;

import org.junit.Test;

public class EmsAdapterTest {

	/** One simulator step: the five measurements, then activate. */
	private static void step(IExternalAdapter adapter, double time, double dt, double plant, double pvMax, double load, double batteryE, double batteryP) {
		adapter.set_plant_P(time, plant);
		adapter.set_pv_P_max(time, pvMax);
		adapter.set_load_P(time, load);
		adapter.set_battery_E(time, batteryE);
		adapter.set_battery_Pcurrent(time, batteryP);
		adapter.activate(time, dt);
	}

	// Each returns the order, or null when none was issued.
	private static Double batteryP(IExternalAdapter adapter) {
		// The getters fill slot 0 of a one-element array and report through their boolean whether
		// they wrote it; a false return leaves the slot as it was, which the 7.0 and null
		// sentinels in stepInsidePeriodOrdersOnlyOnEmergency check.
		Double[] value = {null};
		return adapter.get_battery_P(value) ? value[0] : null;
	}
	private static Double pvLimit(IExternalAdapter adapter) {
		Double[] value = {null};
		return adapter.get_pv_P_limit(value) ? value[0] : null;
	}
	private static Boolean pvLimited(IExternalAdapter adapter) {
		Boolean[] value = {null};
		return adapter.get_pv_setIsLimited(value) ? value[0] : null;
	}
	private static Boolean coupled(IExternalAdapter adapter) {
		Boolean[] value = {null};
		return adapter.get_grid_setIsCoupled(value) ? value[0] : null;
	}

	@Test
	public void batteryEnergyBecomesStateOfCharge() {
		EmsAdapter adapter = new EmsAdapter();
		// An energy of 60 yields the 40 stored and 60 free that BatteryTest expects at a state of
		// charge of 0.5, and toString reports soc 0.5 for the same energy.
		adapter.set_battery_E(0, 60);
		assertEquals(40, adapter.ems.battery.storage(), 1e-9);
		assertEquals(60, adapter.ems.battery.space(), 1e-9);
	}

	@Test
	public void periodEndGivesNominalOrders() {
		EmsAdapter adapter = new EmsAdapter();
		// With dt 0.1 this step at 0.95 reaches 1.05 and gets battery P and Q, PV and coupling
		// orders, unlike the step at 0.5 later on.
		step(adapter, 0.95, 0.1, 100, 30, 110, 30, 0);
		assertEquals(20, batteryP(adapter), 1e-9);
		Double[] q = {null};
		assertTrue(adapter.get_battery_Q(q));
		assertEquals(8, q[0], 1e-9);
		assertFalse(pvLimited(adapter));
		assertTrue(coupled(adapter));
	}

	@Test
	public void lowConsumptionIslandsAndLimitsPv() {
		EmsAdapter adapter = new EmsAdapter();
		// Over one period b_sx is 40, so the limit is 20 + 40.
		step(adapter, 1, 0.1, 100, 150, 20, 60, 0);
		assertFalse(coupled(adapter));
		assertTrue(pvLimited(adapter));
		assertEquals(60, pvLimit(adapter), 1e-9);
	}

	@Test
	public void dieselTowardsMaximumDischargesBattery() {
		EmsAdapter adapter = new EmsAdapter();
		// Discharge grows with the load, 40 at 200 and 70 at 250, and stops at 90 at 300, the
		// default cap; a cap of 50 gives -50 in constructorFiguresAreUsedInOrder.
		step(adapter, 1, 0.1, 100, 0, 200, 60, 0);
		assertEquals(-40, batteryP(adapter), 1e-9);
		assertFalse(pvLimited(adapter));
		assertTrue(coupled(adapter));
		step(adapter, 2, 0.1, 100, 0, 250, 60, 0);
		assertEquals(-70, batteryP(adapter), 1e-9);
		step(adapter, 3, 0.1, 100, 0, 300, 60, 0);
		assertEquals(-90, batteryP(adapter), 1e-9);
	}

	@Test
	public void dieselTowardsMinimumChargesBatteryOrCurtailsPv() {
		EmsAdapter adapter = new EmsAdapter();
		step(adapter, 1, 0.1, 100, 50, 90, 60, 0);
		assertEquals(28, batteryP(adapter), 1e-9);
		assertFalse(pvLimited(adapter));

		// A 10 kWh battery half full: b_x is 5.
		adapter = new EmsAdapter(0, 10, 90, 90, 180, 40, 100, 1);
		// The 5 of free space caps the charge at 5, so the PV limit takes the rest; with only 10
		// kW of PV at the next step the limit falls to 0.
		step(adapter, 1, 0.1, 100, 50, 80, 5, 0);
		assertEquals(5, batteryP(adapter), 1e-9);
		assertEquals(17, pvLimit(adapter), 1e-9);
		step(adapter, 2, 0.1, 100, 10, 50, 5, 0);
		assertEquals(5, batteryP(adapter), 1e-9);
		assertEquals(0, pvLimit(adapter), 1e-9);
		assertTrue(coupled(adapter));
	}

	@Test
	public void stepInsidePeriodOrdersOnlyOnEmergency() {
		EmsAdapter adapter = new EmsAdapter();
		step(adapter, 0.5, 0.1, 100, 0, 100, 60, 0);
		Double[] p = {7.0}, q = {7.0}, limit = {7.0};
		Boolean[] limited = {null}, coupled = {null};
		assertFalse(adapter.get_battery_P(p));
		assertFalse(adapter.get_battery_Q(q));
		assertFalse(adapter.get_pv_P_limit(limit));
		assertFalse(adapter.get_pv_setIsLimited(limited));
		assertFalse(adapter.get_grid_setIsCoupled(coupled));
		assertEquals(7.0, p[0], 0);
		assertEquals(7.0, q[0], 0);
		assertEquals(7.0, limit[0], 0);
		assertNull(limited[0]);
		assertNull(coupled[0]);

		// The load now exceeds what the diesel can add before pmax.
		step(adapter, 0.6, 0.1, 100, 0, 250, 60, 0);
		assertEquals(-90, batteryP(adapter), 1e-9);
		// A 30 kW surplus is more than the diesel can shed before pmin, so the battery takes 48
		// and the diesel sits at 68.
		step(adapter, 0.7, 0.1, 50, 0, 20, 25, 0);
		assertEquals(48, batteryP(adapter), 1e-9);
		// 100 kW of PV and 100 of diesel meet a 200 load: no order.
		step(adapter, 0.8, 0.1, 100, 100, 200, 60, 0);
		assertNull(batteryP(adapter));
	}

	@Test
	public void islandedStepOrdersOnlyWhenBatteryCannotCover() {
		EmsAdapter adapter = new EmsAdapter();
		// PV at 150 against a 20 load islands the system at time 1, so the later steps run
		// islanded.
		step(adapter, 1, 0.1, 100, 150, 20, 60, 0);
		assertFalse(coupled(adapter));
		// The battery covers 10 kWh over the half period left,
		step(adapter, 1.5, 0.1, 0, 0, 20, 60, 0);
		assertNull(coupled(adapter));
		// but not 48 kWh over 0.4 h, beyond its storage of 40: the diesel is coupled again.
		step(adapter, 1.6, 0.1, 0, 0, 120, 60, 0);
		assertTrue(coupled(adapter));
	}

	@Test
	public void unlimitOrderKeepsEarlierLimit() {
		EmsAdapter adapter = new EmsAdapter();
		step(adapter, 1, 0.1, 100, 150, 20, 60, 0);
		// Load 120 lifts the limitation, yet get_pv_P_limit still returns true with 60, the limit
		// set at time 1.
		step(adapter, 2, 0.1, 100, 150, 120, 60, 0);
		assertFalse(pvLimited(adapter));
		assertEquals(60, pvLimit(adapter), 1e-9);
	}

	@Test
	public void isCoupledReportsLastCouplingOrder() {
		EmsAdapter adapter = new EmsAdapter();
		step(adapter, 1, 0.1, 100, 150, 20, 60, 0);
		assertFalse(adapter.ems.isCoupled());
		// With no coupling order at 1.5, isCoupled keeps the false from time 1 rather than falling
		// back to coupled.
		step(adapter, 1.5, 0.1, 0, 150, 100, 60, 0);
		assertNull(coupled(adapter));
		assertFalse(adapter.ems.isCoupled());
	}

	@Test
	public void constructorFiguresAreUsedInOrder() {
		// PBatMin 50 is the discharge limit.
		EmsAdapter adapter = new EmsAdapter(20, 120, 50, 90, 180, 40, 100, 1);
		step(adapter, 1, 0.1, 100, 0, 300, 60, 0);
		assertEquals(-50, batteryP(adapter), 1e-9);
	}

	@Test
	public void statusTextEndsWithPv() {
		EmsAdapter adapter = new EmsAdapter();
		// conso echoes the load of 100 and the battery current echoes the measured 10.
		step(adapter, 0.5, 0.1, 100, 0, 100, 60, 10);
		assertEquals("time:0.5, conso:100.0, battery:{current:10.0, soc:0.5}, pv:{current:0.0}", adapter.ems.toString());
	}
}
