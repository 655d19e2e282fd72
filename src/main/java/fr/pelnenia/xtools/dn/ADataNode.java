/*
 * Abstract base for nodes in a dependency graph that must be used on the Swing event dispatch
 * thread. A node listens to source nodes through one shared NodeListener. When a source reports a
 * content change, the node marks itself changing and reprocesses through postProcessTransaction,
 * which by default notifies its own listeners. Transactions nest through a counter: the outermost
 * pushTransaction opens a transaction on the listener support, and the last popTransaction
 * processes any pending change before closing it. Source transaction events are mirrored, so
 * processing downstream waits until the source's outermost transaction ends. Closing is one-way
 * and spreads from a source to the nodes that depend on it.
 */
package fr.pelnenia.xtools.dn;

import fr.pelnenia.xtools.util.Messages;
import fr.pelnenia.xtools.util.WeakPropertyChangeSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Generic Data Node implementation.
 */
public abstract class ADataNode implements IDataNodeExt {
//------------------------------------------------------------------
//  Constants
//------------------------------------------------------------------

	private static final Logger 			logger = Logger.getLogger( ADataNode.class.getName() );
	/**
	 * Message bundle whose entries supply the warning text logged when postProcessTransaction
	 * fails.
	 */
	private static final Messages	errors = new Messages( ADataNode.class, "ErrorMessages");

	/**
	 * Property name of the event fired by changeName, which carries the old and the new name.
	 */
	@Deprecated
	public static final String namePropertyChange = "DataNodeName";

//------------------------------------------------------------------
//  Fields
//------------------------------------------------------------------

	/**
	 * Deals the listeners
	 */
	private WeakPropertyChangeSupport 	chg  = null;

	/**
	 * Nesting depth of the currently open transactions.
	 */
	private int 							transactionCount = 0;


	/**
	 * Changed only through changeAjusting; handlePropertyChangeEvent copies it from a source that
	 * reports its own flag changing.
	 */
	private boolean 								ajusting = false;
	private String 								name;

	/**
	 * If the node has been invalidated and not processed yet
	 */
	private boolean 								changing = false;

	/**
	 * If the node has been closed
	 */
	private boolean 								closed = false;

	/**
	 * If postProcessTransaction() is currently running
	 */
	private boolean 								postProcessing = false;

	/**
	 * Node listened for dependencies
	 */
	private IDataNode[] 							sources = null;

	/**
	 * Listener used to listen dependencies
	 */
	private NodeListener 						lst;

//------------------------------------------------------------------
//  Init
//------------------------------------------------------------------

	@Override
	public final void addPropertyChangeListener(PropertyChangeListener listener) {
		assert ensureValidThread();
		// The support is created lazily, so a node without listeners allocates none, and
		// hasListeners and getListeners report empty while it is null.
		if( chg == null ) chg = new WeakPropertyChangeSupport(this);
		chg.addPropertyChangeListener(listener);
	}

	@Override
	final public void removePropertyChangeListener(PropertyChangeListener listener) {
		assert ensureValidThread();
		// Removing before any add does nothing.
		if( chg != null ) chg.removePropertyChangeListener(listener);
	}


	/* ************************************************************** *
	 * Listener
	 * ************************************************************** */

	public final void addPropertyChangeListener(String propertyName,
											  PropertyChangeListener listener) {
		assert ensureValidThread();
		if( chg == null ) chg = new WeakPropertyChangeSupport(this);
		chg.addPropertyChangeListener(propertyName, listener);
	}

	public final void removePropertyChangeListener(String propertyName,
												 PropertyChangeListener listener) {
		assert ensureValidThread();
		if( chg != null ) chg.removePropertyChangeListener(propertyName, listener);
	}



	/* ************************************************************** *
	 * Content
	 * ************************************************************** */

	/**
	 * Is this node currently time consuming ?
	 */
	@Override
	final public boolean isAjusting() {
		return ajusting;
	}

	/**
	 * Closes this node: stops listening to its sources and notifies its listeners.
	 * When closed is true, closed is never set back to false.
	 */
	public void close() {
		assert ensureValidThread();
		changeClosed();
	}

	/**
	 * If this node has been closed.
	 */
	@Override
	public final boolean isClosed() {
		return closed;
	}

