package fr.pelnenia.visudck.core.ui;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.graph.capture.ICapture;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.civavisu.core.graph.curseur.RectSelCursor;
import fr.pelnenia.civavisu.core.graph.curseur.RectSelCursorManager;
import fr.pelnenia.civavisu.core.ui.CvViewGroup;
import fr.pelnenia.civavisu.core.ui.IBufferedImageProvider;
import fr.pelnenia.civavisu.core.ui.ICvView;
import fr.pelnenia.civavisu.core.ui.ITransformable;
import fr.pelnenia.civavisu.core.ui.IZoomManager;
import fr.pelnenia.civavisu.core.ui.StdZoomManager;
import fr.pelnenia.civavisu.core.ui.ZoomManagerHelper;
import fr.pelnenia.ui.GraphicTools;
import fr.pelnenia.xtools.contrib.menu.IMenuContributor;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.pelnenia.xtools.math.IntDimension;
import fr.pelnenia.xtools.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BoundedRangeModel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * ICvView View Panel (to create new View). This Panel will be able to manage vertical and horizontal scroll and
 * cooperate with other Panel (Up and Right).
 * <P>
 * This class operates a lot of transformation during dilatation, translation and rotation.
 */
@SuppressWarnings(
{"PMD.TooManyMethods"})
public class CvMultiView extends JPanel implements ITransformable, IBufferedImageProvider {

    public static final String UP = "Up";
    public static final String RIGHT = "Right";
    public static final String CORNER = "corner";

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 3956801016399878400L;
    private static final Logger logger = Logger.getLogger(CvMultiView.class.getName());
    private static final Messages errors = new Messages(CvMultiView.class, "ErrorMessages");

    private final ICvView view;
    private IZoomManager zoomMgr;
    private RectangularArea extDrawFrame;
    private RectangularArea shownDrawFrame;

    private final IScrollBar vscroll;

    private final IScrollBar hscroll;

    private final IValueNode<Boolean> hScrollingAreaNode = new ValueNode<Boolean>(false);
    private final IValueNode<Boolean> vScrollingAreaNode = new ValueNode<Boolean>(false);

    private final VerticalRangeModel vRange = new VerticalRangeModel();
    private final HorizontalRangeModel hRange = new HorizontalRangeModel();
    private final ZoomManagerListener zoomMgrLst = new ZoomManagerListener();
    private final MultiSplitPane viewPanel;
    private final IValueNode<Color> colorBackgroundNode;
    private final AdapterListener adapterListener = new AdapterListener();

    /**
     * Build a new CvMultiView object.
     * 
     * @param colorMapNode node that stores color map
     * @param factory a view factory
     * @param cvMultiViewProvider an MultiView panel provider
     * @return a CvMultiView
     */
    public static CvMultiView build(IRampColorMapNode colorMapNode,
                                    ACvViewFactory factory,
                                    ICvMultiViewProvider cvMultiViewProvider) {
        return new CvMultiView(colorMapNode, factory, cvMultiViewProvider);
    }

    private CvMultiView(IRampColorMapNode colorMapNode,
                        ACvViewFactory factory,
                        final ICvMultiViewProvider cvMultiViewProvider) {
        this.view = factory.createCvView(colorMapNode);
        // The same listener also follows the view's coord context, so rotating or mirroring
        // refreshes the frames and the scroll bars.
        zoomMgrLst.listenTo(view.getCoordContextNode());

        colorBackgroundNode = GraphicTools.getInstance().getColorBackGroundNode();
        adapterListener.listenTo(colorBackgroundNode);

        setLayout(new BorderLayout());
        vscroll = cvMultiViewProvider.getVerticalScrollBar();
        vscroll.setModel(vRange);

        hscroll = cvMultiViewProvider.getHorizontalScrollBar();
        hscroll.setModel(hRange);

        viewPanel = new MultiSplitPane(new MultiSplitPane.IPanelProvider() {

            public Component getVScrollComponent() {
                return vscroll.getComponent();
            }

            public Component getUpComponent() {
                return cvMultiViewProvider.getUpCvView();
            }

            public Component getRightComponent() {
                return cvMultiViewProvider.getRightCvView();
            }

            public Component getMainComponent() {
                return view.getComponent();
            }

            public Component getHScrollComponent() {
                return hscroll.getComponent();
            }

            public Component getCornerComponent() {
                return cvMultiViewProvider.getCornerCvView();
            }

        }, hScrollingAreaNode, vScrollingAreaNode, cvMultiViewProvider.getMultiViewEnableNode());

        add(viewPanel, BorderLayout.CENTER);

        // Rubber-band selections in the zoom layer go through RectSelection to accept the area and
        // through RectSelListener to apply the zoom.
        view.addServiceGraphic(RectSelCursorManager.getRectSelCursorFactory().buildRectSelCursorGrObj(new RectSelection(),
                                                                                                      new RectSelListener()),
                               CvViewGroup.ZOOM_LAYER);

        viewPanel.setBackground(colorBackgroundNode.getValue());

        // Installed last, because checkScrollVisibility needs the range models and scroll nodes,
        // and the view needs its zoom manager.
        installZoomManager(new StdZoomManager());
    }

