package fr.pelnenia.visudck.us.tofd.data;

import fr.pelnenia.xtools.dn.IDataNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * Modele TOFD d'une acquisition : vitesse des ondes et ecartement des traducteurs.
 */
public interface ITofdModelNode extends IDataNode {

	/** Vitesse (mm/µs). */
	IValueNode<Double> getVelocityValueNode();

	/** Ecartement entre les points d'emission et de reception (mm). */
	IValueNode<Double> getProbeSpacingNode();

	/** Temps pointe de l'onde laterale, null s'il ne l'est pas. */
	IValueNode<TofdTimeValue> getTofdLatNode();

	/** Temps pointe de l'echo de fond, null s'il ne l'est pas. */
	IValueNode<TofdTimeValue> getTofdBackNode();

	/** Onde de l'etalonnage en profondeur. */
	IValueNode<ETofdWaveType> getTofdWaveTypeNode();
}
