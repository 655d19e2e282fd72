/*
 * Builds the ROI node adapter controller of a scan from its true consistency info, with both
 * public methods taking the same steps: derive the info, collect input nodes, construct the
 * controller. build passes own false, so activity nodes of axis quantity contexts present in the
 * ROI context join the inputs; buildOwn passes true and keeps only the scan's isometric node.
 */
package fr.pelnenia.visudck.us.ibst.ui.roi.adapters;

import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.civavisu.us.ibst.roi.session.IIbstRoiContext;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.us.ibst.data.roi.scan.IIbstScanConsistencyInfo;
import fr.pelnenia.visudck.us.ibst.data.roi.scan.IbstScanConsistencyInfo;
import fr.pelnenia.visudck.us.ibst.ui.AScan2D;
import fr.pelnenia.visudck.us.ibst.ui.AVraiScanBase;
import fr.pelnenia.visudck.us.ibst.ui.roi.data.ICacheRoiNode;
import fr.pelnenia.visudck.us.ibst.ui.roi.scanvisitors.IbstScanConsistencyInfoBuilder;
import fr.pelnenia.visudck.us.ibst.ui.roi.scanvisitors.ScanConsistencyInfoBuilderFactory;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.util.ArrayList;
import java.util.List;

public class IbstTrueRoiContextAdapterControllerFactory
{

    public static IbstRoiNodeAdapterController build(
    /* */AScan2D p_scan,
    /* */IIbstRoiContext<? extends IRoiInstance> p_ctxt,
    /* */ICacheRoiNode p_roiDataCache)
    {
        return computeBuild(p_scan, p_ctxt, p_roiDataCache, false);
    }

    public static IbstRoiNodeAdapterController buildOwn(
    /* */AScan2D p_scan,
    /* */IIbstRoiContext<? extends IRoiInstance> p_ctxt,
    /* */ICacheRoiNode p_roiDataCache)
    {
        return computeBuild(p_scan, p_ctxt, p_roiDataCache, true);
    }

    private static IbstRoiNodeAdapterController computeBuild(
    /* */AScan2D p_scan,
    /* */IIbstRoiContext<? extends IRoiInstance> p_ctxt,
    /* */ICacheRoiNode p_roiDataCache,
    /* */boolean own)
    {
        final IIbstScanConsistencyInfo sci;
        // An AVraiScanBase supplies its own nodes for explicit true info; other scans are visited
        // by the builder from buildScanTrueConsistencyInfo, which is filled during accept before
        // get is called.
        if (p_scan instanceof AVraiScanBase)
        {
            final AVraiScanBase e_scan = (AVraiScanBase) p_scan;
            sci = IbstScanConsistencyInfo.buildExplicitTrue(
            /* */e_scan.getTypeView(),
            /* */e_scan.getNodesSupport(),
            /* */e_scan.getPlanNode(),
            /* */e_scan.getCoordinateSystemNode(),
            /* */e_scan.getCoordSystemNode(),
            /* */e_scan.getIsIsometricRONode());
        } else
        {
            final IbstScanConsistencyInfoBuilder builder = ScanConsistencyInfoBuilderFactory.buildScanTrueConsistencyInfo();
            p_scan.accept(builder);
            sci = builder.get();
        }
        // Only entries 0 and 1 are read, so the view type must report at least two axis
        // quantities.
        final int[] tabQtes = p_scan.getTypeView().getAxisQuantities();
        final EIbstAxis e_qyAxe = EIbstAxis.convert(tabQtes[0]);
        final EIbstAxis e_qyAxe2 = EIbstAxis.convert(tabQtes[1]);

        final List<IROValueNode<?>> inputs = new ArrayList<IROValueNode<?>>();
        if (!own)
        {
            // Each axis is checked on its own; for example, if only the second axis has an
            // extensible context, the list ends up as that context's activity node followed by the
            // isometric node.
            if (p_ctxt.getExtensibleQtyCtxt(e_qyAxe) != null)
            {
                inputs.add(p_ctxt.getExtensibleQtyCtxt(e_qyAxe).getActivityNode());
            }
            if (p_ctxt.getExtensibleQtyCtxt(e_qyAxe2) != null)
            {
                inputs.add(p_ctxt.getExtensibleQtyCtxt(e_qyAxe2).getActivityNode());
            }
        }
        // Appended whether or not own is set, so the input list is never empty.
        inputs.add(p_scan.getIsIsometricRONode());

        return new IbstRoiNodeAdapterController(sci, inputs, p_ctxt, p_roiDataCache);
    }
}
