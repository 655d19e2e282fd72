package fr.pelnenia.v3d.basevtk.panel;

import vtk.vtkProp;

/**
 * Source pour le picking : l'entite VTK a tester, ou null pour obtenir le point du clic.
 */
public interface ISourcePickingVTK
	{
	vtkProp getProp();
	}
