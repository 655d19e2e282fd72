package fr.pelnenia.xtools.dn.dbl;

import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.IValuedInstance;

/**
 * Node holding a double, also seen as an instance giving it.
 */
public interface IDoubleNode extends IValueNode<Double>, IInstanceNode<IValuedInstance<Double>> {
}
