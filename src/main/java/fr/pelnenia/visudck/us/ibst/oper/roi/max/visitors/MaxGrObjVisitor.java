/*
 * Builds the graphic object that shows the amplitude maximum, choosing a MaxGrObjFactory builder
 * according to the kind of view visited. Each building visit passes the view's source node and
 * current domain definition node, together with the measure, selection and visibility nodes given
 * at construction. Some visits also pass view-specific inputs such as axis quantities, a filter
 * node or a coordinate system node. get returns the object built by the last building visit.
 * Multi-view controls, VTK controls and 2D scans that are not AVraiScanBase build nothing, so get
 * gives null if only such views were visited.
 */
package fr.pelnenia.visudck.us.ibst.oper.roi.max.visitors;

import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.visudck.core.ui.ACvMultiViewControl2D;
import fr.pelnenia.visudck.core.ui.ACvVtkViewControl;
import fr.pelnenia.visudck.us.ibst.oper.roi.max.data.IAmpMaxMeasure;
import fr.pelnenia.visudck.us.ibst.oper.roi.max.ui.MaxGrObjFactory;
import fr.pelnenia.visudck.us.ibst.ui.AIndexedScan;
import fr.pelnenia.visudck.us.ibst.ui.AScan2D;
import fr.pelnenia.visudck.us.ibst.ui.AVraiScan;
import fr.pelnenia.visudck.us.ibst.ui.AVraiScanBase;
import fr.pelnenia.visudck.us.ibst.ui.visitors.AGlobalViewVisitorAdapter;
import fr.pelnenia.visudck.us.ibst.ui.visitors.IGlobalValueViewVisitor;
import fr.pelnenia.visudck.us.ibst.ui_new.ASpecimenScan;
import fr.pelnenia.xtools.dn.IROValueNode;

public class MaxGrObjVisitor extends AGlobalViewVisitorAdapter implements IGlobalValueViewVisitor<GrObj> {
    private final IROValueNode<IAmpMaxMeasure> ampMaxMeasureNode;
    private final IROValueNode<Boolean> selectedNode;
    private final IROValueNode<Boolean> visibilityNode;
    /**
     * Overwritten by each building visit; stays null until one runs.
     */
    private GrObj grObj;

    public MaxGrObjVisitor(IROValueNode<IAmpMaxMeasure> ampMaxMeasureNode, IROValueNode<Boolean> selectedNode, IROValueNode<Boolean> visibilityNode) {
        this.ampMaxMeasureNode = ampMaxMeasureNode;
        this.selectedNode = selectedNode;
        this.visibilityNode = visibilityNode;
    }

    @Override
    public void visitSpecimenScan(ASpecimenScan scan) {
        // Specimen scans place the marker using their axis quantities.
        grObj = MaxGrObjFactory.buildForSpecimenScan(scan.getIbstViewContextForExt().getSourceNode(), scan.getCurrentDomainDefNode(), ampMaxMeasureNode, scan.getAxisQuantities(),
                selectedNode, visibilityNode);
    }

    @Override
    public void visitScan2D(AScan2D d) {
        // Only AVraiScanBase scans are handled here, with the true-scan builder; any other 2D scan
        // leaves grObj unchanged.
        if (d instanceof AVraiScanBase) {
            AVraiScanBase vraiScanBase = (AVraiScanBase) d;
            grObj = MaxGrObjFactory.buildForTrueScan(d.getIbstViewContextForExt().getSourceNode(), d.getCurrentDomainDefNode(), d.getTypeView(), ampMaxMeasureNode,
                    vraiScanBase.getCoordSystemNode(), selectedNode, visibilityNode);
        }
    }
    
    @Override
    public void visit(ACvMultiViewControl2D<?, ?, ?> d) {
        // do nothing
    }

    @Override
    public void visit(ACvVtkViewControl<?, ?> control) {
        // do nothing
      
    }

    @Override
    public void visitIndexedScan(AIndexedScan scan) {
        grObj = MaxGrObjFactory.buildForIndexScan(scan.getIbstViewContextForExt().getSourceNode(), 
                                                  scan.getCurrentDomainDefNode(),
                                                  ampMaxMeasureNode,
                                                  scan.getAxisQuantities(),
                                                  selectedNode, visibilityNode);
    }

    @Override
    public void visitSectionScan(ASpecimenScan.Section section) {
        // Sections use their own builder, which also receives the section's filter node alongside
        // its axis quantities.
        grObj = MaxGrObjFactory.buildForSectionSpecimenScan(section.getIbstViewContextForExt().getSourceNode(), 
                                                  section.getCurrentDomainDefNode(),
                                                  ampMaxMeasureNode,
                                                  section.getFilterNode(),
                                                  section.getAxisQuantities(),
                                                  selectedNode,
                                                  visibilityNode);
        
    }

    @Override
    public void visitVraiScan(AVraiScan scan) {
        // True scans pass their view type and coordinate system node to the same builder used by
        // visitScan2D.
        grObj = MaxGrObjFactory.buildForTrueScan(scan.getIbstViewContextForExt().getSourceNode(), 
                                                  scan.getCurrentDomainDefNode(),
                                                  scan.getTypeView(),
                                                  ampMaxMeasureNode,
                                                  scan.getCoordSystemNode(), 
                                                  selectedNode, visibilityNode);
    }
    
    @Override
    public GrObj get() {
        // Returns whatever the last building visit produced, or null before any building visit.
        return grObj;
    }
}
