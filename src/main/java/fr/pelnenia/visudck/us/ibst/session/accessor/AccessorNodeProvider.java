/*
 * Keeps an accessor node over a data map for each view type, and can write the serialisable maps
 * to files and read them back. Files are named prefix + view enum name + .acc inside the given
 * directory. saveCache writes one file for each node whose instance is Serializable. The
 * cache-reading build wraps the object of each readable file in a node whose instance is that
 * object.
 */
package fr.pelnenia.visudck.us.ibst.session.accessor;

import fr.pelnenia.civavisu.core.graph.GraphicController;
import fr.pelnenia.civavisu.us.ibst.session.AIbstViewContext;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Accessor nodes of the data maps of a context's views, per kind of view. The serialisable maps are kept in the
 * cache directory as &lt;prefix&gt;&lt;view&gt;.acc.
 */
public class AccessorNodeProvider {
	private static final Logger LOGGER = Logger.getLogger(AccessorNodeProvider.class.getName());
	private static final String EXTENSION = ".acc";

	private final Map<EIbstTypeView, GraphicController.AAccessorNode<?>> nodes = new EnumMap<EIbstTypeView, GraphicController.AAccessorNode<?>>(EIbstTypeView.class);

	public static AccessorNodeProvider build(AIbstViewContext viewContext) {
		// Starts with no nodes, so getAccessorNodeFor returns null for every view type.
		return new AccessorNodeProvider();
	}

	/** A provider whose maps are read back from the cache. */
	public static AccessorNodeProvider build(AIbstViewContext viewContext, File dir, String prefix) {
		final AccessorNodeProvider p = new AccessorNodeProvider();
		for (EIbstTypeView v : EIbstTypeView.values()) {
			final File f = new File(dir, prefix + v.name() + EXTENSION);
			// Missing files are skipped; a file that fails to read is logged, and that view type
			// stays without a node.
			if (f.isFile()) {
				try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
					p.nodes.put(v, new LoadedAccessorNode(in.readObject()));
				} catch (IOException | ClassNotFoundException e) {
					LOGGER.log(Level.WARNING, f.getPath(), e);
				}
			}
		}
		return p;
	}

	/** The accessor node of the kind of view, null if there is none. */
	public GraphicController.AAccessorNode<?> getAccessorNodeFor(EIbstTypeView viewType) {
		return nodes.get(viewType);
	}

	public void saveCache(File dir, String prefix) {
		for (Map.Entry<EIbstTypeView, GraphicController.AAccessorNode<?>> e : nodes.entrySet()) {
			// Instances that are not Serializable, including null, are skipped without a message.
			final Object map = e.getValue().getInstance();
			if (map instanceof Serializable) {
				final File f = new File(dir, prefix + e.getKey().name() + EXTENSION);
				// An existing file is overwritten. A write failure is logged, and the loop moves
				// on to the next view type.
				try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f))) {
					out.writeObject(map);
				} catch (IOException ex) {
					LOGGER.log(Level.WARNING, f.getPath(), ex);
				}
			}
		}
	}

	/**
	 * Its newInstance always returns the same object that was read from disk.
	 */
	private static class LoadedAccessorNode extends GraphicController.AAccessorNode<Object> {
		private final Object map;

		LoadedAccessorNode(Object map) {
			this.map = map;
		}

		@Override
		public Object newInstance() {
			return map;
		}
	}
}
