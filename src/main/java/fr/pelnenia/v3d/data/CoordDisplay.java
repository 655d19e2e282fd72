/*
 * Describes how application coordinates are laid out on the three V3D axes for each display mode:
 * how many coordinates there are and which V3D axis each one goes to. For each V3D axis it also
 * gives a label, a colour, whether the axis is used and whether it is shown reversed. Each table
 * is built on first use by a static factory that switches on the constant, and is then cached in a
 * field of that constant.
 */
package fr.pelnenia.v3d.data;

import fr.pelnenia.v3d.util.V3DColorRGB;

public enum CoordDisplay {
	XYZ,
	XZi,
	YZi,
	UV;
	/**
	 * Maps an application coordinate index to a V3D axis index; its length is the coordinate
	 * count, which is 3 for XYZ and 2 for the other modes.
	 */
	private transient int[] order;
	private transient String[] labels;
	private transient V3DColorRGB[] colors;
	private transient boolean[] opposites;
	private transient boolean[] used;

	public int getNumberOfCoords() {
		if ( order == null ) {
			// The table depends only on the constant, so if two threads both build it they get the
			// same contents.
			synchronized ( this ) {
				order = createOrder( this );
			}
		}
		return order.length;
	}
	/**
	 * Example for XYZ: application index 0 gives V3D axis 1, labelled "X" in RED, and index 1
	 * gives axis 0, labelled "Y" in GREEN. Any index outside the order array throws
	 * IllegalArgumentException.
	 */
	public int getIndexCoord( final int indexAppli ) {
		if ( order == null ) {
			synchronized ( this ) {
				order = createOrder( this );
			}
		}
		if ( indexAppli >= 0 && indexAppli < order.length ) {
			return order[ indexAppli ];
		}
		throw new IllegalArgumentException();
	}
	/**
	 * Any V3D index from 0 to 2 is accepted whatever the mode, so the two-coordinate modes return
	 * an empty label for axis 2.
	 */
	public String getLabel( final int indexV3D ) {
		if ( indexV3D >= 0 && indexV3D < 3 ) {
			if ( labels == null ) {
				synchronized ( this ) {
					labels = createLabels( this );
				}
			}
			return labels[ indexV3D ];
		}
		throw new IllegalArgumentException();
	}
	public V3DColorRGB getColor( final int indexV3D ) {
		if ( indexV3D >= 0 && indexV3D < 3 ) {
			if ( colors == null ) {
				synchronized ( this ) {
					colors = createColors( this );
				}
			}
			return colors[ indexV3D ];
		}
		throw new IllegalArgumentException();
	}
	/**
	 * In the three two-coordinate modes V3D axis 2 is reported as unused.
	 */
	public boolean isUsed( final int indexV3D ) {
		if ( indexV3D >= 0 && indexV3D < 3 ) {
			if ( used == null ) {
				synchronized ( this ) {
					used = createUsed( this );
				}
			}
			return used[ indexV3D ];
		}
		throw new IllegalArgumentException();
	}
	public boolean isOpposite( final int indexV3D ) {
		if ( indexV3D >= 0 && indexV3D < 3 ) {
			if ( opposites == null ) {
				synchronized ( this ) {
					opposites = createOpposites( this );
				}
			}
			return opposites[ indexV3D ];
		}
		throw new IllegalArgumentException();
	}
	private static int[] createOrder(final CoordDisplay display ) {
		switch ( display ) {
		case XYZ:
			return new int[]{ 1, 0, 2 };
		case XZi:
		case YZi:
		case UV:
			return new int[]{ 0, 1 };
		default:
			throw new UnsupportedOperationException();
		}
	}
	private static String[] createLabels( final CoordDisplay display ) {
		switch ( display ) {
		case XYZ:
			return new String[]{ "Y", "X", "Z" };
		case XZi:
			return new String[]{ "X", "Z", "" };
		case YZi:
			return new String[]{ "Y", "Z", "" };
		case UV:
			return new String[]{ "U", "V", "" };
		default:
			throw new UnsupportedOperationException();
		}
	}
	private static V3DColorRGB[] createColors( final CoordDisplay display ) {
		switch ( display ) {
		case XYZ:
			return new V3DColorRGB[] { V3DColorRGB.GREEN, V3DColorRGB.RED, V3DColorRGB.BLUE };
		case XZi:
			return new V3DColorRGB[] { V3DColorRGB.RED, V3DColorRGB.BLUE, V3DColorRGB.GREEN };
		case YZi:
			return new V3DColorRGB[] { V3DColorRGB.GREEN, V3DColorRGB.BLUE, V3DColorRGB.RED };
		case UV:
			return new V3DColorRGB[] { V3DColorRGB.RED, V3DColorRGB.GREEN, V3DColorRGB.BLUE };
		default:
			throw new UnsupportedOperationException();
		}
	}
	private static boolean[] createUsed( final CoordDisplay display ) {
		switch ( display ) {
		case XYZ:
			return new boolean[] { true, true, true };
		case XZi:
		case YZi:
		case UV:
			return new boolean[] { true, true, false };
		default:
			throw new UnsupportedOperationException();
		}
	}
	/**
	 * Only V3D axis 1 in XZi and YZi is marked opposite; every other entry is false.
	 */
	private static boolean[] createOpposites( final CoordDisplay display ) {
		switch ( display ) {
		case XYZ:
			return new boolean[] { false, false, false };
		case XZi:
			return new boolean[] { false, true, false };
		case YZi:
			return new boolean[] { false, true, false };
		case UV:
			return new boolean[] { false, false, false };
		default:
			throw new UnsupportedOperationException();
		}
	}
}
