/*
 * Holds child graphic objects in paint order and acts as their owner. Children report changes
 * through propertyChange, which clears the image cache and forwards the event upward with the
 * container as source. Drawing goes straight to the children or through a cached image. Events go
 * to the grabbing child alone, or to active children from top to bottom. A child can grab only if
 * this container in turn gets the grab from its own owner.
 */
package fr.pelnenia.civavisu.core.graph;

import fr.pelnenia.civavisu.core.graph.capture.CompositeCapture;
import fr.pelnenia.civavisu.core.graph.capture.ICapture;
import fr.pelnenia.xtools.contrib.menu.IMenuAction;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.dnd.DragGestureEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Liste ordonnée d'objets graphiques : dessinés dans l'ordre de la liste, le dernier est au-dessus. Les événements
 * vont d'abord à l'objet qui les retient (grab), sinon aux objets actifs du dessus vers le dessous.
 */
public class GrObjContainer extends GrObj implements GrObj.Owner {

	/**
	 * Index 0 is drawn first; the last element ends up on top and is asked first for events.
	 */
	private final List<GrObj> graphics = new ArrayList<GrObj>();
	/**
	 * Child receiving every event: at most one, and always a member of the list.
	 */
	private GrObj grabGrObj;
	private boolean evtStopIfHandled = false;
	private boolean useCache = false;
	/**
	 * Children rendered for cacheContext; null means the next draw must render again.
	 */
	private BufferedImage cache;
	private CoordContext cacheContext;

	/** Si vrai, un événement traité par un objet n'est pas transmis aux objets situés dessous. */
	public void setEvtStopIfHandled(boolean evtStopIfHandled) {
		this.evtStopIfHandled = evtStopIfHandled;
	}

	/**
	 * Si vrai, les objets sont dessinés une fois dans une image, redessinée quand l'un d'eux ou le contexte change.
	 */
	public void useCache(boolean useCache) {
		this.useCache = useCache;
		cache = null;
	}

	public void addGraphic(GrObj grObj) {
		addGraphic(graphics.size(), grObj, true);
	}

	public void addGraphic(GrObj grObj, boolean notify) {
		addGraphic(graphics.size(), grObj, notify);
	}

	public void addGraphic(int index, GrObj grObj) {
		addGraphic(index, grObj, true);
	}

	/** Ajoute l'objet à la position index, ou à la fin si index dépasse la taille de la liste. */
	public void addGraphic(int index, GrObj grObj, boolean notify) {
		// A too-large index appends, e.g. index 10 on 3 objects inserts at 3; a negative index
		// still throws.
		graphics.add(Math.min(index, graphics.size()), grObj);
		cache = null;
		grObj.setOwner(this);
		// A child added after a context is known gets it at once; before that,
		// fireCoordContextChange passes it on.
		if (getCoordContext() != null) {
			grObj.fireCoordContextChange(getCoordContext());
		}
		if (notify) {
			notifyUpdate();
		}
	}

	public boolean removeGraphic(GrObj grObj) {
		return removeGraphic(grObj, true);
	}

	public boolean removeGraphic(GrObj grObj, boolean notify) {
		if (!graphics.remove(grObj)) {
			return false;
		}
		cache = null;
		// A removed child holding the grab releases it, which also gives back the grab this
		// container holds from its owner.
		if (grabGrObj == grObj) {
			stopGrabEvents(grObj);
		}
		grObj.setOwner(null);
		if (notify) {
			notifyUpdate();
		}
		return true;
	}

	public List<GrObj> getListGraphic() {
		return Collections.unmodifiableList(graphics);
	}

	@Override
	public void releaseResources() {
		// Children are released and detached before the list is cleared; then the grab is dropped
		// and the inherited listeners and context are freed.
		for (GrObj g : new ArrayList<GrObj>(graphics)) {
			g.releaseResources();
			g.setOwner(null);
		}
		graphics.clear();
		grabGrObj = null;
		super.releaseResources();
	}

	@Override
	public void setIdleMode(boolean idleMode) {
		// Children switch mode first, so their notifications go out before the container's own.
		for (GrObj g : graphics) {
			g.setIdleMode(idleMode);
		}
		super.setIdleMode(idleMode);
	}

	@Override
	public void fireCoordContextChange(CoordContext cCtxt) {
		super.fireCoordContextChange(cCtxt);
		// The context is stored here first, then passed to each child through a snapshot of the
		// list.
		for (GrObj g : new ArrayList<GrObj>(graphics)) {
			g.fireCoordContextChange(cCtxt);
		}
	}

