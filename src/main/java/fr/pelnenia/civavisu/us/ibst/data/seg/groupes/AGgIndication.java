/*
 * Base class for the lists of indication field names; subclasses pass their names to the
 * constructor.
 */
package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Champs decrivant une indication.
 */
public abstract class AGgIndication {
	private final List<String> champs;

	protected AGgIndication(String... champs) {
		// The list is wrapped as unmodifiable so getChamps can hand it out directly.
		this.champs = Collections.unmodifiableList(Arrays.asList(champs));
	}

	public List<String> getChamps() {
		return champs;
	}
}
