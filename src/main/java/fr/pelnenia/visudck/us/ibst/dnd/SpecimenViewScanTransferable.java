package fr.pelnenia.visudck.us.ibst.dnd;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.core.ui.serv.IDisplayedDataService.DisplayedData;
import fr.pelnenia.visudck.us.ibst.graph.ScanGrPartProviderFactory;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.xtools.dn.IValueNode;

import java.awt.datatransfer.DataFlavor;

/**
 * Image of a specimen view dragged to another view, which builds it again in its own coordinates.
 */
public class SpecimenViewScanTransferable extends ASelfTransferable {

	public static final DataFlavor FLAVOR = new DataFlavor(SpecimenViewScanTransferable.class, "Specimen view");

	private final ScanGrPartProviderFactory factory;

	/** The image is rebuilt by the factory: the kind, context, threshold and displayed data are its own. */
	public SpecimenViewScanTransferable(EIbstTypeView typeView, IIbstViewContext context, ScanGrPartProviderFactory factory,
			IValueNode<Double> seuilNode, IValueNode<DisplayedData> displayedDataNode, DisplayedData[] displayedData) {
		super(FLAVOR);
		this.factory = factory;
	}

	/** @return the image of the view, projected in the target context. */
	public GrObj build(IValueNode<CoordContext> targetCoordContextNode) {
		return factory.build(targetCoordContextNode);
	}
}
