/*
 * Exercises IPAddressHelper through its public entry points: generating subnet (IPNET) or host
 * (IPHOST) entries from a start address, a parent network and a count, plus the static mask,
 * prefix, validation and padding helpers. Generated entries come back as maps keyed by field name,
 * and the tests check those values for IPv4 and IPv6. Refusals are checked by message text read
 * from the IPAddressHelperResources bundle, so a wording change in the bundle keeps the tests
 * passing while a changed key breaks them. Generation puts that text on the exception's cause; the
 * static helpers put it on the exception itself.
 */
package com.hp.ov.activator.vpn.IPAddressHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hp.ov.activator.vpn.resourceBundleReader.ResourceBundleHelper;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class IPAddressHelperTest {

	/**
	 * The pool name is fixed at pool1, which the Poolname checks below rely on.
	 */
	private static List<Map<String, String>> generate(String family, String start, String parent,
			String count, String type) throws Exception {
		return new IPAddressHelper(family, start, parent, count, "pool1", type).generateIPAddresses();
	}

	private static String message(String key) throws Exception {
		return ResourceBundleHelper.resourceBundleReader("IPAddressHelperResources", key);
	}

	/**
	 * fail throws an AssertionError, which catch (Exception) does not catch, so accepted input
	 * fails the test instead of reaching the message check.
	 */
	private static void assertRefused(String key, String family, String start, String parent,
			String count) throws Exception {
		try {
			generate(family, start, parent, count, "IPNET");
			fail("accepted " + start + " in " + parent + " x " + count);
		} catch (Exception e) {
			assertEquals(message(key), e.getCause().getMessage());
		}
	}

	/** Checks PE1, CE1, PE2 and CE2 of the first entry. */
	private static void assertPeCe(String family, String start, String parent, String pe1,
			String ce1, String pe2, String ce2) throws Exception {
		// A count of 1 yields only the start subnet itself, so the four addresses all belong to
		// that block.
		Map<String, String> entry = generate(family, start, parent, "1", "IPNET").get(0);
		assertEquals(pe1, entry.get("Pe1_ipaddr"));
		assertEquals(ce1, entry.get("Ce1_ipaddr"));
		assertEquals(pe2, entry.get("Pe2_ipaddr"));
		assertEquals(ce2, entry.get("Ce2_ipaddr"));
	}

	@Test
	public void generatesSubnets() throws Exception {
		List<Map<String, String>> subnets = generate("IPv4", "10.9.0.0/25", "10.9.0.0/24", "2", "IPNET");
		assertEquals(2, subnets.size());
		assertEquals("10.9.0.0", subnets.get(0).get("IPNetAddr"));
		Map<String, String> second = subnets.get(1);
		assertEquals("10.9.0.128", second.get("IPNetAddr"));
		assertEquals("10.9.0.129", second.get("Pe1_ipaddr"));
		assertEquals("10.9.0.130", second.get("Ce1_ipaddr"));
		assertEquals("10.9.0.131", second.get("Pe2_ipaddr"));
		assertEquals("10.9.0.132", second.get("Ce2_ipaddr"));
		assertEquals("25", second.get("Netmask"));
		assertEquals("0.0.0.127", second.get("Hostmask"));
		// Each octet is zero-padded to three digits, so string order matches numeric order.
		assertEquals("010.009.000.128", second.get("Ipnetaddrstr"));
		assertEquals("pool1", second.get("Poolname"));

		// The second /64 adds 1 to the fourth group. Addresses come back uncompressed, and
		// Ipnetaddrstr writes each hex group as a five-digit decimal, e.g. 0x2001 = 8193 and 0xdb8
		// = 3512.
		second = generate("IPv6", "2001:db8::/64", "2001:db8::/48", "2", "IPNET").get(1);
		assertEquals("2001:db8:0:1:0:0:0:0", second.get("IPNetAddr"));
		assertEquals("0:0:0:0:ffff:ffff:ffff:ffff", second.get("Hostmask"));
		assertEquals("08193:03512:00000:00001:00000:00000:00000:00000", second.get("Ipnetaddrstr"));
	}

	@Test
	public void generatesHostAddresses() throws Exception {
		List<Map<String, String>> hosts = generate("IPv4", "10.0.0.5", "10.0.0.0/24", "2", "IPHOST");
		assertEquals(2, hosts.size());
		assertEquals("10.0.0.6", hosts.get(1).get("IP"));
		assertEquals("010.000.000.006", hosts.get(1).get("Ipstr"));
		assertEquals("pool1", hosts.get(1).get("Poolname"));

		hosts = generate("IPv6", "2001:db8::a", "2001:db8::/64", "2", "IPHOST");
		assertEquals("2001:db8:0:0:0:0:0:b", hosts.get(1).get("IP"));
		assertEquals("08193:03512:00000:00000:00000:00000:00000:00011", hosts.get(1).get("Ipstr"));
		// A /128 parent holds exactly one address, and a single entry at that address is accepted.
		hosts = generate("IPv6", "2001:db8::1", "2001:db8::1/128", "1", "IPHOST");
		assertEquals("2001:db8:0:0:0:0:0:1", hosts.get(0).get("IP"));
	}

	@Test
	public void peAndCeAddressesFollowTheSubnetSize() throws Exception {
		// In a /31, PE1 takes the network address itself and CE1 the next. In a /30, both skip the
		// network address (.5 and .6). Only the /29 has room for PE2 and CE2 (.11 and .12). Roles
		// with no room are reported as "-".
		assertPeCe("IPv4", "10.0.0.4/31", "10.0.0.0/24", "10.0.0.4", "10.0.0.5", "-", "-");
		assertPeCe("IPv4", "10.0.0.4/30", "10.0.0.0/24", "10.0.0.5", "10.0.0.6", "-", "-");
		assertPeCe("IPv4", "10.0.0.8/29", "10.0.0.0/24", "10.0.0.9", "10.0.0.10", "10.0.0.11", "10.0.0.12");
		// IPv6 /127 and /126 follow the same rule as IPv4 /31 and /30.
		assertPeCe("IPv6", "2001:db8::2/127", "2001:db8::/120", "2001:db8:0:0:0:0:0:2",
				"2001:db8:0:0:0:0:0:3", "-", "-");
		assertPeCe("IPv6", "2001:db8::4/126", "2001:db8::/120", "2001:db8:0:0:0:0:0:5",
				"2001:db8:0:0:0:0:0:6", "-", "-");
	}

	@Test
	public void entriesCarryIntoTheNextByte() throws Exception {
		List<Map<String, String>> subnets = generate("IPv4", "10.0.0.128/25", "10.0.0.0/16", "2", "IPNET");
		assertEquals("10.0.1.0", subnets.get(1).get("IPNetAddr"));
		List<Map<String, String>> hosts = generate("IPv4", "10.0.255.255", "10.0.0.0/8", "2", "IPHOST");
		assertEquals("10.1.0.0", hosts.get(1).get("IP"));
	}

	@Test
	public void entriesMustFitInsideTheParent() throws Exception {
		// Blocks 2 to 63 of the 64 /30 blocks in a /24: the last one still fits.
		List<Map<String, String>> subnets = generate("IPv4", "10.0.0.8/30", "10.0.0.0/24", "62", "IPNET");
		assertEquals("10.0.0.252", subnets.get(61).get("IPNetAddr"));
		assertRefused("ipnetaddress.mask.error.exceeds", "IPv4", "10.0.0.8/30", "10.0.0.0/24", "63");
		// The last /64 of an IPv6 parent is block 2^32 - 1 of a /32 and block 2^64 - 1 of a /0.
		assertRefused("ipnetaddress.mask.error.exceeds", "IPv6", "2001:db8:ffff:ffff::/64", "2001:db8::/32", "2");
		// ::/0 holds 2^64 /64 blocks, more than a Java long can store, so this refusal checks the
		// fit test at full IPv6 width.
		assertRefused("ipnetaddress.mask.error.exceeds", "IPv6", "ffff:ffff:ffff:ffff::/64", "::/0", "2");
	}

	@Test
	public void badInputIsRefusedWithTheBundleText() throws Exception {
		assertRefused("startaddress.mask.error.not.integer", "IPv4", "10.0.0.0/x", "10.0.0.0/8", "1");
		assertRefused("parentaddress.mask.error.not.integer", "IPv4", "10.0.0.0/24", "10.0.0.0/y", "1");
		assertRefused("noofentries.error.not.integer", "IPv4", "10.0.0.0/24", "10.0.0.0/8", "two");
		assertRefused("ipnetaddress.error.inconsistent", "IPv4", "10.0.0.1/24", "10.0.0.0/8", "1");
		// An IPv4 start against an IPv6 parent is refused as a family mismatch.
		assertRefused("parentaddress.ipnetaddress.error.inconsistent", "IPv4", "10.0.0.0/24",
				"2001:db8::/32", "1");
		assertRefused("ipnetaddress.error.does.not.belong.to.parent.network", "IPv4", "10.1.0.0/24",
				"10.0.0.0/16", "1");
		// Entries that do not fit: see entriesMustFitInsideTheParent.
		assertRefused("noofentries.error.unreasonable", "IPv4", "10.0.0.0/32", "10.0.0.0/8", "1000001");
	}

	@Test
	public void calculatesMasksFromPrefixLength() throws Exception {
		assertEquals("255.255.240.0", IPAddressHelper.calculateNetMaskAddress(20, "IPv4"));
		assertEquals("0.0.15.255", IPAddressHelper.calculateHostMaskAddress(20, "IPv4"));
		assertEquals("ffff:ffff:ffff:ffff:0:0:0:0", IPAddressHelper.calculateNetMaskAddress(64, "IPv6"));
		assertEquals("0:0:0:0:0:0:0:ff", IPAddressHelper.calculateHostMaskAddress(120, "IPv6"));
		// An out-of-range prefix is refused with the bundle text on the exception itself, not on a
		// cause.
		try {
			IPAddressHelper.calculateNetMaskAddress(33, "IPv4");
			fail("accepted /33");
		} catch (Exception e) {
			assertEquals(message("mask.number.invalid.range"), e.getMessage());
		}
	}

	@Test
	public void calculatesPrefixLengthFromNetmask() throws Exception {
		// The prefix length is the count of leading one bits. No family is passed, and a
		// compressed IPv6 mask is accepted.
		assertEquals(20, IPAddressHelper.calculateAddressPrefixLength("255.255.240.0"));
		assertEquals(64, IPAddressHelper.calculateAddressPrefixLength("ffff:ffff:ffff:ffff::"));
	}

	private static void assertCIDRRefused(String key, String cidr, String family) throws Exception {
		try {
			IPAddressHelper.validateCIDRAddress(cidr, family);
			fail("accepted " + cidr);
		} catch (Exception e) {
			assertEquals(message(key), e.getMessage());
		}
	}

	@Test
	public void validatesCIDRAddresses() throws Exception {
		IPAddressHelper.validateCIDRAddress("10.0.0.0/24", "IPv4");
		IPAddressHelper.validateCIDRAddress("2001:db8::/32", "IPv6");
		// Each refusal has its own key: a missing slash, a non-numeric or negative length, a
		// malformed or out-of-range address, and a length above 32 for IPv4 or 128 for IPv6.
		assertCIDRRefused("address.not.in.cidr.format", "10.0.0.0", "IPv4");
		assertCIDRRefused("mask.number.not.an.integer", "10.0.0.0/x", "IPv4");
		assertCIDRRefused("mask.number.not.an.positive.integer", "10.0.0.0/-1", "IPv4");
		assertCIDRRefused("ip.prefix.not.valid.ipv4", "10.0.0/24", "IPv4");
		assertCIDRRefused("ip.prefix.not.valid.ipv4", "10.0.0.300/24", "IPv4");
		assertCIDRRefused("mask.number.invalid.range", "10.0.0.0/33", "IPv4");
		assertCIDRRefused("ip.prefix.not.valid.ipv6", "2001:db8::g/32", "IPv6");
		assertCIDRRefused("mask.number.invalid.range", "2001:db8::/129", "IPv6");
	}

	private static void assertAddressRefused(String key, String address, String family) throws Exception {
		try {
			IPAddressHelper.validateIPAddress(address, family);
			fail("accepted " + address);
		} catch (Exception e) {
			assertEquals(message(key), e.getMessage());
		}
	}

	@Test
	public void validatesBareAddresses() throws Exception {
		IPAddressHelper.validateIPAddress("10.0.0.1", "IPv4");
		IPAddressHelper.validateIPAddress("2001:db8::1", "IPv6");
		assertAddressRefused("ip.prefix.not.valid.ipv4", "10.0.0.256", "IPv4");
		assertAddressRefused("ip.prefix.not.valid.ipv6", "2001:db8::g", "IPv6");
	}

	@Test
	public void padsGroupsToSortInNumericOrder() {
		// IPv4 groups pad to three digits and IPv6 groups to five, the widest decimal value of
		// each group. 65535 already fills five digits.
		assertEquals("007", IPAddressHelper.supplementZero("IPv4", "7"));
		assertEquals("042", IPAddressHelper.supplementZero("IPv4", "42"));
		assertEquals("00080", IPAddressHelper.supplementZero("IPv6", "80"));
		assertEquals("65535", IPAddressHelper.supplementZero("IPv6", "65535"));
	}
}
