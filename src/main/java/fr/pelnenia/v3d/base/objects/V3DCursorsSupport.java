/*
 * Remembers the cursors an object asked for, with their priorities, and mirrors each add and
 * remove into the current context. On a context change, every remembered cursor is removed from
 * the old context and added to the new one.
 */
package fr.pelnenia.v3d.base.objects;

import fr.pelnenia.v3d.base.IV3DViewContext;
import fr.pelnenia.v3d.view.CursorPriority;

import java.awt.Cursor;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Curseurs proposes par un objet : ils suivent l'objet d'un contexte a l'autre.
 */
public class V3DCursorsSupport {
	private final Map<Cursor, CursorPriority> cursors = new LinkedHashMap<>();
	private IV3DViewContext context;

	public void setContext(final IV3DViewContext context) {
		for (final Map.Entry<Cursor, CursorPriority> e : cursors.entrySet()) {
			if (this.context != null) {
				this.context.removeCursor(e.getKey());
			}
			if (context != null) {
				context.addCursor(e.getKey(), e.getValue());
			}
		}
		// Assigned after the loop, which still needs the old context to remove from.
		this.context = context;
	}

	public void addCursor(final Cursor cursor, final CursorPriority priority) {
		// Kept even without a context, so a later setContext still pushes it.
		cursors.put(cursor, priority);
		if (context != null) {
			context.addCursor(cursor, priority);
		}
	}

	public void removeCursor(final Cursor cursor) {
		if (cursors.remove(cursor) != null && context != null) {
			context.removeCursor(cursor);
		}
	}
}
