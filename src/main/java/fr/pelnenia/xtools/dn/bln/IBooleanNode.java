package fr.pelnenia.xtools.dn.bln;

import fr.pelnenia.xtools.dn.IValueNode;

/**
 * Node holding a boolean.
 */
public interface IBooleanNode extends IValueNode<Boolean> {
}
