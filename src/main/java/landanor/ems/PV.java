package landanor.ems;

/**
 * pmax and pcurrent hold the power set through EmsAdapter.set_pv_P_max.
 */
public class PV {
		
	double pconsigne;
	boolean isLimited;
	
	double pmax;
	double pcurrent;
	
	public PV(){}
}
