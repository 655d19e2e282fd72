/*
 * Copies the image a subclass supplies to the system clipboard when run. The image is wrapped in a
 * transferable that offers only the image flavour and returns that image for it.
 */
package fr.pelnenia.visudck.core.ui.serv.runnable.export;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;

/**
 * Service copying the image of a view to the system clipboard.
 */
public abstract class AClipBoardService implements Runnable {

	public abstract BufferedImage getImage();

	/**
	 * Copies the image to the clipboard.
	 */
	@Override
	public void run() {
		// getImage is called again on each run, and the clipboard gets no owner, so nothing is
		// notified when other content later replaces the image.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageSelection(getImage()), null);
	}

	private static class ImageSelection implements Transferable {

		private final Image image;

		ImageSelection(Image image) {
			this.image = image;
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] {DataFlavor.imageFlavor};
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return DataFlavor.imageFlavor.equals(flavor);
		}

		@Override
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			// Any other flavour throws, as the Transferable contract asks, rather than returning
			// null.
			if (!isDataFlavorSupported(flavor)) {
				throw new UnsupportedFlavorException(flavor);
			}
			return image;
		}
	}
}
