package fr.pelnenia.civavisu.core.graph;

import fr.pelnenia.civavisu.core.graph.capture.ICapture;
import fr.pelnenia.xtools.contrib.menu.IMenuAction;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IDataNode;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Objet graphique dessiné dans l'espace DESSIN d'un {@link CoordContext}. Les méthodes d'événement renvoient true
 * quand l'objet a traité l'événement. Les changements sont signalés au propriétaire par la propriété
 * "GrObj.Content".
 */
public abstract class GrObj implements IGrObj {

	/**
	 * Propriétaire d'objets graphiques : reçoit leurs notifications et gère la capture des événements.
	 */
	public interface Owner extends PropertyChangeListener {
		Owner getOwner();

		Component getDestinationComponent();

		FontMetrics getFontMetrics(Font f);

		Graphics getGraphicsContext();

		boolean isActive();

		/** Demande que tous les événements soient envoyés à grObj ; false si un autre objet les retient déjà. */
		boolean startGrabEvents(GrObj grObj);

		boolean stopGrabEvents(GrObj grObj);
	}

	/** Actions de menu d'un objet ; opaque masque les menus des objets situés dessous. */
	public static class MenuActionsStatus {
		public IMenuAction[] actions;
		public boolean opaque;

		public MenuActionsStatus(IMenuAction[] actions, boolean opaque) {
			this.actions = actions;
			this.opaque = opaque;
		}
	}

	private Owner owner;
	private boolean visible = true;
	private boolean active = true;
	private boolean idleMode = false;
	private double alpha = 1;
	private Transferable graphTransferable;
	private CoordContext coordContext;
	private UpdateListener updateLst;

	/** Redessine l'objet à chaque changement des noeuds écoutés. */
	private class UpdateListener extends ANodeListener {
		@Override
		public void postProcessTransaction() {
			notifyUpdate();
		}
	}

	@Override
	public Owner getOwner() {
		return owner;
	}

	public void setOwner(Owner owner) {
		this.owner = owner;
	}

	public Component getDestinationComponent() {
		return owner != null ? owner.getDestinationComponent() : null;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		if (this.visible != visible) {
			this.visible = visible;
			notifyUpdate();
		}
	}

	/** Actif : reçoit les événements ; un objet n'est actif que si son propriétaire l'est. */
	public boolean isActive() {
		return active && (owner == null || owner.isActive());
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isIdleMode() {
		return idleMode;
	}

	/** Passe en mode repos (fin d'édition). */
	public void setIdleMode() {
		setIdleMode(true);
	}

	public void setIdleMode(boolean idleMode) {
		if (this.idleMode != idleMode) {
			this.idleMode = idleMode;
			notifyUpdate();
		}
	}

	public double getAlpha() {
		return alpha;
	}

	/** Opacité (0..1) appliquée par le conteneur au dessin de cet objet. */
	public void setAlpha(double alpha) {
		if (this.alpha != alpha) {
			this.alpha = alpha;
			notifyUpdate();
		}
	}

	/** Données proposées quand un glisser-déposer part de cet objet (null : pas de glisser). */
	public void setGraphTransferable(Transferable graphTransferable) {
		this.graphTransferable = graphTransferable;
	}

	/** Dernier contexte reçu par {@link #fireCoordContextChange(CoordContext)}. */
	public CoordContext getCoordContext() {
		return coordContext;
	}

	/** Appelé quand le contexte de coordonnées de l'afficheur change. */
	public void fireCoordContextChange(CoordContext cCtxt) {
		this.coordContext = cCtxt;
	}

	public abstract void draw(Graphics2D g, CoordContext context);

	/** Capture dessinant cet objet tel qu'il est pour le contexte donné. */
	public ICapture getCapture(final CoordContext context) {
		return new ICapture() {
			@Override
			public void draw(Graphics2D g) {
				GrObj.this.draw(g, context);
			}

			@Override
			public boolean preProcess(IDataProgress progress) {
				return true;
			}

			@Override
			public boolean needPreProcessing() {
				return false;
			}
		};
	}

	/** Avancement du calcul de cet objet ; null s'il n'a rien à signaler. */
	public IProgressStatus getProgressStatus() {
		return null;
	}

	/** L'objet sera redessiné à chaque changement de node (écoute arrêtée par releaseResources). */
	protected void notifyUpdateOn(IDataNode node) {
		if (updateLst == null) {
			updateLst = new UpdateListener();
		}
		updateLst.listenTo(node);
	}

	public void releaseResources() {
		if (updateLst != null) {
			updateLst.stopAllListening();
		}
		graphTransferable = null;
		coordContext = null;
	}

	protected void notifyUpdate() {
		if (owner != null) {
			owner.propertyChange(new PropertyChangeEvent(this, "GrObj.Content", null, null));
		}
	}

	public boolean startGrabEvents() {
		return owner != null && owner.startGrabEvents(this);
	}

	public boolean stopGrabEvents() {
		return owner != null && owner.stopGrabEvents(this);
	}

	/** Curseur souris voulu par l'objet pour la position courante ; null : aucun. */
	public Cursor getCurrentCursor(CoordContext context) {
		return null;
	}

	public String[] getMenuKeys() {
		return null;
	}

	public MenuActionsStatus getMenuActions(String menuKey, MouseEvent evt) {
		return null;
	}

	public boolean mouseClicked(MouseEvent evt, CoordContext context) {
		return false;
	}

	public boolean mouseEntered(MouseEvent evt, CoordContext context) {
		return false;
	}

	public boolean mouseExited(MouseEvent evt, CoordContext context) {
		return false;
	}

	public boolean mousePressed(MouseEvent evt, CoordContext context) {
		return false;
	}

	public boolean mouseReleased(MouseEvent evt, CoordContext context) {
		return false;
	}

	public boolean mouseDragged(MouseEvent evt, CoordContext context) {
		return false;
	}

	public boolean mouseMoved(MouseEvent evt, CoordContext context) {
		return false;
	}

	public boolean mouseWheeled(MouseWheelEvent evt, CoordContext context) {
		return false;
	}

	public boolean keyPressed(KeyEvent evt, CoordContext context) {
		return false;
	}

	public boolean keyReleased(KeyEvent evt, CoordContext context) {
		return false;
	}

	public boolean keyTyped(KeyEvent evt, CoordContext context) {
		return false;
	}

	/** Démarre le glisser-déposer des données de l'objet s'il en a. */
	public boolean dragGestureRecognized(DragGestureEvent evt, CoordContext context) {
		if (graphTransferable != null && isVisible()) {
			evt.startDrag(DragSource.DefaultCopyDrop, graphTransferable);
			return true;
		}
		return false;
	}
}
