/*
 * Builds axis transforms for indexed images as arrays of physical values, one value per index. The
 * values are line increments, burst scanning positions of the current line, or a regular time
 * grid. Each node listens to the source and to the cursor its axis depends on.
 */
package fr.pelnenia.civavisu.us.ibst.data.axis;

import fr.pelnenia.civavisu.core.data.axis.IAxisTransformNode;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Fabrique des transformations d'axes des images indicees.
 */
public final class AxisFactory {

	private AxisFactory() {
	}

	/**
	 * @param curseur indice du curseur dont depend l'axe
	 * @param quantity 6 (increment), 7 (balayage de la ligne courante) ou 10 (temps)
	 */
	public static IAxisTransformNode getTransformNode(IIBSTSrcNode src, IIntegerNode[] curseurs, int curseur, int quantity) {
		return new AxisTransformNode(src, curseurs, curseur, quantity);
	}

	private static class AxisTransformNode extends AInstanceNode<double[]> implements IAxisTransformNode {
		private final IIBSTSrcNode src;
		private final IIntegerNode ligne;
		private final int quantity;

		AxisTransformNode(IIBSTSrcNode src, IIntegerNode[] curseurs, int curseur, int quantity) {
			this.src = src;
			// curseurs[0] is taken as the line cursor, so callers must keep the line at position
			// 0.
			this.ligne = curseurs[0];
			this.quantity = quantity;
			listenTo(src);
			listenTo(curseurs[curseur]);
			// Only quantity 7 reads burst positions on the current line, so only that case also
			// listens to the line.
			if (quantity == 7) listenTo(ligne);
		}

		@Override
		public double[] newInstance() throws UnavailableInstanceException, InterruptedException {
			final IIBSTSrc s = src.getInstance();
			double[] v;
			switch (quantity) {
			case 6:
				v = new double[s.getNbLigne()];
				for (int i = 0; i < v.length; i++) v[i] = s.getIncrement(s.getFirstLigneNum() + i);
				return v;
			case 7:
				final int l = ligne.getValue();
				v = new double[s.getNbRafale(l)];
				for (int i = 0; i < v.length; i++) v[i] = s.getBalayage(l, s.getFirstRafaleNum(l) + i);
				return v;
			case 10:
				// The sample count comes from the time span: tpsMin 0, tpsMax 10 and dt 0.5 give
				// round(20) + 1 = 21 samples, from 0 to 10 inclusive.
				v = new double[(int) Math.round((s.getTpsMax() - s.getTpsMin()) / s.getDt()) + 1];
				for (int i = 0; i < v.length; i++) v[i] = s.getTpsMin() + i * s.getDt();
				return v;
			default:
				// An unsupported quantity is only rejected here, when the instance is built, and
				// not in the constructor.
				throw new IllegalArgumentException("No axis transform for quantity " + quantity);
			}
		}
	}
}
