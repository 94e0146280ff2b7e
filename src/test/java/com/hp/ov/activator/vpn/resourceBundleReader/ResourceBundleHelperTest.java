/*
 * Checks the three forms of ResourceBundleHelper.resourceBundleReader: by bundle name on the
 * classpath, by bundle name and folder path, and with a list of arguments filled into numbered
 * placeholders such as {0}. Folder bundles are written into a JUnit temporary folder, which is
 * created fresh for each test and deleted afterwards.
 */
package com.hp.ov.activator.vpn.resourceBundleReader;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResourceBundleHelperTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes a one-line Messages.properties and returns the folder path that the folder-based
	 * readers take. The writer is closed before reading so the content is flushed.
	 */
	private String writeBundle(String line) throws Exception {
		File dir = folder.getRoot();
		FileWriter writer = new FileWriter(new File(dir, "Messages.properties"));
		writer.write(line + "\n");
		writer.close();
		return dir.getPath();
	}

	@Test
	public void readsABundleOnTheClasspath() throws Exception {
		String key = "noofentries.error.not.integer";
		// The result is compared with ResourceBundle.getBundle directly, so the test holds
		// whatever the bundle text is.
		assertEquals(ResourceBundle.getBundle("IPAddressHelperResources").getString(key),
				ResourceBundleHelper.resourceBundleReader("IPAddressHelperResources", key));
	}

	@Test(expected = MissingResourceException.class)
	public void refusesABundleThatIsNotThere() throws Exception {
		ResourceBundleHelper.resourceBundleReader("NoSuchBundle", "any.key");
	}

	@Test
	public void readsABundleInAFolder() throws Exception {
		String path = writeBundle("greeting=Hello from the folder");
		assertEquals("Hello from the folder", ResourceBundleHelper.resourceBundleReader("Messages", path, "greeting"));
	}

	@Test
	public void fillsAPatternWithArguments() throws Exception {
		String path = writeBundle("pool=Pool {0} holds {1} entries");
		List<Object> args = new ArrayList<Object>();
		args.add("pool1");
		args.add("two");
		assertEquals("Pool pool1 holds two entries", ResourceBundleHelper.resourceBundleReader(args, "Messages", path, "pool"));
	}
}
