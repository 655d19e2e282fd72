package fr.pelnenia.civavisu.core.graph;

/**
 * Builds graphic object containers where an event handled by an object is not passed to the objects below it.
 */
public final class GrObjContainerFactory {

	private GrObjContainerFactory() {
	}

	/**
	 * @param useCache if the container draws its objects once in an image, until one of them changes.
	 */
	public static GrObjContainer build(boolean useCache) {
		final GrObjContainer container = new GrObjContainer();
		container.setEvtStopIfHandled(true);
		container.useCache(useCache);
		return container;
	}
}
