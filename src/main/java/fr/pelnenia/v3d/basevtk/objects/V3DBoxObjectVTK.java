/*
 * Draws an axis-aligned box as one VTK actor, fed by a cube source whose bounds follow the
 * object's state. The constructor wires source, mapper and actor, then runs stateChanged and each
 * update method once, so the actor starts in step with the state and the default properties. After
 * that, each update method maps one property onto the actor. Visibility follows isActive rather
 * than a visible flag, and highlight and interactive share one colour choice.
 */
package fr.pelnenia.v3d.basevtk.objects;

import fr.pelnenia.v3d.base.objects.AV3DObject;
import fr.pelnenia.v3d.base.properties.IV3DProperties;
import fr.pelnenia.v3d.base.properties.V3DProperties;
import fr.pelnenia.v3d.basevtk.panel.ISourcePickingVTK;
import fr.pelnenia.v3d.util.V3DColorRGB;

import vtk.vtkActor;
import vtk.vtkCubeSource;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp;

/**
 * Boite 3D (piece, encombrement) : un acteur VTK visible tant que l'objet est actif, avec l'opacite et la
 * representation de ses proprietes, jaune quand elle est en evidence ou interactive.
 */
public class V3DBoxObjectVTK extends AV3DObject<V3DBoxState, IV3DProperties> implements ISourcePickingVTK {
	private static final V3DColorRGB HIGHLIGHT_COLOR = new V3DColorRGB(1, 1, 0);

	private final vtkCubeSource cube = new vtkCubeSource();
	private final vtkActor actor = new vtkActor();
	private final V3DColorRGB color;

	public V3DBoxObjectVTK(final V3DBoxState state, final V3DColorRGB color) {
		super(state, new V3DProperties());
		this.color = color;
		final vtkPolyDataMapper mapper = new vtkPolyDataMapper();
		mapper.SetInputData(cube.GetOutput());
		actor.SetMapper(mapper);
		// Passing null as the old state is allowed here because stateChanged reads only the new
		// state.
		stateChanged(null, state);
		updateVisibility();
		updateOpacity();
		updateHighlight();
		updateRepresentation();
	}

	@Override
	public vtkProp getProp() {
		return actor;
	}

	@Override
	public void stateChanged(final V3DBoxState oldState, final V3DBoxState newState) {
		final double[] b = newState.getBounds();
		cube.SetBounds(b[0], b[1], b[2], b[3], b[4], b[5]);
		cube.Update();
	}

	@Override
	public void updateActive() {
		super.updateActive();
		updateVisibility();
	}

	@Override
	public void updateVisibility() {
		actor.SetVisibility(isActive() ? 1 : 0);
	}

	@Override
	public void updateOpacity() {
		actor.GetProperty().SetOpacity(getOpacity());
	}

	@Override
	public void updateHighlight() {
		// Either flag turns the box yellow. Only when both are false does the constructor's colour
		// come back, so clearing highlight on an interactive box keeps it yellow.
		final V3DColorRGB c = isHighlighted() || isInteractive() ? HIGHLIGHT_COLOR : color;
		actor.GetProperty().SetColor(c.getRed(), c.getGreen(), c.getBlue());
	}

	@Override
	public void updateInteractive() {
		updateHighlight();
	}

	@Override
	public void updateRepresentation() {
		switch (getRepresentation()) {
		case POINTS:
			actor.GetProperty().SetRepresentationToPoints();
			break;
		case WIREFRAME:
			actor.GetProperty().SetRepresentationToWireframe();
			break;
		// SURFACE and any other value land here, which matches the SURFACE default of
		// V3DProperties.
		default:
			actor.GetProperty().SetRepresentationToSurface();
		}
	}
}
