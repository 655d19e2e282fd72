package fr.pelnenia.civavisu.us.data;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.data.curseur.ICoordSystemNode;
import fr.pelnenia.civavisu.src.ibst.EIbstCoordinateSystem;
import fr.pelnenia.civavisu.src.ibst.EPlan;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.ibst.util.IbstSubsetDimNode;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Repere piece d'une vue orientee : les axes du plan de la vue (u horizontal, v vertical, w normal)
 * pris dans le repere global ou dans le repere de controle du capteur de la ligne courante.
 */
public class IbstSpecimenCoordSystemNode extends AInstanceNode<CoordSystemImm> implements ICoordSystemNode {
	private final IIBSTSrcNode src;
	private final IIntegerNode ligne;
	private final IValueNode<EPlan> planNode;
	private final IValueNode<EIbstCoordinateSystem> coordinateSystemNode;

	public IbstSpecimenCoordSystemNode(IIBSTSrcNode src, IIntegerNode ligne, IIntegerNode rafale, IValueNode<EPlan> planNode, IValueNode<EIbstCoordinateSystem> coordinateSystemNode, int orientedView) {
		this.src = src;
		this.ligne = ligne;
		this.planNode = planNode;
		this.coordinateSystemNode = coordinateSystemNode;
		listenTo(src);
		listenTo(ligne);
		listenTo(rafale);
		listenTo(planNode);
		listenTo(coordinateSystemNode);
	}

	@Override
	public CoordSystemImm newInstance() throws UnavailableInstanceException, InterruptedException {
		final IIBSTSrc s = src.getInstance();
		final CoordSystemImm base = coordinateSystemNode.getValue() == EIbstCoordinateSystem.PROBE
				? new CoordSystemImm(s.getRepereControle(ligne.getValue(), s.getFirstSequenceNum())) : IbstSubsetDimNode.GLOBAL;
		return orient(base, planNode.getValue());
	}

	/** Repere de meme origine dont les axes u, v, w sont ceux du plan dans le repere de base. */
	public static CoordSystemImm orient(CoordSystemImm b, EPlan plan) {
		final double[] x = { b.getUx(), b.getUy(), b.getUz() };
		final double[] y = { b.getVx(), b.getVy(), b.getVz() };
		final double[] z = { b.getWx(), b.getWy(), b.getWz() };
		final double[][] uvw;
		switch (plan) {
		case XY:
			uvw = new double[][] { x, y, z };
			break;
		case YZ:
			uvw = new double[][] { y, z, x };
			break;
		default:
			uvw = new double[][] { x, z, y };
			break;
		}
		return new CoordSystemImm(b.getX0(), b.getY0(), b.getZ0(), uvw[0][0], uvw[0][1], uvw[0][2], uvw[1][0], uvw[1][1], uvw[1][2], uvw[2][0], uvw[2][1], uvw[2][2]);
	}
}
