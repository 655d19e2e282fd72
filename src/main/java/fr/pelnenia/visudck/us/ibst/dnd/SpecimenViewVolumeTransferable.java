package fr.pelnenia.visudck.us.ibst.dnd;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.awt.datatransfer.DataFlavor;

/**
 * Volume of a section view dragged to another view: the cursors of its three quantities, the beam spot, the
 * thickness step and the reference depth.
 */
public class SpecimenViewVolumeTransferable extends ASelfTransferable {

	public SpecimenViewVolumeTransferable(IIbstViewContext context, IROValueNode<Double> q0, IROValueNode<Double> q1,
			IROValueNode<Double> q2, IROValueNode<?> tache, IROValueNode<?> dr, IROValueNode<?> depth) {
		super(new DataFlavor(SpecimenViewVolumeTransferable.class, "Specimen volume"));
	}
}
