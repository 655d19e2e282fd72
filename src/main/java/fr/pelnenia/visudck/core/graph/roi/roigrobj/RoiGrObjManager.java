/*
 * Keeps one ROI graphic object per ROI node and draws them through a wrapped GrObjContainer.
 * Unselected objects sit in an inactive-object layer and selected ones in a selection layer. ROI
 * nodes arrive two ways: lists published by external contributor value nodes, which are reconciled
 * against roiNodeMap whenever they change, and one ROI at a time built by startRoiService, tracked
 * in graphicalRoiNodes while it is being created. Selection flows through selectedRoiGrObjNode,
 * whose listener moves objects between the two layers, while per-node listeners keep that list in
 * step with each node's own selected flag. While the service is forbidden, a warning image
 * replaces normal drawing and mouse events are grabbed and swallowed.
 */
package fr.pelnenia.visudck.core.graph.roi.roigrobj;

import fr.pelnenia.civavisu.core.graph.AGrObjProxy;
import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObjContainer;
import fr.pelnenia.civavisu.core.graph.GrObjContainerFactory;
import fr.pelnenia.visudck.core.graph.measure.MeasureGrObj;
import fr.pelnenia.visudck.core.graph.roi.IRoiGrObj;
import fr.pelnenia.visudck.core.graph.roi.IRoiGrObjManager;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.graph.roi.IRoiNodeAccessor;
import fr.pelnenia.visudck.core.graph.roi.InactiveGrObjManager;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * <code>RoiGrObjManager</code> is responsible for displaying/creating/editing Roi contexts.
 */
public final class RoiGrObjManager extends AGrObjProxy<GrObjContainer> implements IRoiGrObjManager {

	/**
	 * Every ROI node currently shown, whether from contributors or under creation, mapped to its
	 * graphic object; a node missing here is ignored by selection and hit tests.
	 */
	private final Map<IRoiNodeAccessor<? extends IRoiInstance>, ARoiGrObj<?, IRoiNodeAccessor<? extends IRoiInstance>>> roiNodeMap;
	/**
	 * One listener per key of roiNodeMap, added in registerRoiNode and closed in
	 * unregisterRoiNode, so both maps always share the same keys.
	 */
	private final Map<IRoiNodeAccessor<? extends IRoiInstance>, SelectedNodeListener> selectedNodeListenerMap;
	private final ANodeListener roiNodeListListener;
	/**
	 * Selection list read by SelectionGrObjListener; values are always replaced with a new list
	 * instead of being changed in place, so listeners see each change as a new value.
	 */
	private final IValueNode<List<IRoiNodeAccessor<? extends IRoiInstance>>> selectedRoiGrObjNode;
	/**
	 * Set only by setGraphicalSelectedRoiGrObj, so it reflects selections made by a click or by
	 * the start of creation, not by external selected flags.
	 */
	private final IValueNode<List<IRoiNodeAccessor<? extends IRoiInstance>>> selectedRoiGrObjFromUINode;
	private final IROValueNode<CoordContext> coordContextNode;
	private final IROValueNode<RectangularArea> externalBoundsNode;
	private final IROValueNode<Boolean> isIsometricNode;
	private final ANodeListener selectedRoiListener;
	private final ANodeListener frameChangeListener;
	private final IRoiCreationAuthorizor roiAuthorizor;
	/**
	 * ROI nodes created through the creation service that no contributor list holds yet;
	 * manageExternalRoiNodesContributorsUpdate drops a node from here once a contributor lists it.
	 */
	private final List<IRoiNodeAccessor<? extends IRoiInstance>> graphicalRoiNodes = new ArrayList<IRoiNodeAccessor<? extends IRoiInstance>>();
	private List<IValueNode<List<IRoiNodeAccessor<? extends IRoiInstance>>>> externalRoiNodesContributors;
	private InactiveGrObjManager<IRoiNodeAccessor<? extends IRoiInstance>> inactiveGrObjManager;
	private SelectionGrObjContainer selectedGrObjContainer;
	/**
	 * Guards the one-time insertion of the inactive layer into the client container, since the
	 * manager object may exist before it is added.
	 */
	private boolean inactiveGrObjManagerAdded = false;
	private boolean displayAnnotationComments = true;
	/**
	 * Cached warning image sized to the current CoordContext; frameChangeListener clears it so the
	 * next draw rebuilds it at the new size.
	 */
	private BufferedImage serviceForbiddenImage;
	private boolean forbidService = false;
	/**
	 * Set true by startRoiService even when the ROI type is refused, and cleared only by
	 * stopRoiService.
	 */
	private boolean isRoiServiceStarted = false;

	/*
	 * ROI CREATION ATTRIBUTES
	 */
	