    /**
     * Add a PropertyChange Listener which is used to positionate Progress Bar
     * 
     * @param lst listener to add
     * @see PropertyChangeListener
     */
    public void addProgressChangeListener(PropertyChangeListener lst) {
        view.addPropertyChangeListener(lst);
    }

    /**
     * Remove a PropertyChange Listener which is used to positionate Progress Bar
     * 
     * @param lst listener to remove
     * @see PropertyChangeListener
     */
    public void removeProgressChangeListener(PropertyChangeListener lst) {
        view.removePropertyChangeListener(lst);
    }

    /**
     * Add a GraphicObject
     * 
     * @param obj GrObj to add
     */
    public void addGraphic(GrObj obj) {
        view.addGraphic(obj);
    }

    /**
     * Add a GraphicService Object. A GrServiceObj use to have a special z position in the list of all painted objects.
     * 
     * @param servObj GrObj to add
     */
    public void addService(GrObj servObj) {
        view.addServiceGraphic(servObj);
    }

    /**
     * Add a GraphicObject
     * 
     * @param obj GrObj to add
     * @param group indicate the Group
     */
    public void addGraphic(GrObj obj, CvViewGroup group) {
        view.addGraphic(obj, group);
    }

    /**
     * Add a GraphicService Object. A GrServiceObj use to have a special z position in the list of all painted objects.
     * 
     * @param servObj GrObj to add
     * @param group indicate the Group
     */
    public void addService(GrObj servObj, CvViewGroup group) {
        view.addServiceGraphic(servObj, group);
    }

    /**
     * Add a GraphicObject layer for a specific index
     * 
     * @param layer specific index
     * @param obj GrObj to add
     */
    public void addGraphic(int layer, GrObj obj) {
        view.addGraphic(layer, obj);
    }

    /**
     * Add a GraphicService Object. A GrServiceObj use to have a special z position in the list of all painted objects.
     * 
     * @param layer specific index
     * @param servObj GrObj to add
     */
    public void addService(int layer, GrObj servObj) {
        view.addServiceGraphic(layer, servObj);
    }

    /**
     * Add a GraphicObject layer for a specific index
     * 
     * @param layer specific index
     * @param obj GrObj to add
     * @param group indicate the Group
     */
    public void addGraphic(int layer, GrObj obj, CvViewGroup group) {
        view.addGraphic(layer, obj, group);
    }

    /**
     * Add a GraphicService Object. A GrServiceObj use to have a special z position in the list of all painted objects.
     * 
     * @param layer specific index
     * @param servObj GrObj to add
     * @param group indicate the Group
     */
    public void addService(int layer, GrObj servObj, CvViewGroup group) {
        view.addServiceGraphic(layer, servObj, group);
    }

    /**
     * Remove a GraphicObject
     * 
     * @param obj GrObj to remove
     */
    public void removeGraphic(GrObj obj) {
        view.removeGraphic(obj);
    }

    /**
     * Remove a GraphicService Object.
     * 
     * @param servObj GrObj to remove
     */
    public void removeService(GrObj servObj) {
        view.removeServiceGraphic(servObj);
    }

