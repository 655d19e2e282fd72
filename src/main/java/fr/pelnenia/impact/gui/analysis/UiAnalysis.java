/*
 * Opens an IBST result file, sets the acquisition trajectory from its increment range, and shows
 * one view of it, or two views stacked, chosen from a list. A toolbar of service buttons sits
 * above the views and a DataBoard sits on the right. showViews is the only rebuild path. It
 * releases the old views, clears the view panel, the toolbar and the boards, builds the new views
 * through ViewProvider with the DataBoard as their UI service, and then fills the buttons and tool
 * boxes from the first view. The list shows the views the result offers, followed by the children
 * of the open view. viewType and secondType are the state that openView and the second-view button
 * reuse.
 */
package fr.pelnenia.impact.gui.analysis;

import fr.pelnenia.civavisu.core.roi.data.ERoi;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IbstFileServiceAdapter;
import fr.pelnenia.civavisu.src.ibst.IbstSrc;
import fr.pelnenia.civavisu.src.ibst.IbstSrcNode;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.civavisu.us.ibst.session.IbstSessionViewContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.v3d.basevtk.panel.V3DEnumOrientationVue;
import fr.pelnenia.v3d.basevtk.panel.V3DPanelVTK;
import fr.pelnenia.visudck.core.services.RoiCreationService;
import fr.pelnenia.visudck.core.ui.ACvMultiViewControl2D;
import fr.pelnenia.visudck.core.ui.ACvVtkViewControl;
import fr.pelnenia.visudck.core.ui.AViewControl;
import fr.pelnenia.visudck.core.ui.serv.ITransformationService;
import fr.pelnenia.visudck.core.ui.serv.ITxtExportService;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.CursorState;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.RampColorState;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.ACursorService;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.ALimitationService;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.ARampColorService;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.AVueOrthoService;
import fr.pelnenia.visudck.core.ui.serv.runnable.export.AClipBoardService;
import fr.pelnenia.visudck.core.ui.serv.runnable.export.AImageExportService;
import fr.pelnenia.visudck.us.ibst.session.desc.IbstViewContextDesc;
import fr.pelnenia.visudck.us.ibst.session.desc.IbstViewUtilities;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.visudck.us.ibst.ui.ViewProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

/**
 * Analyse d'un résultat IBST : la liste des vues qu'il offre (et celles qui dérivent de la vue ouverte), la vue
 * choisie avec la barre de ses services, et à droite le tableau de bord où sont ses boîtes à outils. La vue par défaut
 * du résultat s'ouvre d'abord ; une seconde vue peut s'afficher sous elle, pour y superposer des courbes.
 */
