/*
 * Base for scene objects that ties an application state node to a display properties model and
 * reacts to changes in each. Display property events are sent to abstract update hooks and then
 * re-fired on the object's own PropertyChangeSupport. The owner is registered as a listener there,
 * so it receives those property events along with the object's own events: state change,
 * activation, removal requests and frozen copy requests. The effective active flag combines the
 * local flag, the visibility property and the owner's activity, and the state node is listened to
 * only while that flag is true. Helper supports for context listening, component providers,
 * secondary frames and cursors are created only on first use, and installe/desinstalle pass the
 * view context to those that exist.
 */
package fr.pelnenia.v3d.base.objects;

import fr.pelnenia.civa.util.ActiveEvt;
import fr.pelnenia.civa.util.IActivableListener;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.IV3DViewContext;
import fr.pelnenia.v3d.base.IV3DViewContextValues;
import fr.pelnenia.v3d.base.actions.menus.DeleteMenuAction;
import fr.pelnenia.v3d.base.actions.menus.IMenuActionDestinationView;
import fr.pelnenia.v3d.base.controllers.IV3DController;
import fr.pelnenia.v3d.base.controllers.V3DDefaultController;
import fr.pelnenia.v3d.base.interaction.IInteractionManager;
import fr.pelnenia.v3d.base.properties.IV3DProperties;
import fr.pelnenia.v3d.base.services.ICloneable;
import fr.pelnenia.v3d.base.services.IComponentProvider;
import fr.pelnenia.v3d.base.services.IDeletable;
import fr.pelnenia.v3d.base.services.IHighlightable;
import fr.pelnenia.v3d.base.services.IMenuActionProvider;
import fr.pelnenia.v3d.base.services.IPickable;
import fr.pelnenia.v3d.base.services.IRepresentationModifiable;
import fr.pelnenia.v3d.base.states.IV3DState;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.base.states.V3DStateValueNode;
import fr.pelnenia.v3d.objects.IV3DObject;
import fr.pelnenia.v3d.view.CursorPriority;
import fr.pelnenia.xtools.contrib.buttons.IButtonAction;
import fr.pelnenia.xtools.contrib.menu.IMenuAction;
import fr.pelnenia.xtools.contrib.menu.ItemMenuAction;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.bln.IBooleanNode;
import fr.pelnenia.xtools.util.Messages;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.AbstractAction;

/**
 * Une classe de base pour les objets dans la scène.
 */
public abstract class AV3DObject<S extends IV3DState, P extends IV3DProperties> implements IV3DObject <S, P> {
	
	/**
	 * Label of the copy-and-freeze menu item, assigned once in the static block below.
	 */
	private static final String copyAndFreezeActionLabel;
	
	/**
	 * Public so that subclasses building section menus share the same labels, loaded from the same
	 * resource bundle.
	 */
	public static final String sectionMenuLabel;
	public static final String displayParallelSectionLabel;
	public static final String displayOrthogonal1SectionLabel;
	public static final String displayOrthogonal2SectionLabel;
	public static final String setParallelSectionLabel;
	public static final String setOrthogonal1SectionLabel;
	public static final String setOrthogonal2SectionLabel;
	
	static {
		// Every label comes from the "V3DBaseLabels" resources looked up relative to this class;
		// each static final field must be assigned exactly once here.
		final Messages labels = new Messages(AV3DObject.class, "V3DBaseLabels");
		copyAndFreezeActionLabel = labels.getString("copyAndFreezeAction");
		sectionMenuLabel = labels.getString("sectionMenu");
		displayParallelSectionLabel = labels.getString("displayParallelSection");
		displayOrthogonal1SectionLabel = labels.getString("displayOrthogonal1Section");
		displayOrthogonal2SectionLabel = labels.getString("displayOrthogonal2Section");
		setParallelSectionLabel = labels.getString("setParallelSection");
		setOrthogonal1SectionLabel = labels.getString("setOrthogonal1Section");
		setOrthogonal2SectionLabel = labels.getString("setOrthogonal2Section");
	}
	
