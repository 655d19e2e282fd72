package fr.pelnenia.visudck.us.ibst.ui_new;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.util.Arrays;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.math.geom3d.AxeOrientation3D;
import fr.pelnenia.math.geom3d.Orientation3D;
import fr.pelnenia.math.geom3d.Permutation3D;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.visudck.us.ibst.data.iterators.signals.DataAccessorBuilder.ITERATE_POLICY;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.IValuedInstance;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.ValuedInstance;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

/**
 * Section of a specimen view: the samples within the section thickness around the cursor of the quantity the view
 * looks along, with the CAD cut by the plane of the cursor.
 */
public class SectionScan extends ASpecimenScan.Section {
	private static final long serialVersionUID = -2416290941466643557L;

	/**
	 * Each scan owns its iterate policy, starting at WHOLE_SIGNAL.
	 */
	private final IValueNode<ITERATE_POLICY> iterateDataNode = new ValueNode<ITERATE_POLICY>(ITERATE_POLICY.WHOLE_SIGNAL);
	private final IDoubleNode seuilNode;
	/**
	 * Built on the first getCoordSystemNode call and kept, so the cursor quantity is fixed from
	 * then on.
	 */
	private IInstanceNode<IValuedInstance<CoordSystemImm>> coordSystemNode = null;

	public SectionScan(EIbstTypeView type, IIbstViewContext context) {
		super(type, context);
		this.seuilNode = context.getSeuilAlgoProjNode();
	}

	/** @return the quantity the view looks along, the one of its two axes missing from (x, y, z) or (y, r, theta). */
	@Override
	public int internalGetQteCurseur() {
		// An axis 20 or 22 selects the cylindrical triple {18, 20, 22}, otherwise {17, 18, 19}.
		// Example: axes {17, 19} give 18, and axes {18, 22} give 20. The throw is reached only
		// when the quantities hold all three of the triple.
		final int[] q = getAxisQuantities();
		final boolean cyl = Arrays.contains(q, 20) || Arrays.contains(q, 22);
		for (int a : cyl ? new int[] { 18, 20, 22 } : new int[] { 17, 18, 19 }) {
			if (!Arrays.contains(q, a)) {
				return a;
			}
		}
		throw new IllegalStateException(getTypeView().name());
	}

	@Override
	public EIbstAxis internalGetAxis() {
		return EIbstAxis.convert(internalGetQteCurseur());
	}

	/**
	 * The plane of the cursor, with u and v along the axes of the view (the view looks along w): through the axis (y) of
	 * the cylinder at the angle of a theta cursor (theta = atan2(x, -z)); none for an r cursor, whose cut is no plane.
	 */
	@Override
	public IInstanceNode<IValuedInstance<CoordSystemImm>> getCoordSystemNode() {
		if (coordSystemNode == null) {
			final int normal = internalGetQteCurseur();
			// The cursor value is read again at each recompute of the node below.
			final IValueNode<Double> cursor = internalGetCurrentViewContext().getQteCurseur(normal);
			coordSystemNode = new AInstanceNode<IValuedInstance<CoordSystemImm>>() {
				{
					listenTo(cursor);
				}

				@Override
				public IValuedInstance<CoordSystemImm> newInstance() {
					// A missing cursor value counts as 0.
					final double c = cursor.getValue() == null ? 0 : cursor.getValue();
					if (normal == 20) {
						return null;
					}
					if (normal == 22) {
						// u = (0, 1, 0) is the cylinder axis. v = (sin c, 0, -cos c) points at
						// angle c, since atan2(sin c, -(-cos c)) = c, and w is the normal. For c =
						// 0, v = (0, 0, -1) and w = (1, 0, 0).
						return new ValuedInstance<CoordSystemImm>(new CoordSystemImm(0, 0, 0, 0, 1, 0, Math.sin(c), 0, -Math.cos(c),
								Math.cos(c), 0, Math.sin(c)));
					}
					final Permutation3D p = normal == 19 ? new Permutation3D(AxeOrientation3D.X, AxeOrientation3D.Zi)
							: normal == 18 ? new Permutation3D(AxeOrientation3D.X, AxeOrientation3D.Y)
									: new Permutation3D(AxeOrientation3D.Y, AxeOrientation3D.Xi);
					// The plane passes through the cursor value on its own axis. Example: a 19
					// cursor at 5 gives origin (0, 0, 5).
					final Point3D origin = new Point3D(normal == 17 ? c : 0, normal == 18 ? c : 0, normal == 19 ? c : 0);
					return new ValuedInstance<CoordSystemImm>(new CoordSystemImm(Repere3D.toArray(new Repere3D(origin,
							Orientation3D.CANONIQUE.permute(p)))));
				}
			};
		}
		return coordSystemNode;
	}

	@Override
	public RectangularArea getUserFrame() {
		return SpecimenFrames.frame(internalGetCurrentViewContext(), getAxisQuantities());
	}

	@Override
	public IValueNode<ITERATE_POLICY> getIterateDataNode() {
		return iterateDataNode;
	}

	@Override
	public IDoubleNode getSeuilNode() {
		return seuilNode;
	}
}
