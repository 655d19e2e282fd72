/*
 * Proxies an IBST source node so that getAmpReference answers the amplitude of the current
 * calibration. The current calibration is the local one when useCalibrationNode is true, and
 * otherwise the default one, built from the source's own reference amplitude. Setting the current
 * calibration writes the local amplitude and switches to the local calibration. Each derived node
 * listens to its inputs and rebuilds its value in postProcessTransaction.
 */
package fr.pelnenia.civavisu.src.ibst.calib;

import fr.pelnenia.civavisu.src.ibst.AIbstSrcProxyNode;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.ibst.util.AmpRefNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableValueException;
import fr.pelnenia.xtools.dn.ValueNode;

import java.lang.reflect.Method;

/**
 * Source calibree : la calibration par defaut est celle de la source ; quand la calibration locale
 * est utilisee, son amplitude de reference remplace celle de la source.
 */
public class IbstCalibratedScrNode extends AIbstSrcProxyNode {
	private final IValueNode<Boolean> useCalibrationNode = new ValueNode<Boolean>(Boolean.FALSE);
	private final CalibrationNode defaultCalibrationNode;
	private final CalibrationNode localCalibrationNode;
	private final CurrentCalibrationNode calibrationNode;

	private IbstCalibratedScrNode(IIBSTSrcNode src) {
		super(src);
		final AmpRefNode defaultAmpRef = new AmpRefNode(src);
		defaultCalibrationNode = new CalibrationNode(defaultAmpRef);
		// The local amplitude starts as a separate node holding the default amplitude read at
		// construction.
		localCalibrationNode = new CalibrationNode(new ValueNode<Double>(defaultAmpRef.getValue()));
		calibrationNode = new CurrentCalibrationNode();
		listenTo(calibrationNode);
	}

	public static IbstCalibratedScrNode build(IIBSTSrcNode src) {
		return new IbstCalibratedScrNode(src);
	}

	public IValueNode<Boolean> getUseCalibrationNode() {
		return useCalibrationNode;
	}

	/** Calibration en cours ; la fixer fixe la calibration locale et l'utilise. */
	public IValueNode<IbstSrcCalibration> getCalibrationNode() {
		return calibrationNode;
	}

	public IIbstCalibrationNode getLocalCalibrationNode() {
		return localCalibrationNode;
	}

	public IIbstCalibrationNode getDefaultCalibrationNode() {
		return defaultCalibrationNode;
	}

	@Override
	protected Object intercept(IIBSTSrc base, Method method, Object[] args) {
		// Only getAmpReference is answered here, from the current calibration; base is returned
		// for any other method.
		if ("getAmpReference".equals(method.getName())) return calibrationNode.getValue().getAmpRef();
		return base;
	}

	private static class CalibrationNode extends ValueNode<IbstSrcCalibration> implements IIbstCalibrationNode {
		private final IROValueNode<Double> ampRefNode;

		CalibrationNode(IROValueNode<Double> ampRefNode) {
			this.ampRefNode = ampRefNode;
			listenTo(ampRefNode);
			cancelInstance();
		}

		@Override
		public IROValueNode<Double> getAmpRefNode() {
			return ampRefNode;
		}

		@Override
		public void postProcessTransaction() {
			// The calibration is always rebuilt from the current amplitude, so the node stores no
			// calibration of its own.
			changeCurrentValue(new IbstSrcCalibration(ampRefNode.getValue()));
		}

		/**
		 * Only the amplitude is written, and the calibration follows through
		 * postProcessTransaction. The cast assumes a settable node, and isSettable reports whether
		 * that holds.
		 */
		@Override
		public void setValue(IbstSrcCalibration calibration) {
			((IValueNode<Double>) ampRefNode).setValue(calibration.getAmpRef());
		}

		@Override
		public boolean isSettable() {
			// The default node wraps an AmpRefNode and is settable only if that node is a settable
			// IValueNode; the local node wraps a plain ValueNode.
			return ampRefNode instanceof IValueNode && ((IValueNode<?>) ampRefNode).isSettable();
		}
	}

	private class CurrentCalibrationNode extends ValueNode<IbstSrcCalibration> {
		CurrentCalibrationNode() {
			listenTo(useCalibrationNode);
			listenTo(defaultCalibrationNode);
			listenTo(localCalibrationNode);
			cancelInstance();
		}

		@Override
		public void postProcessTransaction() throws UnavailableValueException {
			changeCurrentValue((useCalibrationNode.getValue() ? localCalibrationNode : defaultCalibrationNode).getValue());
		}

		@Override
		public void setValue(IbstSrcCalibration calibration) {
			// The local amplitude is written first and the calibration is switched to local
			// afterwards.
			localCalibrationNode.setValue(calibration);
			useCalibrationNode.setValue(Boolean.TRUE);
		}
	}
}