public class UiAnalysis extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Logs view build failures at SEVERE and tool box lookup failures at FINE.
	 */
	private static final Logger LOGGER = Logger.getLogger(UiAnalysis.class.getName());
	/**
	 * Parameter keys asked of the first view, in this order. Each key that returns a component
	 * becomes a titled box on the tool board; other keys are skipped.
	 */
	private static final String[] TOOL_BOXES = { "Palette", "DISPLAYED_DATA", "CursorsSource", "MesureCurseurs1", "TempsAmplitude",
		"TempsAmplitudeMesure", "CURSORS_POSITION_PIECE", "CursorsScanMesure", "hyperbolicCursor", "Specimen_curseur",
		"ParametresSpecimenSections", "ParametresDomainDef", "ROI_EXTENSION", "VOI", "Info_curseur", "VISUALIZATION_PROPERTIES",
		ACvMultiViewControl2D.MULTI_VIEWS, ACvMultiViewControl2D.OPEN_SUPERPOSITION };
	/** Les boîtes du second curseur, sur la planche que les vues n'activent qu'avec deux curseurs. */
	private static final String[] MEASURE_BOXES = { "CursorsSource2", "MesureCurseurs2", "CurseurDiff", "TempsAmplitudeMesure_2",
		"CURSORS_POSITION_PIECE_2", "CursorsScanMesure_2" };
	/**
	 * The keys of the two boards created on every rebuild. Their tab labels are "Tool boxes" and
	 * "Cursor 2".
	 */
	private static final String TOOL_BOARD = "TOOL_BOXES", MEASURE_BOARD = "Group_Mesure";
	/**
	 * Camera button labels, taken by V3DEnumOrientationVue ordinal. The array must have at least
	 * as many entries as that enum has constants, or fillToolBar throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final String[] CAMERA_VIEWS = { "Top", "Bottom", "Left", "Right", "Front", "Back", "Iso", "Z vertical" };

	/**
	 * Built once from the result and shared by every view that is built.
	 */
	private final IIbstViewContext viewContext;
	/**
	 * The result's scans, copied once in the constructor and never changed afterwards. The
	 * renderer also uses this list to decide which entries to indent.
	 */
	private final List<EIbstTypeView> offeredViews;
	private final DefaultListModel<EIbstTypeView> viewsModel = new DefaultListModel<>();
	private final JList<EIbstTypeView> viewsList = new JList<>(viewsModel);
	/**
	 * Holds the single view, its error label, or the split pane that holds two views.
	 */
	private final JPanel viewPanel = new JPanel(new BorderLayout());
	/** La barre des services, qui passe à la ligne quand ses boutons dépassent la largeur de la page. */
	private final JPanel toolBar = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0)) {
		private static final long serialVersionUID = 1L;

		@Override
		public Dimension getPreferredSize() {
			// Works out the wrapped size that FlowLayout would give, using the page width. The
			// FlowLayout gaps are 0, so button widths add up exactly. A button starts a new row
			// when the row is not empty and the button would pass the page width. The height is
			// the sum of the tallest button in each row. Example: with a page width of 300 and
			// three buttons of 120×30, x goes 120, then 240, then 240+120 > 300 wraps, so the
			// result is width 120 (the last row) and height 60.
			int lX = 0, lY = 0, lRow = 0;
			for (final Component lButton : getComponents()) {
				final Dimension lSize = lButton.getPreferredSize();
				// The lX > 0 test lets a button wider than the page fill a row on its own, so no
				// empty row is counted.
				if (lX > 0 && lX + lSize.width > UiAnalysis.this.getWidth()) {
					lX = 0;
					lY += lRow;
					lRow = 0;
				}
				lX += lSize.width;
				lRow = Math.max(lRow, lSize.height);
			}
			return new Dimension(lX, lY + lRow);
		}
	};
	/**
	 * Passed to every view as its UI service, so the views can add their own boards and boxes.
	 */
	private final DataBoard dataBoard = new DataBoard();
	/**
	 * null when no view is open or when building it failed; the same holds for secondView.
	 */
	private AViewControl view;
	private AViewControl secondView;
	/**
	 * The types last asked for. secondType is null when there is only one view. These are kept
	 * even if building the view failed.
	 */
	private EIbstTypeView viewType;
	private EIbstTypeView secondType;

	/**
	 * Throws IOException if opening the result fails or if setting the trajectory is interrupted.
	 */
	public UiAnalysis(final File pResult) throws IOException {
		super(new BorderLayout());
		final IIBSTSrc lSrc = new IbstSrc(new IbstFileServiceAdapter(pResult), 0);
		viewContext = new IbstSessionViewContext(new IbstSrcNode(lSrc), null, null, false);
		setTrajectory(lSrc);
		// Copied into an ArrayList because the renderer and showViews keep reading this list.
		offeredViews = new ArrayList<>(IbstViewUtilities.getAllScansList(new IbstViewContextDesc(viewContext)));
		viewsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		viewsList.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(final JList<?> pList, final Object pValue, final int pIndex, final boolean pSelected,
					final boolean pFocus) {
				final EIbstTypeView lType = (EIbstTypeView) pValue;
				// Views the result offers appear unchanged. Views that are only children of the
				// open view get a "  > " prefix.
				return super.getListCellRendererComponent(pList, (offeredViews.contains(lType) ? "" : "  > ") + lType.getLabel(), pIndex,
						pSelected, pFocus);
			}
		});
		viewsList.addListSelectionListener(e -> {
			// Ignores adjusting events and empty selections, such as the one caused when showViews
			// clears the model. It also ignores the type that is already open, so setSelectedValue
			// inside showViews does not reopen the view again.
			if (!e.getValueIsAdjusting() && viewsList.getSelectedValue() != null && viewsList.getSelectedValue() != viewType)
				openView(viewsList.getSelectedValue());
		});
		final JScrollPane lViews = new JScrollPane(viewsList);
		lViews.setBorder(new TitledBorder(pResult.getName()));
		// The list and the board both ask for 260 pixels of width on either side of the views.
		lViews.setPreferredSize(new Dimension(260, 400));
		dataBoard.setPreferredSize(new Dimension(260, 400));
		add(lViews, BorderLayout.WEST);
		add(toolBar, BorderLayout.NORTH);
		add(viewPanel, BorderLayout.CENTER);
		add(dataBoard, BorderLayout.EAST);
		final EIbstTypeView lDefault = IbstViewUtilities.getDefaultView(viewContext);
		// Uses the result's default view if there is one, otherwise the first offered view. With
		// no offered views, get(0) throws IndexOutOfBoundsException.
		openView(lDefault != null ? lDefault : offeredViews.get(0));
	}

	/** La trajectoire de l'acquisition suit les incréments du résultat. */
	private static void setTrajectory(final IIBSTSrc pSrc) throws IOException {
		// The trajectory node reached through the global context's acquisition layout offset.
		final MotionTrajectoryNode lTrajectory = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode()
				.getLayoutAcquisitionNode().getOffsetNode().getTrajectoryNode();
		try {
			// The first axis is encoded between the result's minimum and maximum increments. An
			// InterruptedException from setValue is passed on as an IOException.
			lTrajectory.getFirstAxisNode().setValue(new TrajectoryEncodedAxis(pSrc.getIncrementMin(), pSrc.getIncrementMax()));
		} catch (final InterruptedException e) {
			throw new IOException(e);
		}
		// The trajectory orientation is set to ALONG.
		lTrajectory.getOrientationNode().setValue(EnumOrientation.ALONG);
	}

	public IIbstViewContext getViewContext() {
		return viewContext;
	}

	public AViewControl getView() {
		return view;
	}

	/** Ouvre la vue du type à la place de la vue courante ; la seconde vue, s'il y en a une, se rouvre sous elle. */
	public void openView(final EIbstTypeView pType) {
		// The current secondType is passed on, so an open second view is rebuilt with its same
		// type under the new first view.
		showViews(pType, secondType);
	}

	/**
	 * Ferme les vues ouvertes et ouvre celles des types donnés, sur un tableau de bord remis à neuf : la planche des
	 * boîtes à outils de la vue et celle du second curseur ; les vues y ajoutent les leurs (ROI, superposition).
	 */
	private void showViews(final EIbstTypeView pType, final EIbstTypeView pSecondType) {
		// Both old views release their resources before they are removed from the panel. Slots
		// that are null, from a failed build or no second view, are skipped.
		for (final AViewControl lView : new AViewControl[] { view, secondView })
			if (lView != null)
				lView.releaseResources();
		viewPanel.removeAll();
		toolBar.removeAll();
		// All boards, including the ones the old views added, are wiped. The two fixed boards are
		// created before building, so the new views can add to them.
		dataBoard.removeBoards();
		dataBoard.addBoard(TOOL_BOARD, "Tool boxes");
		dataBoard.addBoard(MEASURE_BOARD, "Cursor 2");
		// The state is updated before building, so the toggle button and the selection guard see
		// the new types.
		viewType = pType;
		secondType = pSecondType;
		view = build(pType);
		// The first view is built first, so viewPanel's component 0 belongs to it and component 1
		// to the second view. A failed build still adds an error label, which keeps both indexes
		// valid.
		secondView = pSecondType != null ? build(pSecondType) : null;
		if (pSecondType != null) {
			// les deux vues (ou leurs messages d'échec) ajoutées au panneau se le partagent
			final JSplitPane lSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, viewPanel.getComponent(0), viewPanel.getComponent(1));
			lSplit.setResizeWeight(0.5);
			// Building the split pane moves both components out of viewPanel, so the split is the
			// only thing left in CENTER. Both halves get an equal share of extra space.
			viewPanel.add(lSplit, BorderLayout.CENTER);
		}
		// The buttons and tool boxes come only from the first view. If it failed to build, the two
		// boards stay empty and only the second-view button is added.
		if (view != null) {
			fillToolBar();
			fillToolBoxes(TOOL_BOARD, TOOL_BOXES);
			fillToolBoxes(MEASURE_BOARD, MEASURE_BOXES);
		}
		// The action reads the fields when clicked. With no second view it reopens using the first
		// view's type as the second; with one, it closes it. The rebuild also replaces this
		// button, so its label follows the state.
		button(secondType == null ? "Second view" : "Close second view", () -> showViews(viewType, secondType == null ? viewType : null));
		// Rebuilds the list: the offered views in order, then the children of the new view that
		// are not already offered.
		viewsModel.clear();
		for (final EIbstTypeView lType : offeredViews)
			viewsModel.addElement(lType);
		for (final EIbstTypeView lChild : IbstViewUtilities.getChildrenOfScan(viewContext, pType))
			if (!offeredViews.contains(lChild))
				viewsModel.addElement(lChild);
		// This selection fires the list listener, but the guard sees viewType and does not reopen.
		viewsList.setSelectedValue(pType, true);
		revalidate();
		repaint();
	}

	/** @return la vue du type, qui a le tableau de bord de la page, ajoutée au panneau des vues ; null si elle échoue. */
	private AViewControl build(final EIbstTypeView pType) {
		try {
			// The view gets the shared context and this page's DataBoard as its UI service.
			final AViewControl lView = ViewProvider.build(pType, viewContext, dataBoard);
			viewPanel.add(lView, BorderLayout.CENTER);
			final ARampColorService lRamp = lView.getServiceProvider().getServiceComponent(ARampColorService.class);
			// The colour ramp of a new view is shown by default.
			if (lRamp != null)
				lRamp.setState(RampColorState.VISIBLE);
			return lView;
		} catch (final RuntimeException e) {
			LOGGER.log(Level.SEVERE, pType.name(), e);
			viewPanel.add(new JLabel(pType.getLabel() + " : " + e), BorderLayout.CENTER);
			return null;
		}
	}

	private void button(final String pName, final Runnable pAction) {
		final JButton lButton = new JButton(pName);
		// The component name is the same as the button text.
		lButton.setName(pName);
		lButton.addActionListener(e -> pAction.run());
		toolBar.add(lButton);
	}

	/**
	 * Adds a button only for each service the first view provides, in a fixed order. The cursor
	 * service gives one button per CursorState, labelled by its ordinal.
	 */
	private void fillToolBar() {
		final AViewControl.ServiceSet lServices = view.getServiceProvider();
		final ACursorService lCursors = lServices.getServiceComponent(ACursorService.class);
		if (lCursors != null)
			for (final CursorState lState : CursorState.values())
				button("Cursors " + lState.ordinal(), () -> lCursors.setState(lState));
		final ALimitationService lLimits = lServices.getServiceComponent(ALimitationService.class);
		if (lLimits != null)
			button("Reset zoom", lLimits::resetZoom);
		final ITransformationService lTransform = lServices.getServiceComponent(ITransformationService.class);
		if (lTransform != null) {
			button("Rotate", lTransform::directRotate);
			button("Mirror X", lTransform::xMirror);
			button("Mirror Y", lTransform::yMirror);
		}
		final AVueOrthoService lOrtho = lServices.getServiceComponent(AVueOrthoService.class);
		// Toggles between the orthographic and perspective states each time.
		if (lOrtho != null)
			button("Isometric", () -> lOrtho.setOrtho(!lOrtho.isOrtho()));
		final RoiCreationService lRoi = lServices.getServiceComponent(RoiCreationService.class);
		if (lRoi != null)
			for (final ERoi lType : new ERoi[] { ERoi.RECTANGLE, ERoi.ELLIPSE, ERoi.POLYGON })
				button("ROI " + lType.name().toLowerCase(), () -> lRoi.startRoiCreation(lType));
		final ARampColorService lRamp = lServices.getServiceComponent(ARampColorService.class);
		if (lRamp != null)
			button("Colour bar", () -> lRamp.setState(lRamp.internalGetCurrentState() == RampColorState.VISIBLE
					? RampColorState.NOT_VISIBLE : RampColorState.VISIBLE));
		final AImageExportService lImage = lServices.getServiceComponent(AImageExportService.class);
		if (lImage != null)
			button("Export image", lImage::export);
		final ITxtExportService lText = lServices.getServiceComponent(ITxtExportService.class);
		if (lText != null)
			button("Export text", lText::export);
		final AClipBoardService lClipBoard = lServices.getServiceComponent(AClipBoardService.class);
		// button takes a Runnable, so the clipboard service itself is run when clicked.
		if (lClipBoard != null)
			button("Copy image", lClipBoard);
		// VTK views also get one camera button per predefined orientation, plus save and copy of
		// the 3D image. A VTK view that also has a clipboard service gets two "Copy image"
		// buttons.
		if (view instanceof ACvVtkViewControl) {
			final V3DPanelVTK lPanel = ((ACvVtkViewControl<?, ?>) view).getVtkView().getPanel();
			for (final V3DEnumOrientationVue lVue : V3DEnumOrientationVue.values())
				button(CAMERA_VIEWS[lVue.ordinal()], () -> lPanel.setCamToPredefinedView(lVue));
			button("Save image", () -> lPanel.saveImageToFile(null));
			button("Copy image", lPanel::copyImageToClipboard);
		}
	}

	/**
	 * Wraps each box that the view returns with a component in a panel titled with its own title
	 * or with the key. A RuntimeException for one key is logged at FINE and only that key is
	 * skipped.
	 */
	private void fillToolBoxes(final String pBoard, final String[] pKeys) {
		boolean lEmpty = true;
		for (final String lKey : pKeys) {
			try {
				final AViewControl.IToolBoxDesc lBox = view.getParamComponent(lKey);
				if (lBox != null && lBox.getComponent() != null) {
					final JPanel lPanel = new JPanel(new BorderLayout());
					lPanel.setBorder(new TitledBorder(lBox.getTitle() != null ? lBox.getTitle() : lKey));
					lPanel.add(lBox.getComponent(), BorderLayout.CENTER);
					dataBoard.addToolBox(pBoard, lPanel);
					lEmpty = false;
				}
			} catch (final RuntimeException e) {
				LOGGER.log(Level.FINE, lKey, e);
			}
		}
		// A board with no boxes is removed, which also tells the board listeners.
		if (lEmpty)
			dataBoard.removeBoard(pBoard);
	}
}