	/** The {@link IRoiCreationEndedReceptor} to use when ROI creation ends. */
	private IRoiCreationEndedReceptor roiEndedReceptor;
	/** State of the global creation service */
	private GlobalCreationService globalServiceActivated = GlobalCreationService.INACTIVE;
	/** <code>creatingRoiNode</code> contains the Roi node currently displayed and under creation.
	 * Is set to <code>null</code> once the creation is finished. */
	private IRoiNodeAccessor<? extends IRoiInstance> creatingRoiNode = null;
	/**
	 * Context handed back to the creation receptor when creation ends with a changed ROI instance;
	 * null outside an active creation.
	 */
	private IValuedRoiContext creatingValuedRoiContext = null;
	/**
	 * Created lazily by getCreatingRoiGrObjListener and reused for every creation, with reset
	 * clearing its changed flag between runs.
	 */
	private CreationRoiGrObjListener creatingRoiGrObjListener;
	private final IRoiLocalisationAccessor roiLocalisationAccessor;

	public IRoiLocalisationAccessor getRoiLocalisationAccessor() {
		return roiLocalisationAccessor;
	}

	/**
	 * All ROI objects are built from the coordinate, external-bounds and isometric nodes given
	 * here; the authorizor decides in startRoiService whether a ROI type may be created.
	 */
	public RoiGrObjManager(IROValueNode<CoordContext> coordContextNode, IRoiCreationAuthorizor roiAuthorizor, IROValueNode<RectangularArea> externalBoundsNode, IROValueNode<Boolean> isIsometricNode) {
		super(GrObjContainerFactory.build(false));
		this.roiAuthorizor = roiAuthorizor;
		this.coordContextNode = coordContextNode;
		this.externalBoundsNode = externalBoundsNode;
		this.isIsometricNode = isIsometricNode;
		roiNodeMap = new HashMap<IRoiNodeAccessor<? extends IRoiInstance>, ARoiGrObj<?, IRoiNodeAccessor<? extends IRoiInstance>>>();
		selectedNodeListenerMap = new HashMap<IRoiNodeAccessor<? extends IRoiInstance>, RoiGrObjManager.SelectedNodeListener>();
		roiNodeListListener = new ExternalRoiNodesContributorsListener();
		selectedRoiListener = new SelectionGrObjListener();
		selectedRoiGrObjNode = new ValueNode<List<IRoiNodeAccessor<? extends IRoiInstance>>>(null);
		selectedRoiGrObjFromUINode = new ValueNode<List<IRoiNodeAccessor<? extends IRoiInstance>>>(null);
		// Selection listening starts at construction, so any later value set on
		// selectedRoiGrObjNode reaches the selection layer.
		selectedRoiListener.listenTo(this.selectedRoiGrObjNode);
		frameChangeListener = new ANodeListener() {
			@Override
			public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
				serviceForbiddenImage = null;
				if (forbidService) {
					RoiGrObjManager.this.notifyUpdate();
				}
			}
		};
		frameChangeListener.listenTo(this.coordContextNode);
		this.roiLocalisationAccessor = new RoiLocalisationAccessor();
	}

	private CreationRoiGrObjListener getCreatingRoiGrObjListener() {
		if (creatingRoiGrObjListener == null) {
			creatingRoiGrObjListener = new CreationRoiGrObjListener();
		}
		return creatingRoiGrObjListener;
	}

	/**
	 * Builds the image on first use and returns the cached one afterwards; while the coordinate
	 * context is invalid nothing is built and the result stays null.
	 */
	private BufferedImage getServiceForbiddenImage() {
		if (serviceForbiddenImage == null) {
			if (isCoordContextNodeValid()) {
				serviceForbiddenImage = ServiceForbiddenImage.createServiceForbiddenImage(coordContextNode.getValue(), false);
			}
		}
		return serviceForbiddenImage;
	}
	
	/**
	 * Valid only when the node exists, holds a context, and both pixel sizes are positive; for
	 * example a 0 by 600 context is refused.
	 */
	private boolean isCoordContextNodeValid() {
		if (coordContextNode == null)
			return false;
		final CoordContext coordContext = coordContextNode.getValue();
		if (coordContext == null)
			return false;
		if ((coordContext.getPixwidth() > 0) && (coordContext.getPixheight() > 0))
			return true;
		return false;
	}

	/**
	 * Changes are applied only when the flag really differs, and then pushed to every registered
	 * object; objects built later read the field when the factory is called.
	 */
	public void setDisplayAnnotationComments(boolean displayAnnotationComments) {
		if (this.displayAnnotationComments != displayAnnotationComments) {
			this.displayAnnotationComments = displayAnnotationComments;
			for (IRoiGrObj roiGrObj : roiNodeMap.values()) {
				roiGrObj.setDisplayComments(displayAnnotationComments);
			}
		}
	}

	@Override
	public IValueNode<List<IRoiNodeAccessor<? extends IRoiInstance>>> getSelectedRoiNodeListNode() {
		return selectedRoiGrObjNode;
	}

	public IValueNode<List<IRoiNodeAccessor<? extends IRoiInstance>>> getGraphicalSelectedRoiListNode() {
		return selectedRoiGrObjFromUINode;
	}

	/**
	 * Creates the inactive layer on first call and inserts its drawing object at index 0 of the
	 * client once, tracked by inactiveGrObjManagerAdded.
	 */
	private InactiveGrObjManager<IRoiNodeAccessor<? extends IRoiInstance>> getInactiveGrObjManager() {
		if (inactiveGrObjManager == null) {
			inactiveGrObjManager = new InactiveGrObjManager<IRoiNodeAccessor<? extends IRoiInstance>>(coordContextNode);
		}
		if (!inactiveGrObjManagerAdded) {
			getClient().addGraphic(0, inactiveGrObjManager.getDrawingGrObj(), false);
			inactiveGrObjManagerAdded = true;
		}
		return inactiveGrObjManager;
	}

	/**
	 * The selection layer is built on first use without caching and inserted at index 1, after the
	 * slot used by the inactive layer.
	 */
	private SelectionGrObjContainer getSelectedGrObjContainer() {
		if (selectedGrObjContainer == null) {
			selectedGrObjContainer = new SelectionGrObjContainer();
			selectedGrObjContainer.useCache(false);
			getClient().addGraphic(1, selectedGrObjContainer);
		}
		return selectedGrObjContainer;
	}

	private void addGraphicalRoiNode(IRoiNodeAccessor<? extends IRoiInstance> roiNode) {
		graphicalRoiNodes.add(roiNode);
	}

	private void removeGraphicalRoiNode(IRoiNodeAccessor<? extends IRoiInstance> roiNode) {
		graphicalRoiNodes.remove(roiNode);
	}

	private boolean containsGraphicalRoiNode(IRoiNodeAccessor<? extends IRoiInstance> roiNode) {
		return graphicalRoiNodes.contains(roiNode);
	}

	/**
	 * Lazily allocated list of contributor value nodes; each is listened to by roiNodeListListener
	 * while it is in this list.
	 */
	private List<IValueNode<List<IRoiNodeAccessor<? extends IRoiInstance>>>> getExternalRoiNodesContributors() {
		if (this.externalRoiNodesContributors == null)
			this.externalRoiNodesContributors = new ArrayList<IValueNode<List<IRoiNodeAccessor<? extends IRoiInstance>>>>();
		return externalRoiNodesContributors;
	}
	
	/**
	 * When the authorizor accepts the type, the new ROI object is built in creation mode,
	 * registered, recorded as a graphical node, made the only selection, and given a delete action
	 * that removes it entirely. A refused type instead turns on the forbidden display, with no
	 * creation state set.
	 */
	public void startRoiService(IRoiCreationEndedReceptor roiEndedReceptor, IValuedRoiContext valuedRoiContext) {
		isRoiServiceStarted = true;
		if (this.roiAuthorizor.isRoiTypeAvailable(valuedRoiContext.getTypeRoi())) {
			this.roiEndedReceptor = roiEndedReceptor;
			this.creatingValuedRoiContext = valuedRoiContext;
			this.globalServiceActivated = GlobalCreationService.ACTIVE;
			final IRoiNodeAccessor<? extends IRoiInstance> roiNode = valuedRoiContext.getRoiNode();
			@SuppressWarnings("rawtypes")
			final ARoiGrObj roiGrObj = RoiGrObjFactory.buildRoiGrObj(roiNode, coordContextNode, externalBoundsNode, true, displayAnnotationComments, isIsometricNode);
			this.creatingRoiNode = roiNode;
			// Listening to the ROI instance node is what later detects edits and ends the creation
			// through handleRoiGrObjCreationEnd.
			getCreatingRoiGrObjListener().listenTo(creatingRoiNode.getRoiInstanceNode());
			registerRoiNode(roiNode, roiGrObj);
			addGraphicalRoiNode(roiNode);
			setGraphicalSelectedRoiGrObj(roiGrObj);
			roiGrObj.customizeDeleteAction(new MeasureGrObj.IDeleteAction() {
				
				@Override
				public void action() {
					internalRemoveGraphicalRoiNode(roiGrObj.getRoiNode());
				}
			});
		} else {
			forbidService(true);
		}
	}

	/**
	 * Switching the flag only repaints; draw and the mouse handlers read it on each call.
	 */
	public void forbidService(boolean forbidService) {
		this.forbidService = forbidService;
		notifyUpdate();
	}
	
	public boolean isRoiServiceStarted() {
		return isRoiServiceStarted;
	}

	/**
	 * A forbidden service is cleared and its mouse grab released; otherwise a creation still
	 * ACTIVE, so never ended through the listener, has its ROI deleted. In every case the creation
	 * context is then torn down and all creation fields reset to their idle values.
	 */
	public void stopRoiService() {
		if (this.forbidService) {
			forbidService(false);
			stopGrabEvents();
		} else if (this.globalServiceActivated == GlobalCreationService.ACTIVE) {
			internalRemoveGraphicalRoiNode(creatingRoiNode);
		}
		terminateRoiCreationContext();
		this.globalServiceActivated = GlobalCreationService.INACTIVE;
		this.roiEndedReceptor = null;
		this.creatingValuedRoiContext = null;
		this.isRoiServiceStarted = false;
	}

	/**
	 * A contributor already present is ignored; a new one is listened to and reconciled at once,
	 * so its ROI nodes appear without waiting for a change.
	 */
	public void addListRoiNode(IValueNode<List<IRoiNodeAccessor<? extends IRoiInstance>>> roiNodeList) {
		if (!getExternalRoiNodesContributors().contains(roiNodeList)) {
			getExternalRoiNodesContributors().add(roiNodeList);
			this.roiNodeListListener.listenTo(roiNodeList);
			manageExternalRoiNodesContributorsUpdate();
		}
	}

	/**
	 * Removing a contributor stops listening and reconciles, which removes the ROI objects that
	 * only this contributor listed.
	 */
	public void removeListRoiNode(IValueNode<List<IRoiNodeAccessor<? extends IRoiInstance>>> roiNodeList) {
		if (getExternalRoiNodesContributors().contains(roiNodeList)) {
			getExternalRoiNodesContributors().remove(roiNodeList);
			this.roiNodeListListener.stopListening(roiNodeList);
			manageExternalRoiNodesContributorsUpdate();
		}
	}

	/**
	 * Does nothing when the node is already selected or has no registered object; otherwise
	 * publishes a copy with the node appended, for example [A] plus B gives [A, B].
	 */
	private void addSelectedRoiNode(IRoiNodeAccessor<? extends IRoiInstance> roiNode) {
		if (roiNode == null)
			throw new IllegalArgumentException("roiNode can't be null.");
		final IRoiGrObj grObj = getGrObjOf(roiNode);
		List<IRoiNodeAccessor<? extends IRoiInstance>> selectedRoiNodeList = getSelectedRoiNodeListNode().getValue();
		if (selectedRoiNodeList == null || !selectedRoiNodeList.contains(roiNode)) {
			if (grObj != null) {
				List<IRoiNodeAccessor<? extends IRoiInstance>> newSelectedRoiNodeList = new ArrayList<IRoiNodeAccessor<? extends IRoiInstance>>();
				if (selectedRoiNodeList != null && !selectedRoiNodeList.isEmpty()) {
					newSelectedRoiNodeList.addAll(selectedRoiNodeList);
				}
				newSelectedRoiNodeList.add(grObj.getRoiNode());
				getSelectedRoiNodeListNode().setValue(newSelectedRoiNodeList);
			}
		}
	}

	/**
	 * Publishes a copy without the node, then clears the node's own selected flag if it is still
	 * open and true, keeping both views in step; unknown or unselected nodes are left alone.
	 */
	private void unselectRoiNode(IRoiNodeAccessor<? extends IRoiInstance> roiNode) {
		if (roiNode == null)
			throw new IllegalArgumentException("roiNode can't be null.");
		final IRoiGrObj grObj = getGrObjOf(roiNode);
		List<IRoiNodeAccessor<? extends IRoiInstance>> selectedRoiNodeList = getSelectedRoiNodeListNode().getValue();
		if (grObj != null && selectedRoiNodeList != null && selectedRoiNodeList.contains(roiNode)) {
			List<IRoiNodeAccessor<? extends IRoiInstance>> newSelectedRoiNodeList = new ArrayList<IRoiNodeAccessor<? extends IRoiInstance>>();
			newSelectedRoiNodeList.addAll(selectedRoiNodeList);
			newSelectedRoiNodeList.remove(grObj.getRoiNode());
			getSelectedRoiNodeListNode().setValue(newSelectedRoiNodeList);
			final IValueNode<Boolean> selectedNode = roiNode.getSelectedNode();
			// The isClosed check comes first so a closed node's value is never read or set.
			if (!selectedNode.isClosed() && selectedNode.getValue()) {
				selectedNode.setValue(false);
			}
		}
		
	}

	@Override
	public void draw(Graphics2D g2d, CoordContext coordContext) {
		if (!forbidService)
			super.draw(g2d, coordContext);
		else
			g2d.drawImage(getServiceForbiddenImage(), 0, 0, null);
	}
	
	/**
	 * Makes this object the sole selection in both selection nodes, sharing one list instance,
	 * sets its node flag, and asks GlobalRoiNodeManager to unselect every other node.
	 */
	private void setGraphicalSelectedRoiGrObj(IRoiGrObj<?, IRoiNodeAccessor<? extends IRoiInstance>> roiGrObj) {
		final List<IRoiNodeAccessor<? extends IRoiInstance>> roiNodeList = new ArrayList<IRoiNodeAccessor<? extends IRoiInstance>>();
		roiNodeList.add(roiGrObj.getRoiNode());
		getSelectedRoiNodeListNode().setValue(roiNodeList);
		getGraphicalSelectedRoiListNode().setValue(roiNodeList);
		roiGrObj.getRoiNode().getSelectedNode().setValue(true);
		GlobalRoiNodeManager.unselectOthers(getSelectedRoiNodeListNode().getValue());
	}
	
	/**
	 * The SelectedNodeListener starts listening in its constructor, so the node's selected flag is
	 * tracked from registration on.
	 */
	private void registerRoiNode(IRoiNodeAccessor<? extends IRoiInstance> roiNode, ARoiGrObj<?, IRoiNodeAccessor<? extends IRoiInstance>> roiGrObj) {
		roiNodeMap.put(roiNode, roiGrObj);
		selectedNodeListenerMap.put(roiNode, new SelectedNodeListener(roiNode));
	}
	
	/**
	 * The listener is closed before the map entries go, so no late selection event reaches a node
	 * that is no longer registered.
	 */
	private void unregisterRoiNode(IRoiNodeAccessor<? extends IRoiInstance> roiNode) {
		final SelectedNodeListener listener = selectedNodeListenerMap.get(roiNode);
		if (listener != null)
			listener.close();
		roiNodeMap.remove(roiNode);
		selectedNodeListenerMap.remove(roiNode);
	}
	
	/**
	 * Returns null for a node that is not registered, which callers check before acting.
	 */
	private ARoiGrObj<?, IRoiNodeAccessor<? extends IRoiInstance>> getGrObjOf(IRoiNodeAccessor<? extends IRoiInstance> roiNode) {
		if (roiNode == null) {
			throw new IllegalArgumentException("roiNode can't be null.");
		}
		return roiNodeMap.get(roiNode);
	}

	/**
	 * External objects are built outside creation mode and start in the inactive layer; their
	 * delete action deletes the node only when its removable flag is true. A node already flagged
	 * selected is added to the selection list straight away.
	 */
	private void addExternalRoiNode(IRoiNodeAccessor<? extends IRoiInstance> roiNode) {
		@SuppressWarnings("rawtypes")
		final ARoiGrObj roiGrObj = RoiGrObjFactory.buildRoiGrObj(roiNode, coordContextNode, externalBoundsNode, false, this.displayAnnotationComments, isIsometricNode);
		roiGrObj.customizeDeleteAction(new MeasureGrObj.IDeleteAction() {
			
			@Override
			public void action() {
				IRoiNodeAccessor roiNode = roiGrObj.getRoiNode();
				if ((Boolean) roiNode.getRemovableNode().getValue())  
					internalRemoveGraphicalRoiNode(roiNode);
			}
		});
		registerRoiNode(roiNode, roiGrObj);
		GlobalRoiNodeManager.registerRoiNodeAccessor(roiNode);
		getInactiveGrObjManager().addRoiGrObj(roiGrObj);
		if (roiNode.getSelectedNode().getValue() == Boolean.TRUE)
			addSelectedRoiNode(roiNode);
	}
	
	/**
	 * Graphical nodes are removed only through internalRemoveGraphicalRoiNode; reconciliation
	 * never passes one here because graphical nodes are merged into its current list.
	 */
	private void removeExternalRoiNode(IRoiNodeAccessor<? extends IRoiInstance> roiNode) {
		if (containsGraphicalRoiNode(roiNode))
			throw new UnsupportedOperationException();
		remove(roiNode);
		GlobalRoiNodeManager.unregisterRoiNodeAccessor(roiNode);
		notifyUpdate();
	}
	
	/**
	 * The node's delete is always called, but the object, global registration and graphical entry
	 * are dropped only when the node is one this manager created.
	 */
	private void internalRemoveGraphicalRoiNode(IRoiNodeAccessor<? extends IRoiInstance> roiNode) {
		assert (roiNode != null);
		roiNode.delete();
		if (containsGraphicalRoiNode(roiNode)) {
			remove(roiNode);
			GlobalRoiNodeManager.unregisterRoiNodeAccessor(roiNode);
			removeGraphicalRoiNode(roiNode);
			notifyUpdate();
		}
	}
	
	/**
	 * Unselects first, then takes the object out of whichever layer holds it: the selection layer
	 * if it reports removal, otherwise the inactive layer, and finally unregisters it.
	 */
	private void remove(IRoiNodeAccessor<? extends IRoiInstance> roiNode) {
		unselectRoiNode(roiNode);
		final ARoiGrObj<?, IRoiNodeAccessor<? extends IRoiInstance>> roiGrObj = getGrObjOf(roiNode);
		if (!getSelectedGrObjContainer().remove(roiGrObj))
			getInactiveGrObjManager().removeRoiGrObj(roiGrObj);
		unregisterRoiNode(roiNode);		
	}
	
	/**
	 * Deletes every ROI created here that no contributor has claimed, leaving contributor ROIs in
	 * place.
	 */
	public void removeUnreferencedRoi() {
		// Iterate over a copy: removing a roi node also removes it from graphicalRoiNodes
		for (IRoiNodeAccessor<? extends IRoiInstance> roiNode : new ArrayList<IRoiNodeAccessor<? extends IRoiInstance>>(graphicalRoiNodes)) {
			internalRemoveGraphicalRoiNode(roiNode);
		}
		graphicalRoiNodes.clear();
		notifyUpdate();
	}
	
	@Override
	public  boolean mouseMoved(MouseEvent me, CoordContext coordContext) {
		if (forbidService) {
			return true;
		}
		return super.mouseMoved(me, coordContext);
	}

	@Override
	public boolean mousePressed(MouseEvent me, CoordContext coordContext) {
		if (forbidService) {
			startGrabEvents();
			return true;
		}
		// Manage roi selection at first
		if (getSelectedGrObjContainer().mousePressed(me, coordContext)) {
			getSelectedGrObjContainer().startMouseHold();
			return true;
		} else {
			// Try to get the grobj under the mouse and rerun mousePressed on it
			// (to do selection and inner management of cursor type)
			if (creatingRoiNode == null && inactiveGrObjManager != null) {
				final IRoiGrObj grObjUnderMouse = inactiveGrObjManager.getGrObjUnderMouse();
				if (grObjUnderMouse != null) {
					// The object leaves the inactive layer before selection so the selection layer
					// can add it without it being held by both.
					inactiveGrObjManager.removeRoiGrObj(grObjUnderMouse);
					GlobalRoiNodeManager.unselectAll(grObjUnderMouse.getRoiNode().getOwner());
					setGraphicalSelectedRoiGrObj(grObjUnderMouse);
					if (grObjUnderMouse.getRoiNode().getRoiInstanceNode().isSettable()) {
						final ARoiGrObj<?, ?> roiGrObj = (ARoiGrObj<?,?>)grObjUnderMouse;
						// Editable ROIs toggle between Selection and Move style cursors: an object
						// currently in Selection switches to None, any other to Move; ROIs whose
						// instance node cannot be set always get Selection.
						final ECursorType type = (roiGrObj.getCurrentCursorType() == ECursorType.Selection ? ECursorType.None : ECursorType.Move); 
						roiGrObj.setCurrentCursorType(type);
					}
					else
						((ARoiGrObj<?,?>)grObjUnderMouse).setCurrentCursorType(ECursorType.Selection);
					grObjUnderMouse.mousePressed(me, coordContext);
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public boolean mouseReleased(MouseEvent me, CoordContext coordContext) {
		if (forbidService) {
			stopGrabEvents();
			return true;
		}
		final boolean grabed = super.mouseReleased(me, coordContext); 
		if (grabed) {
			getSelectedGrObjContainer().releaseMouseHold();
		}
		return grabed;
	}
	
	/**
	 * Rebuilds the wanted set from all contributor lists, null lists skipped, plus remaining
	 * graphical nodes, then adds missing objects and removes surplus ones. For example, with
	 * registered {A, B}, contributors listing [B, C] and no graphical nodes, C is added and A
	 * removed.
	 */
	private void manageExternalRoiNodesContributorsUpdate() {
		final List<IRoiNodeAccessor<? extends IRoiInstance>> currentRoiNodeList = new ArrayList<IRoiNodeAccessor<? extends IRoiInstance>>();
		for (IValueNode<List<IRoiNodeAccessor<? extends IRoiInstance>>> externalRoiNodesContributor : getExternalRoiNodesContributors()) {
			final List<IRoiNodeAccessor<? extends IRoiInstance>> roiNodeList = externalRoiNodesContributor.getValue();
			if (roiNodeList != null)
				currentRoiNodeList.addAll(roiNodeList);
		}
		// Roi nodes found on external roi node lists are no longer managed as graphical roi nodes.
		for (IRoiNodeAccessor<? extends IRoiInstance> graphicalRoiNode : currentRoiNodeList) {
			if (containsGraphicalRoiNode(graphicalRoiNode))
				removeGraphicalRoiNode(graphicalRoiNode);
		}
		currentRoiNodeList.addAll(graphicalRoiNodes);
		for (IRoiNodeAccessor<? extends IRoiInstance> currentRoiNode : currentRoiNodeList) {
			if (!roiNodeMap.containsKey(currentRoiNode)) {
				addExternalRoiNode(currentRoiNode);
			}
		}
		// Keys to delete are gathered first and removed afterwards, because removing while
		// iterating over roiNodeMap's entry set would break the iteration.
		final List<IRoiNodeAccessor<? extends IRoiInstance>> deletedRoiNodeList = new ArrayList<IRoiNodeAccessor<? extends IRoiInstance>>();
		for (Map.Entry<IRoiNodeAccessor<? extends IRoiInstance>, ARoiGrObj<?, IRoiNodeAccessor<? extends IRoiInstance>>> entry : roiNodeMap.entrySet()) {
			if (!currentRoiNodeList.contains(entry.getKey()))
				deletedRoiNodeList.add(entry.getKey());
		}
		for (IRoiNodeAccessor<? extends IRoiInstance> deletedRoiNode : deletedRoiNodeList)
			removeExternalRoiNode(deletedRoiNode);
		notifyUpdate();
	}

	/**
	 * Any change to a listened contributor list triggers a full reconciliation after its
	 * transaction.
	 */
	private class ExternalRoiNodesContributorsListener extends ANodeListener {

		@Override
		public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
			manageExternalRoiNodesContributorsUpdate();
		}
		
	}

	/**
	 * Holds the selected ROI objects drawn above the inactive layer; listSelectedRoiNode records
	 * which nodes are currently moved here.
	 */
	private class SelectionGrObjContainer extends GrObjContainer {
		private List<IRoiNodeAccessor<? extends IRoiInstance>> listSelectedRoiNode;

		
		private List<IRoiNodeAccessor<? extends IRoiInstance>> getListSelectedRoiNode() {
			if (listSelectedRoiNode == null)
				listSelectedRoiNode = new ArrayList<IRoiNodeAccessor<? extends IRoiInstance>>();
			return listSelectedRoiNode;
		}
		
		/**
		 * Returns true only when the object's node is tracked here, letting remove fall back to
		 * the inactive layer otherwise.
		 */
		public boolean remove(ARoiGrObj<?, ?> roiGrObj) {
			if (roiGrObj != null && getListSelectedRoiNode().contains(roiGrObj.getRoiNode())) {
				removeGraphic(roiGrObj);
				getListSelectedRoiNode().remove(roiGrObj.getRoiNode());
				return true;
			}
			return false;
		}
		
		/**
		 * Applies a new selection as a difference: nodes leaving go back to the inactive layer,
		 * nodes joining are pulled out of it, and nodes in both stay put. The passed list is then
		 * kept as the current state, so it must not be changed afterwards.
		 */
		public void setListSelectedRoiNode(List<IRoiNodeAccessor<? extends IRoiInstance>> listSelectedRoiNode) {
			if (listSelectedRoiNode == null) {
				throw new IllegalArgumentException("listSelectedRoiNode can't be null.");
			}
			for (IRoiNodeAccessor<? extends IRoiInstance> roiNode : getListSelectedRoiNode()) {
				final ARoiGrObj<?, IRoiNodeAccessor<? extends IRoiInstance>> roiGrObj = getGrObjOf(roiNode);
				if (!listSelectedRoiNode.contains(roiNode)) {
					removeGraphic(roiGrObj, false);
					getInactiveGrObjManager().addRoiGrObj(roiGrObj);
				}
			}
			for (IRoiNodeAccessor<? extends IRoiInstance> roiNode : listSelectedRoiNode) {
				final ARoiGrObj<?, IRoiNodeAccessor<? extends IRoiInstance>> roiGrObj = getGrObjOf(roiNode);
				if (!getListSelectedRoiNode().contains(roiNode)) {
					getInactiveGrObjManager().removeRoiGrObj(roiGrObj);
					addGraphic(roiGrObj, true);
				}
			}
			this.listSelectedRoiNode = listSelectedRoiNode;
			notifyUpdate();
		}
		
		private void releaseMouseHold() {
			stopGrabEvents();
		}

		private void startMouseHold() {
			startGrabEvents();
		}
	}

	/**
	 * Pushes each new value of the selection list to the selection layer after its transaction.
	 */
	private class SelectionGrObjListener extends ANodeListener {

		@Override
		public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
			super.postProcessTransaction();
			final List<IRoiNodeAccessor<? extends IRoiInstance>> selectedRoiNode = getSelectedRoiNodeListNode().getValue();
			getSelectedGrObjContainer().setListSelectedRoiNode(selectedRoiNode);
		}
	}

	@SuppressWarnings("unused")
	private enum GlobalCreationService {
		INACTIVE,
		ACTIVE,
		CONSUMED
	};

	private class CreationRoiGrObjListener extends ANodeListener {
		/**
		 * True once the ROI instance has had a content change during the current creation; decides
		 * whether the created ROI is kept.
		 */
		private boolean roiInstanceChanged;

		private void reset() {
			this.roiInstanceChanged = false;
		}

		private boolean hasRoiInstanceChanged() {
			return roiInstanceChanged;
		}

		@Override
		public void handlePropertyChangeEvent(PropertyChangeEvent pce) {
			if (!roiInstanceChanged && pce.getPropertyName().equals("DataNodeContent")) {
				roiInstanceChanged = true;
			} else if (pce.getPropertyName().equals("DataNodeAjusting") && !creatingRoiNode.getRoiInstanceNode().isAjusting()) {
				setChanging();
			}
		}

		@Override
		public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
			handleRoiGrObjCreationEnd();
		}
	}

	/**
	 * Method called internally to stop the ROI creation.
	 */
	private void handleRoiGrObjCreationEnd() {
		if (globalServiceActivated == GlobalCreationService.ACTIVE) {
			// perform ROI creation ending
			this.globalServiceActivated = GlobalCreationService.CONSUMED;
			roiEndedReceptor.stopRoiService(this, isCreatingRoiNodeValid() ? creatingValuedRoiContext : null);
		}
		terminateRoiCreationContext();
	}
	
	private boolean isCreatingRoiNodeValid() {
		return getCreatingRoiGrObjListener().hasRoiInstanceChanged();
	}

	/**
	 * Does nothing without a creation in progress. Otherwise it takes the creating object out of
	 * layers and registration, stops watching its instance node, clears the changed flag and
	 * forgets the node.
	 */
	private void terminateRoiCreationContext() {
		if (creatingRoiNode == null)
			return;
		// An unchanged roi under creation is deleted, a changed one is kept as an external roi
		if (!getCreatingRoiGrObjListener().hasRoiInstanceChanged() && containsGraphicalRoiNode(creatingRoiNode)) {
			internalRemoveGraphicalRoiNode(creatingRoiNode);
		} else if (containsGraphicalRoiNode(creatingRoiNode)) {
			removeGraphicalRoiNode(creatingRoiNode);
		}
		remove(creatingRoiNode);
		getCreatingRoiGrObjListener().stopListening(creatingRoiNode.getRoiInstanceNode());
		getCreatingRoiGrObjListener().reset();
		this.creatingRoiNode = null;
		notifyUpdate();
	}

	/**
	 * Mirrors one node's selected flag into the shared selection list: true adds the node, any
	 * other value removes it.
	 */
	private class SelectedNodeListener extends ANodeListener {
		private final IRoiNodeAccessor<? extends IRoiInstance> roi ;
		private final IROValueNode<Boolean> selectedNode;
		
		public SelectedNodeListener(IRoiNodeAccessor<? extends IRoiInstance> roiNode) {
			this.roi = roiNode;
			this.selectedNode = roiNode.getSelectedNode();
			this.listenTo(selectedNode);
		}
		
		public void close() {
			this.stopListening(selectedNode);
		}

		@Override
		public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
			if (selectedNode.getValue() == Boolean.TRUE)
				addSelectedRoiNode(roi);
			else
				unselectRoiNode(roi);
		}
	}

	/**
	 * Compares owners by identity, so only the exact owner object counts.
	 */
	public final boolean hasRoiNodeAccessors(IRoiNodeAccessor.IRoiContextOwner sourceNode) {
		for (ARoiGrObj<?, ?> roiGrObj : this.roiNodeMap.values()) {
			if (roiGrObj.getRoiNode().getOwner() == sourceNode) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Method called when roi component is destroyed.
	 */
	@Override
	public void releaseResources() {
		super.releaseResources();
		// Remove all external roi graphical representations
		final List<IRoiNodeAccessor<? extends IRoiInstance>> currentRoiNodeList = new ArrayList<IRoiNodeAccessor<? extends IRoiInstance>>();
		for (IValueNode<List<IRoiNodeAccessor<? extends IRoiInstance>>> externalRoiNodesContributor : getExternalRoiNodesContributors()) {
			final List<IRoiNodeAccessor<? extends IRoiInstance>> roiNodeList = externalRoiNodesContributor.getValue();
			if (roiNodeList != null)
				currentRoiNodeList.addAll(roiNodeList);
		}
		for (IRoiNodeAccessor<? extends IRoiInstance> currentRoiNode : currentRoiNodeList) {
			removeExternalRoiNode(currentRoiNode);
		}
		// Unregister listeners
		this.roiNodeListListener.stopAllListening();
		this.selectedRoiListener.stopAllListening();
		this.frameChangeListener.stopAllListening();
	}

	/**
	 * Answers hit tests against every registered ROI object at a point given in user coordinates.
	 */
	private class RoiLocalisationAccessor implements IRoiLocalisationAccessor {
		
		@Override
		public List<IRoiNodeAccessor<? extends IRoiInstance>> getRoiContextsAt(Point2d userPoint) {
			if (userPoint == null)
				throw new IllegalArgumentException("userPoint can't be null.");
			assert (SwingUtilities.isEventDispatchThread());
			// Gets the current CoordContext
			final CoordContext coordContext = coordContextNode.getValue();
			assert (coordContext != null);
			final Point2d devPoint = userPoint.getTransformed(coordContext.getUser2DevTransform());
			final Point pt = new Point((int) (devPoint.getX() + 0.5), (int) (devPoint.getY() + 0.5));
			final List<IRoiNodeAccessor<? extends IRoiInstance>> results = new ArrayList<IRoiNodeAccessor<? extends IRoiInstance>>();
			for (ARoiGrObj<?, IRoiNodeAccessor<? extends IRoiInstance>> roiGrObj : roiNodeMap.values()) {
				if (roiGrObj.isIn(coordContext, pt)) {
					results.add(roiGrObj.getRoiNode());
				}
			}
			return results;
		}
		
	}


}
