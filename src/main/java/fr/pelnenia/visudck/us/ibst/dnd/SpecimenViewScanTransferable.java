/*
 * Drag payload for a specimen view; through ASelfTransferable, the data it transfers is the object
 * itself.
 */
package fr.pelnenia.visudck.us.ibst.dnd;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.core.ui.serv.IDisplayedDataService.DisplayedData;
import fr.pelnenia.visudck.us.ibst.graph.ScanGrPartProviderFactory;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.xtools.dn.IValueNode;

import java.awt.datatransfer.DataFlavor;

/**
 * Image of a specimen view dragged to another view.
 */
public class SpecimenViewScanTransferable extends ASelfTransferable {

	public SpecimenViewScanTransferable(EIbstTypeView typeView, IIbstViewContext context, ScanGrPartProviderFactory factory,
			IValueNode<Double> seuilNode, IValueNode<DisplayedData> displayedDataNode, DisplayedData[] displayedData) {
		// Each instance makes its own DataFlavor with this class as representation class.
		// DataFlavor.equals compares the MIME type and the representation class, not the
		// human-readable name, so the flavours of separate instances match.
		super(new DataFlavor(SpecimenViewScanTransferable.class, "Specimen view"));
	}
}