	/**
	 * Carries every listener of this object, the owner included; events fired through it have this
	 * object as source.
	 */
	private final PropertyChangeSupport pcs;
	
	/**
	 * Modele contenant l'etat applicatif.
	 */
	private final IV3DStateNode<S> stateNode;
	
	/** indique si ce V3DObject est responsable du stateNode */
	private final boolean handleStateNode;
	
	/**
	 * Modele contenant les proprietes d'affichage.
	 */
	private final P properties;
	
	/** el listener sur l'etat applicatif. */
	private final NodeStateListener nodeStateListener = new NodeStateListener();
	/** el listener sur les proprietes d'affichage. */
	private final PropertyChangeListener propertiesListener = new PropertiesListener(); 
	
	/**
	 * Registered by setOwner on the owner's activation notifications, so a change in the owner's
	 * activity recomputes this object's active flag.
	 */
	private final PropertyChangeListener ownerActiveListener = new OwnerActiveListener();

	/** specifie si les donnees sont en train d'etre ajustees. */
	private boolean adjusting = false;
	
	/** etat d'activation */
	private boolean localActive = true;
	/**
	 * Effective activity, written only by changeActive. It starts false, so the first
	 * recomputation that comes out true is a real transition and runs updateActive.
	 */
	private boolean active = false;
	
	/**
	 * Objet contenant la scene principale.
	 */
	private IV3DObject.Owner owner;

	/**
	 * Le controleur pour l'objet.
	 */
	private IV3DController controller;

	/**
	 * la derniere valeur de l'etat.
	 */
	private S lastState = null;
	
	/**
	 * Null until checkContextListenerSupport creates it; installe, desinstalle and updateActive
	 * skip it while null.
	 */
	private V3DContextListenerSupport contextListenerSupport;
	
	/**
	 * Null until checkSecondaryFrameSupport creates it.
	 */
	private V3DSecondaryFrameSupport secondaryFrameSupport;
	
	/**
	 * Null until checkComponentProviderSupport creates it; it follows the active flag like the
	 * context support.
	 */
	private V3DComponentProviderSupport componentProviderSupport;
	
	/**
	 * Null until checkCursorsSupport creates it.
	 */
	private V3DCursorsSupport cursorsSupport;
	
	/**
	 * Set only by setToInteractiveObject; it enables the sync with the context's current
	 * interactive object node.
	 */
	private boolean isAnInteractiveObject = false;
	
	/**
	 * Constructeur.
	 * @param state an etat
	 * @param properties des proprietes
	 */
	public AV3DObject(final S state, final P properties) {
		// Wraps the raw state in a new node; handleStateNode is true, so releaseResources closes
		// that node.
		this((IV3DStateNode<S>) new V3DStateValueNode(state), true, properties);
	}
	
	/**
	 * Constructeur.
	 * @param stateNode le noeud pour l'etat
	 * @param properties des proprietes
	 */
	public AV3DObject(final IV3DStateNode<S> stateNode, final P properties) {
		// Also passes true, so a node supplied by the caller is closed by releaseResources as
		// well.
		this(stateNode, true, properties);
	}
	
	/**
	 * Constructeur.
	 * @param stateNode le noeud pour l'etat
	 * @param handleStateNode est-ce que ce V3DObject est responsable du stateNode
	 * @param properties des proprietes
	 */
	public AV3DObject(final IV3DStateNode<S> stateNode, final boolean handleStateNode, final P properties) {
		this.stateNode = stateNode;
		this.properties = properties;
		pcs = new PropertyChangeSupport(this);
		
		// on ajoute le listener sur les proprietes.
		properties.addWeakPropertyChangeListener(propertiesListener);
		
		// Seeds lastState so that the first stateChanged reports an event only if the state
		// differs from its construction-time value.
		lastState = stateNode.getState();
		this.handleStateNode = handleStateNode;
	}
	
	@Override
	public String getName() {
		// For a subclass named Foo this gives "#Foo#".
		return "#" + getClass().getSimpleName() + "#";
	}
	
