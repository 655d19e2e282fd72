package fr.pelnenia.civavisu.core.ui.ctbl;

import fr.pelnenia.civavisu.core.graph.ctbl.GrColorMap;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMap;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMap.RampShape;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.civavisu.core.graph.curseur.AStandardCursor;
import fr.pelnenia.civavisu.core.graph.curseur.HGraphCursor;
import fr.pelnenia.civavisu.core.ui.CvView;
import fr.pelnenia.xtools.dn.ADataNodeListener;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.util.Messages;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * View where [0,1] y-bounds mean [min,max] value of the color table def.
 */
public class ColTblView extends CvView {
	/** serial number. **/
	private static final long serialVersionUID = -5353116298671508674L;
	/** LOGGER */
  	private static final Logger LOGGER = Logger.getLogger(ColTblView.class.getName());
  	/** ERRORS */
  	private static final Messages ERRORS = new Messages(ColTblView.class, "ErrorMessages");
  	
  	
  	/** fixed width of a colorTableView. **/
	private final static int WIDTH = 40;
	/** A bi-directionnal cursor horizontally inserted on the GrColorMapNode to highlight the min value */
	private final AStandardCursor hGraphCursorMin;
	/** A bi-directionnal cursor horizontally inserted on the GrColorMapNode to highlight the max value */
	private final AStandardCursor hGraphCursorMax;
	/** listen to colTblDataNode */
	private final DynNodeListener lst = new DynNodeListener(); 
	/** colorTableDef node */
	private final IRampColorMapNode _colTblDefNode;
  	
	/**
	 * AFactory used to instantiate minimum or maximum
	 * horizontal graphic cursors.
	 */
	public static final IHGraphCursorFactory GRAPH_CURSOR_FACTORY = new IHGraphCursorFactory() {

		@Override
		public AStandardCursor create(IDoubleNode node) {
			/** just return an actual ruler cursor here. */
			return new HGraphCursor(node);
		}
		
	};
	
  	/**
  	 * constructor.
  	 * @param node as colorTableDef node.
  	 * @param factory as cursor factory, the default one is used if null.
  	 */
  	public ColTblView(IRampColorMapNode node, IHGraphCursorFactory factory) {
		super(node);
		if (null == factory) factory = GRAPH_CURSOR_FACTORY;
		// The node must be stored before listening starts, because the listener's reset reads it.
		_colTblDefNode = node;
		// add a listener for dynamic node changes.
		lst.listenTo(_colTblDefNode);
		// set preferred size (default size)
		setPreferredSize(new Dimension(WIDTH, 100));
	    // update user coord according to the colorTable definition node
		try { resetColorTableBounds(); }
		catch (UnavailableInstanceException e) { LOGGER.log(Level.WARNING, ERRORS.getString("errDataAccess"), e); }
		catch (InterruptedException e) { LOGGER.log(Level.WARNING, ERRORS.getString("errDataAccess"), e); Thread.currentThread().interrupt(); }
 		// add ColorTableView body graphic (the actual colored colorTable)
		addGraphic(new GrColorMap(node));
 		// max cursor/label
		hGraphCursorMax = factory.create(node.getRampNode().getMaxNode());
		// Each cursor is created on the ramp's own max or min node, not on the domain used for the
		// bounds.
		addServiceGraphic(hGraphCursorMax);
 		// min cursor/label
		hGraphCursorMin = factory.create(node.getRampNode().getMinNode());
		addServiceGraphic(hGraphCursorMin);
	}
  	
	/**
	 * Sets min and max labels visible or not.
	 * @param visible as boolean
	 */
	public void setLabelVisible(final boolean visible) {
		hGraphCursorMin.setLabelVisible(visible);
		hGraphCursorMax.setLabelVisible(visible);
	}
	
	/** Generates the buffered image from the current graphical canvas.  */
	public final BufferedImage getBufferedImage() {		
		// creates a bufferedImage and paint the panel onto it
   		final BufferedImage im = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
   		// Double buffering is switched off so that paint draws straight into the image graphics.
   		// The previous setting is restored afterwards.
   		final boolean rb = isDoubleBuffered();
   		setDoubleBuffered(false);
   		paint(im.createGraphics());
   		setDoubleBuffered(rb);
   		return im;
	}	
	
	/**
	 * Sets the user coordinates to [0, 1] horizontally and, vertically, to
	 * the color table domain according to the ramp shape.
	 * @throws UnavailableInstanceException 
	 * @throws InterruptedException 
	 */
	private void resetColorTableBounds() throws UnavailableInstanceException, InterruptedException {
		// A null definition leaves the user coordinates as they were.
		final IRampColorMap ctDef = _colTblDefNode.getValue();
		if (null != ctDef) {
			final Interval itv = ctDef.getDomain();
			// The two symmetric shapes use only the domain maximum. SYMETRIC spans from max down
			// to 0, so domain [-3, 5] gives 5..0 and the minimum is ignored.
			if (ctDef.getRampShape() == RampShape.SYMETRIC) {
				setUserCoord(0, 1, itv.getMax(), 0);
			} else if (ctDef.getRampShape() == RampShape.ANTISYMETRIC) {
				// ANTISYMETRIC centres zero, so domain max 5 gives 5..-5.
				setUserCoord(0, 1, itv.getMax(), -itv.getMax());				
			} else {
				// user coordinates are set to the definition one.
				setUserCoord(0, 1, itv.getMax(), itv.getMin());
			}			
		}
	}
	
	/**
	 * ADataNodeListener implementation listening to the instantiated color table
	 * code as changes are to be requested on local data nodes and visually
	 * notified. For example the color table could be inverted or edited.  
	 */
	private class DynNodeListener extends ADataNodeListener {
		/**
		 * Any transaction on the definition node, such as an inversion or an edit, recomputes the
		 * bounds. The listener is registered in the constructor.
		 */
		@Override public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
			// just reset bounds whatever the node which produced an event.
			resetColorTableBounds();
		}
	}
	
	/**
	 * Factory abstraction used to produce either a min or a max
	 * horizontal graph cursor onto this view.
	 * 
	 */
	public interface IHGraphCursorFactory {
		/**
		 * Called once with the max node and once with the min node, during construction.
		 */
		AStandardCursor create(IDoubleNode node);
	}
}
