package fr.pelnenia.visudck.us.ibst.ui.algodrivernodes;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.visudck.us.ibst.data.algo.graph1d.EGraph1DDataAlgoDescriptor;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.IPropertyValueNode;

/**
 * The algorithm of the curve of an echodynamic view, among those the view authorises.
 */
public final class AlgoDescriptor {

	private final DriverNode driverNode = new DriverNode();

	private static class DriverNode extends ValueNode<EGraph1DDataAlgoDescriptor> implements IPropertyValueNode<EGraph1DDataAlgoDescriptor> {
		DriverNode() {
			super(EGraph1DDataAlgoDescriptor.MAX_AMP);
		}
	}

	private AlgoDescriptor() {
	}

	/** Every kind of echodynamic view over every source offers the same algorithms. */
	public static AlgoDescriptor createAlgoDescriptorNode(EIbstTypeView typeView, IIBSTSrcNode srcNode) {
		return new AlgoDescriptor();
	}

	public IPropertyValueNode<EGraph1DDataAlgoDescriptor> getAlgoDriverNode() {
		return driverNode;
	}

	public EGraph1DDataAlgoDescriptor[] getAuthorizedAlgoTypes() {
		return EGraph1DDataAlgoDescriptor.values();
	}
}
