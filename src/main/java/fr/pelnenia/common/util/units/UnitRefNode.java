package fr.pelnenia.common.util.units;

import fr.pelnenia.xtools.dn.ValueNode;

/**
 * Unit node following a reference unit node, which can be changed.
 */
public class UnitRefNode extends ValueNode<IUnit> implements IUnitNode<IUnit> {

	private IUnitNode<? extends IUnit> reference;

	public void setReferenceNode(IUnitNode<? extends IUnit> node) {
		stopListening(reference);
		reference = node;
		listenTo(node);
		postProcessTransaction();
	}

	@Override
	public boolean isSettable() {
		return false;
	}

	@Override
	public void postProcessTransaction() {
		changeCurrentValue(reference == null ? null : reference.getValue());
	}
}
