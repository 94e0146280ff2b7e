/*
 * Example: prints the subnets or host addresses that IPAddressHelper generates.
 * Arguments: family type start parent count pool, e.g. IPv4 IPNET 10.9.0.0/25 10.9.0.0/24 2 pool1
 */
import com.hp.ov.activator.vpn.IPAddressHelper.IPAddressHelper;

import java.util.List;
import java.util.Map;

public class GenerateAddresses {

	public static void main(String[] args) {
		IPAddressHelper helper = new IPAddressHelper(args[0], args[2], args[3], args[4], args[5], args[1]);
		try {
			List<Map<String, String>> entries = helper.generateIPAddresses();
			for (Map<String, String> entry : entries) {
				System.out.println(entry);
			}
		} catch (Exception e) {
			System.out.println(e.getCause().getMessage());
			System.exit(1);
		}
	}
}
