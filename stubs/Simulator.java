// Stand-in for the simulator that hosts EmsAdapter: it plays the host's part and no more, one
// step for each line of a CSV of measurements (time,dt,plant_P,pv_P_max,load_P,battery_E,battery_Pcurrent).
// Usage: java -cp target/classes stubs/Simulator.java measures.csv [EBatMin EBatMax PBatMin PBatMax PDieselMax PDieselMin PNominale periodInSecond]
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import landanor.ems.EmsAdapter;
import landanor.ems.IExternalAdapter;

public class Simulator {

	public static void main(String[] args) throws Exception {
		IExternalAdapter adapter;
		if (args.length == 9) {
			double[] f = new double[8];
			for (int i = 0; i < 8; i++) f[i] = Double.parseDouble(args[i+1]);
			adapter = new EmsAdapter(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7]);
		} else {
			adapter = new EmsAdapter();
		}

		List<String> lines = Files.readAllLines(Paths.get(args[0]));
		for (String line : lines.subList(1, lines.size())) {
			if (line.trim().isEmpty()) continue;
			String[] v = line.split(",");
			double time = Double.parseDouble(v[0].trim());
			adapter.set_plant_P(time, Double.parseDouble(v[2].trim()));
			adapter.set_pv_P_max(time, Double.parseDouble(v[3].trim()));
			adapter.set_load_P(time, Double.parseDouble(v[4].trim()));
			adapter.set_battery_E(time, Double.parseDouble(v[5].trim()));
			adapter.set_battery_Pcurrent(time, Double.parseDouble(v[6].trim()));
			adapter.activate(time, Double.parseDouble(v[1].trim()));

			Double[] p = {null}, q = {null}, limit = {null};
			Boolean[] limited = {null}, coupled = {null};
			StringBuilder out = new StringBuilder("t=").append(time);
			int orders = 0;
			if (adapter.get_battery_P(p)) { out.append(" battery P=").append(p[0]); orders++; }
			if (adapter.get_battery_Q(q)) { out.append(" Q=").append(q[0]); orders++; }
			if (adapter.get_pv_setIsLimited(limited)) { out.append(" pv limited=").append(limited[0]); orders++; }
			if (adapter.get_pv_P_limit(limit)) { out.append(" limit=").append(limit[0]); orders++; }
			if (adapter.get_grid_setIsCoupled(coupled)) { out.append(" coupled=").append(coupled[0]); orders++; }
			if (orders == 0) out.append(" no order");
			System.out.println(out);
		}
	}
}
