package fr.pelnenia.xtools.dn.intg;

import fr.pelnenia.xtools.dn.IValueNode;

/**
 * Node holding an integer.
 */
public interface IIntegerNode extends IValueNode<Integer> {
}
