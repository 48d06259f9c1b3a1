package com.obviro.synergy.dm.events.internal;

import com.obviro.synergy.dm.events.IPortalEventListener;
import com.liferay.portal.kernel.messaging.Message;
import com.liferay.portal.kernel.messaging.MessageListener;
import com.liferay.portal.kernel.messaging.MessageListenerException;

/**
 * Hands each bus message on to an IPortalEventListener as a PortalEvent. Wrappers of one listener
 * are equal, so a listener can be unregistered with a new wrapper.
 */
public class MessageListenerWrapper implements MessageListener {
	private final IPortalEventListener listener;

	/**
	 * Built only through wrap.
	 */
	private MessageListenerWrapper(IPortalEventListener listener) {
		this.listener = listener;
	}

	public static MessageListener wrap(IPortalEventListener listener) {
		return new MessageListenerWrapper(listener);
	}

	@Override
	public void receive(Message message) throws MessageListenerException {
		try {
			// Any failure of the listener, checked or not, reaches the bus as a
			// MessageListenerException.
			listener.receive(new PortalEvent(message));
		} catch (Exception e) {
			throw new MessageListenerException(e);
		}
	}

	@Override
	public int hashCode() {
		// Hash and equality follow the wrapped listener, so a set holds one wrapper per listener.
		return listener.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof MessageListenerWrapper && listener.equals(((MessageListenerWrapper) obj).listener);
	}
}
