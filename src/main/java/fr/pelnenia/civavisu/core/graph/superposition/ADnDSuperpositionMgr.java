package fr.pelnenia.civavisu.core.graph.superposition;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.IGr2dObjInfo;

import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTargetDropEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Set of the graphic objects superposed on a view, filled by drag and drop. Each change of the set is told by a
 * "SetChange" event whose new value is the array of the objects.
 */
public abstract class ADnDSuperpositionMgr<I extends IGr2dObjInfo> {

	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	private final List<I> infos = new ArrayList<I>();

	public void addPropertyChangeListener(PropertyChangeListener lst) {
		changeSupport.addPropertyChangeListener(lst);
	}

	public void removePropertyChangeListener(PropertyChangeListener lst) {
		changeSupport.removePropertyChangeListener(lst);
	}

	/**
	 * @return the drag and drop action accepted for these data, DnDConstants.ACTION_NONE if they are refused.
	 */
	public abstract int canAccept(DataFlavor[] flavors);

	/**
	 * Adds the dropped data to the superposition.
	 */
	public abstract void acceptDrop(DropTargetDropEvent evt);

	/**
	 * Draws the superposed objects.
	 */
	public abstract void draw(Graphics2D g, CoordContext context);

	public List<I> getGrObjInfos() {
		return Collections.unmodifiableList(infos);
	}

	public void addGrObjInfo(I info) {
		if (info != null && !infos.contains(info)) {
			infos.add(info);
			fireSetChange();
		}
	}

	public void removeGrObjInfo(I info) {
		if (infos.remove(info)) {
			fireSetChange();
		}
	}

	public void removeAll() {
		if (!infos.isEmpty()) {
			infos.clear();
			fireSetChange();
		}
	}

	private void fireSetChange() {
		changeSupport.firePropertyChange(new PropertyChangeEvent(this, "SetChange", null, infos.toArray(new IGr2dObjInfo[infos.size()])));
	}
}
