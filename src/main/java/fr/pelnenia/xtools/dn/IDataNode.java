package fr.pelnenia.xtools.dn;

import java.beans.PropertyChangeListener;

/**
 * Observable data node. Its listeners receive "DataNodeContent", "DataNodeAjusting",
 * "DataNodeClosed" and the "openTransaction"/"closeTransaction" events.
 */
public interface IDataNode {

	void addPropertyChangeListener( PropertyChangeListener listener );

	void removePropertyChangeListener( PropertyChangeListener listener );

	boolean isAjusting();

	boolean isClosed();
}
