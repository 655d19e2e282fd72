package fr.pelnenia.impact.core.node.model;

import java.util.ArrayList;

import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.observablecollections.ObservableList;

/**
 * Les rafales (séquences de tirs) de l'application.
 */
public class RafalesNode {
	private final ObservableList<Object> listRafaleNode = ObservableCollections.observableList(new ArrayList<>());

	public ObservableList<Object> getListRafaleNode() {
		return listRafaleNode;
	}
}
