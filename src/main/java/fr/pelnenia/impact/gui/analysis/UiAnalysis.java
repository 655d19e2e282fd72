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
import fr.pelnenia.visudck.core.services.RoiCreationService;
import fr.pelnenia.visudck.core.ui.AViewControl;
import fr.pelnenia.visudck.core.ui.serv.ITransformationService;
import fr.pelnenia.visudck.core.ui.serv.ITxtExportService;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.CursorState;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.RampColorState;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.ACursorService;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.ALimitationService;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.ARampColorService;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.AVueOrthoService;
import fr.pelnenia.visudck.core.ui.serv.runnable.export.AImageExportService;
import fr.pelnenia.visudck.us.ibst.session.desc.IbstViewContextDesc;
import fr.pelnenia.visudck.us.ibst.session.desc.IbstViewUtilities;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.visudck.us.ibst.ui.ViewProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

/**
 * Analyse d'un résultat IBST : la liste des vues qu'il offre (et celles qui dérivent de la vue ouverte), la vue
 * choisie avec la barre de ses services et ses boîtes à outils. La vue par défaut du résultat s'ouvre d'abord.
 */
public class UiAnalysis extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(UiAnalysis.class.getName());
	private static final String[] TOOL_BOXES = { "Palette", "DISPLAYED_DATA", "CursorsSource", "MesureCurseurs1", "TempsAmplitude",
		"Specimen_curseur", "ParametresSpecimenSections", "Info_curseur", "VISUALIZATION_PROPERTIES" };

	private final IIbstViewContext viewContext;
	private final List<EIbstTypeView> offeredViews;
	private final DefaultListModel<EIbstTypeView> viewsModel = new DefaultListModel<>();
	private final JList<EIbstTypeView> viewsList = new JList<>(viewsModel);
	private final JPanel viewPanel = new JPanel(new BorderLayout());
	private final JToolBar toolBar = new JToolBar();
	private final JPanel toolBoxes = new JPanel();
	private AViewControl view;
	private EIbstTypeView viewType;

	public UiAnalysis(final File pResult) throws IOException {
		super(new BorderLayout());
		final IIBSTSrc lSrc = new IbstSrc(new IbstFileServiceAdapter(pResult), 0);
		viewContext = new IbstSessionViewContext(new IbstSrcNode(lSrc), null, null, false);
		setTrajectory(lSrc);
		offeredViews = new ArrayList<>(IbstViewUtilities.getAllScansList(new IbstViewContextDesc(viewContext)));
		viewsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		viewsList.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(final JList<?> pList, final Object pValue, final int pIndex, final boolean pSelected,
					final boolean pFocus) {
				final EIbstTypeView lType = (EIbstTypeView) pValue;
				return super.getListCellRendererComponent(pList, (offeredViews.contains(lType) ? "" : "  > ") + lType.getLabel(), pIndex,
						pSelected, pFocus);
			}
		});
		viewsList.addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting() && viewsList.getSelectedValue() != null && viewsList.getSelectedValue() != viewType)
				openView(viewsList.getSelectedValue());
		});
		final JScrollPane lViews = new JScrollPane(viewsList);
		lViews.setBorder(new TitledBorder(pResult.getName()));
		lViews.setPreferredSize(new Dimension(260, 400));
		toolBoxes.setLayout(new BoxLayout(toolBoxes, BoxLayout.Y_AXIS));
		final JScrollPane lToolBoxes = new JScrollPane(toolBoxes);
		lToolBoxes.setPreferredSize(new Dimension(260, 400));
		toolBar.setFloatable(false);
		add(lViews, BorderLayout.WEST);
		add(toolBar, BorderLayout.NORTH);
		add(viewPanel, BorderLayout.CENTER);
		add(lToolBoxes, BorderLayout.EAST);
		final EIbstTypeView lDefault = IbstViewUtilities.getDefaultView(viewContext);
		openView(lDefault != null ? lDefault : offeredViews.get(0));
	}

	/** La trajectoire de l'acquisition suit les incréments du résultat. */
	private static void setTrajectory(final IIBSTSrc pSrc) throws IOException {
		final MotionTrajectoryNode lTrajectory = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode()
				.getLayoutAcquisitionNode().getOffsetNode().getTrajectoryNode();
		try {
			lTrajectory.getFirstAxisNode().setValue(new TrajectoryEncodedAxis(pSrc.getIncrementMin(), pSrc.getIncrementMax()));
		} catch (final InterruptedException e) {
			throw new IOException(e);
		}
		lTrajectory.getOrientationNode().setValue(EnumOrientation.ALONG);
	}

	public IIbstViewContext getViewContext() {
		return viewContext;
	}

	public AViewControl getView() {
		return view;
	}

	public JList<EIbstTypeView> getViewsList() {
		return viewsList;
	}

	/** Ouvre la vue du type à la place de la vue courante. */
	public void openView(final EIbstTypeView pType) {
		if (view != null) {
			view.releaseResources();
		}
		viewPanel.removeAll();
		toolBar.removeAll();
		toolBoxes.removeAll();
		viewType = pType;
		try {
			view = ViewProvider.build(pType, viewContext);
			viewPanel.add(view, BorderLayout.CENTER);
			final ARampColorService lRamp = view.getServiceProvider().getServiceComponent(ARampColorService.class);
			if (lRamp != null)
				lRamp.setState(RampColorState.VISIBLE);
			fillToolBar();
			fillToolBoxes();
		} catch (final RuntimeException e) {
			LOGGER.log(Level.SEVERE, pType.name(), e);
			view = null;
			viewPanel.add(new JLabel(pType.getLabel() + " : " + e), BorderLayout.CENTER);
		}
		viewsModel.clear();
		for (final EIbstTypeView lType : offeredViews)
			viewsModel.addElement(lType);
		for (final EIbstTypeView lChild : IbstViewUtilities.getChildrenOfScan(viewContext, pType))
			if (!offeredViews.contains(lChild))
				viewsModel.addElement(lChild);
		viewsList.setSelectedValue(pType, true);
		revalidate();
		repaint();
	}

	private void button(final String pName, final Runnable pAction) {
		final JButton lButton = new JButton(pName);
		lButton.setName(pName);
		lButton.addActionListener(e -> pAction.run());
		toolBar.add(lButton);
	}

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
	}

	private void fillToolBoxes() {
		for (final String lKey : TOOL_BOXES) {
			try {
				final AViewControl.IToolBoxDesc lBox = view.getParamComponent(lKey);
				if (lBox != null && lBox.getComponent() != null) {
					final JPanel lPanel = new JPanel(new BorderLayout());
					lPanel.setBorder(new TitledBorder(lBox.getTitle() != null ? lBox.getTitle() : lKey));
					lPanel.add(lBox.getComponent(), BorderLayout.CENTER);
					toolBoxes.add(lPanel);
				}
			} catch (final RuntimeException e) {
				LOGGER.log(Level.FINE, lKey, e);
			}
		}
	}
}
