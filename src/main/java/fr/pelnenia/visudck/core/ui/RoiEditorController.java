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
 * data board of the view shows a board listing them.
 */
public class RoiEditorController<R, C> {

	public static final String ROI_BOARD = "ROI_EDITOR";

	private final IROValueNode<? extends List<? extends C>> selectedNode;
	private final AViewControl.IServiceUI dataBoard;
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
		this.dataBoard = dataBoard;
		lst.listenTo(selectedNode);
	}

	private void update() {
		final List<? extends C> selected = selectedNode.getValue();
		if (dataBoard == null) {
			return;
		}
		if (dataBoard.isBoardExisting(ROI_BOARD)) {
			dataBoard.removeBoard(ROI_BOARD);
		}
		if (selected != null && !selected.isEmpty()) {
			dataBoard.addBoard(ROI_BOARD, "ROI");
			for (C roi : selected) {
				dataBoard.addToolBox(ROI_BOARD, new JLabel(roi instanceof IRoiNodeAccessor ? ((IRoiNodeAccessor<?>) roi).getComment() : String.valueOf(roi)));
			}
		}
	}
}
