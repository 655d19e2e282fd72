package fr.pelnenia.xtools.dn;

/**
 * Node that only listens to other nodes: postProcessTransaction() is called once
 * per transaction in which a source changed.
 */
public abstract class ADataNodeListener extends ADataNode {
}
