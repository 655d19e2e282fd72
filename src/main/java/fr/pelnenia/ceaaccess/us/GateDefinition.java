/*
 * Pairs an identifier with the gate parameters wrapped in a value node. The node is writable
 * inside this class but is returned typed as the read-only interface, so callers observe the
 * parameters through that interface.
 */
package fr.pelnenia.ceaaccess.us;

import fr.pelnenia.paramgates.paramgatesmodels.ParamGates;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.ValueNode;

/**
 * Definition des portes d'une acquisition.
 */
public class GateDefinition implements IGateDefinition {
	private final String id;
	private final IValueNode<ParamGates> paramGatesNode;

	public GateDefinition(String id, ParamGates paramGates) {
		this.id = id;
		this.paramGatesNode = new ValueNode<ParamGates>(paramGates);
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public IROValueNode<ParamGates> getParamGatesNode() {
		return paramGatesNode;
	}
}
