/*
 * Provides the RayPath3D under the cursors: newInstance() reads the cursor values and asks the
 * current source instance for its path. Because the node listens to the source and to each cursor
 * node, a change in any of them leads to a new instance.
 */
package fr.pelnenia.visudck.us.ibst.data;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Trajet 3D du tir sous les curseurs.
 */
public class RayPath3DNode extends AInstanceNode<RayPath3D> {
	private final IIBSTSrcNode src;
	private final IIntegerNode[] curseurs;

	public RayPath3DNode(IIBSTSrcNode src, IIntegerNode ligne, IIntegerNode rafale, IIntegerNode sequence, IIntegerNode tir, IIntegerNode ech) {
		this.src = src;
		// The index order ligne, rafale, sequence, tir is the argument order that newInstance()
		// passes to getRayPath3D.
		this.curseurs = new IIntegerNode[] { ligne, rafale, sequence, tir };
		listenTo(src);
		for (IIntegerNode c : curseurs) listenTo(c);
		listenTo(ech);
	}

	@Override
	public RayPath3D newInstance() throws UnavailableInstanceException, InterruptedException {
		return src.getInstance().getRayPath3D(curseurs[0].getValue(), curseurs[1].getValue(), curseurs[2].getValue(), curseurs[3].getValue());
	}
}
