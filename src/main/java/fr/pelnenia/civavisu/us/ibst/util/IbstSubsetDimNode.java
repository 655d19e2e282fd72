package fr.pelnenia.civavisu.us.ibst.util;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.src.ibst.EIbstCoordinateSystem;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Sous-ensemble d'une vue orientee aux curseurs courants. En repere capteur, son repere est le
 * repere de controle du capteur de la ligne et de la sequence courantes ; sinon le repere global.
 */
public class IbstSubsetDimNode extends AInstanceNode<IIbstSubset> {
	public static final CoordSystemImm GLOBAL = new CoordSystemImm(0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1);

	private final IIBSTSrcNode src;
	private final IIntegerNode[] curseurs;
	private final IValueNode<EIbstCoordinateSystem> coordinateSystemNode;

	public IbstSubsetDimNode(IIBSTSrcNode src, IIntegerNode[] curseurs, IValueNode<EIbstCoordinateSystem> coordinateSystemNode, int dimension) {
		this.src = src;
		this.curseurs = curseurs;
		this.coordinateSystemNode = coordinateSystemNode;
		listenTo(src);
		listenTo(coordinateSystemNode);
		for (int i = 0; i < 4; i++) listenTo(curseurs[i]);
	}

	@Override
	public IIbstSubset newInstance() throws UnavailableInstanceException, InterruptedException {
		final IIBSTSrc s = src.getInstance();
		final CoordSystemImm cs = coordinateSystemNode.getValue() == EIbstCoordinateSystem.PROBE ? new CoordSystemImm(s.getRepereControle(curseurs[0].getValue(), curseurs[2].getValue())) : GLOBAL;
		return () -> cs;
	}
}
