/*
 * Transferable that offers exactly one flavour, fixed at construction, and returns itself as the
 * data for it. Any other flavour makes getTransferData throw UnsupportedFlavorException.
 */
package fr.pelnenia.visudck.us.ibst.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Transferable whose data, in its one flavour, is itself.
 */
abstract class ASelfTransferable implements Transferable {

	private final DataFlavor flavor;

	ASelfTransferable(DataFlavor flavor) {
		this.flavor = flavor;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		// A new array is made on each call, so a caller changing it cannot alter the stored
		// flavour.
		return new DataFlavor[] { flavor };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor f) {
		return flavor.equals(f);
	}

	@Override
	public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(f)) {
			throw new UnsupportedFlavorException(f);
		}
		return this;
	}
}
