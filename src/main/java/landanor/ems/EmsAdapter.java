/*
 * Links an external caller to an Ems: the set_ methods write measurements into the Ems's battery,
 * diesel, PV and load fields, activate lets Ems.monitor issue commands, and the get_ methods then
 * read them. Each getter fills slot 0 of the caller's array and returns true only when its command
 * flag is set; on false the array is untouched.
 */
package landanor.ems;

public class EmsAdapter implements IExternalAdapter {
	
	Ems ems;
	
	/**
	 * Each flag marks a command issued since the last removeAllCmd, and the remove methods clear
	 * only the flag, so values such as coupled, which Ems.isCoupled reads, keep their last
	 * setting.
	 */
	public class Commands {
		
		boolean BATTERYCOMMAND = false;
		double p_bat;
		double q_bat;

		boolean PVCOMMAND = false;
		boolean pv_islimited = false;
		double pv_limit;

		boolean COUPLINGCOMMAND = false;
		boolean coupled = true;

		void setBatteryCmd(double p, double q) {
			BATTERYCOMMAND=true;
			p_bat=p;
			q_bat=q;
		}
		void removeBatteryCmd() {
			BATTERYCOMMAND=false;
		}
		
		void setPvLimitCmd(double p) {
			PVCOMMAND = true;
			pv_limit = p;
			pv_islimited = true;
		}
		void setUnlimitPvCmd() {
			PVCOMMAND = true;
			pv_islimited = false;
		}
		void removePvCmd() {
			PVCOMMAND = false;
		}

		void setCouplingCmd(boolean setCoupled) {
			COUPLINGCOMMAND = true;
			coupled = setCoupled;
		}
		void removeCouplingCmd() {
			COUPLINGCOMMAND = false;
		}	
		
		void removeAllCmd() {
			removeBatteryCmd();
			removeCouplingCmd();
			removePvCmd();
		}
		
		@Override
		public String toString() {
			return "Commands [BATTERYCOMMAND=" + BATTERYCOMMAND + ", p_bat=" + p_bat + ", q_bat=" + q_bat
					+ ", PVCOMMAND=" + PVCOMMAND + ", pv_islimited=" + pv_islimited + ", pv_limit=" + pv_limit
					+ ", COUPLINGCOMMAND=" + COUPLINGCOMMAND + ", coupled=" + coupled + "]";
		}
		
	}
	
	Commands commands = new Commands();
	
	public EmsAdapter() {
		// The battery gets 20 to 120 energy with 90 discharge and 90 charge power, the diesel 40
		// to 180 with 100 nominal, and the period is one second.
		this(20, 120, 90, 90, 180, 40, 100, 1);
	}
	
	public EmsAdapter(double EBatMin, double EBatMax, double PBatMin, double PBatMax, double PDieselMax, double PDieselMin, double PNominale, double periodInSecond) {
		
		// PBatMin becomes the discharge limit prodmax and PBatMax the charge limit consmax, and
		// the diesel arguments are passed in DieselPlant's (pmin, pmax, nominal) order.
		Battery battery = new Battery(EBatMin, EBatMax, PBatMin,PBatMax);
		DieselPlant diesel = new DieselPlant(PDieselMin, PDieselMax, PNominale);
		PV pv = new PV();
		
		ems = new Ems(this, periodInSecond, battery, diesel, pv);
	}

	@Override
	public void activate(double time, double dt) {
		// Clearing first makes the getters report only commands issued by this monitor call.
		commands.removeAllCmd();
		ems.monitor(time, dt);
	}
	
	@Override
	public void set_plant_P(double time, double value) {
		ems.diesel.pcurrent = value;
	}

	@Override
	public void set_pv_P_max(double time, double value) {
		ems.pv.pmax = value;
		// PV output is taken to be its maximum, so pcurrent and pmax move together.
		ems.pv.pcurrent = value;
	}

	@Override
	public void set_load_P(double time, double value) {
		ems.pconsumption = value;
	}

	@Override
	public void set_battery_E(double time, double value) {
		// Energy is stored as a fraction of energyMax; e.g. 60 of 120 gives soc 0.5.
		ems.battery.currentSoc = value/ems.battery.energyMax;
	}
	
	@Override
	public void set_battery_Pcurrent(double time, double value) {
		ems.battery.p = value;
	}
	
	// returns true if there is a command; false otherwise
	@Override
	public boolean get_battery_Q(Double[] battery_Q_temp) {
		if (commands.BATTERYCOMMAND) {
			battery_Q_temp[0]=0.4*commands.p_bat; //TODO compute real Q values
			return true;
		}
		return false;
	}

	// returns true if there is a command; false otherwise
	@Override
	public boolean get_battery_P(Double[] battery_P_temp) {
		if (commands.BATTERYCOMMAND) {
			battery_P_temp[0]=commands.p_bat;
			return true;
		}
		return false;
	}

	// returns true if there is a command; false otherwise
	@Override
	public boolean get_pv_setIsLimited(Boolean[] pv_setIsLimited_temp) {
		if (commands.PVCOMMAND) {
			pv_setIsLimited_temp[0]=commands.pv_islimited;
			return true;
		}
		return false;
	}

	// returns true if there is a command; false otherwise
	@Override
	public boolean get_pv_P_limit(Double[] pv_P_limit_temp) {
		// This shares PVCOMMAND with get_pv_setIsLimited, so after an unlimit command it still
		// returns true with the last limit value.
		if (commands.PVCOMMAND) {
			pv_P_limit_temp[0]=commands.pv_limit;
			return true;
		}
		return false;
	}

	// returns true if there is a command; false otherwise
	@Override
	public boolean get_grid_setIsCoupled(Boolean[] grid_setIsCoupled_temp) {
		if (commands.COUPLINGCOMMAND) {
			grid_setIsCoupled_temp[0]=commands.coupled;
			return true;
		}
		return false;
	}

}
