/*
 * Tests data nodes on the Swing event thread: value changes, transactions, closing, reference
 * nodes, freezable nodes and clones. Each test body runs through edt, which blocks until
 * invokeAndWait finishes, so a failure inside the body fails the test. Counter counts
 * postProcessTransaction calls, which shows when and how often a listening node processes its
 * changes.
 */
package fr.pelnenia.xtools.dn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class ADataNodeTest {

	private static void edt(Runnable r) throws Exception {
		// invokeAndWait wraps any exception thrown by r in an InvocationTargetException.
		SwingUtilities.invokeAndWait(r);
	}

	/** Counts the postProcessTransaction calls of a listening node. */
	private static class Counter extends ANodeListener {
		/**
		 * The number of postProcessTransaction calls made so far.
		 */
		int count;

		@Override
		public void postProcessTransaction() {
			count++;
		}
	}

	@Test
	public void valueNodeNotifiesOnlyRealChanges() throws Exception {
		edt(() -> {
			ValueNode<String> node = new ValueNode<String>("a");
			List<String> events = new ArrayList<String>();
			PropertyChangeListener l = e -> events.add(e.getPropertyName());
			node.addPropertyChangeListener(l);
			// Setting a value equal to the current one fires no event.
			node.setValue("a");
			assertTrue(events.isEmpty());
			node.setValue("b");
			// A real change fires three events in order: open, content, close.
			assertEquals(List.of("openTransaction", "DataNodeContent", "closeTransaction"), events);
			assertEquals("b", node.getValue());
		});
	}

	@Test(expected = IllegalStateException.class)
	public void constNodeRefusesSet() throws Throwable {
		try {
			edt(() -> new ConstValueNode<Integer>(1).setValue(2));
		}
		catch (java.lang.reflect.InvocationTargetException e) {
			// The cause is rethrown so that JUnit sees the IllegalStateException itself and not
			// its wrapper.
			throw e.getCause();
		}
	}

	@Test
	public void transactionGroupsChangesOfSources() throws Exception {
		edt(() -> {
			ValueNode<Integer> a = new ValueNode<Integer>(0);
			ValueNode<Integer> b = new ValueNode<Integer>(0);
			Counter c = new Counter();
			c.listenTo(a);
			c.listenTo(b);
			a.setValue(1);
			// Outside a transaction, each change is processed at once.
			assertEquals(1, c.count);
			// both changes inside one transaction of a source: one processing, at the end
			a.pushTransaction();
			a.setValue(2);
			b.setValue(2);
			assertEquals(1, c.count);
			assertFalse(c.isValid());
			// Closing the transaction processes c once for both changes.
			a.popTransaction();
			assertEquals(2, c.count);
			assertTrue(c.isValid());
			c.stopListening(a);
			// After stopListening, changes to a no longer reach c.
			a.setValue(3);
			assertEquals(2, c.count);
		});
	}

	@Test
	public void closingASourceClosesItsListeners() throws Exception {
		edt(() -> {
			ValueNode<Integer> a = new ValueNode<Integer>(0);
			ValueNode<Integer> derived = new ValueNode<Integer>(0);
			derived.listenTo(a);
			// The adjusting state passes on to the listening node, and so does closing.
			a.changeAjusting(true);
			assertTrue(derived.isAjusting());
			a.close();
			assertTrue(derived.isClosed());
		});
	}

	@Test
	public void refNodesFollowTheirReference() throws Exception {
		edt(() -> {
			ValueNode<Double> v1 = new ValueNode<Double>(1.);
			ValueNode<Double> v2 = new ValueNode<Double>(2.);
			RefValueNode<Double> ref = new RefValueNode<Double>(v1);
			Counter c = new Counter();
			c.listenTo(ref);
			// Setting the ref writes through to v1, the node it refers to.
			ref.setValue(5.);
			assertEquals(5., v1.getValue(), 0);
			assertEquals(1, c.count);
			// Switching the reference counts as a change and notifies the listener. After the
			// switch, changes to v1 are no longer followed.
			ref.setReferenceNode(v2);
			assertEquals(2., ref.getValue(), 0);
			assertEquals(2, c.count);
			v1.setValue(7.);
			assertEquals(2, c.count);

			RefInstanceNode<String> ri = new RefInstanceNode<String>(null, null);
			try {
				// With no reference node yet, getInstance throws UnavailableInstanceException.
				ri.getInstance();
				throw new AssertionError();
			}
			catch (UnavailableInstanceException e) {
				// no reference yet
			}
			ri.setReferenceNode(new ConstInstanceNode<String>("x"));
			assertEquals("x", ri.getInstance());
		});
	}

	@Test
	public void freezableNodesKeepACopyWhileFrozen() throws Exception {
		edt(() -> {
			ValueNode<Boolean> freeze = new ValueNode<Boolean>(false);
			ValueNode<Integer> src = new ValueNode<Integer>(1);
			FreezableValueNode<Integer> fv = new FreezableValueNode<Integer>(src, freeze);
			int[] built = {0};
			// An instance node that computes src × 10 on demand, where built counts the
			// computations.
			AInstanceNode<Integer> inst = new AInstanceNode<Integer>() {
				{ listenTo(src); }
				@Override
				public Integer newInstance() {
					built[0]++;
					return src.getValue() * 10;
				}
			};
			FreezableInstanceNode<Integer> fi = new FreezableInstanceNode<Integer>(inst, freeze);
			src.setValue(2);
			assertEquals(2, fv.getValue().intValue());
			assertEquals(20, fi.getInstance().intValue());
			assertEquals(20, inst.getInstance().intValue());
			// fi and inst share one computed instance, since 20 was built only once for both
			// reads.
			assertEquals(1, built[0]);
			// While frozen, fv and fi keep the values they had when frozen, 2 and 20, even though
			// src moves on to 3.
			freeze.setValue(true);
			src.setValue(3);
			assertEquals(2, fv.getValue().intValue());
			assertEquals(20, fi.getInstance().intValue());
			// Setting a frozen value changes only the frozen copy, and src stays at 3.
			fv.setValue(9);
			assertEquals(3, src.getValue().intValue());
			assertEquals(9, fv.getValue().intValue());
			// Unfreezing goes back to the live values, 3 and 30.
			freeze.setValue(false);
			assertEquals(3, fv.getValue().intValue());
			assertEquals(30, fi.getInstance().intValue());
		});
	}

	/**
	 * Implements Cloneable so that the inherited Object.clone does not throw.
	 */
	private static class CloneableNode extends ValueNode<Integer> implements Cloneable {
		CloneableNode(Integer value) {
			super(value);
		}
	}

	@Test
	public void aCloneFiresItsOwnEvents() throws Exception {
		edt(() -> {
			try {
				@SuppressWarnings("unchecked")
				ValueNode<Integer> copy = (ValueNode<Integer>) new CloneableNode(0).clone();
				ValueNode<Integer> derived = new ValueNode<Integer>(0);
				derived.listenTo(copy);
				List<Object> sources = new ArrayList<Object>();
				PropertyChangeListener l = e -> sources.add(e.getSource());
				copy.addPropertyChangeListener(l);
				copy.changeAjusting(true);
				assertTrue(derived.isAjusting());
				copy.setValue(1);
				copy.close();
				// Each event fired by the clone while adjusting, setting and closing names the
				// clone as its source.
				assertFalse(sources.isEmpty());
				for (Object source : sources)
					assertSame(copy, source);
			}
			catch (CloneNotSupportedException e) {
				throw new AssertionError(e);
			}
		});
	}
}
