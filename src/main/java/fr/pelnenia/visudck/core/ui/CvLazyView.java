/*
 * Puts off building a 2D view until setActive(true) or getCoordContextNode needs it. Graphic,
 * service and menu-handler calls made before that are queued in pendingCalls and replayed in their
 * order once the view exists. The zoom manager and the margins are kept in fields instead, so only
 * the last value given is applied. Zoom bounds always go to the current zoom manager, which the
 * view receives when built.
 */
package fr.pelnenia.visudck.core.ui;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.ui.ICvView;
import fr.pelnenia.civavisu.core.ui.IZoomManager;
import fr.pelnenia.civavisu.core.ui.StdZoomManager;
import fr.pelnenia.xtools.contrib.menu.IMenuContributor;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Panel of an auxiliary 2D view, built only when it is first activated (or when its coordinate context is asked
 * for). What is given to it before is kept and passed to the view when it is built.
 */
public class CvLazyView extends JPanel {

	private static final long serialVersionUID = -3212862302587463296L;

	/**
	 * Null until getCvView builds it; every queued call relies on it being set when it runs.
	 */
	private ICvView view;
	/**
	 * Starts as a standard zoom manager so that bounds can be set before any view exists.
	 */
	private IZoomManager zoomMgr = new StdZoomManager();
	private CoordContext.MarginDimension margins;
	private final List<Runnable> pendingCalls = new ArrayList<Runnable>();

	public CvLazyView() {
		super(new BorderLayout());
	}

	private ICvView getCvView() {
		if (view == null) {
			view = ACvViewFactory.getDefault().createCvView(null);
			view.setZoomManager((IROValueNode) zoomMgr);
			// The margins may still be null here if setMarginDims was never called.
			view.setMarginDims(margins);
			// The zoom manager and margins are set before the queued calls are replayed, and the
			// queue is emptied afterwards so no call runs twice.
			for (Runnable call : pendingCalls) {
				call.run();
			}
			pendingCalls.clear();
			// The view's component joins the panel only once it is fully set up.
			add(view.getComponent(), BorderLayout.CENTER);
			revalidate();
		}
		return view;
	}

	/**
	 * Queues the call while there is no view, otherwise runs it at once; the lambdas read the view
	 * field when they run, not when they are made.
	 */
	private void call(Runnable call) {
		if (view == null) {
			pendingCalls.add(call);
		} else {
			call.run();
		}
	}

	/**
	 * Activates the view, building it the first time.
	 */
	public void setActive(boolean active) {
		// Deactivating never builds the view; it only acts on one that exists.
		if (active) {
			getCvView().setActive(true);
		} else if (view != null) {
			view.setActive(false);
		}
	}

	public void addGraphic(final GrObj grObj) {
		call(() -> view.addGraphic(grObj));
	}

	public void addService(final GrObj grObj) {
		call(() -> view.addServiceGraphic(grObj));
	}

	public void addService(final int index, final GrObj grObj) {
		call(() -> view.addServiceGraphic(index, grObj));
	}

	public void removeGraphic(final GrObj grObj) {
		call(() -> view.removeGraphic(grObj));
	}

	public void removeService(final GrObj grObj) {
		call(() -> view.removeServiceGraphic(grObj));
	}

	public void addMenuHandler(final IMenuContributor<MouseEvent> handler) {
		call(() -> view.addMenuHandler(handler));
	}

	public void removeMenuHandler(final IMenuContributor<MouseEvent> handler) {
		call(() -> view.removeMenuHandler(handler));
	}

	public void setExternalUserBounds(RectangularArea bounds) {
		// The bounds are stored in the current manager only: a manager given later through
		// setZoomManager does not receive them.
		zoomMgr.setExternalUserBounds(bounds);
	}

	public void setZoomedUserBounds(RectangularArea bounds) {
		zoomMgr.setZoomedUserBounds(bounds);
	}

	public void setZoomManager(IZoomManager mgr) {
		zoomMgr = mgr;
		if (view != null) {
			view.setZoomManager((IROValueNode) mgr);
		}
	}

	public void setMarginDims(CoordContext.MarginDimension dims) {
		margins = dims;
		if (view != null) {
			view.setMarginDims(dims);
		}
	}

	public IValueNode<CoordContext> getCoordContextNode() {
		// Asking for the coordinate context builds the view and replays the pending calls if that
		// has not happened yet.
		return getCvView().getCoordContextNode();
	}

	public void releaseResources() {
		// Queued calls are dropped so that they are never replayed on a view built later.
		pendingCalls.clear();
		if (view != null) {
			view.releaseResources();
		}
	}
}