	/**
	 * If this node is currently changing.
	 */
	public final boolean isChanging() {
		return changing;
	}

	public String getName() {
		return name;
	}
	public void setName( String name ) {
		assert ensureValidThread();
		changeName(name);
	}


//------------------------------------------------------------------
//  Methods
//------------------------------------------------------------------

	/* ************************************************************** *
	 * Content
	 * ************************************************************** */

	/**
	 * Return if the node is neither changing nor closed.
	 */
	@Override
	public final boolean isValid() {
		assert ensureValidThread();
		return !changing && !closed;
	}


	/* ************************************************************** *
	 * Sources
	 * ************************************************************** */

	/**
	 * Listens to the given node as a source. If the source is already
	 * closed, this node is closed too.
	 */
	public final void listenTo( IDataNode node ) {
		assert ensureValidThread();
		if( node != null ) {
			// -- closed -> optimisation
			if( node.isClosed() ) {
				// A closed source never fires again, so instead of registering, this node closes
				// at once, which also releases all its other sources.
				changeClosed();
				return;
			}

			// -- Sources init
			if( sources == null ) {
				sources = new IDataNode[]{node};
			}
			else {
				int length = sources.length;
				int nullIndex = -1;
				// -- already listen to this node, else remember a free slot
				for( int i=0; i<length; i++ ) {
					// Uses identity comparison, so a node already listened to is not registered
					// twice. Null slots left by stopListening are reused: with sources {A, null,
					// B}, adding C fills index 1 instead of growing the array to 4.
					if( sources[i] == node ) return;
					else if( sources[i] == null ) nullIndex = i;
				}

				// -- no free slot -> grow the array
				int index;
				// The array grows by exactly one slot.
				if( nullIndex==-1 ) {
					index = length;
					IDataNode[] newList = new IDataNode[length+1];
					System.arraycopy(sources, 0, newList, 0, length);
					sources = newList;
				}
				else {
					index = nullIndex;
				}
				sources[index] = node;
			}

			// -- Add listener
			if( lst == null ) lst = new NodeListener();
			node.addPropertyChangeListener(lst);
		}
	}

	public final void stopListening( IDataNode node ) {
		assert ensureValidThread();
		if( sources != null && node != null ) {
			int length = sources.length;
			for( int i=0; i<length ; i ++ ) {
				// The slot is set to null rather than shrinking the array, leaving it for listenTo
				// to reuse.
				if( sources[i] == node ) {
					sources[i] = null;
					node.removePropertyChangeListener(lst);
					return;
				}
			}
		}
	}

	/* ************************************************************** *
	 * Tools
	 * ************************************************************** */


	private PropertyChangeEvent pceDataNodeChange = new PropertyChangeEvent(this, "DataNodeContent", null, null);
	/**
	 * Reuses one preallocated event for each content notification.
	 */
	public final void notifyDataNodeChange() {
		assert ensureValidThread();
		notifyDataNodeChange(pceDataNodeChange);
	}

	public final void notifyDataNodeChange(String propertyName) {
		assert ensureValidThread();
		notifyDataNodeChange( new PropertyChangeEvent(this, propertyName, null, null) );
	}

	public final void notifyDataNodeChange(PropertyChangeEvent pce) {
		assert ensureValidThread();
		// With no support there are no listeners, so nothing is fired and no transaction is
		// opened.
		if( chg != null ) {
			// Delivery runs inside a transaction, so if it marks this node changing again,
			// popTransaction processes that change once, after all listeners have been told.
			pushTransaction();
			try {
				chg.firePropertyChange(pce);
			}
			finally {
				popTransaction();
			}
		}
	}

	/**
	 * Called by changeClosed. Dropping lst makes a later listenTo create a fresh listener.
	 */
	public void releaseRessources() {
		assert ensureValidThread();
		stopAllListening();
		lst = null;
	}

	public final void stopAllListening() {
		if( sources != null ) {
			final int count = sources.length;
			for( int i=0; i<count; i++ ) {
				if( sources[i] != null ) {
					sources[i].removePropertyChangeListener(lst);
					sources[i] = null;
				}
			}
			// Resetting to null makes a later listenTo start a new array.
			sources = null;
		}
	}