    /**
     * Get all the GraphicObject managed by this ICvView.
     * 
     * @return the graphic objects as a list of GrObj.
     */
    public List<GrObj> getListGraphic() {
        return view.getListGraphic();
    }

    /**
     * Add a MouseHandler to the ICvView.
     * 
     * @param handler a IMenuContributor observer for MouseEvent intended to give Contributor
     * @see IMenuContributor#contribute(Component, MouseEvent)
     */
    public void addMenuHandler(IMenuContributor<MouseEvent> handler) {
        view.addMenuHandler(handler);
    }

    /**
     * Remove a MouseHandler from the ICvView.
     * 
     * @param handler a IMenuContributor observer for MouseEvent
     * @see IMenuContributor#contribute(Component, MouseEvent)
     */
    public void removeMenuHandler(IMenuContributor<MouseEvent> handler) {
        view.removeMenuHandler(handler);
    }

    /**
     * Set the margin dimensions of the ICvView.
     * 
     * @param dims the margin dimensions
     */
    public void setMarginDims(CoordContext.MarginDimension dims) {
        view.setMarginDims(dims);
    }

    /**
     * Fix the external range given the x boundaries. Warning: each time the zoom mode changes, the zoomed range is then
     * set to the external range.
     * 
     * @param xmin minimum limit along x direction.
     * @param xmax maximum limit along x direction.
     */
    public void setXRange(double xmin, double xmax) {
        // Without a zoom manager the range is not stored anywhere, and only a warning is logged.
        if (zoomMgr != null) {
            zoomMgr.setXExternalRange(xmin, xmax);
        } else {
            logger.log(Level.WARNING, errors.getString("noZoomMgr"));
        }
    }

    /**
     * Fix the external range given the y boundaries. Warning: each time the zoom mode changes, the zoomed range is then
     * set to the external range.
     * 
     * @param ymin minimum limit along Y direction.
     * @param ymax maximum limit along Y direction.
     */
    public void setYRange(double ymin, double ymax) {
        if (zoomMgr != null) {
            zoomMgr.setYExternalRange(ymin, ymax);
        } else {
            logger.log(Level.WARNING, errors.getString("noZoomMgr"));
        }
    }

    /**
     * Fix the external user bounds. Warning: each time the zoom mode changes, the zoomed range is then set to the
     * external range.
     * 
     * @param bounds the graph area to show which corresponds to the area without zoom.
     */
    public void setExternalUserBounds(RectangularArea bounds) {
        if (zoomMgr != null) {
            // Null or empty areas are silently ignored here; only a missing zoom manager is
            // logged.
            if (bounds == null || bounds.getXRange().isEmpty() || bounds.getYRange().isEmpty()) {
                // ignore null or void area bounds
            } else {
                zoomMgr.setExternalUserBounds(bounds);
            }
        } else {
            logger.log(Level.WARNING, errors.getString("noZoomMgr"));
        }
    }

    /**
     * Set the currently shown user bounds. This bounds can only restrict the currently shown area.
     * 
     * @param bounds the area to show
     */
    public void setZoomedUserBounds(RectangularArea bounds) {
        if (zoomMgr != null) {
            zoomMgr.setZoomedUserBounds(bounds);
        } else {
            logger.log(Level.WARNING, errors.getString("noZoomMgr"));
        }
    }

    /**
     * Give the external bounds
     * 
     * @return the graph area
     */
    public RectangularArea getExternalUserBounds() {
        if (zoomMgr != null) {
            return zoomMgr.getExternalUserBounds();
        } else {
            // With no zoom manager the view's own user bounds stand in for the external bounds.
            return view.getUserBounds();
        }
    }

    /**
     * Dispose all resources handle by ICvView.
     */
    public void releaseResources() {
        view.releaseResources();
        // Only the background-colour listener is detached here; the zoom listener stays attached.
        adapterListener.stopListening(colorBackgroundNode);
    }

    /**
     * Activate ICvView.
     * 
     * @param active the active mode.
     */
    public void setActive(boolean active) {
        view.setActive(active);
    }

    /**
     * Specify the zoom mode of the ICvView. Warning: the vizualisation area zoomed corresponds to the current external
     * area or to a smaller window. So, the zoomed area cannot be smaller than the external area.
     * 
     * @param mgr the zoom manager mode.
     */
    public void setZoomManager(IZoomManager mgr) {
        installZoomManager(mgr);
    }

