/*
 * Keeps a VTK camera and a CameraModel value node in step in both directions. A write through the
 * node sets the VTK camera first, then stores what is read back from it, so the node holds the
 * camera's actual values rather than the request. Changes made to the camera elsewhere reach the
 * node through a VTK ModifiedEvent observer that calls cameraModified. The writing flag tells
 * these two paths apart, so a node write is not read back once for every VTK setter it calls.
 */
package fr.pelnenia.v3d.basevtk.panel;

import fr.pelnenia.math.geom3d.Direction3D;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.v3d.data.camera.CameraModel;
import fr.pelnenia.v3d.data.camera.ICameraModelNode;
import fr.pelnenia.xtools.dn.ValueNode;

import vtk.vtkCamera;

/**
 * Camera VTK et son noeud de modele, tenus synchronises dans les deux sens.
 */
public class V3DCameraVTK
	{
	private final vtkCamera vtkCamera;
	private final CameraModelNode cameraModelNode;

	public V3DCameraVTK(vtkCamera vtkCamera)
		{
		this.vtkCamera = vtkCamera;
		cameraModelNode = new CameraModelNode();
		// VTK calls the observer by method name, so cameraModified must keep that exact name and
		// stay public for the link to hold.
		vtkCamera.AddObserver("ModifiedEvent", cameraModelNode, "cameraModified");
		}

	public vtkCamera getVtkCamera()
		{
		return vtkCamera;
		}

	public ICameraModelNode getCameraModelNode()
		{
		return cameraModelNode;
		}

	private static CameraModel read(vtkCamera camera)
		{
		double[] up = camera.GetViewUp();
		return new CameraModel(new Point3D(camera.GetPosition()), new Point3D(camera.GetFocalPoint()),
		new Direction3D(new Vecteur3D(up[0], up[1], up[2])), camera.GetParallelScale());
		}

	private class CameraModelNode extends ValueNode<CameraModel> implements ICameraModelNode
		{
		/** vrai pendant que le noeud modifie la camera VTK */
		private boolean writing = false;

		public CameraModelNode()
			{
			// read runs during field setup of the outer instance, which works only because
			// vtkCamera was assigned just before the node is created.
			super(read(vtkCamera));
			}

		@Override
		public void setValue(CameraModel model)
			{
			// While writing is true, the ModifiedEvents fired by the four setters below are
			// ignored by cameraModified. The finally block clears the flag even if a setter
			// throws.
			writing = true;
			try
				{
				Point3D p = model.getPosition();
				Point3D f = model.getFocalPoint();
				Direction3D up = model.getViewUp();
				vtkCamera.SetPosition(p.getX(), p.getY(), p.getZ());
				vtkCamera.SetFocalPoint(f.getX(), f.getY(), f.getZ());
				vtkCamera.SetViewUp(up.getX(), up.getY(), up.getZ());
				vtkCamera.SetParallelScale(model.getParallelScale());
				}
			finally
				{
				writing = false;
				}
			// The stored value is read from the camera rather than taken from the model passed in,
			// so node and camera always agree afterwards.
			changeCurrentValue(read(vtkCamera));
			}

		public void setPosition(Point3D position)
			{
			// Each single-field setter rebuilds the model from the current value with one field
			// replaced, then goes through setValue.
			CameraModel m = getValue();
			setValue(new CameraModel(position, m.getFocalPoint(), m.getViewUp(), m.getParallelScale()));
			}

		public void setFocalPoint(Point3D focalPoint)
			{
			CameraModel m = getValue();
			setValue(new CameraModel(m.getPosition(), focalPoint, m.getViewUp(), m.getParallelScale()));
			}

		public void setViewUp(Direction3D viewUp)
			{
			CameraModel m = getValue();
			setValue(new CameraModel(m.getPosition(), m.getFocalPoint(), viewUp, m.getParallelScale()));
			}

		public void orthogonalizeViewUp()
			{
			writing = true;
			try
				{
				vtkCamera.OrthogonalizeViewUp();
				}
			finally
				{
				writing = false;
				}
			changeCurrentValue(read(vtkCamera));
			}

		public void pushCameraTransaction()
			{
			pushTransaction();
			}

		public void popCameraTransaction()
			{
			popTransaction();
			}

		/** Appele par la camera VTK quand un autre qu'elle la modifie (recadrage, souris). */
		public void cameraModified()
			{
			if (!writing)
				changeCurrentValue(read(vtkCamera));
			}
		}
	}