	@Override
	public ADataNode clone() throws CloneNotSupportedException {
		assert ensureValidThread();
		// Cloning is allowed only while open and outside any transaction; otherwise
		// IllegalStateException. super.clone copies every field, so the support and listener are
		// reset and the copy starts with no listeners of its own.
		if( !isClosed() && transactionCount == 0 ) {
			ADataNode node = (ADataNode)super.clone();
			node.chg = null;
			node.lst = null;
			// -- the copy fires its own events
			node.pceDataNodeChange = new PropertyChangeEvent(node, "DataNodeContent", null, null);
			node.pceChangeAjusting = new PropertyChangeEvent(node, "DataNodeAjusting", null, null);
			node.pceChangeClosed = new PropertyChangeEvent(node, "DataNodeClosed", null, null);
			if( sources != null ) {
				// The array is copied so that listenTo or stopListening on one node leaves the
				// other node's slots unchanged.
				node.sources = sources.clone();
				node.lst = node.new NodeListener();
				// -- the copy listens to the same sources with its own listener
				for( int i=0; i<sources.length; i++ ) {
					if( sources[i] != null ) sources[i].addPropertyChangeListener(node.lst);
				}
			}
			return node;
		}
		throw new IllegalStateException();
	}


//------------------------------------------------------------------
//  Cancel
//------------------------------------------------------------------

	/**
	 * Marks this node as changing. Outside a transaction, the change
	 * is processed right away.
	 * When closed is true, closed is never set back to false.
	 */
	public final void cancelInstance() {
		assert ensureValidThread();
		changing = true;
		// The hook runs with changing already true, whether or not a transaction is open.
		canceledValueHook();
		// Processing may cancel this node again and set changing back to true, so the loop repeats
		// until the flag stays clear. The postProcessing guard stops a nested cancel from
		// processing re-entrantly; it only leaves the flag for this loop. Inside a transaction the
		// work waits for popTransaction.
		while( transactionCount == 0 && changing && !postProcessing && !closed ) {
			checkPostprocessTransaction();
		}
	}

	/**
	 * Same as cancelInstance().
	 */
	public final void setChanging() {
		cancelInstance();
	}

	/**
	 * Empty hook for subclasses, called on each cancel before any processing.
	 */
	public void canceledValueHook() {
	}


	/**
	 * Process transaction on the object.
	 * By default, notifies the listeners that the content changed.
	 */
	public void postProcessTransaction() throws UnavailableValueException, InterruptedException {
		assert ensureValidThread();
		notifyDataNodeChange();
	}

	private void checkPostprocessTransaction() {
		assert ensureValidThread();

		// The flag is cleared before processing, so a cancel arriving during it is seen by the
		// calling loop. postProcessing is reset in finally, even on failure.
		changing = false;
		postProcessing = true;
		try {
			postProcessTransaction();
		}
		catch( InterruptedException e ) {
			// Failures are logged and not rethrown, so cancelInstance and popTransaction carry on
			// with the node no longer marked changing.
			logger.log( Level.WARNING, errors.getString("errDataAccess"), e );
		}
		catch( Exception e ) {
			logger.log( Level.WARNING, errors.getString("errTask"), e );
		}
		finally {
			postProcessing = false;
		}
	}


//------------------------------------------------------------------
//  Strategy
//------------------------------------------------------------------

	/* ************************************************************** *
	 * Transaction
	 * ************************************************************** */

	/**
	 * Not Thread safe method
	 */
	public final void pushTransaction() {
		assert ensureValidThread();
		assert transactionCount >= 0;
		// Only the step from 0 to 1 opens the support's transaction; for example push, push, pop,
		// pop opens it once and closes it once.
		if( transactionCount++ == 0 ) {
			if( chg == null ) {
				chg = new WeakPropertyChangeSupport(this);
			}
			chg.openTransaction();
		}
	}

	public final void popTransaction() {
		assert ensureValidThread();
		assert transactionCount > 0;
		try {
			// -- the outermost transaction processes the pending change
			while( transactionCount == 1 && changing && !postProcessing && !closed ) {
				checkPostprocessTransaction();
			}
		}
		finally {
			// The finally block always decrements and closes, even if processing throws. chg
			// cannot be null here, because the outermost push created it.
			if( --transactionCount == 0 ) {
				chg.closeTransaction();
			}
		}
	}