	/**
	 * Retourne un nom par default pour un objet, on l'ajoute l'index.
	 * @param index l'index de l'objet
	 * @return le nom par default
	 */
	public String getName(final int index) {
		// For a subclass named Foo and index 3 this gives "#Foo-3#".
		return "#" + getClass().getSimpleName() + "-" + index + "#";
	}
	
	/**
	 * Classe pour modifier l'aspect de la representation quand l'etat applicatif change.
	 */
	private class NodeStateListener extends ANodeListener {
		@Override
		public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
			// Runs after each transaction on the state node, but only while listenTo is in effect,
			// that is while the object is active.
			AV3DObject.this.stateChanged();
		}
	}
	
	/**
	 * Compares with lastState using equals, with null handled; two nulls or equal states produce
	 * nothing. The subclass hook runs first, then the event, and lastState is replaced last, so
	 * both the hook and the listeners receive the old value.
	 */
	public void stateChanged() {
		final S state = stateNode.getState();
		if ((lastState == null ? state != null : !lastState.equals(state))) {
			stateChanged(lastState, state);
			firePropertyChange("V3d_state_changed", lastState, state);
			lastState = state;
		}
	}
	
	public abstract void stateChanged(final S oldState, final S newState);
	
	/**
	 * Classe pour modifier l'aspect de la representation quand une propriete d'affichage change.
	 */
	private class PropertiesListener implements PropertyChangeListener {
		/**
		 * {@inheritDoc}
		 * 
		 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
		 */
		public void propertyChange(final PropertyChangeEvent evt) {
			// Each recognised name runs one update hook; every event, recognised or not, is
			// re-fired afterwards.
			final String propertyName = evt.getPropertyName();
			if (propertyName.equals("V3d_visible_changed")) {
				// Visibility is one of the activation inputs, so activity is recomputed before the
				// visuals are updated.
				changeActive(localActive && getProperties().isVisible() && (owner != null) && owner.isActive());
				updateVisibility();
			} else if (propertyName.equals("V3d_opacity_changed")) {
				updateOpacity();
			} else if (propertyName.equals("V3d_highlighted_changed")) {
				updateHighlight();
			} else if (propertyName.equals("V3d_interactive_changed")) {
				// An interactive object in a view claims the context's current interactive object
				// slot when it becomes interactive. On losing interactivity it clears the slot
				// only if it still holds it, so a claim made by another object is kept. A claim
				// also makes other interactive objects turn themselves off through
				// contextSourceChangedPrivate.
				if (isAnInteractiveObject && getContext() != null) {
					final IValueNode objectNode = getContext().getCurrentInteractiveObjectNode();
					if (getProperties().isInteractive())
						objectNode.setValue(AV3DObject.this);
					else if (objectNode.getValue() == AV3DObject.this)
						objectNode.setValue(null);
				}
				updateInteractive();
			} else if (propertyName.equals("V3d_representation_changed")) {
				updateRepresentation();
			} else {
				// Names not handled above go to the subclass hook.
				processOtherPropertiesEvents(evt);
			}
			// Re-fires with the same name and values but with this object as source, so the owner
			// and other listeners see property changes too.
			pcs.firePropertyChange(propertyName, evt.getOldValue(), evt.getNewValue());
		}
	}
	
	private class OwnerActiveListener implements PropertyChangeListener {
		@Override
		public void propertyChange(final PropertyChangeEvent evt) {
			// Any owner event triggers a recomputation; changeActive does nothing when the result
			// is unchanged.
			checkOwnerActiveChanged();
		}
	}
	
	public abstract void updateVisibility();
	
	public abstract void updateOpacity();
	
	public abstract void updateHighlight();
	
	public abstract void updateInteractive();
	
	public abstract void updateRepresentation();
	
	/**
	 * Hook for property names that the listener does not recognise.
	 */
	public void processOtherPropertiesEvents(final PropertyChangeEvent evt) {
		// Par default on ne fait rien
	}
	
	/**
	 * Called by changeActive after the flag flips. On activation, stateChanged first catches up
	 * with any state change missed while the node was not being listened to, and only then does
	 * listening start. The context and component supports follow the same flag; secondary frames
	 * and cursors have no active flag here.
	 */
	public void updateActive() {
		if (active) {
			stateChanged();
			nodeStateListener.listenTo(stateNode);
		} else {
			nodeStateListener.stopListening(stateNode);
		}
		if (contextListenerSupport != null) {
			contextListenerSupport.setActive(active);
		}
		if (componentProviderSupport != null) {
			componentProviderSupport.setActive(active);
		}
	}
	
	
	/**
	 * setOwner registers the owner through this method.
	 */
	public final void addPropertyChangeListener(final PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}
	
	public final void addPropertyChangeListener(final String propertyName, final PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(propertyName, listener);
	}
	
	public final void removePropertyChangeListener(final PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}
	
	public final void removePropertyChangeListener(final String propertyName, final PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(propertyName, listener);
	}
	
	public final void firePropertyChange(final String propertyName, final Object oldValue, final Object newValue) {
		pcs.firePropertyChange(propertyName, oldValue, newValue);
	}
	
	public final void firePropertyChange(final PropertyChangeEvent event) {
		pcs.firePropertyChange(event);
	}
	
	/**
	 * @return le stateNode
	 */
	public final IV3DStateNode<S> getStateNode() {
		return stateNode;
	}
	
	public final S getState() {
		return stateNode.getState();
	}
	
	/**
	 * The change goes through the node; its transaction reaches stateChanged only while the object
	 * is active.
	 */
	public final void setState(final S state) {
		stateNode.setState(state);
	}
	
	/**
	 * The same owner is ignored. Otherwise listeners move from the old owner to the new one, and
	 * activity is recomputed; a null owner always makes the object inactive.
	 */
	public void setOwner(final IV3DObject.Owner owner) {
		if (this.owner != owner) {
			if (this.owner != null) {
				removePropertyChangeListener(this.owner);
				this.owner.removeActiveListener(ownerActiveListener);
			}
			this.owner = owner;
			if (this.owner != null) {
				addPropertyChangeListener(this.owner);
				this.owner.addActiveListener(ownerActiveListener);
			}
			checkOwnerActiveChanged();
		}
	}
	
	public IV3DObject.Owner getOwner() {
		return owner;
	}
	
	
	@Override
	public final boolean isAdjusting() {
		return adjusting;
	}
	
	@Override
	public final void setAdjusting(final boolean adjusting) {
		// Propagates to the state node and fires only on a real change.
		final boolean previousAdjusting = this.adjusting;
		if (previousAdjusting != adjusting) {
			this.adjusting = adjusting;
			getStateNode().setAdjusting(adjusting);
			// The event name is kept exactly as spelled, since listeners match on it.
			pcs.firePropertyChange("V3d_ajusting_changed", previousAdjusting, adjusting);
		}
	}
	
	public final boolean isActive() {
		return active;
	}
	
	/**
	 * Stores only the local flag; effective activity still needs visibility and an active owner.
	 * For example, setActive(true) with no owner leaves isActive() false.
	 */
	public final void setActive(final boolean newLocalActive) {
		if (newLocalActive != localActive) {
			this.localActive = newLocalActive;
			changeActive(localActive && getProperties().isVisible() && (owner != null) && owner.isActive());
		}
	}
	
	public void addActivableListener(final IActivableListener listener) {
		// Each call wraps the listener in a new adapter that reacts only to "V3d_active_changed".
		addPropertyChangeListener(new ActiveListenerAdapter(listener));
	}
	
	private static class ActiveListenerAdapter implements PropertyChangeListener {
		private final IActivableListener listener;
		public ActiveListenerAdapter(final IActivableListener listener) {
			super();
			this.listener = listener;
		}
		@Override
		public void propertyChange(final PropertyChangeEvent evt) {
			if (evt.getPropertyName().equals("V3d_active_changed")) {
				// Turns the Boolean new value into an ActiveEvt and keeps the original event
				// source.
				final Boolean active = (Boolean) evt.getNewValue();
				final ActiveEvt event = new ActiveEvt(active);
				event.addSource(evt.getSource());
				listener.activeChanged(event);
			}
		}
	}
	
	private void changeActive(final boolean newActive) {
		final boolean previousActive = this.active;
		// Only a real transition updates listening and then fires, so listeners see the object
		// already switched.
		if (previousActive != newActive) {
			this.active = newActive;
			updateActive();
			pcs.firePropertyChange("V3d_active_changed", previousActive, newActive);
		}
	}
	
	private void checkOwnerActiveChanged() {
		// Active only if all four hold: for example local true, visible true and an active owner
		// give true, while an inactive owner gives false.
		changeActive(localActive && getProperties().isVisible() && (owner != null) && owner.isActive());
	}
	
	/**
	 * @return les proprietes d'affichage de cet objet
	 */
	public final P getProperties() {
		return properties;
	}
	
	public final boolean isVisible() {
		return properties.isVisible();
	}
	
	public final void setVisible(final boolean visible) {
		properties.setVisible(visible);
	}
	
	public final double getOpacity() {
		return properties.getOpacity();
	}
	
	public final void setOpacity(final double opacity) {
		properties.setOpacity(opacity);
	}
	
	public final boolean isHighlighted() {
		return properties.isHighlighted();
	}
	
	public final void setHighlighted(final boolean highlighted) {
		properties.setHighlighted(highlighted);
	}
	
	public final boolean isInteractive() {
		return properties.isInteractive();
	}
	
	public final void setInteractive(final boolean interactive) {
		properties.setInteractive(interactive);
	}
	
	public final IRepresentationModifiable.Representation getRepresentation() {
		return properties.getRepresentation();
	}
	
	public final void setRepresentation(final IRepresentationModifiable.Representation representation) {
		properties.setRepresentation(representation);
	}
	
	/**
	 * @return le context de la vue ou null si aucune vue
	 */
	public final IV3DViewContext getContext() {
		// Null while there is no owner.
		return owner == null ? null : owner.getContext();
	}
	
	@Override
	public void installe(final IV3DViewContext ctx) {
		// if context listener support
		if (contextListenerSupport != null) {
			// Supports created later get the context at creation through getContext instead.
			contextListenerSupport.setContext(ctx);
		}
		if (secondaryFrameSupport != null) {
			secondaryFrameSupport.setContext(ctx);
		}
		if (componentProviderSupport != null) {
			componentProviderSupport.setContext(ctx);
		}
		if (cursorsSupport != null) {
			cursorsSupport.setContext(ctx);
		}
	}
	
	@Override
	public void desinstalle(final IV3DViewContext ctx) {
		// if context listener support
		if (contextListenerSupport != null) {
			contextListenerSupport.setContext(null);
		}
		if (secondaryFrameSupport != null) {
			secondaryFrameSupport.setContext(null);
		}
		if (componentProviderSupport != null) {
			componentProviderSupport.setContext(null);
		}
		if (cursorsSupport != null) {
			cursorsSupport.setContext(null);
		}
		// Frees the current interactive object slot if this object holds it, so the context does
		// not keep pointing at an uninstalled object.
		if ((ctx != null) && (ctx.getCurrentInteractiveObjectNode().getValue() == this)) {
			ctx.getCurrentInteractiveObjectNode().setValue(null);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void releaseResources() {
		// Stops state listening and removes the properties listener; the state node is closed only
		// when this object is responsible for it.
		nodeStateListener.stopListening(stateNode);
		properties.removeWeakPropertyChangeListener(propertiesListener);
		if (handleStateNode) {
			stateNode.close();
		}
	}

	
	@Override
	public String[] getMenuKeys() {
		// No menus by default; subclasses override this together with getMenuActions.
		return new String[0];
	}
	

	@Override
	public IMenuAction[] getMenuActions(final String menuKey, final IMenuActionDestinationView viewWhereActionIsPushed) {
		return new IMenuAction[0];
	}
	

	@Override
	public String[] getButtonKeys() {
		// No buttons by default; subclasses override this together with getButtonActions.
		return new String[0];
	}

	@Override
	public IButtonAction[] getButtonActions(final String buttonsKey) {
		return new IButtonAction[0];
	}
	
	@Override
	public final IV3DController getController() {
		// Created on first call and cached afterwards.
		if (controller == null) {
			controller = createController();
		}
		return controller;
	}

	/**
	 * Retourne le controleur pour cette forme.
	 * @return le controleur
	 */
	public IV3DController createController() {
		// Override to supply another controller; getController calls it at most once per object.
		return new V3DDefaultController();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final IMenuAction createDeleteAction() {
		// Deleting only fires "V3d_remove_object"; removing the object is left to listeners such
		// as the owner.
		return new DeleteMenuAction(new IDeletable() {
			@Override
			public void delete() {
				notifyRemoveObject();
			}
		});
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void notifyRemoveObject() {
		firePropertyChange("V3d_remove_object", null, null);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final IPickable getDefaultPickable() {
		// A new instance on each call; it routes highlight and menus to this object and
		// interaction to the controller.
		return new DefaultPickable();
	}
	
	/**
	 * Classe par default pour les objets pickables.
	 */
	private class DefaultPickable implements IPickable {

		/**
		 * {@inheritDoc}
		 */
		@Override
		public IHighlightable getHighlightable() {
			return AV3DObject.this;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public IMenuActionProvider getMenuActionProvider() {	
			return AV3DObject.this;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public IInteractionManager getInteractionManager() {
			return getController().getInteractionManager();
		}
		
	}
	
	/**
	 * The new support starts with the current activity and context, so it matches a support that
	 * would have existed from the start.
	 */
	private void checkContextListenerSupport() {
		if (contextListenerSupport == null) {
			contextListenerSupport = new V3DContextListenerSupport();
			contextListenerSupport.setActive(isActive());
			contextListenerSupport.setContext(getContext());
		}
	}
	
	private void checkComponentProviderSupport() {
		if (componentProviderSupport == null) {
			componentProviderSupport = new V3DComponentProviderSupport();
			componentProviderSupport.setActive(isActive());
			componentProviderSupport.setContext(getContext());
		}
	}
	
	/**
	 * Only the context is synced; this support has no active flag.
	 */
	private void checkSecondaryFrameSupport() {
		if (secondaryFrameSupport == null) {
			secondaryFrameSupport = new V3DSecondaryFrameSupport();
			secondaryFrameSupport.setContext(getContext());
		}
	}
	
	private void checkCursorsSupport() {
		if (cursorsSupport == null) {
			cursorsSupport = new V3DCursorsSupport();
			cursorsSupport.setContext(getContext());
		}
	}

	@Override
	public final void listenToContextSource(final EContextSource contextSource) {
		listenToContextSource(contextSource, true);
	}

	@Override
	public final void listenToContextSource(final EContextSource contextSource, final boolean listen) {
		checkContextListenerSupport();
		// The callback runs the private interactive handling before the subclass hook.
		contextListenerSupport.listenToContextNode(contextSource, listen, new V3DContextListenerSupport.IAction() {
			@Override
			public void nodeValueChanged(final EContextSource contextSource) {
				contextSourceChangedPrivate(contextSource);
				contextSourceChanged(contextSource);
			}
		});
	}
	
	/**
	 * Desactive l'interaction quand un autre objet devient l'objet interactif courant.
	 * @param contextSource la source
	 */
	private void contextSourceChangedPrivate(final EContextSource contextSource) {
		// a private method that modifies isInteractive when the current context node changes
		if (contextSource == EContextSource.CurrentInteractiveObject) {
			// When another object becomes current, this one turns interactive off. The resulting
			// "V3d_interactive_changed" reaches the properties listener, which sees that the slot
			// is not held by this object and leaves it alone.
			if (isAnInteractiveObject && (getContext().getCurrentInteractiveObjectNode().getValue() != this)) {
				setInteractive(false);
			}
		}
	}
	
	/**
	 * Process events from the context. Below is the default implementation that doesn't do anything.
	 * @param contextSource la source
	 */
	public void contextSourceChanged(final EContextSource contextSource) {
		// rien
	}
	
	public final IV3DViewContextValues getContextValues() {
		// Creates the context support if needed, so values are available even if no source has
		// been listened to.
		checkContextListenerSupport();
		return contextListenerSupport.getContextValues();
	}
	
	/**
	 * Marks the object as interactive and listens to the current interactive object node, so that
	 * another object taking the slot turns this one off.
	 */
	public final void setToInteractiveObject() {
		isAnInteractiveObject = true;
		listenToContextSource(EContextSource.CurrentInteractiveObject);
	}
	
	public final void registerComponentProvider(final IComponentProvider componentProvider) {
		checkComponentProviderSupport();
		// Registered as active by default.
		componentProviderSupport.registerComponentProvider(componentProvider, true);
	}
	
	public final void registerComponentProvider(final IComponentProvider componentProvider, final IBooleanNode activeNode) {
		registerComponentProvider(componentProvider, activeNode, true);
	}
	
	public final void registerComponentProvider(final IComponentProvider componentProvider, final IBooleanNode activeNode, final boolean active) {
		checkComponentProviderSupport();
		// Both overloads create the support first, then delegate to it.
		componentProviderSupport.registerComponentProvider(componentProvider, activeNode, active);
	}

	@Override
	public final IMenuAction createCuttingFrameMenuAction(final String name, final IValueNode<Repere3D> frameNode) {
		// The support is created on first use of any secondary-frame method.
		checkSecondaryFrameSupport();
		return secondaryFrameSupport.createCuttingFrameMenuAction(name, frameNode);
	}

	@Override
	public final IMenuAction createViewSecondaryFrameMenuAction(final String name, final IValueNode<Repere3D> frameNode) {
		checkSecondaryFrameSupport();
		return secondaryFrameSupport.createViewSecondaryFrameMenuAction(name, frameNode);
	}
	
	@Override
	public final void addSecondaryFrameNodeFromRepere3DNode(final IValueNode<Repere3D> frameNode) {
		checkSecondaryFrameSupport();
		secondaryFrameSupport.addSecondaryFrameNodeFromRepere3DNode(frameNode);
	}

	@Override
	public final void removeSecondaryFrameNodeFromRepere3DNode(final IValueNode<Repere3D> frameNode) {
		checkSecondaryFrameSupport();
		secondaryFrameSupport.removeSecondaryFrameNodeFromRepere3DNode(frameNode);
	}
	
	public final void addCursor(final Cursor cursor, final CursorPriority priority) {
		// The cursor support is created on first use, even when only removing a cursor.
		checkCursorsSupport();
		cursorsSupport.addCursor(cursor, priority);
	}
	
	public final void removeCursor(final Cursor cursor) {
		checkCursorsSupport();
		cursorsSupport.removeCursor(cursor);
	}
	
	/**
	 * Action permettant de copier l'objet et de le figer.
	 */
	private class CopyAndFreezeAction extends AbstractAction {
		private static final long serialVersionUID = 2491821686481705482L;
		private final ICloneable cloneable;

		public CopyAndFreezeAction(final ICloneable cloneable, final boolean enable) {
			// Uses the shared label and sets the initial enabled state.
			super(copyAndFreezeActionLabel);
			this.cloneable = cloneable;
			setEnabled(enable);
		}

		public void actionPerformed(final ActionEvent e) {
			// Does not clone anything itself: the cloneable travels as the event's new value, and
			// listeners such as the owner act on it.
			AV3DObject.this.firePropertyChange("V3d_add_frozen_object", null, cloneable);
		}
	}
	
	@Override
	public final IMenuAction createCopyAndFreezeAction(final ICloneable cloneable, final boolean enable) {
		// Wraps the Swing action in a menu item.
		return new ItemMenuAction(new CopyAndFreezeAction(cloneable, enable));
	}

	@Override
	public final IMenuAction createCopyAndFreezeAction(final ICloneable cloneable) {
		// Enabled by default.
		return createCopyAndFreezeAction(cloneable, true);
	}

}
