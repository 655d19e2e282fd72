package fr.pelnenia.visudck.core.ui.serv;

import fr.pelnenia.civavisu.core.ui.ctbl.ColTblView;
import fr.pelnenia.visudck.core.ui.ACvMultiViewControl2D;
import fr.pelnenia.visudck.core.ui.CvMultiView;
import fr.pelnenia.visudck.core.ui.serv.runnable.export.AClipBoardService;

import java.awt.image.BufferedImage;

/**
 * Clipboard copy of a multi-view control: the view without its scroll bars, with its colour bar when shown.
 */
public class CvScrolledViewClipBoardService extends AClipBoardService {

	private final ACvMultiViewControl2D<?, ?, ?> control;

	public CvScrolledViewClipBoardService(ACvMultiViewControl2D<?, ?, ?> control, CvMultiView view, ColTblView colorBar) {
		this.control = control;
	}

	@Override
	public BufferedImage getImage() {
		// The image is asked from the control at each call, so it shows the view at the time of
		// the copy.
		return control.getBufferedImage();
	}
}
