package fr.pelnenia.visudck.us.ibst.data.algo.graph1d;

/**
 * Algorithms of the 1D curves of a domain.
 */
public enum EGraph1DDataAlgoDescriptor {
	/** maximum absolute amplitude at each position */
	MAX_AMP
}
