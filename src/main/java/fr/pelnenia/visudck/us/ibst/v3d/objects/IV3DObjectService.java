package fr.pelnenia.visudck.us.ibst.v3d.objects;

/**
 * Service des objets 3D des donnees IBST.
 */
public interface IV3DObjectService {

	Object getV3DObjectContributor();
}
