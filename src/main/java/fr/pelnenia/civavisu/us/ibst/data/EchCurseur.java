package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * Curseur d'echantillon : indice du temps dans le signal, a partir de tpsMin au pas dt.
 */
public class EchCurseur extends AIbstCurseur {

	public EchCurseur(IValueNode<Double> qty, IIBSTSrcNode src) {
		super(qty, src);
	}

	@Override
	public int toIndex(IIBSTSrc s, double q) throws InterruptedException {
		final double dt = s.getDt();
		return clamp((q - s.getTpsMin()) / dt, 0, (int) Math.round((s.getTpsMax() - s.getTpsMin()) / dt) + 1);
	}

	@Override
	public double toQuantity(IIBSTSrc s, int index) throws InterruptedException {
		return s.getTpsMin() + index * s.getDt();
	}
}
