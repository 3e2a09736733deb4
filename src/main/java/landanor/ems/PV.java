package landanor.ems;

/**
 * pmax holds the available power set through EmsAdapter.set_pv_P_max.
 */
public class PV {
		
	double pconsigne;
	boolean isLimited;
	
	double pmax;
	double pcurrent;
	
	public PV(){}
}
