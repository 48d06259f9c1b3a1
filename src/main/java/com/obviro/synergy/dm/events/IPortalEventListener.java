/*
 * Callback that Events registers through a wrapper; receive may throw any exception.
 */
package com.obviro.synergy.dm.events;

public interface IPortalEventListener {
	void receive(IPortalEvent event) throws Exception;
}
