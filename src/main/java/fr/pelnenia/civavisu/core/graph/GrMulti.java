package fr.pelnenia.civavisu.core.graph;

import fr.pelnenia.civavisu.core.util.contrib.graph.GraphManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The graphic objects contributed to the views of parameter P: each contributor that is a provider builds its
 * object for the parameter of this view. The objects are built again when the contributors change.
 */
public class GrMulti<P> extends GrObjContainer {

	/** Contributor building a graphic object for a view. */
	public interface IGrObjProvider<P> {
		GrObj build(P viewParam);
	}

	private final GraphManager<P> manager;
	private final P param;
	private List<Object> built = new ArrayList<Object>();

	public GrMulti(GraphManager<P> manager, P param) {
		this.manager = manager;
		this.param = param;
		update();
	}

	@SuppressWarnings("unchecked")
	private void update() {
		final List<Object> contributors = new ArrayList<Object>(manager.getContributor().getContributors());
		if (!contributors.equals(built)) {
			for (GrObj g : new ArrayList<GrObj>(getListGraphic())) {
				removeGraphic(g, false);
				g.releaseResources();
			}
			for (Object c : contributors) {
				if (c instanceof IGrObjProvider) {
					final GrObj g = ((IGrObjProvider<P>) c).build(param);
					if (g != null) {
						addGraphic(g, false);
					}
				}
			}
			built = contributors;
		}
	}

	@Override
	public void draw(java.awt.Graphics2D g, CoordContext context) {
		update();
		super.draw(g, context);
	}
}
