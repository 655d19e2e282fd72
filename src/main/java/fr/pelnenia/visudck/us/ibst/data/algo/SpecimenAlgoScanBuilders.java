/*
 * Supplies, for each projection plane, a builder whose scan algorithm projects each 3D point (x,
 * y, z) into that plane's 2D coordinates and stores a depth in the acquisition data. getBuilder
 * picks one of five builders. build wraps the source, accessor, context and display settings in an
 * AAlgoScan subclass, and its buildProjector reads the source's reference depth and the context's
 * local transform to set up the projector. The planar modes take two of x, y, z directly, while YR
 * and YTheta use polar coordinates around the y axis, with radius sqrt(x*x + z*z).
 */
package fr.pelnenia.visudck.us.ibst.data.algo;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMap;
import fr.pelnenia.civavisu.mt.common.algo.IAccessor;
import fr.pelnenia.civavisu.mt.common.algo.IProjector;
import fr.pelnenia.civavisu.mt.common.filling.FillingProcessor;
import fr.pelnenia.civavisu.src.ibst.GeomCylindr;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.common.algo.AGridAlgo;
import fr.pelnenia.civavisu.us.common.algo.ASimplifiedTrueProjector;
import fr.pelnenia.civavisu.us.common.algo.CellData;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.visudck.core.ui.serv.IDisplayedDataService;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public final class SpecimenAlgoScanBuilders {

	/**
	 * Each call creates a new builder object, and any plane value not listed throws
	 * UnsupportedOperationException.
	 */
	public static final IAlgoBuilder getBuilder( final IAlgoScan.PLANPROJ planproj ) {
		switch ( planproj ) {
		case XY:
			return getXYBuilder();
		case YZ:
			return getYZBuilder();
		case XZ:
			return getXZBuilder();
		case YR:
			return getYRBuilder();
		case YTheta:
			return getYThetaBuilder();
		default:
			throw new UnsupportedOperationException();
		}
	}

	private static final IAlgoBuilder getXYBuilder() {
		return new IAlgoBuilder() {
			@Override
			public IAlgoScan<CellData> build(
					IProjectorFactory unusedProjectorFactory,
					final IIBSTSrc sc,
					final IAccessor<DataAcquisition> accessor,
					final CoordContext ctx,
					final IDisplayedDataService.DisplayedData dd,
					final IRampColorMap.RampShape rs,
					final FillingProcessor.FillingAlgo fa,
					final AGridAlgo.CritereCumul cc ) {
				// The anonymous AAlgoScan only supplies buildProjector; the scan parameters go
				// straight to the AAlgoScan constructor.
				return new AAlgoScan( sc, ctx, dd, rs, fa, accessor, cc ) {
					@Override
					public IProjector<DataAcquisition> buildProjector() throws InterruptedException {
						// The reference depth from the source's user bounds is read each time a
						// projector is built, then passed to the projector's constructor along
						// with the context.
						final double depthRef = getSrc().getUserBoundsReference().getDepthRef();
						return new ASimplifiedTrueProjector( depthRef, ctx ) {
							// The shear terms are copied once when the projector is created, so
							// later changes to the context's transform do not reach it; the axes
							// are swapped only when both terms are non-zero.
							private final double ctxShearX;
							private final double ctxShearY;
							{
								// a shear in the local transform means the axes are swapped
								final AffineTransform localAT = ctx.getLocalTransform();
								ctxShearX = localAT.getShearX();
								ctxShearY = localAT.getShearY();
							}
							@Override
							public boolean getProjection( final double x, final double y, final double z, final DataAcquisition data, final double iniDepth, final Point2D p2D ) {
								// Unswapped the 2D point is (x, y), swapped it is (y, x); the
								// values pass through float, so they keep only float precision.
								if ( ctxShearX != 0 && ctxShearY != 0 ) {
									// on transpose
									p2D.setLocation( (float)y, (float)x );
								} else {
									p2D.setLocation( (float)x, (float)y );
								}
								// Depth is measured along z from the initial depth; with null data
								// no depth is stored, but the point is still projected.
								if ( data != null ) {
									final double depth = z - iniDepth;
									data.setDepth( (float)depth );
								}
								// These projectors return true for every point.
								return true;
							}
						};
					}
				};
			}
		};
	}

	private static final IAlgoBuilder getYZBuilder() {
		return new IAlgoBuilder() {
			@Override
			public IAlgoScan<CellData> build(
					final IProjectorFactory unusedProjectorFactory,
					final IIBSTSrc sc,
					final IAccessor<DataAcquisition> accessor,
					final CoordContext ctx,
					final IDisplayedDataService.DisplayedData dd,
					final IRampColorMap.RampShape rs,
					final FillingProcessor.FillingAlgo fa,
					final AGridAlgo.CritereCumul cc ) {
				// Apart from the axes chosen for the 2D point, this builder matches the XY one.
				return new AAlgoScan( sc, ctx, dd, rs, fa, accessor, cc ) {
					@Override
					public IProjector<DataAcquisition> buildProjector() throws InterruptedException {
						final double depthRef = getSrc().getUserBoundsReference().getDepthRef();
						return new ASimplifiedTrueProjector( depthRef, ctx ) {
							private final double ctxShearX;
							private final double ctxShearY;
							{
								// a shear in the local transform means the axes are swapped
								final AffineTransform localAT = ctx.getLocalTransform();
								ctxShearX = localAT.getShearX();
								ctxShearY = localAT.getShearY();
							}
							@Override
							public boolean getProjection( final double x, final double y, final double z, final DataAcquisition data, final double iniDepth, final Point2D p2D ) {
								// Unswapped the point is (y, z), swapped (z, y); depth is still z
								// - iniDepth, as in the XY plane.
								if ( ctxShearX != 0 && ctxShearY != 0 ) {
									// on transpose
									p2D.setLocation( (float)z, (float)y );
								} else {
									p2D.setLocation( (float)y, (float)z );
								}
								if ( data != null ) {
									final double depth = z - iniDepth;
									data.setDepth( (float)depth );
								}
								return true;
							}
						};
					}
				};
			}
		};
	}

	private static final IAlgoBuilder getXZBuilder() {
		return new IAlgoBuilder() {
			@Override
			public IAlgoScan<CellData> build(
					final IProjectorFactory unusedProjectorFactory,
					final IIBSTSrc sc,
					final IAccessor<DataAcquisition> accessor,
					final CoordContext ctx,
					final IDisplayedDataService.DisplayedData dd,
					final IRampColorMap.RampShape rs,
					final FillingProcessor.FillingAlgo fa,
					final AGridAlgo.CritereCumul cc ) {
				return new AAlgoScan( sc, ctx, dd, rs, fa, accessor, cc) {
					// These flags are set when the scan object is constructed, after the AAlgoScan
					// constructor has run; isExternal is false whenever the geometry is not
					// cylindrical.
					public final boolean isCylindric = getSrc().isCylindricGeometry();
					public final boolean isExternal = isCylindric ? getSrc().getGeomCylindr().getTypeControle() == GeomCylindr.TypeControle.EXTERIEUR : false;
					@Override
					public IProjector<DataAcquisition> buildProjector() throws InterruptedException {
						final double depthRef = getSrc().getUserBoundsReference().getDepthRef();
						return new ASimplifiedTrueProjector( depthRef, ctx ) {
							private final double ctxShearX;
							private final double ctxShearY;
							{
								// a shear in the local transform means the axes are swapped
								final AffineTransform localAT = ctx.getLocalTransform();
								ctxShearX = localAT.getShearX();
								ctxShearY = localAT.getShearY();
							}
							@Override
							public boolean getProjection( final double x, final double y, final double z, final DataAcquisition data, final double iniDepth, final Point2D p2D ) {
								if ( ctxShearX != 0 && ctxShearY != 0 ) {
									// on transpose
									p2D.setLocation( (float)z, (float)x );
								} else {
									p2D.setLocation( (float)x, (float)z );
								}
								if ( data != null ) {
									final double depth;
									// For a flat specimen depth is z - iniDepth, while for a
									// cylinder it is measured radially from the y axis. Example
									// with x = 3 and z = 4: the radius is 5, so with iniDepth 10
									// an external control gives 10 - 5 = 5 and an internal one
									// gives 5 - 10 = -5.
									if ( !isCylindric ) {
										depth = z - iniDepth;
									} else if ( isExternal ) {
										depth = iniDepth - Math.sqrt( x*x + z*z );
									} else {
										depth = Math.sqrt( x*x + z*z ) - iniDepth;
									}
									data.setDepth( (float)depth );
								}
								return true;
							}
						};
					}
				};
			}
		};
	}

	private static final IAlgoBuilder getYRBuilder() {
		return new IAlgoBuilder() {
			@Override
			public IAlgoScan<CellData> build(
					final IProjectorFactory unusedProjectorFactory,
					final IIBSTSrc sc,
					final IAccessor<DataAcquisition> accessor,
					final CoordContext ctx,
					final IDisplayedDataService.DisplayedData dd,
					final IRampColorMap.RampShape rs,
					final FillingProcessor.FillingAlgo fa,
					final AGridAlgo.CritereCumul cc ) {
				return new AAlgoScan( sc, ctx, dd, rs, fa, accessor, cc) {
					// Same flags as in the XZ builder, but getProjection here never checks
					// isCylindric, so a non-cylindrical source takes the radius - iniDepth branch.
					public final boolean isCylindric = getSrc().isCylindricGeometry();
					public final boolean isExternal = isCylindric ? getSrc().getGeomCylindr().getTypeControle() == GeomCylindr.TypeControle.EXTERIEUR : false;
					@Override
					public IProjector<DataAcquisition> buildProjector() throws InterruptedException {
						final double depthRef = getSrc().getUserBoundsReference().getDepthRef();
						return new ASimplifiedTrueProjector( depthRef, ctx ) {
							private final double ctxShearX;
							private final double ctxShearY;
							{
								// a shear in the local transform means the axes are swapped
								final AffineTransform localAT = ctx.getLocalTransform();
								ctxShearX = localAT.getShearX();
								ctxShearY = localAT.getShearY();
							}
							@Override
							public boolean getProjection( final double x, final double y, final double z, final DataAcquisition data, final double iniDepth, final Point2D p2D ) {
								// The radius is the distance from the y axis in the x-z plane;
								// unswapped the point is (y, radius), swapped (radius, y).
								final double radius = Math.sqrt( x*x + z*z );
								if ( ctxShearX != 0 && ctxShearY != 0 ) {
									// on transpose
									p2D.setLocation( (float)radius, (float)y );
								} else {
									p2D.setLocation( (float)y, (float)radius );
								}
								if ( data != null ) {
									final double depth;
									if ( isExternal ) {
										depth = iniDepth - radius;
									} else {
										depth = radius - iniDepth;
									}
									data.setDepth( (float)depth );
								}
								return true;
							}
						};
					}
				};
			}
		};
	}

	/**
	 * Builds the unrolled angular view: one axis runs along the cylinder's y axis and the other is
	 * the polar angle.
	 */
	private static final IAlgoBuilder getYThetaBuilder() {
		return new IAlgoBuilder() {
			@Override
			public IAlgoScan<CellData> build(
					final IProjectorFactory unusedProjectorFactory,
					final IIBSTSrc sc,
					final IAccessor<DataAcquisition> accessor,
					final CoordContext ctx,
					final IDisplayedDataService.DisplayedData dd,
					final IRampColorMap.RampShape rs,
					final FillingProcessor.FillingAlgo fa,
					final AGridAlgo.CritereCumul cc ) {
				return new AAlgoScan( sc, ctx, dd, rs, fa, accessor, cc) {
					public final boolean isCylindric = getSrc().isCylindricGeometry();
					public final boolean isExternal = isCylindric ? getSrc().getGeomCylindr().getTypeControle() == GeomCylindr.TypeControle.EXTERIEUR : false;
					@Override
					public IProjector<DataAcquisition> buildProjector() throws InterruptedException {
						final double depthRef = getSrc().getUserBoundsReference().getDepthRef();
						return new ASimplifiedTrueProjector( depthRef, ctx ) {
							private final double ctxShearX;
							private final double ctxShearY;
							{
								// a shear in the local transform means the axes are swapped
								final AffineTransform localAT = ctx.getLocalTransform();
								ctxShearX = localAT.getShearX();
								ctxShearY = localAT.getShearY();
							}
							@Override
							public boolean getProjection( final double x, final double y, final double z, final DataAcquisition data, final double iniDepth, final Point2D p2D ) {
								// theta = atan2(x, -z) in radians, from -pi to pi: x = 0, z = -5
								// gives 0, and x = 5, z = 0 gives pi/2, so the angle is counted
								// from the negative z direction towards positive x.
								final float theta = (float)Math.atan2( x, -z );
								if ( ctxShearX != 0 && ctxShearY != 0 ) {
									// on transpose
									p2D.setLocation( theta, (float)y );
								} else {
									p2D.setLocation( (float)y, theta );
								}
								// The radius is computed only when a depth is needed, and the
								// depth rule is the same as in the YR builder.
								if ( data != null ) {
									final double radius = Math.sqrt( x*x + z*z );
									final double depth;
									if ( isExternal ) {
										depth = iniDepth - radius;
									} else {
										depth = radius - iniDepth;
									}
									data.setDepth( (float)depth );
								}
								return true;
							}
						};
					}
				};
			}
		};
	}
}
