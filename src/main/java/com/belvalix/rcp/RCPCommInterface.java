/*
 * Abstracts a byte transport that is opened, written, read with timeouts, and closed.
 */
package com.belvalix.rcp;

public interface RCPCommInterface
{
	public int open(String portName, int baudRate);

	public void close();
	
	public int write(byte[] data);

	public int read(byte[] buffer, int timeoutms);
	
	public int detect();
}
