package fr.pelnenia.v3d.basevtk.panel;

import fr.pelnenia.v3d.data.renderer.IRendererModelNode;

/**
 * Panel 3D dont on suit le rendu.
 */
public interface IV3DPanelManagerSource
	{
	/**
	 * Renderer model node that is followed to track the panel's rendering.
	 */
	IRendererModelNode getRendererModelNode();
	}
