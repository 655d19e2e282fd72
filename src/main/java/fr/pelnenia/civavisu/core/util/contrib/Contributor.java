/*
 * Keeps an ordered set of contributors: nulls and duplicates (by equals) are dropped, insertion
 * order is kept, and callers get a read-only view that still reflects later additions.
 */
package fr.pelnenia.civavisu.core.util.contrib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ensemble des contributeurs d'un service (objets graphiques, menus, objets 3D...).
 */
public class Contributor {
	private final List<Object> contributors = new ArrayList<Object>();

	public void addContributor(Object contributor) {
		if (contributor != null && !contributors.contains(contributor)) contributors.add(contributor);
	}

	public List<Object> getContributors() {
		return Collections.unmodifiableList(contributors);
	}
}
