package fr.pelnenia.civavisu.src.ibst.gates;

import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;

import java.util.Map;

/**
 * Portes d'une vue IBST : intervalle de temps de chaque porte (par nom), pour le tir courant.
 */
public abstract class AIbstGatesDefinitionNode extends ValueNode<Map<String, Interval>> {

	@Override
	public boolean isSettable() {
		return false;
	}
}
