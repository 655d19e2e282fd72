package fr.pelnenia.visudck.us.ibst.dnd;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.us.ibst.graph.EGrScanInfo;
import fr.pelnenia.visudck.us.ibst.graph.IGrScanInfo;

import java.awt.datatransfer.DataFlavor;

/**
 * Flavour of a curve dragged between the views of this program: its data is an {@link IGrScanInfo}.
 */
public abstract class ScanDataFlavor extends DataFlavor {

	private static final long serialVersionUID = -5170123930004926880L;

	private final EGrScanInfo typeScan;

	/** @param mimeType null for the type of the local curves */
	public ScanDataFlavor(String mimeType, EGrScanInfo typeScan) throws ClassNotFoundException {
		super(mimeType != null ? mimeType : DataFlavor.javaJVMLocalObjectMimeType + ";class=" + IGrScanInfo.class.getName());
		this.typeScan = typeScan;
	}

	public EGrScanInfo getTypeScan() {
		return typeScan;
	}

	public abstract IIbstViewContext getIbstViewContext();
}
