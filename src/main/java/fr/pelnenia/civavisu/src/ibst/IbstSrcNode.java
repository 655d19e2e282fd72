package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.xtools.dn.ADataNode;

import java.io.File;
import java.io.IOException;

/**
 * Noeud d'une source IBST ouverte.
 */
public class IbstSrcNode extends ADataNode implements IIBSTSrcNode {
	private final IIBSTSrc src;

	public IbstSrcNode(IIBSTSrc src) {
		this.src = src;
	}

	@Override
	public IIBSTSrc getInstance() {
		return src;
	}

	@Override
	public void loadFrom(File directory, String prefix) throws IOException {
		src.loadFrom(directory, prefix);
		fireSourceChange("SignalDataChange");
	}

	@Override
	public void saveTo(File directory, String prefix) throws IOException {
		src.saveTo(directory, prefix);
	}

	/** Previent du changement d'une partie de la source ; property est l'une des constantes de IIBSTSrcNode. */
	public void fireSourceChange(String property) {
		notifyDataNodeChange(property);
	}
}
