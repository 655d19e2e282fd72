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
	private final int dimension;

	public IbstSubsetDimNode(IIBSTSrcNode src, IIntegerNode[] curseurs, IValueNode<EIbstCoordinateSystem> coordinateSystemNode, int dimension) {
		this.src = src;
		this.curseurs = curseurs;
		this.coordinateSystemNode = coordinateSystemNode;
		this.dimension = dimension;
		listenTo(src);
		listenTo(coordinateSystemNode);
		for (int i = 0; i < 4; i++) listenTo(curseurs[i]);
	}

	@Override
	public IIbstSubset newInstance() throws UnavailableInstanceException, InterruptedException {
		final IIBSTSrc s = src.getInstance();
		final int[] idx = new int[4];
		for (int i = 0; i < 4; i++) idx[i] = curseurs[i].getValue();
		final EIbstCoordinateSystem type = coordinateSystemNode.getValue();
		final CoordSystemImm cs = type == EIbstCoordinateSystem.PROBE ? new CoordSystemImm(s.getRepereControle(idx[0], idx[2])) : GLOBAL;
		return new IIbstSubset() {
			@Override
			public int getDimension() {
				return dimension;
			}

			@Override
			public int[] getIndexes() {
				return idx.clone();
			}

			@Override
			public EIbstCoordinateSystem getCoordinateSystemType() {
				return type;
			}

			@Override
			public CoordSystemImm getCoordSystem() {
				return cs;
			}
		};
	}
}
