package landanor.ems;

import java.util.logging.Logger;

/**
 * Decides battery, PV limit and coupling orders each step and writes them into adapter.commands.
 */
public class Ems {
	
	// Params EMS
	double period; // en secondes
	double endPeriod;
	double time;
	
	// Parameters:
	Battery battery;
	DieselPlant diesel;
	PV pv;
	boolean isCoupled=true;
	double pconsumption = 0;
	
	EmsAdapter adapter;
	
	Logger log = Logger.getLogger("EMS");
	
	public Ems (EmsAdapter adapt, double period, Battery battery, DieselPlant diesel, PV pv) {
		adapter = adapt;
		
		this.period = period;
		this.battery = battery;
		this.diesel = diesel;
		this.pv = pv;
		
		time = 0;
		endPeriod = period;
	}
	
	
	/**
	 * This reports the last coupling command; monitor tests the field isCoupled, which follows it.
	 */
	public boolean isCoupled() {
		return adapter.commands.coupled;
	}

	public void monitor(double time, double dt) {
		this.time = time;
		boolean isEmergency;
			
		// Supposing a correct use of dt in other applications i.e. dt is lower than the EMS period
		// we always have endPeriod - time <= dt 
		
		double remainingTime = endPeriod-time;
		// Rollover: with period 1, endPeriod 1, time 0.95 and dt 0.1, remaining 0.05 is below dt,
		// so endPeriod becomes 2 and controls are computed over 1.05.
		if (dt>remainingTime) {
			// change end period
			endPeriod += period;
			remainingTime += period;
			computeControls(remainingTime);
		} else {
			// => Ce qu'il faut demander au diesel dans l'heure (sans battery)-ce qu'il fournit
			// => Qu'est-ce que ça veut dire d'être non couplé? Comment modélise-t-on les batteries en mode non couplé?
			
			// => Orders to the battery ?
			double out=pconsumption+battery.computePower(remainingTime, battery.p*remainingTime)-pv.pcurrent-diesel.pcurrent;

			// => control breach of limitations
			isEmergency=false;

			// Battery power is limited
			if(isCoupled && !battery.isAbleToConsume(remainingTime, battery.p*remainingTime))
				isEmergency=true;
			else {			
				double eDelta = out*remainingTime;
				// eDelta is that imbalance as energy over the rest of the period; its sign picks
				// the diesel pmax or pmin check.
				if (eDelta>0) {
					if(isCoupled) {
						// MAX -> isEmergency = isEnergyExceedingDelta
						isEmergency = (diesel.pmax-diesel.pcurrent)*remainingTime < eDelta;
					}
					else {
						isEmergency = !battery.isAbleToConsume(remainingTime, -eDelta);
					}
						
				}
				else {
					if(isCoupled) {
						// MIN -> isEmergency = isEnergyExceedingDelta
						isEmergency = (diesel.pcurrent-diesel.pmin)*remainingTime < -eDelta;
					}
					else {
						isEmergency = !battery.isAbleToConsume(remainingTime, -eDelta);
					}
				}
			}
			
			// Without an emergency no command is issued, so activate's cleared commands stay empty
			// for this step.
			if (isEmergency) computeControls(remainingTime);
		}

	}
	
	/**
	 * Safe bands are the inner 80% of each range; diesel pmin 40 and pmax 180 give d_sn 68 and
	 * d_sx 152. b_x is charge power to fill space() and b_n is discharge power to empty storage().
	 */
	public void computeControls(double timeframe) {
		
		double safe_percent = 0.2;
		
		// MAX : fonctionne jusque pmax.
		double d_x = diesel.pmax;
		// MIN
		double d_n = diesel.pmin;
		// MAX safe range
		double d_sx = d_x - (safe_percent)*(d_x-d_n);
		// MIN safe range
		double d_sn = d_n + (safe_percent)*(d_x-d_n);
		
		// MAX
		double p_x = pv.pmax;
		// MIN
		double p_n = 0;
		
		// "el" signifie emprunt => +
		double c = pconsumption;
		
		// MAX charge
		double b_x = battery.computePower(timeframe, battery.space());
		// MIN charge
		double b_n = -battery.computePower(timeframe, battery.storage());

		// MAX charge safe
		double b_sx = b_x - (safe_percent)*(b_x-b_n);
		// MIN charge safe
		double b_sn = b_n + (safe_percent)*(b_x-b_n);
		
		// Islanding is ordered when consumption lies below PV maximum minus b_sn.
		if(c<p_x-b_sn) {
			adapter.commands.setCouplingCmd(false);
			isCoupled = false;
			
			if(c<p_x-b_sx)
				adapter.commands.setPvLimitCmd(c+b_sx);
			else if (c>p_x-b_sn)
				adapter.commands.setPvLimitCmd(c+b_sn);
			else
				adapter.commands.setUnlimitPvCmd();
		}
		else {
			adapter.commands.setCouplingCmd(true);
			isCoupled = true;
			
			// => 2nd EL cause
			if(c-p_x+b_n>d_sx) {
				adapter.commands.setUnlimitPvCmd();
				
				if(c-p_x+b_n>d_x) {
					if(c-p_x-battery.prodmax>d_x) {
						System.out.println("BLACKOUT. TOO MUCH CONSUMED => DIESEL WILL PRODUCE ABOVE MAXIMAL");
						adapter.commands.setBatteryCmd(-battery.prodmax, 0);
					}
					else {
						// Discharges just enough, c - p_x - d_x, to hold the diesel at pmax.
						adapter.commands.setBatteryCmd(p_x+d_x-c, 0);
					}
				}
				else {
					adapter.commands.setBatteryCmd(b_n, 0);
				}
				
			}
			// => 1st EL cause
			else if (c-p_x+b_n<d_sn) {
				
				if (c-p_x+b_x<d_sn) {
					
					if(c-p_n+b_x<d_sn) {
						adapter.commands.setPvLimitCmd(0);
												
						if(c-p_n+b_x<d_n) {
							if(c-p_n+battery.consmax<d_n) {
								System.out.println("BLACKOUT. TOO MUCH CONSUMED => DIESEL WILL PRODUCE BELOW MINIMAL");
								adapter.commands.setBatteryCmd(battery.consmax, 0);								
							}
							else {
								adapter.commands.setBatteryCmd(d_n-c, 0);
							}
							
						}
						else {
							adapter.commands.setBatteryCmd(b_x, 0);
						}
					}
					else {
						adapter.commands.setBatteryCmd(b_x, 0);
						adapter.commands.setPvLimitCmd(b_x-d_sn+c);
					}
				}
				else {
					adapter.commands.setBatteryCmd(p_x+d_sn-c, 0);
					adapter.commands.setUnlimitPvCmd();
				}
			}
			else {
				adapter.commands.setUnlimitPvCmd();

				// Battery takes the power that keeps diesel at pnominale, bounded by b_x and b_n;
				// pnominale 100, PV 30 and load 110 give a 20 charge.
				if(c-p_x<diesel.pnominale-b_x)
					adapter.commands.setBatteryCmd(b_x, 0);
				else if (c-p_x>diesel.pnominale-b_n)
					adapter.commands.setBatteryCmd(b_n, 0);
				else
					adapter.commands.setBatteryCmd(diesel.pnominale+p_x-c, 0);
			}
		}
	}
	
	@Override
	public String toString() {
		return new StringBuilder()
				.append("time:").append(time)
				.append(", conso:").append(pconsumption)
				.append(", battery:{current:").append(battery.p)
				.append(", soc:").append(battery.currentSoc).append("}")
				.append(", pv:{current:").append(pv.pcurrent).append("}")
				.toString();
	}

}
