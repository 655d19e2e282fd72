package fr.pelnenia.xtools.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Property change support holding its listeners by weak references: whoever
 * registers a listener keeps it alive. It also fires the "openTransaction" and
 * "closeTransaction" events that the listening nodes mirror.
 */
public class WeakPropertyChangeSupport {

	/**
	 * Listeners and the property they listen to (null for all).
	 */
	private final List<Entry> entries = new ArrayList<Entry>();

	private final PropertyChangeEvent pceOpen;
	private final PropertyChangeEvent pceClose;

	public WeakPropertyChangeSupport( Object source ) {
		pceOpen = new PropertyChangeEvent(source, "openTransaction", null, null);
		pceClose = new PropertyChangeEvent(source, "closeTransaction", null, null);
	}

	public void addPropertyChangeListener( PropertyChangeListener listener ) {
		addPropertyChangeListener(null, listener);
	}

	public void addPropertyChangeListener( String propertyName, PropertyChangeListener listener ) {
		if( listener != null ) entries.add(new Entry(propertyName, listener));
	}

	public void removePropertyChangeListener( PropertyChangeListener listener ) {
		removePropertyChangeListener(null, listener);
	}

	public void removePropertyChangeListener( String propertyName, PropertyChangeListener listener ) {
		for( int i=0; i<entries.size(); i++ ) {
			Entry e = entries.get(i);
			if( e.get() == listener && (propertyName == null ? e.property == null : propertyName.equals(e.property)) ) {
				entries.remove(i);
				return;
			}
		}
	}

	/**
	 * Sends the event to the listeners of all properties and to those of its property.
	 */
	public void firePropertyChange( PropertyChangeEvent pce ) {
		final String name = pce.getPropertyName();
		for( Entry e : snapshot() ) {
			PropertyChangeListener l = e.get();
			if( l != null && (e.property == null || e.property.equals(name)) ) {
				l.propertyChange(pce);
			}
		}
	}

	public void openTransaction() {
		firePropertyChange(pceOpen);
	}

	public void closeTransaction() {
		firePropertyChange(pceClose);
	}

	public boolean hasListeners() {
		return getListenerList().length > 0;
	}

	public boolean hasListeners( String propertyName ) {
		for( Entry e : snapshot() ) {
			if( e.get() != null && (e.property == null || e.property.equals(propertyName)) ) return true;
		}
		return false;
	}

	/**
	 * Returns the listeners still alive.
	 */
	public Object[] getListenerList() {
		List<PropertyChangeListener> list = new ArrayList<PropertyChangeListener>();
		for( Entry e : snapshot() ) {
			PropertyChangeListener l = e.get();
			if( l != null ) list.add(l);
		}
		return list.toArray();
	}

	/**
	 * Copy of the entries, the dead ones being dropped.
	 */
	private Entry[] snapshot() {
		entries.removeIf(e -> e.get() == null);
		return entries.toArray(new Entry[entries.size()]);
	}

	private static final class Entry extends WeakReference<PropertyChangeListener> {
		final String property;

		Entry( String property, PropertyChangeListener listener ) {
			super(listener);
			this.property = property;
		}
	}
}
