/*
 * Looks up localized strings from resource bundles for the JVM default locale, either from the
 * classpath or from a directory given as a filesystem path, and can fill MessageFormat
 * placeholders in them. Each public overload loads a bundle through the matching private getLabel
 * overload and then reads the key. Load failures are printed and rethrown as new exceptions that
 * carry less detail than the originals.
 */
package com.hp.ov.activator.vpn.resourceBundleReader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceBundleHelper {

    public static String resourceBundleReader(List<Object> arguments, String resourceLabel, String bundlePath,String key) throws MalformedURLException , MissingResourceException ,Exception
	{ 
		String output = null;
		ResourceBundle labels = null;
		Locale locale = Locale.getDefault();
		// Arguments must be non-null; list order maps to placeholders, so ["a", 3] with pattern
		// "{0} has {1}" gives "a has 3".
		Object[] messageArguments =   arguments.toArray();
		
		labels = getLabel(resourceLabel, bundlePath, locale);
		   // A key absent from the bundle throws MissingResourceException straight from getString,
		   // without the print-and-rethrow of getLabel.
		   String message =  labels.getString(key);
		   MessageFormat formatter = new MessageFormat("");
		   formatter.applyPattern(message);
		   output = formatter.format(messageArguments);
	     return output;
	}
    
    public static String resourceBundleReader(String resourceLabel, String bundlePath, String key) throws MalformedURLException , MissingResourceException ,Exception
	{ 
		String output = null;
		ResourceBundle labels = null;
		Locale locale = Locale.getDefault();
		
		labels = getLabel(resourceLabel, bundlePath, locale);
		output =  labels.getString(key);
	     return output;
	}
    
   
   
    public static String resourceBundleReader(String resourceLabel, String key) throws MalformedURLException , MissingResourceException ,Exception
   	{ 
   		String output = null;
   		ResourceBundle labels = null;
   		Locale locale = Locale.getDefault();
   		
   		// This overload searches only the classpath, with no extra directory.
   		labels = getLabel(resourceLabel, locale);
   		output = labels.getString(key);
   	     return output;
   	}
    
	private static ResourceBundle getLabel(String resourceLabel, String bundlePath, Locale locale) throws MalformedURLException , MissingResourceException ,Exception{
		  File file = null;
		  URL[] urls;
		  ResourceBundle labels = null;
		  URLClassLoader loader = null;
 
		try{
			file = new File(bundlePath);
			// File.toURI adds a trailing slash only for an existing directory, and URLClassLoader
			// treats only such URLs as directories to search.
			urls = new URL[] { file.toURI().toURL() };
			loader = new URLClassLoader(urls);
			labels = ResourceBundle.getBundle(resourceLabel, locale, loader);
			return labels;
		} catch(MalformedURLException ME){	
			ME.printStackTrace();
			throw new MalformedURLException();
		}
		catch(MissingResourceException me){
			me.printStackTrace();
			// The original cause is dropped, and resourceLabel is passed in the key argument.
			throw new MissingResourceException("Failed getting bundle ",bundlePath,resourceLabel);
		} 
		catch(Exception e) {		
			e.printStackTrace();
			throw new Exception();
		} finally {
			// The loader is closed on every path, including after a successful return.
			if (loader != null)
				loader.close();
		}
	}
	
	private static ResourceBundle getLabel( String resourceLabel, Locale locale) throws MissingResourceException ,Exception{
		 ResourceBundle labels = null;
		try
		{  labels = ResourceBundle.getBundle(resourceLabel, locale);
		 return labels;
		}catch(MissingResourceException me){
			me.printStackTrace();
			throw new MissingResourceException("Failed getting bundle ", " ",resourceLabel);
		} 
		catch(Exception e)
		{
			e.printStackTrace();
			throw new Exception();
		}
	}					
}
