/*
 * Keeps one Entry per registered provider. Each entry shows its component only when the support is
 * active with a context, its own flag is true, and its optional boolean node is true. It adds or
 * removes the component in the context only when that answer changes. Entries recompute after each
 * transaction on their node; setActive and setContext recompute all of them.
 */
package fr.pelnenia.v3d.base.objects;

import fr.pelnenia.v3d.base.IV3DViewContext;
import fr.pelnenia.v3d.base.services.IComponentProvider;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.bln.IBooleanNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Affiche dans le contexte de la vue les composants des fournisseurs enregistres, tant que l'objet est actif et
 * que le noeud d'activation du fournisseur (s'il en a un) vaut vrai.
 */
public class V3DComponentProviderSupport {
	private final List<Entry> entries = new ArrayList<>();
	private IV3DViewContext context;
	private boolean active = false;

	private class Entry extends ANodeListener {
		final IComponentProvider provider;
		final IBooleanNode activeNode;
		final boolean active;
		/**
		 * The component currently added to the context, or null when none is shown; getComponent
		 * is asked again each time it is shown.
		 */
		JComponent shown;

		Entry(final IComponentProvider provider, final IBooleanNode activeNode, final boolean active) {
			this.provider = provider;
			this.activeNode = activeNode;
			this.active = active;
			listenTo(activeNode);
		}

		void update() {
			// A null activeNode counts as true, while a node value of null or false hides the
			// component.
			final boolean show = V3DComponentProviderSupport.this.active && context != null && active
					&& (activeNode == null || Boolean.TRUE.equals(activeNode.getValue()));
			if (shown != null && !show) {
				context.removeComponent(shown);
				shown = null;
			} else if (shown == null && show) {
				shown = provider.getComponent();
				context.addComponent(shown);
			}
		}

		@Override
		public void postProcessTransaction() {
			update();
		}
	}

	public void registerComponentProvider(final IComponentProvider componentProvider, final boolean active) {
		registerComponentProvider(componentProvider, null, active);
	}

	public void registerComponentProvider(final IComponentProvider componentProvider, final IBooleanNode activeNode, final boolean active) {
		final Entry entry = new Entry(componentProvider, activeNode, active);
		entries.add(entry);
		// Applied at once, so a provider registered while the support is already active shows
		// immediately.
		entry.update();
	}

	public void setActive(final boolean active) {
		this.active = active;
		update();
	}

	public void setContext(final IV3DViewContext context) {
		final boolean wasActive = active;
		// Deactivating first removes the shown components from the old context, since entries
		// remove from the context field. The previous state is then re-applied against the new
		// context.
		setActive(false);
		this.context = context;
		setActive(wasActive);
	}

	private void update() {
		for (final Entry entry : entries) {
			entry.update();
		}
	}
}
