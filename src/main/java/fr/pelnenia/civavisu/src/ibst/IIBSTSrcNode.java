package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.xtools.dn.IInstanceNode;

import java.io.File;
import java.io.IOException;

/**
 * Noeud d'une source IBST. Outre le changement de contenu, il previent des changements d'une partie
 * de la source : "SignalDataChange", "FrameChange", "GridChange", "RayPathChange", "ProfilChange", "modelUsChange".
 */
public interface IIBSTSrcNode extends IInstanceNode<IIBSTSrc> {

	/** Relit les caches de la source archives dans le repertoire avec le prefixe. */
	void loadFrom(File directory, String prefix) throws IOException;

	/** Archive les caches de la source dans le repertoire avec le prefixe. */
	void saveTo(File directory, String prefix) throws IOException;
}
