package fr.pelnenia.visudck.core.ui;

import fr.pelnenia.visudck.core.graph.roi.IRoiNodeAccessor;
import fr.pelnenia.visudck.core.oper.roi.ui.RoiEditorManager;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.util.List;

import javax.swing.JLabel;

/**
 * Controller of the editor of the ROIs <code>C</code> (of shapes <code>R</code>) selected on a view; built by the
 * views that edit ROIs (see ACvMultiViewControl2D#internalBuildRoiEditorController()). While ROIs are selected, the
 * data board of the view shows a board listing them, the board of the measures on the ROIs.
 */
public class RoiEditorController<R, C> {

	private final IROValueNode<? extends List<? extends C>> selectedNode;
	private final AViewControl view;
	private final ANodeListener lst = new ANodeListener() {
		@Override
		public void postProcessTransaction() {
			update();
		}
	};

	/**
	 * @param manager the editors contributed to the views
	 * @param viewParam the parameter of the view in the managers
	 */
	public RoiEditorController(RoiEditorManager<?> manager, IROValueNode<? extends List<? extends C>> selectedNode, Object viewParam,
			AViewControl.IServiceUI dataBoard, AViewControl view) {
		this.selectedNode = selectedNode;
		this.view = view;
		lst.listenTo(selectedNode);
	}

	private void update() {
		final List<? extends C> selected = selectedNode.getValue();
		// the data board the view has now: none once the view is released
		final AViewControl.IServiceUI dataBoard = view.getDataBoardService();
		if (dataBoard == null) {
			return;
		}
		if (dataBoard.isBoardExisting(RoiTabPolicy.ROI_BOARD)) {
			dataBoard.removeBoard(RoiTabPolicy.ROI_BOARD);
		}
		if (selected != null && !selected.isEmpty()) {
			dataBoard.addBoard(RoiTabPolicy.ROI_BOARD, "ROI");
			for (C roi : selected) {
				dataBoard.addToolBox(RoiTabPolicy.ROI_BOARD, new JLabel(roi instanceof IRoiNodeAccessor ? ((IRoiNodeAccessor<?>) roi).getComment() : String.valueOf(roi)));
			}
			dataBoard.setSelectedBoard(RoiTabPolicy.ROI_BOARD);
		}
	}
}
