/*
 * Keeps at most one listener per context source, each calling its action after a transaction on
 * the matching node of the context. Listeners are attached only while the support is active and
 * has a context. Every state change detaches and reattaches them through update.
 */
package fr.pelnenia.v3d.base.objects;

import fr.pelnenia.v3d.base.IV3DViewContext;
import fr.pelnenia.v3d.base.IV3DViewContextValues;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IDataNode;

import java.util.EnumMap;
import java.util.Map;

/**
 * Ecoute, tant que l'objet est actif, les noeuds du contexte demandes et previent leur action quand ils changent.
 */
public class V3DContextListenerSupport {
	public interface IAction {
		void nodeValueChanged(EContextSource contextSource);
	}

	/**
	 * Keyed by source, so registering a source again replaces its previous listener.
	 */
	private final Map<EContextSource, SourceListener> listeners = new EnumMap<>(EContextSource.class);
	private IV3DViewContext context;
	private boolean active = false;

	private class SourceListener extends ANodeListener {
		private final EContextSource source;
		private final IAction action;
		private IDataNode node;

		SourceListener(final EContextSource source, final IAction action) {
			this.source = source;
			this.action = action;
		}

		/**
		 * Always detaches from the previous node first, so a context change never leaves the old
		 * node observed.
		 */
		void listen(final boolean listen) {
			if (node != null) {
				stopListening(node);
				node = null;
			}
			if (listen) {
				// The node is read from the context the enclosing support holds at this moment.
				node = source.getNode(context);
				listenTo(node);
			}
		}

		@Override
		public void postProcessTransaction() {
			action.nodeValueChanged(source);
		}
	}

	public void setActive(final boolean active) {
		this.active = active;
		update();
	}

	public void setContext(final IV3DViewContext context) {
		// Listeners move to the nodes of the new context; with a null context they are all
		// detached.
		this.context = context;
		update();
	}

	public void listenToContextNode(final EContextSource contextSource, final boolean listen, final IAction action) {
		final SourceListener old = listeners.remove(contextSource);
		if (old != null) {
			// Detached here because update only walks the listeners still in the map.
			old.listen(false);
		}
		if (listen) {
			listeners.put(contextSource, new SourceListener(contextSource, action));
		}
		update();
	}

	private void update() {
		for (final SourceListener listener : listeners.values()) {
			listener.listen(active && context != null);
		}
	}

	public IV3DViewContextValues getContextValues() {
		return new IV3DViewContextValues() {
		};
	}
}
