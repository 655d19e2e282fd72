/*
 * Serves the X and Y cursor positions and units of a two-axis scan as an IScanContext, choosing
 * each node from the NodesSupport by the quantity code of that axis. Index 0 of axisQtes drives
 * every X getter and index 1 every Y getter, so the array needs at least two entries, while the
 * cursor state comes from the view context of the same NodesSupport.
 */
package fr.pelnenia.visudck.us.ibst.ui.context;

import fr.pelnenia.civavisu.mt.common.ui.context.IScanContext;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.CursorState;
import fr.pelnenia.visudck.us.ibst.ui.support.NodesSupport;
import fr.pelnenia.visudck.us.ibst.ui.support.UnitNodeAccessor;
import fr.pelnenia.xtools.dn.IROValueNode;

public class ScanIndexContext implements IScanContext
{
    private final NodesSupport nodeSupport;
    /**
     * Quantity codes per axis, stored as passed without copying, so later writes by the caller to
     * the array change which nodes the getters return.
     */
    private final int[] axisQtes;

    public ScanIndexContext(NodesSupport nodeSupport, int[] axisQtes) {
        this.nodeSupport = nodeSupport;
        this.axisQtes = axisQtes;
    }

	public IROValueNode<CursorState> getCursorStateNode() {
		return nodeSupport.getViewContext().getCursorStateNode();
	}

    public final IROValueNode<Double> getXCursor1Node() {
        return nodeSupport.getQteCurseur(this.axisQtes[0]);
    }

    public IROValueNode<Double> getXCursor2Node() {
        return nodeSupport.getQte2Curseur(this.axisQtes[0]);
    }

    /**
     * Depth quantities (10, 21) use the A-scan depth unit node.
     */
    public IROValueNode<IUnit> getXUnitNode() {
        if ((axisQtes[0] == 10) || (axisQtes[0] == 21))
            return nodeSupport.getDepthForAScanUnitNode();
        // Any other code takes its unit node from UnitNodeAccessor; for example with axisQtes {5,
        // 10} the X unit comes from the accessor for 5 while the Y unit takes the depth branch.
        return UnitNodeAccessor.getUnitNode(this.nodeSupport, this.axisQtes[0]);
    }

    public final IROValueNode<Double> getYCursor1Node() {
        return nodeSupport.getQteCurseur(this.axisQtes[1]);
    }

    public IROValueNode<Double> getYCursor2Node() {
        return nodeSupport.getQte2Curseur(this.axisQtes[1]);
    }

    /**
     * Depth quantities (10, 21) use the A-scan depth unit node.
     */
    public IROValueNode<IUnit> getYUnitNode() {
        if ((axisQtes[1] == 10) || (axisQtes[1] == 21))
            return nodeSupport.getDepthForAScanUnitNode();
        return UnitNodeAccessor.getUnitNode(this.nodeSupport, this.axisQtes[1]);
    }

}
