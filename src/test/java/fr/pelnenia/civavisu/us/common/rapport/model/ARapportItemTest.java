/*
 * Checks the base report item through a minimal text subclass: each category except VIEWS gives an
 * editable item, the returned element list refuses changes, and building with a null category is
 * refused.
 */
package fr.pelnenia.civavisu.us.common.rapport.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ARapportItemTest {

	/** Text element of a report section. */
	private static class RapportTextElement extends ARapportItemElement<String> {
	}

	/** Report section made of texts. */
	private static class RapportTextItem extends ARapportItem<RapportTextElement> {
		RapportTextItem(final RapportItemCategory category, final List<RapportTextElement> elements) {
			super(category, elements);
		}
	}

	@Test
	public void onlyContextRemarksAndIndicationsAreEditable() {
		List<RapportTextElement> elements = new ArrayList<RapportTextElement>();
		elements.add(new RapportTextElement());
		// The same one-element list is handed to every item built in the loop, so only the
		// category differs between iterations.
		for (RapportItemCategory c : RapportItemCategory.values()) {
			RapportTextItem item = new RapportTextItem(c, elements);
			assertEquals(c != RapportItemCategory.VIEWS, item.isEditable());
		}
		RapportTextItem item = new RapportTextItem(RapportItemCategory.REMARKS, elements);
		try {
			// The list given to the constructor is a mutable ArrayList, yet clear() on the
			// returned list must throw; reaching the next line fails the test.
			item.getElements().clear();
			assertTrue(false);
		} catch (UnsupportedOperationException e) {
			// the elements are read-only
		}
		try {
			new RapportTextItem(null, elements);
			assertFalse(true);
		} catch (IllegalArgumentException e) {
			// a category is required
		}
	}
}
