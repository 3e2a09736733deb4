package landanor.ems;

/**
 * get_* methods write only element 0 of the array, returning true only when a command exists;
 * otherwise the array is left untouched.
 */
public interface IExternalAdapter {
	// MeasureX to EMS
	// => Puissance de Diesel produite
	// => Puissance de paneaux PV
	// => État de charge batterie
	// => Puissance consommée (conso réelle)
	void set_plant_P(double time, double value);
	void set_pv_P_max(double time, double value);
	void set_battery_E(double time, double value);
	void set_battery_Pcurrent(double time, double value);
	void set_load_P(double time, double value);

	// EMS TO CONTROL
	// => Orders to the battery
	// => Orders to the PV system
	// returns true if there is a command; false otherwise
	boolean get_battery_Q(Double[] battery_Q_temp);
	boolean get_battery_P(Double[] battery_P_temp);
	boolean get_pv_setIsLimited(Boolean[] pv_setIsLimited_temp);
	boolean get_pv_P_limit(Double[] pv_P_limit_temp);
	boolean get_grid_setIsCoupled(Boolean[] grid_setIsCoupled_temp);

	/**
	 * Commands come from this call, so get_* results reflect the latest activate.
	 */
	void activate(double time, double dt);
}
