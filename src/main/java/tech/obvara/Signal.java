/*
 * Keeps two lazily created listener lists, a persistent one and a one-shot one, and calls their
 * listeners on dispatch with an optional message. Registering through add or addOnce moves a
 * listener out of the other list, so a new registration sits in only one list. Listeners whose
 * host field is the same object can be dropped together.
 */
package tech.obvara;

import java.util.ArrayList;

public class Signal<MessageType>
{
	public ArrayList<SignalListener<MessageType>> listeners;
	public ArrayList<SignalListener<MessageType>> onceListeners;

	/**
	 * Calling this on a listener that is already in the once list moves it to the persistent list;
	 * calling it on one already present does nothing.
	 */
	public SignalListener<MessageType> add(SignalListener<MessageType> listener) {
		if (listeners == null) {
			listeners = new ArrayList<SignalListener<MessageType>>();
		}
		if (listeners.indexOf(listener)==-1) {
			listeners.add(listener);
			if (onceListeners!=null) {
				onceListeners.remove(listener);
			}
		}
		return listener;
	}
	
	public SignalListener<MessageType> addOnce(SignalListener<MessageType> listener) {
		if (onceListeners == null) {
			onceListeners = new ArrayList<SignalListener<MessageType>>();
		}
		if (onceListeners.indexOf(listener)==-1) {
			onceListeners.add(listener);
			if (listeners!=null) {
				listeners.remove(listener);
			}
		}
		return listener;
	}

	public void remove(SignalListener<MessageType> listener) {
		if (listeners!=null) {
			listeners.remove(listener);
		}
		if (onceListeners!=null) {
			onceListeners.remove(listener);
		}
	}
	/**
	 * Lists are swapped for new empty ones rather than cleared, and a list that was never created
	 * stays null.
	 */
	public void removeAll() {
		if (listeners!=null) {
			listeners = new ArrayList<SignalListener<MessageType>>();
		}
		if (onceListeners!=null) {
			onceListeners = new ArrayList<SignalListener<MessageType>>();
		}
	}
	public void removeAll(Object host) {
		ArrayList<SignalListener<MessageType>> l;
		if (listeners!=null) {
			// Matches are collected first and removed afterwards, because removing from a list
			// inside its own for-each loop would throw ConcurrentModificationException.
			l = new ArrayList<SignalListener<MessageType>>();
			for(SignalListener<MessageType> listener : listeners) {
				if (listener.host==host) {
					l.add(listener);
				}
			}
			for(SignalListener<MessageType> listener : l) {
				listeners.remove(listener);
			}
		}
		if (onceListeners!=null) {
			l = new ArrayList<SignalListener<MessageType>>();
			for(SignalListener<MessageType> listener : onceListeners) {
				if (listener.host==host) {
					l.add(listener);
				}
			}
			for(SignalListener<MessageType> listener : l) {
				onceListeners.remove(listener);
			}
			return;
		}
	}
	
	/**
	 * Listeners receive null as the message.
	 */
	public void dispatch() {
		dispatch(null);
	}

	/**
	 * Once listeners run before regular ones and are removed as they run. Each list is copied
	 * first so callbacks can add or remove listeners mid-dispatch; the membership check skips any
	 * listener removed by an earlier callback in the same dispatch.
	 */
	@SuppressWarnings("unchecked")
	public void dispatch(MessageType message) {
		if(onceListeners!=null) {
			ArrayList<SignalListener<MessageType>> l = (ArrayList<SignalListener<MessageType>>) onceListeners.clone();
			for(SignalListener<MessageType> listener : l) {
				if (onceListeners.indexOf(listener)==-1) {
					continue;
				}
				onceListeners.remove(listener);
				listener.onSignal(message);
			}
		}
		if(listeners!=null) {
			ArrayList<SignalListener<MessageType>> l = (ArrayList<SignalListener<MessageType>>) listeners.clone();
			for(SignalListener<MessageType> listener : l) {
				if (listeners.indexOf(listener)==-1) {
					continue;
				}
				listener.onSignal(message);
			}
			return;
		}
	}
}
