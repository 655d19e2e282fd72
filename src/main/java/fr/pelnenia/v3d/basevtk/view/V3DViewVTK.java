/*
 * Swing view that keeps a list of pickable 3D objects and acts as their owner. addObject adds the
 * object's VTK prop to the panel, makes this view its owner and installs the object in the shared
 * view context; removeObject undoes those steps in reverse order. Object events reach
 * propertyChange, which removes the sender on "V3d_remove_object" and repaints on any other event.
 * The view's visibility is republished as the "active" property for owner listeners. A listener on
 * the context's cursor and components nodes refreshes the panel after each transaction.
 */
package fr.pelnenia.v3d.basevtk.view;

import fr.pelnenia.v3d.base.IV3DViewContext;
import fr.pelnenia.v3d.base.V3DViewContext;
import fr.pelnenia.v3d.base.objects.AV3DObject;
import fr.pelnenia.v3d.basevtk.panel.ISourcePickingVTK;
import fr.pelnenia.v3d.basevtk.panel.ResultatPickingVTK;
import fr.pelnenia.v3d.objects.IV3DObject;
import fr.pelnenia.xtools.dn.ANodeListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Vue 3D d'une scene d'objets : elle les possede, les active tant qu'elle est visible, les redessine quand ils
 * changent, affiche les composants et le curseur que proposent leurs contextes ; un clic met en evidence l'objet
 * le plus proche sous la souris.
 */
public class V3DViewVTK extends AV3DViewVTK implements IV3DObject.Owner {
	private static final long serialVersionUID = -6393626380745862133L;

	private final V3DViewContext context = new V3DViewContext();
	private final PropertyChangeSupport activeSupport = new PropertyChangeSupport(this);
	private final List<ISourcePickingVTK> objects = new ArrayList<>();
	private final JPanel componentsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private boolean active;

	private final ANodeListener contextListener = new ANodeListener() {
		@Override
		public void postProcessTransaction() {
			// Runs after each transaction on either node and rebuilds the whole strip of
			// components from the node's current list, instead of applying only the difference.
			getPanel().setCursor(context.getCursorNode().getValue());
			componentsPanel.removeAll();
			for (final JComponent c : context.getComponentsNode().getValue()) {
				componentsPanel.add(c);
			}
			componentsPanel.revalidate();
			componentsPanel.repaint();
		}
	};

	public V3DViewVTK() {
		add(componentsPanel, BorderLayout.NORTH);
		// Starts from the component's current visibility so objects see a matching active state
		// before any setVisible call.
		active = isVisible();
		contextListener.listenTo(context.getCursorNode());
		contextListener.listenTo(context.getComponentsNode());
		getPanel().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				// A click on empty space returns null, so every object is set to not highlighted.
				final AV3DObject<?, ?> picked = pickObject(e.getX(), e.getY());
				for (final ISourcePickingVTK o : objects) {
					((AV3DObject<?, ?>) o).setHighlighted(o == picked);
				}
			}
		});
	}

	public <O extends AV3DObject<?, ?> & ISourcePickingVTK> void addObject(final O object) {
		objects.add(object);
		getPanel().addProp(object.getProp());
		object.setOwner(this);
		object.installe(context);
		getPanel().repaint();
	}

	public void removeObject(final AV3DObject<?, ?> object) {
		// The remaining steps run only for an object that was in the list, so removing an object
		// twice, or one never added, does nothing.
		if (objects.remove(object)) {
			object.desinstalle(context);
			object.setOwner(null);
			getPanel().removeProp(((ISourcePickingVTK) object).getProp());
			getPanel().repaint();
		}
	}

	/** @return l'objet visible le plus proche de la camera sous le point de la vue, ou null */
	public AV3DObject<?, ?> pickObject(final int x, final int y) {
		final List<ISourcePickingVTK> visible = new ArrayList<>();
		for (final ISourcePickingVTK o : objects) {
			// Only active objects take part in picking; V3DBoxObjectVTK hides its actor when
			// inactive, so hidden boxes cannot be chosen.
			if (((AV3DObject<?, ?>) o).isActive()) {
				visible.add(o);
			}
		}
		ResultatPickingVTK<ISourcePickingVTK> nearest = null;
		for (final ResultatPickingVTK<ISourcePickingVTK> r : getPanel().pick(visible, x, y)) {
			// Strict less-than keeps the first result on a tie: for distances 5.0, 3.0, 3.0 the
			// first 3.0 wins.
			if (nearest == null || r.getDistanceCamera() < nearest.getDistanceCamera()) {
				nearest = r;
			}
		}
		return nearest == null ? null : (AV3DObject<?, ?>) nearest.getSource();
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		if ("V3d_remove_object".equals(evt.getPropertyName())) {
			removeObject((AV3DObject<?, ?>) evt.getSource());
		} else if (getPanel() != null) {
			getPanel().repaint();
		}
	}

	@Override
	public void setVisible(final boolean visible) {
		super.setVisible(visible);
		final boolean old = active;
		active = visible;
		// PropertyChangeSupport sends nothing when old and new are equal, so calling
		// setVisible(true) repeatedly notifies listeners only once.
		activeSupport.firePropertyChange("active", old, visible);
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public void addActiveListener(final PropertyChangeListener listener) {
		activeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void removeActiveListener(final PropertyChangeListener listener) {
		activeSupport.removePropertyChangeListener(listener);
	}

	@Override
	public IV3DViewContext getContext() {
		return context;
	}

	@Override
	public void releaseResources() {
		// The loop walks a copy because removeObject deletes from objects. Each object is detached
		// from the view before its own resources are released.
		for (final ISourcePickingVTK o : new ArrayList<>(objects)) {
			removeObject((AV3DObject<?, ?>) o);
			((AV3DObject<?, ?>) o).releaseResources();
		}
		// Context listening stops only after every object has been uninstalled.
		contextListener.stopAllListening();
		super.releaseResources();
	}
}
