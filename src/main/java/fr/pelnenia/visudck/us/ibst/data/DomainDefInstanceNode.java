/*
 * Builds the domain definition of a source from cursor nodes and rebuilds it when any of them or
 * the source changes. Each of the four dimensions (line, burst, sequence, shot) is narrowed to one
 * index when its fixed-cursor node says CURRENT_VALUE, and otherwise spans its whole range. The
 * burst is the one whose scanning position is nearest the balayage value on the chosen line.
 * withAllChannels switches between one channel and every channel.
 */
package fr.pelnenia.visudck.us.ibst.data;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IbstDomainDefinition;
import fr.pelnenia.civavisu.us.ibst.data.domains.EFixedCursorID;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

/**
 * Domain of the source given by the cursors: each dimension is either its current cursor value or its whole
 * domain, as its fixed-cursor node says. The scanning position is given in mm and taken at the nearest burst.
 */
public class DomainDefInstanceNode extends AInstanceNode<IDomainDefinition> {

	private final IROValueNode<? extends Number> sequence, tir, ligne, balayage;
	private final IInstanceNode<IIBSTSrc> src;
	/**
	 * Fixed-cursor nodes in dimension order (incMec for the line, balMec for the burst, balElec
	 * for the sequence, tirFixed for the shot), which isFixed reads by index.
	 */
	private final IROValueNode<EFixedCursorID>[] fixed;
	private boolean allChannels = false;

	@SuppressWarnings("unchecked")
	public DomainDefInstanceNode(IROValueNode<? extends Number> sequence, IROValueNode<? extends Number> tir,
			IROValueNode<? extends Number> ligne, IROValueNode<? extends Number> balayage, IInstanceNode<IIBSTSrc> src,
			IROValueNode<EFixedCursorID> incMec, IROValueNode<EFixedCursorID> balMec, IROValueNode<EFixedCursorID> balElec,
			IROValueNode<EFixedCursorID> tirFixed) {
		this.sequence = sequence;
		this.tir = tir;
		this.ligne = ligne;
		this.balayage = balayage;
		this.src = src;
		this.fixed = new IROValueNode[] { incMec, balMec, balElec, tirFixed };
		for (IROValueNode<?> n : new IROValueNode<?>[] { sequence, tir, ligne, balayage, incMec, balMec, balElec, tirFixed }) {
			listenTo(n);
		}
		listenTo(src);
	}

	/** @param all true for the signals of every channel, false for the summed signals */
	public DomainDefInstanceNode withAllChannels(boolean all) {
		this.allChannels = all;
		// Drops the current instance so that the next build uses the new channel choice.
		cancelInstance();
		return this;
	}

	private boolean isFixed(int dim) {
		return fixed[dim].getValue() == EFixedCursorID.CURRENT_VALUE;
	}

	private static int index(IROValueNode<? extends Number> n) {
		final Number v = n.getValue();
		// A null cursor value gives index 0.
		return v == null ? 0 : v.intValue();
	}

	@Override
	public IDomainDefinition newInstance() throws UnavailableInstanceException, InterruptedException {
		final IIBSTSrc s = src.getInstance();
		// The line index is clamped to 0..getNbLigne()-1 before it is used to read bursts; for
		// example, a cursor at 7 with 5 lines gives 4.
		final int l = Math.max(0, Math.min(index(ligne), s.getNbLigne() - 1));
		int b = 0;
		final Number pos = balayage.getValue();
		if (pos != null) {
			// A linear search from burst 0 keeps the earlier burst on ties; for example, positions
			// 0, 10 and 20 mm with a cursor at 14 give b = 1.
			for (int r = 1; r < s.getNbRafale(l); r++) {
				if (Math.abs(s.getBalayage(l, r) - pos.doubleValue()) < Math.abs(s.getBalayage(l, b) - pos.doubleValue())) {
					b = r;
				}
			}
		}
		// Each dimension is passed as an index and 1 when fixed, or as 0 and its full size when
		// free, and a free burst dimension uses Integer.MAX_VALUE as its size. The channel count
		// is that of line l only when allChannels is set and the source has channels; otherwise it
		// is 1.
		return new IbstDomainDefinition(s, isFixed(0) ? l : 0, isFixed(0) ? 1 : s.getNbLigne(), isFixed(1) ? b : 0,
				isFixed(1) ? 1 : Integer.MAX_VALUE, isFixed(2) ? index(sequence) : 0, isFixed(2) ? 1 : s.getNbSequence(),
				isFixed(3) ? index(tir) : 0, isFixed(3) ? 1 : s.getNbTir(), 0, allChannels && s.hasVoies()
						? s.getNbVoies(l, 0, 0, 0) : 1);
	}
}
