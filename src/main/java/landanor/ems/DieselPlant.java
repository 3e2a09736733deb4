/*
 * Holds a diesel plant's power bounds, its nominal setpoint and the last measured output pcurrent.
 */
package landanor.ems;

public class DieselPlant {
	
	double pmin;
	double pmax;
	double pnominale;
	double pcurrent;
	
	public DieselPlant(double pmin, double pmax, double pnominale)  {
		this.pmin = pmin;
		this.pmax = pmax;
		this.pnominale = pnominale;
	}
}
