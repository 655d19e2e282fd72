package fr.pelnenia.myvtk;

import java.util.ArrayList;
import java.util.List;

import vtk.vtkCanvas;

/**
 * Panel VTK avec un proprietaire prevenu des exceptions de rendu et des listeners
 * sur le rendu et la creation de la fenetre de rendu.
 */
public class vtkPanelEx extends vtkCanvas
	{
	private static final long serialVersionUID = -2811706525212415484L;

	public interface IOwner
		{
		void renderingException();
		}

	public interface vtkPanelListener
		{
		void beginRendering();

		void endRendering();

		void renderWindowCreated();
		}

	private final IOwner owner;
	private final List<vtkPanelListener> listeners = new ArrayList<>();

	public vtkPanelEx(IOwner owner)
		{
		this.owner = owner;
		}

	/**
	 * Nouveau panel reprenant la fenetre de rendu, le proprietaire et les listeners d'un ancien.
	 */
	public vtkPanelEx(vtkPanelEx old)
		{
		super(old);
		owner = old.owner;
		listeners.addAll(old.listeners);
		}

	public void addListener(vtkPanelListener listener)
		{
		listeners.add(listener);
		}

	public void removeListener(vtkPanelListener listener)
		{
		listeners.remove(listener);
		}

	@Override
	public void addNotify()
		{
		super.addNotify();
		for (vtkPanelListener listener : new ArrayList<>(listeners))
			listener.renderWindowCreated();
		}

	@Override
	public void Render()
		{
		for (vtkPanelListener listener : new ArrayList<>(listeners))
			listener.beginRendering();
		try
			{
			super.Render();
			}
		catch (RuntimeException e)
			{
			owner.renderingException();
			}
		finally
			{
			for (vtkPanelListener listener : new ArrayList<>(listeners))
				listener.endRendering();
			}
		}

	public void resetCamera()
		{
		GetRenderer().ResetCamera();
		}

	public void resetCamera(double[] bounds)
		{
		GetRenderer().ResetCamera(bounds);
		}

	public void resetCameraClippingRange()
		{
		GetRenderer().ResetCameraClippingRange();
		}

	public void resetCameraClippingRange(double[] bounds)
		{
		GetRenderer().ResetCameraClippingRange(bounds);
		}
	}
