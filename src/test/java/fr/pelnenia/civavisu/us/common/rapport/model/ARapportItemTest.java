package fr.pelnenia.civavisu.us.common.rapport.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ARapportItemTest {

	@Test
	public void onlyContextRemarksAndIndicationsAreEditable() {
		List<RapportTextElement> elements = new ArrayList<RapportTextElement>();
		elements.add(new RapportTextElement("weld 3"));
		for (RapportItemCategory c : RapportItemCategory.values()) {
			RapportTextItem item = new RapportTextItem(c, elements, null);
			assertEquals(c != RapportItemCategory.VIEWS, item.isEditable());
		}
		RapportTextItem item = new RapportTextItem(RapportItemCategory.REMARKS, elements, "/tmp/a.png");
		assertEquals("Remarks", item.getName());
		assertEquals("weld 3", item.getElements().get(0).getContent());
		try {
			item.getElements().clear();
			assertTrue(false);
		} catch (UnsupportedOperationException e) {
			// the elements are read-only
		}
		try {
			new RapportTextItem(null, elements, null);
			assertFalse(true);
		} catch (IllegalArgumentException e) {
			// a category is required
		}
	}
}
