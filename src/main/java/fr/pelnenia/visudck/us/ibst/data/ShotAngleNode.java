/*
 * Read-only Double node holding the angle of the shot selected by tir. postProcessTransaction()
 * reads the source instance and stores getAngle(tir) when the source has angles, and NaN
 * otherwise. The node listens to the source and to tir, and isSettable() returning false keeps
 * callers from writing the value.
 */
package fr.pelnenia.visudck.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.UnavailableValueException;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Angle du tir courant ; NaN si la source n'a pas d'angles.
 */
public class ShotAngleNode extends ValueNode<Double> {
	private final IIBSTSrcNode src;
	private final IIntegerNode tir;

	public ShotAngleNode(IIBSTSrcNode src, IIntegerNode tir) {
		this.src = src;
		this.tir = tir;
		listenTo(src);
		listenTo(tir);
		cancelInstance();
	}

	@Override
	public void postProcessTransaction() throws UnavailableValueException, InterruptedException {
		final IIBSTSrc s = src.getInstance();
		changeCurrentValue(s.hasAngle() ? s.getAngle(tir.getValue()) : Double.NaN);
	}

	@Override
	public boolean isSettable() {
		return false;
	}
}
