/*
 * Holds the shared state of one 3D view in value nodes: the current interactive object, the
 * cutting frame, the secondary frame, the cursor to display and the list of added components.
 * Cursor requests are kept in order with their priority, and each add or remove recomputes the
 * single cursor published in cursorNode. Component changes replace the list with a new copy
 * instead of editing it.
 */
package fr.pelnenia.v3d.base;

import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.objects.IV3DObject;
import fr.pelnenia.v3d.view.CursorPriority;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.ValueNode;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Contexte d'une vue 3D : ses noeuds, le curseur a afficher et les composants des objets.
 */
public class V3DViewContext implements IV3DViewContext {
	private final ValueNode<IV3DObject<?, ?>> currentInteractiveObjectNode = new ValueNode<>();
	private final ValueNode<Repere3D> cuttingFrameNode = new ValueNode<>();
	private final ValueNode<Repere3D> viewSecondaryFrameNode = new ValueNode<>();
	/**
	 * Insertion order is kept here and used by updateCursor to break ties between equal
	 * priorities.
	 */
	private final Map<Cursor, CursorPriority> cursors = new LinkedHashMap<>();
	private final ValueNode<Cursor> cursorNode = new ValueNode<>();
	/**
	 * Starts as the immutable List.of(), which is why add and remove copy the list before changing
	 * it.
	 */
	private final ValueNode<List<JComponent>> componentsNode = new ValueNode<>(List.of());

	@Override
	public IValueNode<IV3DObject<?, ?>> getCurrentInteractiveObjectNode() {
		return currentInteractiveObjectNode;
	}

	@Override
	public IValueNode<Repere3D> getCuttingFrameNode() {
		return cuttingFrameNode;
	}

	@Override
	public IValueNode<Repere3D> getViewSecondaryFrameNode() {
		return viewSecondaryFrameNode;
	}

	@Override
	public void addCursor(final Cursor cursor, final CursorPriority priority) {
		// Removing first moves a re-added cursor to the end of the order, so it becomes the latest
		// among equal priorities.
		cursors.remove(cursor);
		cursors.put(cursor, priority);
		updateCursor();
	}

	@Override
	public void removeCursor(final Cursor cursor) {
		cursors.remove(cursor);
		updateCursor();
	}

	private void updateCursor() {
		Cursor top = null;
		CursorPriority topPriority = null;
		for (final Map.Entry<Cursor, CursorPriority> e : cursors.entrySet()) {
			// With >= a later entry of the same priority replaces the current winner. For example,
			// with A at priority p, then B and C both at a higher priority, C is shown.
			if (topPriority == null || e.getValue().compareTo(topPriority) >= 0) {
				top = e.getKey();
				topPriority = e.getValue();
			}
		}
		// With no cursors left, top stays null, which stands for the default cursor.
		cursorNode.setValue(top);
	}

	/** Le curseur a afficher, ou null pour celui par defaut. */
	public IValueNode<Cursor> getCursorNode() {
		return cursorNode;
	}

	@Override
	public void addComponent(final JComponent component) {
		final List<JComponent> list = new ArrayList<>(componentsNode.getValue());
		list.add(component);
		// A new list instance is set each time, so a list already read from the node is never
		// changed afterwards.
		componentsNode.setValue(list);
	}

	@Override
	public void removeComponent(final JComponent component) {
		final List<JComponent> list = new ArrayList<>(componentsNode.getValue());
		// Only the first equal occurrence is removed; an absent component still produces a new,
		// equal list.
		list.remove(component);
		componentsNode.setValue(list);
	}

	public IValueNode<List<JComponent>> getComponentsNode() {
		return componentsNode;
	}
}
