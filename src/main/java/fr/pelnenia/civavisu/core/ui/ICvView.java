/*
 * Contract of a 2D view holding two ordered lists of graphic objects, the graphics and the service
 * graphics drawn above them, each insertable at an index and optionally tagged with a CvViewGroup
 * used to filter event handling.
 */
package fr.pelnenia.civavisu.core.ui;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.graph.capture.ICapture;
import fr.pelnenia.xtools.contrib.menu.IMenuContributor;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.pelnenia.xtools.math.IntDimension;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Afficheur 2D d'objets graphiques : les graphiques, puis les services par-dessus.
 */
public interface ICvView {

	Component getComponent();

	void addGraphic(GrObj grObj);

	void addGraphic(int index, GrObj grObj);

	void addGraphic(GrObj grObj, CvViewGroup grObjGroup);

	void addGraphic(int index, GrObj grObj, CvViewGroup grObjGroup);

	void removeGraphic(GrObj grObj);

	List<GrObj> getListGraphic();

	void addServiceGraphic(GrObj grObj);

	void addServiceGraphic(int index, GrObj grObj);

	void addServiceGraphic(GrObj grObj, CvViewGroup grObjGroup);

	void addServiceGraphic(int index, GrObj grObj, CvViewGroup grObjGroup);

	void removeServiceGraphic(GrObj grObj);

	void addMenuHandler(IMenuContributor<MouseEvent> handler);

	void removeMenuHandler(IMenuContributor<MouseEvent> handler);

	void releaseResources();

	void setActive(boolean active);

	RectangularArea getUserBounds();

	CoordContext getCoordContext();

	/** Contexte pour une autre taille de composant (export). */
	CoordContext getCoordContext(IntDimension size);

	/**
	 * The value node carries a CoordContext like getCoordContext, so that listeners can follow
	 * changes of the coordinate mapping.
	 */
	IValueNode<CoordContext> getCoordContextNode();

	void directRotate();

	void reverseRotate();

	void xMirror();

	void yMirror();

	void setNormalizationTransform(AffineTransform normTr);

	AffineTransform getNormalizationTransform();

	void setZoomManager(IROValueNode<? extends ILayoutManager> mgrNode);

	void setMarginDims(CoordContext.MarginDimension mDims);

	/**
	 * A capture can be taken with a context from getCoordContext(IntDimension), to render the view
	 * at a size other than the component's, as for an export.
	 */
	ICapture getCapture(CoordContext coCtxt);

	CvViewGroup getCurrentGroup();

	/**
	 * Groups are bit masks compared with CvViewGroup.isSet, which requires all bits of the tested
	 * group; for example, ROI_GROUP.isSet(ROI_GROUP) is true but ROI_GROUP.isSet(CURSOR_GROUP) is
	 * false, since 4 & 2 = 0.
	 */
	void setCurrentGroup(CvViewGroup group);

	void setNoCurrentGroup();

	List<GrObj> getCurrentGrObjs();

	void setCurrentGrObjs(List<GrObj> grObjs);

	void setNoCurrentGrObjs();

	void addPropertyChangeListener(PropertyChangeListener lst);

	void removePropertyChangeListener(PropertyChangeListener lst);
}
