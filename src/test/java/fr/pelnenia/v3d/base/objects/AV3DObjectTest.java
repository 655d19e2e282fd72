/*
 * Tests a VTK box object placed in a VTK view. The tests check that the box is active only while
 * it is in a visible view, is visible itself and has not been switched off. They also check that
 * opacity, representation and state changes reach the VTK actor. Each test gets a fresh view and
 * box through run, which builds them and runs the body on the Swing event thread.
 */
package fr.pelnenia.v3d.base.objects;

import static org.junit.Assert.*;

import fr.pelnenia.v3d.base.services.IRepresentationModifiable.Representation;
import fr.pelnenia.v3d.basevtk.objects.V3DBoxObjectVTK;
import fr.pelnenia.v3d.basevtk.objects.V3DBoxState;
import fr.pelnenia.v3d.basevtk.view.V3DViewVTK;
import fr.pelnenia.v3d.util.V3DColorRGB;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

import vtk.vtkActor;

public class AV3DObjectTest {
	private V3DViewVTK view;
	private V3DBoxObjectVTK box;

	/**
	 * Rebuilds the view and a red unit box before every body, so no test sees another's changes.
	 * Every VTK and Swing call then happens on the event dispatch thread. An error thrown by the
	 * body comes back out of invokeAndWait as an InvocationTargetException, which fails the test.
	 */
	private void run(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			view = new V3DViewVTK();
			box = new V3DBoxObjectVTK(new V3DBoxState(0, 1, 0, 1, 0, 1), V3DColorRGB.RED);
			r.run();
		});
	}

	private vtkActor actor() {
		return (vtkActor) box.getProp();
	}

	@Test
	public void activeWithVisibleOwnerOnly() throws Exception {
		run(() -> {
			List<Boolean> events = new ArrayList<>();
			// Records each activation change in order, so the final list checks both the count and
			// the sequence of transitions.
			box.addActivableListener(e -> events.add(e.isActive()));
			assertFalse(box.isActive());
			assertEquals(0, actor().GetVisibility());
			view.addObject(box);
			assertTrue(box.isActive());
			assertEquals(1, view.getPanel().getVisibleActorCount());
			view.setVisible(false);
			assertFalse(box.isActive());
			assertEquals(0, view.getPanel().getVisibleActorCount());
			view.setVisible(true);
			box.setVisible(false);
			assertFalse(box.isActive());
			box.setVisible(true);
			box.setActive(false);
			assertFalse(box.isActive());
			// The six events are: added to the view, view hidden, view shown, box hidden, box
			// shown, then setActive(false).
			assertEquals(List.of(true, false, true, false, true, false), events);
		});
	}

	@Test
	public void opacityAndRepresentationReachTheActor() throws Exception {
		run(() -> {
			view.addObject(box);
			box.setOpacity(0.3);
			assertEquals(0.3, actor().GetProperty().GetOpacity(), 0);
			box.setRepresentation(Representation.WIREFRAME);
			// These are VTK's representation codes: 0 for points, 1 for wireframe, 2 for surface.
			assertEquals(1, actor().GetProperty().GetRepresentation());
			box.setRepresentation(Representation.POINTS);
			assertEquals(0, actor().GetProperty().GetRepresentation());
			// An opacity above 1 is rejected and leaves the opacity set before it on the actor.
			try {
				box.setOpacity(1.5);
				fail();
			} catch (IllegalArgumentException e) {
				assertEquals(0.3, actor().GetProperty().GetOpacity(), 0);
			}
		});
	}

	@Test
	public void stateAppliedOnlyWhileActive() throws Exception {
		run(() -> {
			List<Object> states = new ArrayList<>();
			// Listens only to the "V3d_state_changed" property, collecting the new state of each
			// change.
			box.addPropertyChangeListener("V3d_state_changed", e -> states.add(e.getNewValue()));
			view.addObject(box);
			box.setState(new V3DBoxState(0, 2, 0, 2, 0, 2));
			assertEquals(2, actor().GetBounds()[1], 0);
			view.setVisible(false);
			V3DBoxState last = new V3DBoxState(0, 3, 0, 3, 0, 3);
			box.setState(last);
			// GetBounds()[1] is the maximum X. While the view is hidden the box is inactive, so
			// the actor keeps the bounds of the earlier state, 2.
			assertEquals(2, actor().GetBounds()[1], 0);
			view.setVisible(true);
			// Showing the view again applies the state set while hidden, so the maximum X becomes
			// 3.
			assertEquals(3, actor().GetBounds()[1], 0);
			// Both setState calls fire an event, including the one made while inactive, and the
			// second carries the very instance passed in.
			assertEquals(2, states.size());
			assertSame(last, states.get(1));
		});
	}

	@Test
	public void deleteActionRemovesFromOwner() throws Exception {
		run(() -> {
			view.addObject(box);
			box.createDeleteAction().getMenuItem().doClick();
			assertNull(box.getOwner());
			assertFalse(box.isActive());
			assertEquals(0, view.getPanel().getVisibleActorCount());
			// Forcing the actor visible again checks that it was removed from the renderer, not
			// merely hidden.
			actor().SetVisibility(1);
			assertEquals("the actor left the view", 0, view.getPanel().getVisibleActorCount());
		});
	}
}
