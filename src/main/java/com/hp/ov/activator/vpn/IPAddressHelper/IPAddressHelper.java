/*
 * Expands a start address and a count into a list of consecutive IPv4 or IPv6 subnets or host
 * addresses that must fit inside a parent CIDR network, and also offers static helpers for CIDR
 * checks and mask conversion. An instance only stores its inputs; generateIPAddresses first runs
 * calculateNetMaskAndHostMask, which parses and checks them and fills the address and mask arrays
 * and counters held in fields. It then hands those arrays to the IPNET or IPHOST generator, which
 * emits one map of string fields per entry. The generators rely on that calculation having run
 * first, and every error text is looked up in a resource bundle through ResourceBundleHelper.
 */
package com.hp.ov.activator.vpn.IPAddressHelper;

import com.hp.ov.activator.vpn.resourceBundleReader.ResourceBundleHelper;

import java.math.BigInteger;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import sun.net.util.IPAddressUtil;

public class IPAddressHelper  {

	private String addressFamily;
	private String inputIpNetAddr;
	private String inputParentIpNetAddr;
	private String countString;
	private String poolname;
	/**
	 * Arrays are sized for 16 bytes so they can hold an IPv6 address; for IPv4 only the first
	 * iplength (4) entries are used, and the rest stay zero.
	 */
	private int netmask[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private int hostmask[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private int ipByte[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Byte length of the start address as returned by InetAddress, 4 or 16; every per-byte loop is
	 * bounded by it.
	 */
	private int iplength;
	/**
	 * Number of entries to generate, parsed from countString; it also bounds the generator loops.
	 */
	private long noEntries;
	private int maskNumber;
	private String ipAddressType;
	private String netMaskIP;
	private String hostMaskIP;
	/**
	 * Bundle name passed to ResourceBundleHelper for every error message in this class.
	 */
	private static final String resourceLabel = "IPAddressHelperResources";

	/**
	 * Keeps callers on the six-argument constructor, since every computation reads the fields it
	 * sets.
	 */
	@SuppressWarnings("unused")
	private IPAddressHelper() {

	}

	/**
	 * Stores inputs only; nothing is parsed until generateIPAddresses. For IPNET inputIpNetAddr is
	 * "address/mask", for IPHOST a plain address; inputParentIpNetAddr is always "address/mask",
	 * and countString is a decimal count.
	 */
	public IPAddressHelper(String addressFamily, String inputIpNetAddr, String inputParentIpNetAddr,
			String countString, String poolname, String ipAddressType) {
		this.addressFamily = addressFamily;
		this.inputIpNetAddr = inputIpNetAddr;
		this.inputParentIpNetAddr = inputParentIpNetAddr;
		this.countString = countString;
		this.poolname = poolname;
		this.ipAddressType = ipAddressType;
	}

	/**
	 * Left-pads a decimal group to fixed width, three digits for IPv4 and five for IPv6 (enough
	 * for 65535), e.g. "7" becomes "007" and IPv6 "80" becomes "00080". Longer strings and other
	 * family names come back unchanged; with equal widths, such strings sort in numeric order.
	 */
	public static String supplementZero(String addressFamily, String addr) {
		if (addressFamily.equalsIgnoreCase("IPv4")) {
			if (addr.length() == 1) {
				addr = "00" + addr;
			} else if (addr.length() == 2) {
				addr = "0" + addr;
			}
		} else if (addressFamily.equalsIgnoreCase("IPv6")) {
			if (addr.length() == 1) {
				addr = "0000" + addr;
			} else if (addr.length() == 2) {
				addr = "000" + addr;
			} else if (addr.length() == 3) {
				addr = "00" + addr;
			} else if (addr.length() == 4) {
				addr = "0" + addr;
			}
		}
		return addr;
	}

	/**
	 * Parses and checks all inputs, then fills ipByte, hostmask, netmask, iplength, maskNumber,
	 * noEntries and hostMaskIP for the generators. It rejects a start address with host bits set,
	 * a parent of another family, a start outside the parent, a range that would run past the
	 * parent, and counts above one million.
	 */
	private void calculateNetMaskAndHostMask() throws Exception {

		StringTokenizer t = null;
		String ipNetAddr = null;
		String maskNumberString = null;

		// A host entry uses the full prefix length, 32 or 128, so its host mask comes out all
		// zero.
		if ("IPHOST".equalsIgnoreCase(ipAddressType)) {
			ipNetAddr = inputIpNetAddr;
			if (addressFamily.equalsIgnoreCase("IPv4")) {
				maskNumber = 32;
			} else if (addressFamily.equalsIgnoreCase("IPv6")) {
				maskNumber = 128;
			}
		} else if ("IPNET".equalsIgnoreCase(ipAddressType)) {

			t = new StringTokenizer(inputIpNetAddr, "/");
			ipNetAddr = t.nextToken();
			maskNumberString = t.nextToken();
			try {
				maskNumber = Integer.parseInt(maskNumberString);
			} catch (Exception e) {
				throw new Exception(
						ResourceBundleHelper
								.resourceBundleReader(resourceLabel,
										"startaddress.mask.error.not.integer"));
			}
		}

		int parentMaskNumber = 0;
		t = new StringTokenizer(inputParentIpNetAddr, "/");
		String parentIpNetAddr = t.nextToken();
		String parentMaskString = t.nextToken();
		try {
			parentMaskNumber = Integer.parseInt(parentMaskString);
		} catch (Exception e) {
			throw new Exception(
					ResourceBundleHelper
							.resourceBundleReader(resourceLabel,
									"parentaddress.mask.error.not.integer"));
		}

		try {
			noEntries = Long.parseLong(countString);
		} catch (Exception e) {
			throw new Exception(
					ResourceBundleHelper
							.resourceBundleReader(resourceLabel,
									"noofentries.error.not.integer"));
		}

		int[] ipParentByte = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		int[] parentNetmask = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		byte[] ipByteSigned;

		// Calculate netmask from the specified mask number
		InetAddress ia = InetAddress.getByName(ipNetAddr);
		ipByteSigned = ia.getAddress();
		iplength = ipByteSigned.length;

		for (int index = 0; index < iplength; index++) {
			ipByte[index] = (0xff & ipByteSigned[index]);
		}

		// Host bit count, e.g. IPv4 /26 gives 32 - 26 = 6.
		int hostmaskNumber = 8 * iplength - maskNumber;
		int hostBitsLeft = hostmaskNumber;
		int i = 0;
		// Fills host-mask bytes from the last one backwards with 0xff while eight or more host
		// bits remain, then writes the leftover bit count as a partial byte at index i. For /20,
		// 12 host bits give the last byte 0xff and leave 4 bits for index 2, so the netmask below
		// is 255.255.240.0.
		for (i = iplength - 1; i > 0; i--) {
			if (hostBitsLeft >= 8) {
				hostBitsLeft -= 8;
				hostmask[i] = 0xff;
			} else
				break;
		}
		int[] bits = { 0x00, 0x01, 0x03, 0x07, 0x0f, 0x1f, 0x3f, 0x7f };
		hostmask[i] = (0xff & bits[hostBitsLeft]);

		for (int index = 0; index < iplength; index++) {
			netmask[index] = (0xff & (~hostmask[index]));
		}

		// Is the specified IP netmask consistent with the mask size
		for (int index = 0; index < iplength; index++) {
			if ((0xff & (hostmask[index] & ipByte[index])) != 0x00) {
				throw new Exception(
						ResourceBundleHelper
								.resourceBundleReader(resourceLabel,
										"ipnetaddress.error.inconsistent"));
			}
		}

		ia = InetAddress.getByName(parentIpNetAddr);
		ipByteSigned = ia.getAddress();

		// A parent of a different family yields a different byte count, so this also catches IPv4
		// start under an IPv6 parent.
		if (iplength != ipByteSigned.length) {
			throw new Exception(
					ResourceBundleHelper
							.resourceBundleReader(resourceLabel,
									"parentaddress.ipnetaddress.error.inconsistent"));
		}

		for (int index = 0; index < iplength; index++) {
			ipParentByte[index] = (0xff & ipByteSigned[index]);
		}

		int parentBitsLeft = parentMaskNumber;
		// Parent netmask is built from the front, unlike the host mask: whole 0xff bytes first,
		// then a partial byte of high bits at index i.
		for (i = 0; i < iplength; i++) {
			if (parentBitsLeft >= 8) {
				parentBitsLeft -= 8;
				parentNetmask[i] = 0xff;
			} else
				break;
		}
		int[] nbits = { 0x00, 0x80, 0xc0, 0xe0, 0xf0, 0xf8, 0xfc, 0xfe };
		if (parentBitsLeft > 0)
			parentNetmask[i] = (0xff & nbits[parentBitsLeft]);

		// Start and parent must agree on every bit covered by the parent mask.
		for (int index = 0; index < iplength; index++) {
			if ((0xff & (parentNetmask[index] & ipByte[index])) != (0xff & (parentNetmask[index] & ipParentByte[index]))) {
				throw new Exception(
						ResourceBundleHelper
								.resourceBundleReader(resourceLabel,
										"ipnetaddress.error.does.not.belong.to.parent.network"));
			}
		}

		byte[] offset = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		boolean adjustOffset = false;
		for (int index = 0; index < iplength; index++) {
			offset[16 - iplength + index] = (byte) (0xff & (ipByte[index] & (0xff & (parentNetmask[index] ^ netmask[index]))));
			if (offset[16 - iplength + index] != 0)
				adjustOffset = true;
		}

		BigInteger offInt = new BigInteger(1, offset);
		if (adjustOffset) {
			offInt = offInt.shiftRight(hostmaskNumber);
		}

		// count is the last block position needed plus one; the loop then computes log2 as the
		// ceiling of log2(count), and a count of 1 needs no bits. For a /30 start at block 2 of
		// a /24 with 62 entries: count 64 gives log2 6, which equals 30 - 24 and passes; 63
		// entries give count 65, log2 7, and an error.
		BigInteger count = offInt.add(BigInteger.valueOf(noEntries));
		int log2 = 0;
		BigInteger shifted = count.subtract(BigInteger.ONE);
		while ((shifted = shifted.shiftRight(1)).signum() > 0) {
			log2++;
		}
		log2++;
		if (count.equals(BigInteger.ONE))
			log2 = 0;

		if (log2 > maskNumber - parentMaskNumber) {
			throw new Exception(
					ResourceBundleHelper
							.resourceBundleReader(resourceLabel,
									"ipnetaddress.mask.error.exceeds"));
		}

		// Applied after the fit check, so a huge count inside a wide parent still fails here.
		int sanityLimit = 1000000;
		if (noEntries > sanityLimit) {
			throw new Exception(
					ResourceBundleHelper
							.resourceBundleReader(resourceLabel,
									"noofentries.error.unreasonable"));
		}

		// Formats the masks as dotted decimal for IPv4 or as colon-separated hex 16-bit groups
		// without zero compression otherwise; only hostMaskIP is copied into the IPNET maps.
		if (addressFamily.equalsIgnoreCase("IPv4")) {
			netMaskIP = String.valueOf(netmask[0]);
			hostMaskIP = String.valueOf(hostmask[0]);
			for (int j = 1; j < iplength; j++) {
				netMaskIP = netMaskIP.concat(".");
				netMaskIP = netMaskIP.concat(String.valueOf(netmask[j]));
				hostMaskIP = hostMaskIP.concat(".");
				hostMaskIP = hostMaskIP.concat(String.valueOf(hostmask[j]));
			}
		} else {
			netMaskIP = Integer
					.toHexString(256 * netmask[0] + netmask[1]);
			hostMaskIP = Integer
					.toHexString(256 * hostmask[0] + hostmask[1]);
			for (int j = 2; j < iplength; j += 2) {
				netMaskIP = netMaskIP.concat(":");
				netMaskIP = netMaskIP
						.concat(Integer
								.toHexString(256 * netmask[j] + netmask[j + 1]));
				hostMaskIP = hostMaskIP.concat(":");
				hostMaskIP = hostMaskIP
						.concat(Integer
								.toHexString(256 * hostmask[j] + hostmask[j + 1]));
			}
		}

	}

	/**
	 * Runs the calculation, derives the step between entries, and dispatches on ipAddressType
	 * (case-insensitive) to the IPNET or IPHOST generator. Any failure, including the
	 * resource-bundle messages, is rethrown wrapped in a new Exception with the original as its
	 * cause.
	 */
	public List<Map<String, String>> generateIPAddresses() throws Exception {

		List<Map<String, String>> coll = new ArrayList<Map<String, String>>();

		try {
			calculateNetMaskAndHostMask();

			// addressBytes and size are the ipByte and hostmask arrays themselves, so the step
			// loop below turns hostmask into the block size and the generators advance ipByte in
			// place; hostMaskIP was already formatted, so it keeps the mask text.
			int[] addressBytes = ipByte;
			int[] size = hostmask;

			// size = hostmask + 1, the address step between consecutive
			// entries, incremented byte-wise with carry over when a byte
			// reaches 256
			for (int index = iplength; index > 0; index--) {
				boolean carry = false;
				size[index - 1]++;
				if (size[index - 1] == 256) {
					size[index - 1] = 0;
					carry = true;
				}
				if (!carry)
					break;
			}

			if ("IPNET".equalsIgnoreCase(ipAddressType)) {
				coll = generateIPNetAddresses(addressBytes, size);
			} else if ("IPHOST".equalsIgnoreCase(ipAddressType)) {
				coll = generateIPHostAddresses(addressBytes, size);
			} else {
				throw new Exception("IPNet/IPHost ONLY supported");
			}

		} catch (Exception e) {
			throw new Exception(e);
		}
		return coll;
	}

	private List<Map<String, String>> generateIPNetAddresses(int[] addressBytes,
			int[] size) throws Exception {
		List<Map<String, String>> ipNetList = new ArrayList<Map<String, String>>();

		for (int k = 0; k < noEntries; k++) {

			Map<String, String> ipNetMap = new HashMap<String, String>();

			String newIPAddr;
			String newIPStr;
			String PEIPAddr;
			String CEIPAddr;
			// "-" marks PE2/CE2 as absent when the subnet is too small for a second pair.
			String PE2IPAddr = "-";
			String CE2IPAddr = "-";
			if (addressFamily.equalsIgnoreCase("IPv4")) {
				String sep = ".";
				newIPAddr = String.valueOf(addressBytes[0]);
				newIPStr = supplementZero(addressFamily, newIPAddr);
				PEIPAddr = newIPAddr;
				CEIPAddr = newIPAddr;
				if (maskNumber < 30) {
					PE2IPAddr = newIPAddr;
					CE2IPAddr = newIPAddr;
				}

				for (int j = 1; j < iplength; j++) {
					int ipVal = addressBytes[j];
					newIPAddr = newIPAddr.concat(sep);
					newIPAddr = newIPAddr.concat(String.valueOf(ipVal));
					newIPStr = newIPStr.concat(sep);
					newIPStr = newIPStr.concat(supplementZero(addressFamily,
							String.valueOf(ipVal)));

					PEIPAddr = PEIPAddr.concat(sep);
					CEIPAddr = CEIPAddr.concat(sep);
					if (maskNumber < 30) {
						PE2IPAddr = PE2IPAddr.concat(sep);
						CE2IPAddr = CE2IPAddr.concat(sep);
					}

					// Offsets are added only to the last byte and are not carried into earlier
					// bytes.
					if (j == iplength - 1) {
						if (maskNumber == 31) {
							PEIPAddr = PEIPAddr.concat(String.valueOf(ipVal));
							CEIPAddr = CEIPAddr
									.concat(String.valueOf(ipVal + 1));
						} else {
							PEIPAddr = PEIPAddr
									.concat(String.valueOf(ipVal + 1));
							CEIPAddr = CEIPAddr
									.concat(String.valueOf(ipVal + 2));
							if (maskNumber < 30) {
								PE2IPAddr = PE2IPAddr.concat(String
										.valueOf(ipVal + 3));
								CE2IPAddr = CE2IPAddr.concat(String
										.valueOf(ipVal + 4));
							}
						}
					} else {
						PEIPAddr = PEIPAddr.concat(String.valueOf(ipVal));
						CEIPAddr = CEIPAddr.concat(String.valueOf(ipVal));
						if (maskNumber < 30) {
							PE2IPAddr = PE2IPAddr.concat(String.valueOf(ipVal));
							CE2IPAddr = CE2IPAddr.concat(String.valueOf(ipVal));
						}
					}
				}
			} else {
				String sep = ":";
				newIPAddr = Integer
						.toHexString(256 * addressBytes[0] + addressBytes[1]);
				// The padded form of an IPv6 group is its decimal value, while newIPAddr uses hex.
				newIPStr = supplementZero(
						addressFamily,
						String.valueOf(256 * addressBytes[0] + addressBytes[1]));
				PEIPAddr = newIPAddr;
				CEIPAddr = newIPAddr;
				if (maskNumber < 126) {
					PE2IPAddr = newIPAddr;
					CE2IPAddr = newIPAddr;
				}
				for (int j = 2; j < iplength; j += 2) {
					int ipVal = 256 * addressBytes[j] + addressBytes[j + 1];
					newIPAddr = newIPAddr.concat(sep);
					newIPAddr = newIPAddr.concat(Integer.toHexString(ipVal));
					newIPStr = newIPStr.concat(sep);
					newIPStr = newIPStr.concat(supplementZero(addressFamily,
							String.valueOf(ipVal)));

					PEIPAddr = PEIPAddr.concat(sep);
					CEIPAddr = CEIPAddr.concat(sep);
					if (maskNumber < 126) {
						PE2IPAddr = PE2IPAddr.concat(sep);
						CE2IPAddr = CE2IPAddr.concat(sep);
					}

					// The last 16-bit group starts at iplength - 2; offsets are added to that
					// group only.
					if (j == iplength - 2) {
						if (maskNumber == 127) {
							PEIPAddr = PEIPAddr.concat(Integer.toHexString(ipVal));
							CEIPAddr = CEIPAddr.concat(Integer.toHexString(ipVal + 1));
						} else {
							PEIPAddr = PEIPAddr.concat(Integer.toHexString(ipVal + 1));
							CEIPAddr = CEIPAddr.concat(Integer.toHexString(ipVal + 2));
							if (maskNumber < 126) {
								PE2IPAddr = PE2IPAddr.concat(Integer.toHexString(ipVal + 3));
								CE2IPAddr = CE2IPAddr.concat(Integer.toHexString(ipVal + 4));
							}
						}
					} else {
						PEIPAddr = PEIPAddr.concat(Integer.toHexString(ipVal));
						CEIPAddr = CEIPAddr.concat(Integer.toHexString(ipVal));
						if (maskNumber < 126) {
							PE2IPAddr = PE2IPAddr.concat(Integer.toHexString(ipVal));
							CE2IPAddr = CE2IPAddr.concat(Integer.toHexString(ipVal));
						}
					}
				}
			}

			int carry = 0;
			for (int index = iplength; index > 0; index--) {
				addressBytes[index - 1] += size[index - 1] + carry;
				carry = 0;
				if (addressBytes[index - 1] > 255) {
					addressBytes[index - 1] = addressBytes[index - 1] & 0xff;
					carry = 1;
				}
			}
			ipNetMap.put("IPNetAddr", newIPAddr);
			ipNetMap.put("Pe1_ipaddr", PEIPAddr);
			ipNetMap.put("Ce1_ipaddr", CEIPAddr);
			ipNetMap.put("Pe2_ipaddr", PE2IPAddr);
			ipNetMap.put("Ce2_ipaddr", CE2IPAddr);
			// Netmask is stored as the prefix length, while Hostmask is the formatted mask text.
			ipNetMap.put("Netmask", String.valueOf(maskNumber));
			ipNetMap.put("Hostmask", hostMaskIP);
			ipNetMap.put("Ipnetaddrstr", newIPStr);
			ipNetMap.put("Poolname", poolname);
			ipNetList.add(ipNetMap);
		}

		return ipNetList;
	}

	private List<Map<String, String>> generateIPHostAddresses(int[] addressBytes,
			int[] size) throws Exception {

		List<Map<String, String>> ipHostList = new ArrayList<Map<String, String>>();

		for (int k = 0; k < noEntries; k++) {

			Map<String, String> ipHostMap = new HashMap<String, String>();

			String newIPAddr;
			String newIPStr;
			if (addressFamily.equalsIgnoreCase("IPv4")) {
				String sep = ".";
				newIPAddr = String.valueOf(addressBytes[0]);
				newIPStr = supplementZero(addressFamily, newIPAddr);

				for (int j = 1; j < iplength; j++) {
					int ipVal = addressBytes[j];
					newIPAddr = newIPAddr.concat(sep);
					newIPAddr = newIPAddr.concat(String.valueOf(ipVal));
					newIPStr = newIPStr.concat(sep);
					newIPStr = newIPStr.concat(supplementZero(addressFamily,
							String.valueOf(ipVal)));
				}
			} else {
				String sep = ":";
				newIPAddr = Integer
						.toHexString(256 * addressBytes[0] + addressBytes[1]);
				newIPStr = supplementZero(
						addressFamily,
						String.valueOf(256 * addressBytes[0] + addressBytes[1]));
				for (int j = 2; j < iplength; j += 2) {
					int ipVal = 256 * addressBytes[j] + addressBytes[j + 1];
					newIPAddr = newIPAddr.concat(sep);
					newIPAddr = newIPAddr.concat(Integer.toHexString(ipVal));
					newIPStr = newIPStr.concat(sep);
					newIPStr = newIPStr.concat(supplementZero(addressFamily,
							String.valueOf(ipVal)));
				}

			}

			// Same big-endian add with carry as in the subnet generator.
			int carry = 0;
			for (int index = iplength; index > 0; index--) {
				addressBytes[index - 1] += size[index - 1] + carry;
				carry = 0;
				if (addressBytes[index - 1] > 255) {
					addressBytes[index - 1] = addressBytes[index - 1] & 0xff;
					carry = 1;
				}
			}
			ipHostMap.put("IP", newIPAddr);
			ipHostMap.put("Ipstr", newIPStr);
			ipHostMap.put("Poolname", poolname);
			ipHostList.add(ipHostMap);
		}

		return ipHostList;
	}

	private static String calculateMaskAddress(int maskNumber,
			String maskType, String addressFamily) throws Exception {

		String hostMask = "";
		String netMask = "";
		int maxMask = 32;
		// Bits per output group, not bytes: 8 for IPv4 and 16 for IPv6.
		int groupBits = 8;
		String delimiter = ".";
		if ("IPv6".equalsIgnoreCase(addressFamily)) {
			maxMask = 128;
			groupBits = 16;
			delimiter = ":";
		}
		if (maskNumber >= 0 && maskNumber <= maxMask) {
			String hostMaskBinary = "";
			String netMaskBinary = "";

			for (int i = maskNumber; i > 0; i--) {
				hostMaskBinary += "0";
				netMaskBinary += "1";
			}

			while (hostMaskBinary.length() < maxMask) {
				hostMaskBinary += "1";
				netMaskBinary += "0";
			}

			int start = 0;
			int end = start + groupBits;
			// The loop runs while a full group fits, so the last group ends exactly at maxMask,
			// and that is the one point where no delimiter is appended.
			while (end < maxMask + 1) {
				int hostDecimal = Integer.parseInt(
						hostMaskBinary.substring(start, end), 2);
				int netDecimal = Integer
						.parseInt(netMaskBinary.substring(start, end), 2);
				if ("IPv4".equalsIgnoreCase(addressFamily)) {
					hostMask += hostDecimal;
					netMask += netDecimal;
				} else {
					hostMask += Integer.toHexString(hostDecimal);
					netMask += Integer.toHexString(netDecimal);
				}
				if (end != maxMask) {
					hostMask += delimiter;
					netMask += delimiter;
				}

				start += groupBits;
				end = start + groupBits;
			}

			// The mask type is checked only after both strings are built; anything besides
			// HOSTMASK or NETMASK (case-insensitive) throws.
			if ("HOSTMASK".equalsIgnoreCase(maskType)) {
				return hostMask;
			} else if ("NETMASK".equalsIgnoreCase(maskType)) {
				return netMask;
			} else {
				throw new Exception(
						ResourceBundleHelper
								.resourceBundleReader(resourceLabel,
										"invalid.mask.type"));
			}
		} else {
			throw new Exception(
					ResourceBundleHelper
							.resourceBundleReader(resourceLabel,
									"mask.number.invalid.range"));
		}

	}

	public static String calculateNetMaskAddress(int maskNumber,
			String addressFamily) throws Exception {
		String netMask = calculateMaskAddress(maskNumber,
				"NETMASK", addressFamily);
		return netMask;
	}

	public static String calculateHostMaskAddress(int maskNumber,
			String addressFamily) throws Exception {
		String hostMask = calculateMaskAddress(maskNumber,
				"HOSTMASK", addressFamily);
		return hostMask;
	}

	/**
	 * Checks that the text is "address/mask" with an integer mask, a valid literal of the given
	 * family, and a mask within 0 to 32 or 0 to 128. A family other than IPv4 or IPv6
	 * (case-insensitive) skips both family blocks, so only the format and a non-negative mask are
	 * checked. StringTokenizer drops empty tokens, so repeated slashes still count as one
	 * separator.
	 */
	public static void validateCIDRAddress(String cidrAddress,
			String addressFamily) throws Exception {
		StringTokenizer t = new StringTokenizer(cidrAddress, "/");
		if (t.countTokens() != 2) {
			throw new Exception(
					ResourceBundleHelper
							.resourceBundleReader(resourceLabel,
									"address.not.in.cidr.format"));
		}

		String ipAddressPrefix = t.nextToken();
		String maskNumberString = t.nextToken();
		int maskNumber = 0;

		try {
			maskNumber = Integer.parseInt(maskNumberString);
		} catch (Exception e) {
			throw new Exception(
					ResourceBundleHelper
							.resourceBundleReader(resourceLabel,
									"mask.number.not.an.integer"));
		}

		if (maskNumber < 0) {
			throw new Exception(
					ResourceBundleHelper
							.resourceBundleReader(resourceLabel,
									"mask.number.not.an.positive.integer"));
		}

		if (addressFamily.equalsIgnoreCase("IPv4")) {
			List<String> parts = new ArrayList<String>();
			StringTokenizer st = new StringTokenizer(ipAddressPrefix, ".");
			while (st.hasMoreTokens()) {
				parts.add(st.nextToken());
			}

			// Requires exactly four dot-separated parts before the literal check; the message is
			// printed to standard output and also thrown.
			if (parts.size() != 4) {
				System.out
						.println(ResourceBundleHelper
								.resourceBundleReader(resourceLabel,
										"ip.prefix.not.valid.ipv4"));
				throw new Exception(
						ResourceBundleHelper
								.resourceBundleReader(resourceLabel,
										"ip.prefix.not.valid.ipv4"));
			}

			// Is the IPv4 address valid
			if (!IPAddressUtil.isIPv4LiteralAddress(ipAddressPrefix)) {
				throw new Exception(
						ResourceBundleHelper
								.resourceBundleReader(resourceLabel,
										"ip.prefix.not.valid.ipv4"));
			}

			if (!(maskNumber <= 32 && maskNumber >= 0)) {
				throw new Exception(
						ResourceBundleHelper
								.resourceBundleReader(resourceLabel,
										"mask.number.invalid.range"));
			}
		}
		if (addressFamily.equalsIgnoreCase("IPv6")) {
			if (!IPAddressUtil.isIPv6LiteralAddress(ipAddressPrefix)) {
				throw new Exception(
						ResourceBundleHelper
								.resourceBundleReader(resourceLabel,
										"ip.prefix.not.valid.ipv6"));
			}
			// IPv6 mask range check
			if (!(maskNumber <= 128 && maskNumber >= 0)) {
				throw new Exception(
						ResourceBundleHelper
								.resourceBundleReader(resourceLabel,
										"mask.number.invalid.range"));
			}
		}

	}

	public static int calculateAddressPrefixLength(String netMaskAddress)
			throws Exception {

		int[] ipByte = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		int iplength = 0;
		int cidrNumber = 0;
		byte[] ipByteSigned;

		InetAddress ia = InetAddress.getByName(netMaskAddress);
		ipByteSigned = ia.getAddress();
		iplength = ipByteSigned.length;

		for (int index = 0; index < iplength; index++) {
			ipByte[index] = (0xff & ipByteSigned[index]);
			cidrNumber += Integer.bitCount(ipByte[index]);
		}

		return cidrNumber;

	}

	/**
	 * Runs the same family checks as validateCIDRAddress on a bare address with no mask; other
	 * family names pass without any check.
	 */
	public static void validateIPAddress(String ipAddress, String addressFamily)
			throws Exception {
		if (addressFamily.equalsIgnoreCase("IPv4")) {
			List<String> parts = new ArrayList<String>();
			StringTokenizer st = new StringTokenizer(ipAddress, ".");
			while (st.hasMoreTokens()) {
				parts.add(st.nextToken());
			}

			if (parts.size() != 4) {
				System.out
						.println(ResourceBundleHelper
								.resourceBundleReader(resourceLabel,
										"ip.prefix.not.valid.ipv4"));
				throw new Exception(
						ResourceBundleHelper
								.resourceBundleReader(resourceLabel,
										"ip.prefix.not.valid.ipv4"));
			}

			// Is the IPv4 address valid
			if (!IPAddressUtil.isIPv4LiteralAddress(ipAddress)) {
				throw new Exception(
						ResourceBundleHelper
								.resourceBundleReader(resourceLabel,
										"ip.prefix.not.valid.ipv4"));
			}
		}
		if (addressFamily.equalsIgnoreCase("IPv6")) {
			if (!IPAddressUtil.isIPv6LiteralAddress(ipAddress)) {
				throw new Exception(
						ResourceBundleHelper
								.resourceBundleReader(resourceLabel,
										"ip.prefix.not.valid.ipv6"));
			}
		}
	}

}