	@Override
	public void draw(Graphics2D g, CoordContext context) {
		if (useCache) {
			// Rendered again after any child change or addition, or when the context differs by
			// CoordContext.equals, e.g. after a resize.
			if (cache == null || !context.equals(cacheContext)) {
				// Sized to the drawing area rounded up, e.g. 300.4 by 200 gives 301 by 200; an
				// empty area draws nothing and leaves the cache unset.
				int w = (int) Math.ceil(context.getDrawWidth());
				int h = (int) Math.ceil(context.getDrawHeight());
				if (w <= 0 || h <= 0) {
					return;
				}
				cache = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
				Graphics2D cg = cache.createGraphics();
				// Children draw into the cache with the caller's hints and colour, as they would
				// directly.
				cg.setRenderingHints(g.getRenderingHints());
				cg.setColor(g.getColor());
				drawGraphics(cg, context);
				cg.dispose();
				cacheContext = context;
			}
			g.drawImage(cache, 0, 0, null);
		}
		else {
			drawGraphics(g, context);
		}
	}

	private void drawGraphics(Graphics2D g, CoordContext context) {
		// A copy is walked so a child may change the list while drawing.
		for (GrObj gr : new ArrayList<GrObj>(graphics)) {
			if (gr.isVisible() && gr.getAlpha() > 0) {
				// Each child draws on its own copy of the graphics, so its transform, clip or
				// composite changes do not reach the next child.
				Graphics2D g2 = (Graphics2D) g.create();
				try {
					if (gr.getAlpha() < 1) {
						Composite c = g2.getComposite();
						// The child alpha multiplies any alpha already set, e.g. 0.5 and 0.4 give
						// 0.2; a non-alpha composite counts as 1.
						float a = c instanceof AlphaComposite ? ((AlphaComposite) c).getAlpha() : 1f;
						g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, a * (float) gr.getAlpha()));
					}
					gr.draw(g2, context);
				}
				finally {
					g2.dispose();
				}
			}
		}
	}

	@Override
	public ICapture getCapture(CoordContext context) {
		List<ICapture> caps = new ArrayList<ICapture>();
		for (GrObj gr : graphics) {
			if (gr.isVisible()) {
				caps.add(gr.getCapture(context));
			}
		}
		return new CompositeCapture(caps.toArray(new ICapture[caps.size()]));
	}

	/** Avancement global : en cours tant qu'un objet calcule, au pourcentage du moins avancé. */
	@Override
	public IProgressStatus getProgressStatus() {
		// Starts finished at 100 percent; each unfinished child sets the status, the last found
		// winning, and lowers the percent, e.g. children at 40 and 70 give 40.
		int status = IProgressStatus.FINISHED;
		double percent = 100;
		for (GrObj gr : graphics) {
			IProgressStatus p = gr.getProgressStatus();
			if (p != null && p.getStatus() != IProgressStatus.FINISHED) {
				status = p.getStatus();
				percent = Math.min(percent, p.getProgressPercent());
			}
		}
		final int s = status;
		final double pc = percent;
		return new IProgressStatus() {
			@Override
			public int getStatus() {
				return s;
			}

			@Override
			public double getProgressPercent() {
				return pc;
			}
		};
	}

	/* ---------- Owner ---------- */

	@Override
	public FontMetrics getFontMetrics(Font f) {
		Component c = getDestinationComponent();
		return c != null ? c.getFontMetrics(f) : null;
	}

	@Override
	public Graphics getGraphicsContext() {
		return getOwner() != null ? getOwner().getGraphicsContext() : null;
	}

	@Override
	public boolean startGrabEvents(GrObj grObj) {
		// The current holder asking again succeeds without going upward.
		if (grabGrObj == grObj) {
			return true;
		}
		// Granted only when no grab is held, the object is a child, and this container gets the
		// grab from its own owner; the upward request is made only if the first two hold.
		if (grabGrObj == null && graphics.contains(grObj) && startGrabEvents()) {
			grabGrObj = grObj;
			return true;
		}
		return false;
	}

	@Override
	public boolean stopGrabEvents(GrObj grObj) {
		// Only the holder can release; the container then gives back its own upward grab.
		if (grabGrObj != null && grabGrObj == grObj) {
			grabGrObj = null;
			stopGrabEvents();
			return true;
		}
		return false;
	}

	/** Relaie les notifications des objets contenus, avec ce conteneur pour source. */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Any child change drops the cache so the next draw renders again.
		cache = null;
		if (getOwner() != null) {
			getOwner().propertyChange(new PropertyChangeEvent(this, evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
		}
	}

	/* ---------- Evénements ---------- */

	private boolean dispatch(Predicate<GrObj> handler) {
		// Nothing is handled while this container or its owner chain is inactive.
		if (!isActive()) {
			return false;
		}
		// The grabbing child alone gets the event, and dispatch reports it handled whatever the
		// child returns.
		if (grabGrObj != null) {
			handler.test(grabGrObj);
			return true;
		}
		boolean handled = false;
		// Walked from the top on a copy; with evtStopIfHandled the first handler ends the walk,
		// otherwise every active child sees the event.
		List<GrObj> lst = new ArrayList<GrObj>(graphics);
		for (int i = lst.size() - 1; i >= 0; i--) {
			GrObj gr = lst.get(i);
			if (gr.isActive() && handler.test(gr)) {
				handled = true;
				if (evtStopIfHandled) {
					break;
				}
			}
		}
		return handled;
	}

	@Override
	public Cursor getCurrentCursor(CoordContext context) {
		if (grabGrObj != null) {
			return grabGrObj.getCurrentCursor(context);
		}
		// The first non-null cursor from the top wins; inactive children are skipped.
		for (int i = graphics.size() - 1; i >= 0; i--) {
			GrObj gr = graphics.get(i);
			Cursor c = gr.isActive() ? gr.getCurrentCursor(context) : null;
			if (c != null) {
				return c;
			}
		}
		return null;
	}

	@Override
	public String[] getMenuKeys() {
		Set<String> keys = new LinkedHashSet<String>();
		for (int i = graphics.size() - 1; i >= 0; i--) {
			String[] k = graphics.get(i).isActive() ? graphics.get(i).getMenuKeys() : null;
			if (k != null) {
				Collections.addAll(keys, k);
			}
		}
		return keys.toArray(new String[keys.size()]);
	}

	/** Actions des objets du dessus vers le dessous, jusqu'au premier objet opaque. */
	@Override
	public MenuActionsStatus getMenuActions(String menuKey, MouseEvent evt) {
		List<IMenuAction> actions = new ArrayList<IMenuAction>();
		boolean opaque = false;
		// Stops after the first object reporting opaque; its actions are still included and the
		// result is opaque too.
		for (int i = graphics.size() - 1; i >= 0 && !opaque; i--) {
			MenuActionsStatus s = graphics.get(i).isActive() ? graphics.get(i).getMenuActions(menuKey, evt) : null;
			if (s != null) {
				if (s.actions != null) {
					Collections.addAll(actions, s.actions);
				}
				opaque = s.opaque;
			}
		}
		return new MenuActionsStatus(actions.toArray(new IMenuAction[actions.size()]), opaque);
	}

	@Override
	public boolean mouseClicked(final MouseEvent evt, final CoordContext context) {
		return dispatch(g -> g.mouseClicked(evt, context));
	}

	@Override
	public boolean mouseEntered(MouseEvent evt, CoordContext context) {
		return dispatch(g -> g.mouseEntered(evt, context));
	}

	@Override
	public boolean mouseExited(MouseEvent evt, CoordContext context) {
		return dispatch(g -> g.mouseExited(evt, context));
	}

	@Override
	public boolean mousePressed(MouseEvent evt, CoordContext context) {
		return dispatch(g -> g.mousePressed(evt, context));
	}

	@Override
	public boolean mouseReleased(MouseEvent evt, CoordContext context) {
		return dispatch(g -> g.mouseReleased(evt, context));
	}

	@Override
	public boolean mouseDragged(MouseEvent evt, CoordContext context) {
		return dispatch(g -> g.mouseDragged(evt, context));
	}

	@Override
	public boolean mouseMoved(MouseEvent evt, CoordContext context) {
		return dispatch(g -> g.mouseMoved(evt, context));
	}

	@Override
	public boolean mouseWheeled(MouseWheelEvent evt, CoordContext context) {
		return dispatch(g -> g.mouseWheeled(evt, context));
	}

	@Override
	public boolean keyPressed(KeyEvent evt, CoordContext context) {
		return dispatch(g -> g.keyPressed(evt, context));
	}

	@Override
	public boolean keyReleased(KeyEvent evt, CoordContext context) {
		return dispatch(g -> g.keyReleased(evt, context));
	}

	@Override
	public boolean keyTyped(KeyEvent evt, CoordContext context) {
		return dispatch(g -> g.keyTyped(evt, context));
	}

	@Override
	public boolean dragGestureRecognized(DragGestureEvent evt, CoordContext context) {
		return dispatch(g -> g.dragGestureRecognized(evt, context));
	}
}
