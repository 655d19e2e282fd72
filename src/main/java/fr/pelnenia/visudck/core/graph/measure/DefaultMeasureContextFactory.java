package fr.pelnenia.visudck.core.graph.measure;

import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

/**
 * Builds the context of a measure: the area it is kept in and the formatter of its values.
 */
public class DefaultMeasureContextFactory {

	public MeasureContext buildMeasureContext(IROValueNode<RectangularArea> boundsNode, IUnitNode<?> unitNode) {
		return new MeasureContext(boundsNode, UnitFormatterBuilder.build(unitNode));
	}

	public static class MeasureContext {

		private final IROValueNode<RectangularArea> boundsNode;
		private final IUnitFormatter formatter;

		public MeasureContext(IROValueNode<RectangularArea> boundsNode, IUnitFormatter formatter) {
			this.boundsNode = boundsNode;
			this.formatter = formatter;
		}

		/**
		 * @return the bounds the measure is kept in, or null.
		 */
		public RectangularArea getBounds() {
			return boundsNode == null ? null : boundsNode.getValue();
		}

		public IUnitFormatter getFormatter() {
			return formatter;
		}
	}
}
