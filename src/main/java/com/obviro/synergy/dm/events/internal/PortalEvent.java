/*
 * Adapts a bus message to IPortalEvent by parsing its payload once, in the constructor, into a
 * JSON object and then reading typed values from it. Each typed getter checks hasKey first and
 * returns a default of 0, false or null when the key or the whole payload is absent.
 */
package com.obviro.synergy.dm.events.internal;

import com.obviro.synergy.dm.events.Events;
import com.obviro.synergy.dm.events.IPortalEvent;
import com.google.gson.JsonObject;
import com.liferay.portal.kernel.messaging.Message;

import org.apache.commons.lang.StringUtils;

public class PortalEvent implements IPortalEvent {
	Message delegate;
	JsonObject payload;

	public PortalEvent(Message delegate) {
		this.delegate = delegate;
		if (delegate != null && delegate.getPayload() != null) {
			payload = Events.toJsonObject(delegate.getPayload().toString());
		}
	}

	@Override
	public JsonObject getPayload() {
		return this.payload;
	}

	@Override
	public String getDestinationName() {
		// Unlike the payload getters, this needs a non-null message.
		return this.delegate.getDestinationName();
	}

	@Override
	public String getClusterNodeId() {
		return getString(Events.CLUSTER_ID_KEY);
	}

	@Override
	public boolean isSenderMyself() {
		// Compares ignoring case; when both the sender id and the local id are null, it reports
		// true.
		return StringUtils.equalsIgnoreCase(getClusterNodeId(), Events.getLocalClusterNodeId());
	}

	@Override
	public long getLong(String key) {
		if (hasKey(key)) {
			return this.payload.get(key).getAsLong();
		}

		return 0;
	}

	@Override
	public String getString(String key) {
		if (hasKey(key)) {
			return this.payload.get(key).getAsString();
		}

		return null;
	}

	@Override
	public boolean getBoolean(String key) {
		if (hasKey(key)) {
			return this.payload.get(key).getAsBoolean();
		}

		return false;
	}

	@Override
	public int getInteger(String key) {
		if (hasKey(key)) {
			return this.payload.get(key).getAsInt();
		}

		return 0;
	}

	@Override
	public boolean hasKey(String key) {
		return this.payload != null && this.payload.has(key);
	}
}
