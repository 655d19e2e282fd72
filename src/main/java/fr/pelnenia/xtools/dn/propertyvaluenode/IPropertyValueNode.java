package fr.pelnenia.xtools.dn.propertyvaluenode;

import fr.pelnenia.xtools.dn.IValueNode;

/**
 * Value node standing for a property.
 */
public interface IPropertyValueNode<T> extends IValueNode<T> {
}
