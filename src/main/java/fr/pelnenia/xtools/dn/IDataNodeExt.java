package fr.pelnenia.xtools.dn;

/**
 * Data node that tells whether its content is up to date.
 */
public interface IDataNodeExt extends IDataNode {

	/**
	 * If the node is neither changing nor closed.
	 */
	boolean isValid();
}
