/*
 * Data node holding the TOFD model of a source: velocity, probe spacing, wave type and two time
 * values, each in its own value node. The spacing is computed from the ray path of the first shot
 * at construction and again when the source reports a FrameChange. The node listens to the source,
 * velocity and spacing nodes.
 */
package fr.pelnenia.visudck.us.tofd.data;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.ADataNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableValueException;
import fr.pelnenia.xtools.dn.ValueNode;

/**
 * Modele TOFD d'une source : l'ecartement est la distance entre le premier et le dernier point du
 * trajet du premier tir (emission et reception) ; la vitesse est celle des ondes longitudinales dans l'acier.
 */
public class TofdModelNode extends ADataNode implements ITofdModelNode {
	public static final double DEFAULT_VELOCITY = 5.92;

	private final IIBSTSrcNode src;
	private final IValueNode<Double> velocityNode = new ValueNode<Double>(DEFAULT_VELOCITY);
	private final IValueNode<Double> spacingNode = new ValueNode<Double>(0.0);
	private final IValueNode<TofdTimeValue> latNode = new ValueNode<TofdTimeValue>();
	private final IValueNode<TofdTimeValue> backNode = new ValueNode<TofdTimeValue>();
	private final IValueNode<ETofdWaveType> waveTypeNode = new ValueNode<ETofdWaveType>(ETofdWaveType.LONGITUDINAL);

	public TofdModelNode(IIBSTSrcNode src) {
		this.src = src;
		listenTo(src);
		listenTo(velocityNode);
		listenTo(spacingNode);
		updateSpacing();
	}

	@Override
	public IValueNode<Double> getVelocityValueNode() {
		return velocityNode;
	}

	@Override
	public IValueNode<Double> getProbeSpacingNode() {
		return spacingNode;
	}

	@Override
	public IValueNode<TofdTimeValue> getTofdLatNode() {
		return latNode;
	}

	@Override
	public IValueNode<TofdTimeValue> getTofdBackNode() {
		return backNode;
	}

	@Override
	public IValueNode<ETofdWaveType> getTofdWaveTypeNode() {
		return waveTypeNode;
	}

	@Override
	public void handlePropertyChangeEvent(java.beans.PropertyChangeEvent pce) {
		// Only FrameChange events from the source recompute the spacing; every event is still
		// passed to the superclass.
		if (pce.getSource() == src && pce.getPropertyName() == "FrameChange") updateSpacing();
		super.handlePropertyChangeEvent(pce);
	}

	private void updateSpacing() {
		try {
			final IIBSTSrc s = src.getInstance();
			if (!s.hasRayPath()) return;
			// Uses the path of the first line, its first burst, the first sequence and the first
			// shot. A source without a ray path, or with a null or empty one, keeps the previous
			// spacing.
			final RayPath3D rp = s.getRayPath3D(s.getFirstLigneNum(), s.getFirstRafaleNum(s.getFirstLigneNum()), s.getFirstSequenceNum(), s.getFirstTirNum());
			if (rp == null || rp.isEmpty()) return;
			final int n = rp.getNbSegments();
			// Takes the horizontal distance between the start points at index n, the segment
			// count, and at index 0, with z ignored: points (0, 0) and (60, 0) give a spacing of
			// 60.
			spacingNode.setValue(Math.hypot(rp.startX(n) - rp.startX(0), rp.startY(n) - rp.startY(0)));
		} catch (InterruptedException | UnavailableValueException e) {
			// A failed or interrupted read resets the spacing to 0, so TofdUnitNode's depth then
			// depends only on velocity and time.
			spacingNode.setValue(0.0);
		}
	}
}