	/* ************************************************************** *
	 * Listener
	 * ************************************************************** */


		/**
		 * True if a listener is present
		 */
	public final boolean hasListeners() {
		assert ensureValidThread();
		if( chg != null ) return chg.hasListeners();
		else return false;
	}

	public final boolean hasListeners( String name) {
		assert ensureValidThread();
		if( chg != null ) return chg.hasListeners(name);
		else return false;
	}


	@SuppressWarnings({ "unchecked", "rawtypes" })
	public final List<PropertyChangeListener> getListeners() {
		List<PropertyChangeListener> result = null;

		if( chg != null ) {
			// The result is a fixed-size list view over the returned array. It is an empty
			// immutable list when there is no support or no array.
			final Object[] all = chg.getListenerList();
			if( all != null ) {
				result = (List)Arrays.asList(all);
			}
		}
		if( result == null ) result = Collections.emptyList();
		return result;
	}


//================================================================
//  Changes
//================================================================

	public final void changeAjusting( boolean ajusting ) {
		assert ensureValidThread();
		// Listeners are notified only on a real flip; setting the same value again fires nothing.
		if( this.ajusting !=  ajusting ) {
			this.ajusting = ajusting;
			notifyDataNodeChange(pceChangeAjusting);
		}
	}
	private PropertyChangeEvent pceChangeAjusting = new PropertyChangeEvent(this, "DataNodeAjusting", null, null);



	public final void changeClosed() {
		assert ensureValidThread();
		// The guard makes closing idempotent. Sources are released before the closed event, so the
		// node no longer reacts to them while its listeners respond.
		if( !closed ) {
			closed = true;
			releaseRessources();
			notifyDataNodeChange(pceChangeClosed);
		}
	}
	private PropertyChangeEvent pceChangeClosed = new PropertyChangeEvent(this, "DataNodeClosed", null, null);


	public final void changeName( String name ) {
		assert ensureValidThread();
		// The reference test covers the same instance and both null; equals covers equal text. For
		// example, changing "a" to another "a" string fires nothing, while null to "a" fires with
		// previous null.
		if( this.name != name && (this.name == null || !this.name.equals(name)) ) {
			String previous = this.name;
			this.name = name;
			notifyDataNodeChange( new PropertyChangeEvent(this, ADataNode.namePropertyChange, previous, name) );
		}
	}


	/**
	 * Hook method. Handle message.
	 */
	public void handlePropertyChangeEvent( PropertyChangeEvent pce ) {
		assert ensureValidThread();
		final Object out = pce.getSource();
		final String prop = pce.getPropertyName();
		// Only events from an IDataNode are acted on. A content change triggers reprocessing, an
		// ajusting change copies the source's flag, and a closed source closes this node; other
		// names are ignored.
		if( out instanceof IDataNode ) {
			if( prop == "DataNodeContent" ) {
				// go to reprocess
				cancelInstance();
			}
			else if( prop == "DataNodeAjusting" ) {
				changeAjusting(((IDataNode)out).isAjusting());
			}
			else if( prop == "DataNodeClosed" ) {
				changeClosed();
			}
		}
	}



//================================================================
//  Tools
//================================================================

	public final boolean ensureValidThread() {
		// -- EDT
	if( !SwingUtilities.isEventDispatchThread() ) {
		throw new UnsupportedOperationException("You must use the node in the Event dispatch thread.");
	}
	return true;
	}

	private boolean ensureNodeStability( IDataNode source ) {
		if( source instanceof ADataNode && ((ADataNode)source).transactionCount != 0 ) {
			Collections.emptySet();
		}
		return true;
	}

//================================================================
//  ADataNode::NodeListener
//================================================================

	/**
	 * Listener registered on the sources
	 */
	private class NodeListener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			assert ensureValidThread();
			final String name = evt.getPropertyName();
			// Transaction events from a source are mirrored into this node's nesting count, so
			// dependents defer processing until the source's outermost transaction closes. They
			// are handled even after closing, which keeps pushes and pops balanced.
			if( name == "openTransaction" ) {
				pushTransaction();
			}
			else if( name == "closeTransaction" ) {
				popTransaction();
			}
			else if( !isClosed() ) {
				handlePropertyChangeEvent(evt);
			}
		}
	}

}
