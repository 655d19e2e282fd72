package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

import fr.pelnenia.civavisu.gestgroupes.data.criteres.IFeuilleCritere;
import fr.pelnenia.civavisu.gestgroupes.data.criteres.INoeudCritere;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Arbre des criteres de regroupement des indications IBST.
 */
public final class ArbreCriteresFactory {
	private static final IFeuilleCritere DISTANCE = feuille("Distance");
	private static final IFeuilleCritere RECOUVREMENT = feuille("Recouvrement");

	private ArbreCriteresFactory() {
	}

	public static INoeudCritere getArbreCritere() {
		return new INoeudCritere() {
			@Override
			public String getName() {
				return "Criteres";
			}

			@Override
			public List<INoeudCritere> getChildren() {
				return Arrays.<INoeudCritere> asList(DISTANCE, RECOUVREMENT);
			}
		};
	}

	public static IFeuilleCritere getFeuilleCritereDefaut() {
		return DISTANCE;
	}

	private static IFeuilleCritere feuille(final String name) {
		return new IFeuilleCritere() {
			@Override
			public String getName() {
				return name;
			}

			@Override
			public List<INoeudCritere> getChildren() {
				return Collections.emptyList();
			}
		};
	}
}
