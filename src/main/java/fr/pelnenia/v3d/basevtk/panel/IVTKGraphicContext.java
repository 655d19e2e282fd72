package fr.pelnenia.v3d.basevtk.panel;

import vtk.vtkProp;

/**
 * Scene VTK ou les objets 3D ajoutent leurs entites.
 */
public interface IVTKGraphicContext
	{
	void addProp(vtkProp prop);

	void removeProp(vtkProp prop);
	}