    /**
     * Give the ICvView of this component.
     * 
     * @return the main ICvView.
     */
    public ICvView getView() {
        return view;
    }

    public final BufferedImage getBufferedImage() {
        // create a new buffer (always with default type)
        BufferedImage bImg = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);

        boolean wasDoubleBuffered = isDoubleBuffered();

        // Double buffering is switched off so paint draws straight into the image's graphics, then
        // the previous setting is restored.
        setDoubleBuffered(false);
        paint(bImg.getGraphics());
        setDoubleBuffered(wasDoubleBuffered);

        if (vScrollingAreaNode.getValue() || hScrollingAreaNode.getValue()) {
            // remove scroll image from the returned image
            int areaX = 0;
            int areaY = 0;

            int areaWidth = getWidth();
            int areaHeight = getHeight();

            // The vertical bar sits on the left and the horizontal bar at the bottom, so only the
            // left offset and the height change. Example: 800x600 with 15-pixel bars gives a
            // 785x585 sub-image at (15, 0).
            if (vScrollingAreaNode.getValue()) {
                areaX = vscroll.getWidth();
                areaWidth -= areaX;
            }

            if (hScrollingAreaNode.getValue()) {
                areaHeight -= hscroll.getHeight();
            }

            // getSubimage shares its pixel data with the full image rather than copying it.
            bImg = bImg.getSubimage(areaX, areaY, areaWidth, areaHeight);
        }
        return bImg;
    }

    /**
     * Compatibility method: does nothing for this view.
     * 
     * @param visible true if it is visible
     */
    public void setProgressBarVisibility(boolean visible) {
    }

    // The old manager is detached before the new one is stored, and listening starts last. The
    // cast requires every zoom manager to also be an IROValueNode, otherwise a ClassCastException
    // is thrown.
    private void installZoomManager(IZoomManager mgr) {
        zoomMgrLst.stopListening(zoomMgr);
        zoomMgr = mgr;
        view.setZoomManager((IROValueNode) mgr);
        // The range models read extDrawFrame and shownDrawFrame, which change only in
        // ZoomManagerListener. So this check still uses the frames cached from the previous
        // notification.
        checkScrollVisibility();
        zoomMgrLst.listenTo(mgr);
    }

    private void checkScrollVisibility() {
        if (zoomMgr != null) {
            // The bar is shown only when the thumb does not cover the whole 0 to SCROLLBARMAX
            // range. These nodes are the ones passed to MultiSplitPane and the ones read by
            // getBufferedImage.
            if (vRange.getExtent() == vRange.getMaximum() - vRange.getMinimum()) {
                vScrollingAreaNode.setValue(false);
            } else {
                vScrollingAreaNode.setValue(true);
            }

            if (hRange.getExtent() == hRange.getMaximum() - hRange.getMinimum()) {
                hScrollingAreaNode.setValue(false);
            } else {
                hScrollingAreaNode.setValue(true);
            }
        } else {
            hScrollingAreaNode.setValue(false);
            vScrollingAreaNode.setValue(false);
        }
    }

    private class RectSelListener implements RectSelCursor.NewSelListener {

        public void notifyNewSel(double[] bounds) {
            if (zoomMgr != null) {
                // Only elements 4 to 7 of the selection array are used, and they are passed in
                // order to RectangularArea.
                zoomMgr.setZoomedUserBounds(new RectangularArea(bounds[4], bounds[5], bounds[6], bounds[7]));
            }
        }

        public void notifyUnsel() {
            // Clearing the selection steps the zoom manager back with undo.
            zoomMgr.undo();
        }
    }

    // Scroll bar model on a fixed 0 to SCROLLBARMAX scale: value and extent are computed on each
    // call from the cached external and shown frames rather than stored. The scale cannot be
    // changed from outside, so every range setter throws.
    private abstract class RangeModel implements BoundedRangeModel {

        public static final int SCROLLBARMAX = 1000;
        public boolean adjusting = false;
        private final ArrayList<ChangeListener> listeners = new ArrayList<ChangeListener>();
        private ChangeEvent changeEvt;

        public void addChangeListener(final ChangeListener lst) {
            // Listeners are added only once; a repeated add is ignored.
            if (!listeners.contains(lst)) {
                listeners.add(lst);
            }
        }

        public boolean getValueIsAdjusting() {
            return adjusting;
        }

        public void removeChangeListener(final ChangeListener lst) {
            listeners.remove(lst);
        }

        public void setValueIsAdjusting(final boolean adjust) {
            // Fires only on a real change of the adjusting flag.
            if (adjusting != adjust) {
                adjusting = adjust;
                fireChangeEvent();
            }
        }

        public int getMaximum() {
            return SCROLLBARMAX;
        }

        public int getMinimum() {
            return 0;
        }

        public void setExtent(final int newExtent) {
            throw new UnsupportedOperationException();
        }

        public void setMaximum(int n) {
            throw new UnsupportedOperationException();
        }

        public void setMinimum(int n) {
            throw new UnsupportedOperationException();
        }

        public void setRangeProperties(final int value,
                                       final int extent,
                                       final int min,
                                       final int max,
                                       final boolean adjust) {
            throw new UnsupportedOperationException();
        }

        /**
         * One ChangeEvent is created on first use and reused for every notification. Listeners are
         * iterated directly, so a listener must not add or remove listeners while it is being
         * notified.
         */
        public final void fireChangeEvent() {
            if (changeEvt == null) {
                this.changeEvt = new ChangeEvent(this);
            }
            for (ChangeListener lst : listeners) {
                lst.stateChanged(changeEvt);
            }
        }
    }

    // Horizontal bar model: it follows the X range of the frames, or the Y range when the
    // transform is rotated.
    private class HorizontalRangeModel extends RangeModel {

        public int getExtent() {
            if (zoomMgr == null) {
                return SCROLLBARMAX;
            } else if ((extDrawFrame == null) || (shownDrawFrame == null)) {
                return SCROLLBARMAX;
            } else {
                double extent;

                if (isRotate()) {
                    extent = shownDrawFrame.getHeight() / extDrawFrame.getHeight();
                } else {
                    extent = shownDrawFrame.getWidth() / extDrawFrame.getWidth();
                }
                // A negative ratio is folded to positive, and a shown frame larger than the
                // external one is capped so the thumb fills the bar.
                if (extent < 0) {
                    extent = -extent;
                }
                if (extent > 1) {
                    extent = 1.;
                }
                // Fraction of the external frame that is shown, rounded to the nearest step.
                // Example: shown width 25 out of an external width of 100 gives 0.25 and an extent
                // of 250.
                return (int) (RangeModel.SCROLLBARMAX * extent + 0.5);
            }
        }

        public int getValue() {
            if (zoomMgr == null) {
                return 0;
            } else if ((extDrawFrame == null) || (shownDrawFrame == null)) {
                return 0;
            } else if (extDrawFrame.equals(shownDrawFrame)) {
                return 0;
            } else {
                double pos;
                if (isRotate()) {
                    // On an inverted axis the offset is measured from the max side, so the thumb
                    // moves the same way the content does on screen. Example: external 0..100 and
                    // shown 20..45 give 200 when not inverted and 550 when inverted, from (100 -
                    // 45) / 100.
                    pos = isYInverted()
                        ? (extDrawFrame.getYmax() - shownDrawFrame.getYmax()) / extDrawFrame.getHeight()
                        : (shownDrawFrame.getYmin() - extDrawFrame.getYmin()) / extDrawFrame.getHeight();
                } else {
                    pos = isXInverted()
                        ? (extDrawFrame.getXmax() - shownDrawFrame.getXmax()) / extDrawFrame.getWidth()
                        : (shownDrawFrame.getXmin() - extDrawFrame.getXmin()) / extDrawFrame.getWidth();
                }
                if (pos < 0) {
                    pos = 0;
                }
                if (pos > 1) {
                    pos = 1;
                }
                return (int) (RangeModel.SCROLLBARMAX * pos + 0.5);
            }
        }

        public void setValue(int value) {
            if (zoomMgr == null) {
                return;
            }
            if (value < 0) {
                value = 0;
            }
            // Keeps value + extent within SCROLLBARMAX. Example: with an extent of 250, a request
            // for 900 becomes 750.
            if (value + getExtent() > RangeModel.SCROLLBARMAX) {
                value = RangeModel.SCROLLBARMAX - getExtent();
            }

            if (isRotate()) {
                Interval it = isYInverted() ? extDrawFrame.getYRange().getInversed() : extDrawFrame.getYRange();
                // The divisor 1000 matches SCROLLBARMAX and turns both thumb edges into fractions
                // of the external range. Example: value 200 with extent 250 maps 0.2 and 0.45 of
                // 0..100 to the shown range 20..45. Only the scrolled axis is replaced; the other
                // axis keeps the shown frame.
                zoomMgr.setZoomedUserBounds(shownDrawFrame.getWithYRange(it.getValueAt(value / 1000.),
                                                                         it.getValueAt((value + getExtent()) / 1000.)));
            } else {
                Interval it = isXInverted() ? extDrawFrame.getXRange().getInversed() : extDrawFrame.getXRange();
                zoomMgr.setZoomedUserBounds(shownDrawFrame.getWithXRange(it.getValueAt(value / 1000.),
                                                                         it.getValueAt((value + getExtent()) / 1000.)));
            }
        }
    }

    // Vertical bar model: it follows the Y range of the frames, or the X range when the transform
    // is rotated.
    private class VerticalRangeModel extends RangeModel {

        public int getExtent() {
            if (zoomMgr == null) {
                return SCROLLBARMAX;
            } else if ((extDrawFrame == null) || (shownDrawFrame == null)) {
                return SCROLLBARMAX;
            } else if (extDrawFrame.equals(shownDrawFrame)) {
                return SCROLLBARMAX;
            } else {
                double extent;

                if (isRotate()) {
                    extent = shownDrawFrame.getWidth() / extDrawFrame.getWidth();
                } else {
                    extent = shownDrawFrame.getHeight() / extDrawFrame.getHeight();
                }
                if (extent < 0) {
                    extent = -extent;
                }
                if (extent > 1) {
                    extent = 1.;
                }
                return (int) (RangeModel.SCROLLBARMAX * extent + 0.5);
            }
        }

        public int getValue() {
            if (zoomMgr == null) {
                return 0;
            } else if ((extDrawFrame == null) || (shownDrawFrame == null)) {
                return 0;
            } else {
                double pos;

                if (isRotate()) {
                    pos = isXInverted()
                        ? (extDrawFrame.getXmax() - shownDrawFrame.getXmax()) / extDrawFrame.getWidth()
                        : (shownDrawFrame.getXmin() - extDrawFrame.getXmin()) / extDrawFrame.getWidth();
                } else {
                    pos = isYInverted()
                        ? (extDrawFrame.getYmax() - shownDrawFrame.getYmax()) / extDrawFrame.getHeight()
                        : (shownDrawFrame.getYmin() - extDrawFrame.getYmin()) / extDrawFrame.getHeight();
                }
                if (pos < 0) {
                    pos = 0;
                }
                if (pos > 1) {
                    pos = 1;
                }
                return (int) (RangeModel.SCROLLBARMAX * pos + 0.5);
            }
        }

        public void setValue(int value) {
            if (zoomMgr == null) {
                return;
            }
            if (value < 0) {
                value = 0;
            }
            if (value + getExtent() > RangeModel.SCROLLBARMAX) {
                value = RangeModel.SCROLLBARMAX - getExtent();
            }
            if (isRotate()) {
                Interval it = isXInverted() ? extDrawFrame.getXRange().getInversed() : extDrawFrame.getXRange();
                zoomMgr.setZoomedUserBounds(shownDrawFrame.getWithXRange(it.getValueAt(value / 1000.),
                                                                         it.getValueAt((value + getExtent()) / 1000.)));
            } else {
                Interval it = isYInverted() ? extDrawFrame.getYRange().getInversed() : extDrawFrame.getYRange();
                zoomMgr.setZoomedUserBounds(shownDrawFrame.getWithYRange(it.getValueAt(value / 1000.),
                                                                         it.getValueAt((value + getExtent()) / 1000.)));
            }
        }
    }

    private class ZoomManagerListener extends ANodeListener {

        @Override
        public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
            // The frames must be cached before the range models fire, because listeners read value
            // and extent straight back from them.
            if (zoomMgr != null) {
                extDrawFrame = zoomMgr.getExternalUserBounds();
                shownDrawFrame = zoomMgr.getZoomedUserBounds();
            } else {
                extDrawFrame = null;
                shownDrawFrame = null;
            }
            vRange.fireChangeEvent();
            hRange.fireChangeEvent();
            checkScrollVisibility();
        }
    }

    private class RectSelection extends ValueNode<RectangularArea> {

        @Override
        public void setValue(final RectangularArea value) {
            // A selection is kept only when the zoom manager yields a selection bound for it. The
            // value stored is the area itself, not that bound, and anything else clears the node
            // to null.
            if (value != null && zoomMgr.getSelectionBound(value) != null) {
                changeCurrentValue(value);
            } else {
                changeCurrentValue(null);
            }
        }
    }

    public void directRotate() {
        view.directRotate();
    }

    public void reverseRotate() {
        view.reverseRotate();
    }

    public void xMirror() {
        view.xMirror();
    }

    public void yMirror() {
        view.yMirror();
    }

    public void setNormalizationTransform(AffineTransform at) {
        view.setNormalizationTransform(at);
    }

    public AffineTransform getNormalizationTransform() {
        return view.getNormalizationTransform();
    }

    public CoordContext getCoordContext(IntDimension intDimension) {
        return view.getCoordContext(intDimension);
    }

    public IValueNode<CoordContext> getCoordContextNode() {
        return view.getCoordContextNode();
    }

    private class AdapterListener extends ANodeListener {

        @Override
        public void handlePropertyChangeEvent(PropertyChangeEvent pcEvt) {
            if (pcEvt != null) {
                // Only events coming from the background-colour node update the panel.
                if (pcEvt.getSource() == colorBackgroundNode) {
                    viewPanel.setBackground(colorBackgroundNode.getValue());
                }
            }
        }
    }

    @SuppressWarnings(
    {"PMD.BooleanInstantiation"})
    public interface ICvMultiViewProvider {

        IScrollBar getVerticalScrollBar();

        IScrollBar getHorizontalScrollBar();

        JPanel getUpCvView();

        JPanel getRightCvView();

        JPanel getCornerCvView();

        IROValueNode<Boolean> getMultiViewEnableNode();
    }

    private class MouseWheelHandler implements MouseWheelListener {

        public void mouseWheelMoved(MouseWheelEvent wheelEvent) {
            // The mouse pixel is converted in place to user coordinates before zooming, and
            // nothing happens until a coord context exists.
            if (null != view.getCoordContextNode().getValue()) {
                Point mousePt = wheelEvent.getPoint();
                double[] posEvent = new double[] {mousePt.x, mousePt.y};
                view.getCoordContextNode()
                    .getValue()
                    .getDev2UserTransform()
                    .transform(posEvent,
                               0,
                               posEvent,
                               0,
                               1);
                notifyZoom(wheelEvent.getWheelRotation(), posEvent, wheelEvent.isControlDown());
            }
        }
    }

    private void notifyZoom(int wheelRotation, double[] refPt, boolean ctrlPressed) {
        if (null != zoomMgr) {
            // The zoomed bounds are first made valid against the external bounds so the relative
            // positions are taken on a usable area.
            RectangularArea userBounds = ZoomManagerHelper.buildValidArea(zoomMgr.getZoomedUserBounds(),
                                                                          zoomMgr.getExternalUserBounds());

            Interval xr = userBounds.getXRange();
            Interval yr = userBounds.getYRange();

            double xRel = xr.getRelativePosition(refPt[0]);
            double yRel = yr.getRelativePosition(refPt[1]);

            // Wheel events whose point lies outside the currently shown area are ignored.
            if ((xRel < 0 || xRel > 1) || (yRel < 0 || yRel > 1)) {
                return;
            }

            // Each wheel notch scales both ranges by 10 %, or by 30 % with Ctrl held. A positive
            // rotation enlarges the area and zooms out. Example: rotation 1 gives a length factor
            // of 1.1, or 1.3 with Ctrl, and rotation -1 gives 0.9.
            double dilatationFactor = wheelRotation * .1;
            if (ctrlPressed) {
                dilatationFactor *= 3;
            }

            double lengthX = xr.getLength() * (1 + dilatationFactor);
            double lengthY = yr.getLength() * (1 + dilatationFactor);

            // The growth is weighted by xRel and 1 - xRel (and the same for y) to keep the point
            // under the mouse at its relative position.
            RectangularArea newBounds = new RectangularArea(xr.getEnlargedBothSides(lengthX,
                                                                                    xRel,
                                                                                    1 - xRel),
                                                            yr.getEnlargedBothSides(lengthY,
                                                                                    yRel,
                                                                                    1 - yRel));

            // The new area is always passed through buildValidArea against the external bounds
            // before it is applied.
            zoomMgr.setZoomedUserBounds(ZoomManagerHelper.buildValidArea(newBounds,
                                                                         zoomMgr.getExternalUserBounds()));
        }
    }

    /**
     * Reset zoom and show the entire data
     */
    public void resetZoom() {
        if (null != zoomMgr) {
            zoomMgr.undo();
        }
    }

    /**
     * Get the current layer of the main view
     * 
     * @return the layer currently shown.
     */
    public CvViewGroup getCurrentLayer() {
        return view.getCurrentGroup();
    }

    /**
     * Set a layer as the current layer on the ICvView.
     * 
     * @param layer the layer to set as current.
     */
    public void setCurrentLayer(final CvViewGroup layer) {
        view.setCurrentGroup(layer);
    }

    /**
     * No layer is current of the ICvView.
     */
    public void setNoCurrentLayer() {
        view.setNoCurrentGroup();
    }

    /**
     * Gives the current graphic object list
     * 
     * @return a List of GrObj
     */
    public List<GrObj> getCurrentGrObjs() {
        return view.getCurrentGrObjs();
    }

    /**
     * Sets the current graphic object list
     * 
     * @param gObjs the list of GrObj to define as currents.
     */
    public void setCurrentGrObj(final List<GrObj> gObjs) {
        view.setCurrentGrObjs(gObjs);
    }

    /**
     * Resets the collection of selected objects
     */
    public void setNoCurrentGrObjs() {
        view.setNoCurrentGrObjs();
    }

    private boolean isRotate = false;
    private boolean isXInverted = false;
    private boolean isYInverted = false;
    private CoordContext lastCoordContext = null;

    /**
     * Updates the rotation and inversion flags from the view's local transform when the coord context has changed.
     */
    private void checkTransform() {
        CoordContext coordContext = view.getCoordContext();

        // Flags are recomputed only when the view returns a different CoordContext instance; the
        // check compares references, not contents.
        if (null != coordContext && lastCoordContext != coordContext) {
            AffineTransform trLoc = view.getCoordContext().getLocalTransform();
            double m01 = trLoc.getShearX();
            double m10 = trLoc.getShearY();
            double m00 = trLoc.getScaleX();
            double m11 = trLoc.getScaleY();

            // Both shear terms are non-zero only for a quarter-turn style transform, so the
            // horizontal scroll bar then drives the Y range and the vertical one the X range.
            // Example: for m00 = 0, m01 = -1, m10 = 1, m11 = 0, isRotate is true, isXInverted is
            // false (from m10) and isYInverted is true (from m01).
            isRotate = m01 != 0 && m10 != 0;
            // When the diagonal term is zero the axis has been swapped, so the sign of the shear
            // term feeding it decides the inversion.
            isXInverted = m00 != 0 ? (m00 < 0) : (m10 < 0);
            isYInverted = m11 != 0 ? (m11 < 0) : (m01 < 0);

            lastCoordContext = coordContext;
        }
    }

    private boolean isXInverted() {
        checkTransform();
        return isXInverted;
    }

    private boolean isYInverted() {
        checkTransform();
        return isYInverted;
    }

    private boolean isRotate() {
        checkTransform();
        return isRotate;
    }

    public ICapture getCapture(CoordContext coordContext) {
        return view.getCapture(coordContext);
    }

}
