/*
 * Fingerprints the running program and machine by three parts: the location this class was loaded
 * from, the display or terminal session variable, and the sorted hardware addresses of the network
 * interfaces. One instance is built from the live system and refreshed with update. Another is
 * read back from a file in the line format toString writes. equals decides whether both describe
 * the same system, printing the first difference when ConfigurationServerImpl.debugRemoteVMExec is
 * set.
 */
package com.fenrovik.configurationserver.impl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

public class SystemIdentifier {
	

	final String expectedEnd = "com/fenrovik/configurationserver/impl/SystemIdentifier.class";
	/**
	 * Windows gives the terminal session in SESSIONNAME; other systems give the X display in
	 * DISPLAY.
	 */
	final static String DISPLAY_OR_TERMINAL_IDENTIFIER_ENV_VAR = System.getProperty("os.name").indexOf("Windows") != -1 ? "SESSIONNAME"
				: "DISPLAY";
	
	String classLocation;
	String displayOrTerminalIdentifier = "";
	/**
	 * Kept sorted by addressComparator so two lists can be compared position by position.
	 */
	List<byte[]> networkAddresses = new ArrayList<>();
	
	public SystemIdentifier() {
		classLocation = getClass().getResource("SystemIdentifier.class").toString();
		// Strips the package path and class file name from the resource URL. Example:
		// ".../app.jar!/com/fenrovik/configurationserver/impl/SystemIdentifier.class" becomes
		// ".../app.jar!/", the root the class came from.
		classLocation = classLocation.substring(0,classLocation.length()-expectedEnd.length());
		update();
	}
	
	private byte[] rebuildAddress(String address) {
		if (address.trim().isEmpty()) return new byte[0]; //empty address
		// Parses one line written by prettyPrintAddress, e.g. "0:1a:ff" becomes bytes 0, 26, -1.
		// Values above 127 become negative through the cast.
		String[] byteStrings = address.split(":");
		byte[] result = new byte[byteStrings.length];
		for (int i = 0; i<byteStrings.length; i++)
		{
			int value = Integer.parseInt(byteStrings[i],16);
			result[i] = (byte) (value > 128 ? value - 256 : value);
		}
		return result;
	}

	/**
	 * Reads the code location line, the display line, then one address per line up to a "--" line.
	 * Reaching end of file before any of these throws IOException. Unlike the other constructor,
	 * this one does not call update.
	 */
	public SystemIdentifier(File systemIdentificationFile) throws IOException {
		FileInputStream fileInputStream = new FileInputStream(systemIdentificationFile);
		InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "utf-8");		
		
		BufferedReader reader = new BufferedReader(inputStreamReader);
		try {
			classLocation = reader.readLine();
			if (classLocation == null) throw new IOException();
			displayOrTerminalIdentifier = reader.readLine();
			if (displayOrTerminalIdentifier == null) throw new IOException();
			while (true)
			{
				String s = reader.readLine();
				if (s==null) throw new IOException();
				if (s.equalsIgnoreCase("--")) break;
				networkAddresses.add(rebuildAddress(s));
			}
			// Sorting here gives the same order that update produces, so equals can compare index
			// by index.
			Collections.sort(networkAddresses, addressComparator);
		} finally {
			inputStreamReader.close();
			fileInputStream.close();
		}
		
	}

	/**
	 * Stores the current display variable and hardware addresses and returns true if either
	 * differed from the stored values; if interfaces cannot be listed, the old addresses stay.
	 */
	public boolean update()
	{
		boolean changed = false;
		if (displayOrTerminalIdentifier != System.getenv(DISPLAY_OR_TERMINAL_IDENTIFIER_ENV_VAR)) {
			changed = true;
			displayOrTerminalIdentifier = System.getenv(DISPLAY_OR_TERMINAL_IDENTIFIER_ENV_VAR);
		}
		
		List<byte[]> addresses = new ArrayList<>();
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface
					.getNetworkInterfaces();
			for (; interfaces.hasMoreElements();) {
				NetworkInterface networkInterface = interfaces.nextElement();

				// Interfaces that report no hardware address are left out.
				if (networkInterface.getHardwareAddress() != null) {
					addresses.add(networkInterface.getHardwareAddress());
				}
			}
		} catch (IOException e1) {
			// The stored addresses stay, as the interfaces could not be listed.
			return changed;
		}
		Collections.sort(addresses, addressComparator);
		
		if (!equals(networkAddresses, addresses)) {
			changed = true;
			networkAddresses = addresses;
		}
		return changed;
		
	}
	
	/**
	 * Expects both lists already sorted; they match only with the same length and every pair equal
	 * under addressComparator.
	 */
	private boolean equals(List<byte[]> addresses1,
			List<byte[]> addresses2) {
		if (addresses1.size() != addresses2.size())
			return false;
		for (int i = 0; i < addresses1.size(); i++) {
			if (addressComparator.compare(addresses1.get(i), addresses2.get(i)) != 0) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString()
	{
		String retval = "";
		retval += classLocation + System.getProperty("line.separator");
		retval += "" + displayOrTerminalIdentifier + System.getProperty("line.separator");
		for (byte[] address: networkAddresses)
			retval += prettyPrintAddress(address) + System.getProperty("line.separator");
		
		retval += "--" + System.getProperty("line.separator");
		return retval;
	}

	private static String prettyPrintAddress(byte[] bs) {
		String result = "";
		for (byte b: bs)
		{
			if (result.length() != 0)
				result += ':';
			result += Integer.toString(b < 0 ? b + 256 : b,16);
		}

		return result;
	}

	/**
	 * Orders shorter addresses first, then byte by byte as signed values, so ff (-1) sorts before
	 * 01; sorting and equality checks use this same order.
	 */
	private static Comparator<byte[]> addressComparator = new Comparator<byte[]>() {

		@Override
		public int compare(byte[] address1, byte[] address2) {
			if (address1.length < address2.length) return -1;
			if (address1.length > address2.length) return 1;
			
			for (int i = 0; i < address1.length; i++) {
				if (address1[i] < address2[i])
					return -1;
				if (address1[i] > address2[i])
					return 1;
			}
			return 0;
		}
	};

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SystemIdentifier))
			return false;
		SystemIdentifier o = (SystemIdentifier) obj;
		
		if (!o.classLocation.equals(classLocation)) {
			if (ConfigurationServerImpl.debugRemoteVMExec)
				System.out.println("[SystemIdentifier] Different executable.");
			return false;
		}
		
		// Prefixing "" turns a null identifier on this side into the text "null", the same text
		// toString writes, so a live instance with no display can match one read back from file.
		if (!o.displayOrTerminalIdentifier.equals("" + displayOrTerminalIdentifier)) {
			if (ConfigurationServerImpl.debugRemoteVMExec)
				System.out.println("[SystemIdentifier] Different display.");
			return false;
		}
		
		if (o.networkAddresses.size() != networkAddresses.size())
		{
			if (ConfigurationServerImpl.debugRemoteVMExec)
				System.out.println("[SystemIdentifier] Different network address => different system.");
			return false;
		}

		for (int i=0; i < networkAddresses.size(); i++)
		{
			if (addressComparator.compare(o.networkAddresses.get(i), networkAddresses.get(i))!=0)
			{
				if (ConfigurationServerImpl.debugRemoteVMExec)
					System.out.println("[SystemIdentifier] Different network address => different system.");
				return false;
			}
		}
		
		return true;
	}

}
