/*
 * Receives the canonical name of a camera found during discovery.
 */
package com.belvalix.rcp;

public interface RCPDiscoveryListener
{
	public void onCameraDiscoveryUpdate(String canonicalName);
}
