package fr.pelnenia.impact.core.node.model;

import java.util.ArrayList;

import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.observablecollections.ObservableList;

/**
 * Les rafales (séquences de tirs) de l'application, par leur identifiant (IdBrinRafale).
 */
public class RafalesNode {
	private final ObservableList<Integer> listRafaleNode = ObservableCollections.observableList(new ArrayList<>());

	public ObservableList<Integer> getListRafaleNode() {
		return listRafaleNode;
	}
}
