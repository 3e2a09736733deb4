/*
 * Checks whether a battery can absorb or deliver an energy over a time frame, and turns such an
 * energy into a power clamped to its rate limits; positive energy means charging.
 */
package landanor.ems;

public class Battery {
	
	// En kWh
	double energyMin;
	double energyMax;
	// En kW
	double prodmax;
	double consmax;
	
	// In [0,1]
	double currentSoc;
	// PositiveBat / NegativeConso
	double p;
	
	public enum ChargingMode {
		CHARGING(1), DISCHARGING(-1);

	    private int signOfCharge;

	    ChargingMode(int sign) {
	        this.signOfCharge = sign;
	    }

	    public int sign() {
	        return this.signOfCharge;
	    }    
	}
	
	public Battery(double energyMin, double energyMax, double prodmax, double consmax)  {
		this.energyMin = energyMin;
		this.energyMax = energyMax;
		this.prodmax = prodmax;
		this.consmax = consmax;
	}
	
	/**
	 * storage is the energy that can be discharged above energyMin, and space is the headroom to
	 * full; e.g. soc 0.5, energyMax 120 and energyMin 20 give storage 40 and space 60.
	 */
	public double storage() {return (currentSoc*energyMax - energyMin);}
	public double space() {return (1-currentSoc)*energyMax;}
	/**
	 * Zero energy always passes; otherwise a zero time frame fails before any division.
	 */
	public boolean isAbleToConsume(double timeframe, double energy) {
		if (energy == 0) return true;
		else if (timeframe == 0) return false;
		else if (energy>0) {
			if (energy>space()) return false;
			if (energy/timeframe>consmax) return false;
		} else {
			if (-energy > storage()) return false;
			if (-energy/timeframe > prodmax) return false;
		}
		return true;
	}
	
	/**
	 * Clamps energy/timeframe to [-prodmax, consmax]; e.g. 60 over 0.5 with consmax 90 gives 90.
	 */
	public double computePower(double timeframe, double energy) throws ArithmeticException{
		if (energy==0) return 0;
		if (timeframe==0) throw new ArithmeticException("Period value can't be zero if the energy value is not zero.");
		
		if (energy/timeframe<-prodmax) return -prodmax;
		if (energy/timeframe>consmax) return consmax;
		return energy/timeframe;
	}


}
