package fr.pelnenia.visudck.us.ibst.data;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civavisu.mt.common.algo.IAccessor;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.civavisu.us.ibst.data.FilterNode;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;
import fr.pelnenia.visudck.us.ibst.data.algo.tools.IEnvelopeComputerFactory;
import fr.pelnenia.visudck.us.ibst.data.iterators.signals.DataAccessorBuilder;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.geom.g3d.Point3d;

import java.util.NoSuchElementException;

/**
 * Nodes of the accessors of the samples of a domain of a source.
 */
public final class DataAccessorNode {

	private DataAccessorNode() {
	}

	/**
	 * @param seuil threshold of the absolute amplitude (raw)
	 * @param gain gain of the view: a change builds the accessor again
	 * @param axis axis of the section of the filter, if any
	 * @param filter section filter (FilterNode) of the 3D points of the samples, or null
	 * @param ordered kept for the callers: the samples always come wave after wave
	 * @param rayPathNode true to read the ray paths (the 3D points) of the samples
	 * @return the node of the accessor, built again when one of its nodes changes
	 */
	public static AInstanceNode<IAccessor<DataAcquisition>> buildAccessorNode(final IInstanceNode<IIBSTSrc> src,
			final IInstanceNode<IDomainDefinition> domain, final IROValueNode<? extends Number> seuil, final IROValueNode<?> gain,
			final IValueNode<DataAccessorBuilder.ITERATE_POLICY> policy, final IValueNode<SignalForm> signalForm,
			final IEnvelopeComputerFactory envelopeFactory, final EIbstAxis axis, final IInstanceNode<FilterNode.IFilter> filter,
			final boolean ordered, final IROValueNode<Boolean> rayPathNode) {
		final AInstanceNode<IAccessor<DataAcquisition>> node = new AInstanceNode<IAccessor<DataAcquisition>>() {
			@Override
			public IAccessor<DataAcquisition> newInstance() throws InterruptedException {
				final Number s = seuil == null ? null : seuil.getValue();
				final IAccessor<DataAcquisition> all = DataAccessorBuilder.build(src.getInstance(), domain.getInstance(),
						s == null ? 0 : Math.abs(s.doubleValue()), policy.getValue(), signalForm.getValue(), envelopeFactory,
						filter != null || Boolean.TRUE.equals(rayPathNode.getValue()));
				return filter == null ? all : filtered(all, filter.getInstance());
			}
		};
		for (Object n : new Object[] { src, domain, seuil, gain, policy, signalForm, filter, rayPathNode }) {
			if (n != null) {
				node.listenTo((fr.pelnenia.xtools.dn.IDataNode) n);
			}
		}
		return node;
	}

	/** Test of a sample. */
	public interface ISampleFilter {
		boolean accept(DataAcquisition d) throws InterruptedException;
	}

	/** @return the accessor of the samples whose 3D point the filter accepts. */
	static IAccessor<DataAcquisition> filtered(final IAccessor<DataAcquisition> all, final FilterNode.IFilter filter) {
		return () -> filter(all.getDataIterator(), d -> {
			final Point3d p = d.trajet3D == null ? null : d.trajet3D.getPosition(d.getTof());
			return p != null && filter.accept(p.getX(), p.getY(), p.getZ());
		});
	}

	/** @return the samples of the iterator that the filter accepts. */
	public static IInterruptedIterator<DataAcquisition> filter(final IInterruptedIterator<DataAcquisition> it, final ISampleFilter filter) {
		return new IInterruptedIterator<DataAcquisition>() {
			private DataAcquisition current = null;

			@Override
			public boolean hasNext() throws InterruptedException {
				while (current == null && it.hasNext()) {
					final DataAcquisition d = it.next();
					current = filter.accept(d) ? d : null;
				}
				return current != null;
			}

			@Override
			public DataAcquisition next() throws InterruptedException {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				final DataAcquisition d = current;
				current = null;
				return d;
			}
		};
	}
}
