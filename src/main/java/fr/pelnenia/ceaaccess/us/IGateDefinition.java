package fr.pelnenia.ceaaccess.us;

import fr.pelnenia.paramgates.paramgatesmodels.ParamGates;
import fr.pelnenia.xtools.dn.IROValueNode;

/**
 * Definition des portes d'une acquisition : son identifiant et le modele des portes.
 */
public interface IGateDefinition {

	String getId();

	IROValueNode<ParamGates> getParamGatesNode();
}
