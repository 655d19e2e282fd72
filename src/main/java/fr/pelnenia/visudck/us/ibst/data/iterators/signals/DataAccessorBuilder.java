package fr.pelnenia.visudck.us.ibst.data.iterators.signals;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civavisu.mt.common.algo.IAccessor;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;
import fr.pelnenia.visudck.us.ibst.data.algo.tools.IEnvelopeComputerFactory;

/**
 * Builds the accessors of the samples of a source.
 */
public final class DataAccessorBuilder {

	/** Samples given for each wave. */
	public enum ITERATE_POLICY {
		/** every sample of the signal above the threshold */
		WHOLE_SIGNAL
	}

	private DataAccessorBuilder() {
	}

	/**
	 * @return the accessor of the samples of the domain whose absolute amplitude reaches the threshold (raw
	 *         amplitude), over the whole time range of the source; each call to getDataIterator() starts again.
	 */
	public static IAccessor<DataAcquisition> build(final IIBSTSrc src, final IDomainDefinition domain, final double threshold,
			final ITERATE_POLICY policy, final SignalForm signalForm, final IEnvelopeComputerFactory envelopeFactory,
			final boolean rayPath) {
		return () -> {
			final AAmpIterator it = new WaveIterator(src, domain, src.getTpsMin(), src.getTpsMax(), rayPath, envelopeFactory,
					signalForm);
			it.setAmpThreshold(threshold);
			it.postConstruct();
			return it;
		};
	}
}
