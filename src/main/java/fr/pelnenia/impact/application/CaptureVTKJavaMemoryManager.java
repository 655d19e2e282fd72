package fr.pelnenia.impact.application;

import vtk.vtkJavaMemoryManager;

/**
 * Gestion de la mémoire des objets VTK de Capture.
 */
public class CaptureVTKJavaMemoryManager implements vtkJavaMemoryManager {
}
