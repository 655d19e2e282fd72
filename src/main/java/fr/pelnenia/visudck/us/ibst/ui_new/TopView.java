/*
 * Top specimen view of the scan, projecting on zSpecimen, whose user frame combines the XY
 * projection of the source's user bounds with the acquisition trajectory range. getUserFrame reads
 * the first trajectory axis and the orientation from the global trajectory node, and the
 * orientation decides which side of the frame the trajectory range replaces. Data access failures
 * are logged and give null, as does an orientation other than ALONG or ACROSS.
 */
package fr.pelnenia.visudck.us.ibst.ui_new;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.TrajectoryAxis;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TrajectoryTimeAxis;
import fr.pelnenia.visudck.us.ibst.data.iterators.signals.DataAccessorBuilder.ITERATE_POLICY;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.util.logging.Level;

public class TopView extends ASpecimenScan{

	private static final long serialVersionUID = 2491493919880716117L;
	
	private final IValueNode<ITERATE_POLICY> iterateDataNode = new ValueNode<ITERATE_POLICY>(ITERATE_POLICY.WHOLE_SIGNAL);
	private final IDoubleNode seuilNode;

	public TopView(final IIbstViewContext p_viewContext)
	{
		super(EIbstTypeView.TopView, p_viewContext);
		this.seuilNode = p_viewContext.getSeuilAlgoProjNode();
	}

	@Override
	public EIbstAxis internalGetAxis()
	{
		return EIbstAxis.zSpecimen;
	}
	
	@Override
	public RectangularArea getUserFrame()
	{
		try
		{
			double ax;
			double dr;
			final IIbstViewContext ctxt = this.internalGetCurrentViewContext();
			final IIBSTSrc iSrc = ctxt.getSourceNode().getInstance();
			final RectangularArea ra = iSrc.getUserBounds().getProjectionXY(COORD_SYSTEM_IMM);
			
			final MotionTrajectoryNode trajectoryNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode().getTrajectoryNode();

			final TrajectoryAxis mtrAlong = trajectoryNode.getFirstAxisNode().getValue();
			final EnumOrientation orientation = trajectoryNode.getOrientationNode().getValue();

			// Encoded axes give start to end and time axes give 0 to duration; other axis types
			// throw UnsupportedOperationException, which the catches below do not handle.
			if (mtrAlong instanceof TrajectoryEncodedAxis)
			{
				final TrajectoryEncodedAxis mtra = (TrajectoryEncodedAxis) mtrAlong;
				ax = mtra.getStart();
				dr = mtra.getEnd();
			}
			else if (mtrAlong instanceof TrajectoryTimeAxis)
			{
				final TrajectoryTimeAxis mtrt = (TrajectoryTimeAxis) mtrAlong;
				ax = 0.;
				dr = mtrt.getDuration();
			}
			else throw new UnsupportedOperationException();
			
			final double[] cdocs = ctxt.getSourceNode().getInstance().getModel().getCartesianControlOffsets();
			
			// ALONG keeps the projection's X range and puts the trajectory range, shifted by
			// cdocs[1], on Y; ACROSS puts it on X, shifted by cdocs[0], and keeps the Y range. For
			// example start 0, end 100 and cdocs {3, 4} give Y from 4 to 104 along, or X from 3 to
			// 103 across.
			switch (orientation)
			{
			case ALONG :
				return new RectangularArea(ra.getXmin(), ax + cdocs[1], ra.getXmax(), dr + cdocs[1]);
			case ACROSS:
				return new RectangularArea(ax + cdocs[0], ra.getYmin(), dr + cdocs[0], ra.getYmax());
			default :
				return null;
			}
		}
		catch (final UnavailableInstanceException e)
		{
			LOGGER.log( Level.SEVERE, ERRORS.getString("errDataAccess"), e );
			// Every failure path returns null explicitly, so callers must handle a null frame.
			return null;
		} catch (InterruptedException e)
		{
			LOGGER.log( Level.SEVERE, ERRORS.getString("errDataAccess"), e );
			return null;
		}
	}

	@Override
	public IValueNode<ITERATE_POLICY> getIterateDataNode()
	{
		return this.iterateDataNode;
	}

	@Override
	public IDoubleNode getSeuilNode()
	{
		return this.seuilNode;
	}
	
}
