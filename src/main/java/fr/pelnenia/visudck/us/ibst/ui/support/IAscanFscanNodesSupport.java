package fr.pelnenia.visudck.us.ibst.ui.support;

/**
 * Nodes of the A-scan and spectrum views of a context.
 */
public interface IAscanFscanNodesSupport extends INodesSupport {
}
