package fr.pelnenia.visudck.core.graph.measure;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.event.KeyEvent;

/**
 * Base of the graphics that measure something on a view (distances, ROIs). Such a graphic is deleted with the
 * DELETE key while it is edited; what deleting does is given by its delete action.
 */
public abstract class MeasureGrObj extends GrObj {

	/**
	 * What to do when the graphic is deleted.
	 */
	public interface IDeleteAction {

		void action();
	}

	private IDeleteAction deleteAction;

	public void customizeDeleteAction(IDeleteAction action) {
		this.deleteAction = action;
	}

	/**
	 * Deletes the graphic through its delete action.
	 * 
	 * @return false if it has no delete action.
	 */
	public boolean delete() {
		if (deleteAction == null) {
			return false;
		}
		deleteAction.action();
		return true;
	}

	@Override
	public boolean keyPressed(KeyEvent evt, CoordContext context) {
		if (evt.getKeyCode() == KeyEvent.VK_DELETE && !isIdleMode()) {
			return delete();
		}
		return false;
	}

	/**
	 * @return the point moved into the area (unchanged if the area is null).
	 */
	protected static Point2d constrain(Point2d p, RectangularArea area) {
		if (area == null) {
			return p;
		}
		return new Point2d(area.getXRange().clamp(p.getX()), area.getYRange().clamp(p.getY()));
	}
}
