/*
 * Builds read-only unit nodes that shift raw specimen coordinates by the control offsets of the
 * ultrasonic model held by a source node. Each static factory returns a private node that listens
 * to the source node and cancels its instance when built and when the source reports
 * "modelUsChange". After each transaction the node rebuilds its unit from the model: a millimetre
 * unit subtracting one offset or, for the cylindrical angle, a degree unit whose offset is kept in
 * radians. With no model, a default unit from the common units package is used.
 */
package fr.pelnenia.civavisu.us.ibst.util;

import fr.pelnenia.ceaaccess.model.us.IModelUS;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.common.util.units.AUnitNode;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.UnavailableValueException;

import java.beans.PropertyChangeEvent;

/**
 * Definition des noeuds {@link IUnitNode} pour les specimens.
 * 
 */
public abstract class ASpecimenUnitNode extends AUnitNode
{
  /** Les unites disponibles : mm. */
  private static final String MM_UNIT_NAME     = "mm";
  private static    String[] MM_UNIT_NAMES    = { MM_UNIT_NAME };
  
  
  /** Les unites disponibles : degre. */
  public static final String DEGREE_UNIT_NAME  = "°";
  private static    String[] DEGREE_UNIT_NAMES = { DEGREE_UNIT_NAME };
  
  
  /**
   * Each factory only wraps the source node; the Cartesian X, Y and Z nodes read indices 0, 1 and
   * 2 of the model's Cartesian control offsets.
   */
  public static IUnitNode buildCartesianXUnitNode(IInstanceNode<IIBSTSrc> srcNode)
  { return new CartesianXUnitNode(srcNode);    }
  public static IUnitNode buildCartesianYUnitNode(IInstanceNode<IIBSTSrc> srcNode)
  { return new CartesianYUnitNode(srcNode);    }
  public static IUnitNode buildCartesianZUnitNode(IInstanceNode<IIBSTSrc> srcNode)
  { return new CartesianZUnitNode(srcNode);    }
  
  public static IUnitNode buildCylindricalRUnitNode    (IInstanceNode<IIBSTSrc> srcNode)
  { return new CylindricalRUnitNode    (srcNode);    }
  public static IUnitNode buildCylindricalThetaUnitNode(IInstanceNode<IIBSTSrc> srcNode)
  { return new CylindricalThetaUnitNode(srcNode);    }
  
  
  

  private static class CartesianXUnitNode extends ACartesianUnitNode
  {
    public CartesianXUnitNode(IInstanceNode<IIBSTSrc> srcNode)
    { super(srcNode); }
    
    @Override
    public double internalGetOffset(IIBSTSrc impl, IModelUS modelUS)
    {
      return modelUS.getCartesianControlOffsets()[0];
    }
  }
  
  private static class CartesianYUnitNode extends ACartesianUnitNode
  {
    public CartesianYUnitNode(IInstanceNode<IIBSTSrc> srcNode)
    { super(srcNode); }
    
    @Override
    public double internalGetOffset(IIBSTSrc impl, IModelUS modelUS)
    {
      return modelUS.getCartesianControlOffsets()[1];
    }
  }
  
  private static class CartesianZUnitNode extends ACartesianUnitNode
  {
    public CartesianZUnitNode(IInstanceNode<IIBSTSrc> srcNode)
    { super(srcNode); }
    
    @Override
    public double internalGetOffset(IIBSTSrc impl, IModelUS modelUS)
    {
      return modelUS.getCartesianControlOffsets()[2];
    }
  }
  
  
  

  /**
   * Keeps the millimetre behaviour of the shared base class but reads index 0 of the cylindrical
   * control offsets.
   */
  private static class CylindricalRUnitNode    extends ACartesianUnitNode
  {
    public CylindricalRUnitNode(IInstanceNode<IIBSTSrc> srcNode)
    { super(srcNode); }
    
    @Override
    public double internalGetOffset(IIBSTSrc impl, IModelUS modelUS)
    { return modelUS.getCylindricalControlOffsets()[0]; }
  }
  
  private static class CylindricalThetaUnitNode extends ACartesianUnitNode
  {
    public CylindricalThetaUnitNode(IInstanceNode<IIBSTSrc> srcNode)
    { super(srcNode); }
    
    /** Les unites disponibles : degre. */
    @Override
    public String[] getAllowedUnitNames()
    { return DEGREE_UNIT_NAMES;  }
    
    /**
     * Replaces the millimetre update with a degree unit: index 2 of the cylindrical offsets is
     * read as degrees and converted to radians, e.g. 90 becomes about 1.5708.
     */
    @Override
    public void updateUnit() throws InterruptedException
    {
      IIBSTSrc impl = srcNode.getInstance();
      IModelUS model = impl.getModel();
      
      if (model != null)
      { changeCurrentValue(new DegreFromRadUnit(Math.toRadians(model.getCylindricalControlOffsets()[2]))); }
      else
      { changeCurrentValue(fr.pelnenia.common.util.units.DegreFromRadUnit.DEFAULT); }
    }
    
    /**
     * Only the base updateUnit calls this, and this class overrides that method.
     */
    @Override
    public double internalGetOffset(IIBSTSrc impl, IModelUS modelUS)
    { throw new UnsupportedOperationException(); }
  }
  
  
  

  /**
   * Shared base of all five nodes; the source node must hold an instance whenever updateUnit runs,
   * since its model is read without a check.
   */
  private abstract static class ACartesianUnitNode extends ASpecimenUnitNode
  {
    public final IInstanceNode<IIBSTSrc> srcNode;
    
    public ACartesianUnitNode(IInstanceNode<IIBSTSrc> srcNode)
    {
      super();
      
      this.srcNode= srcNode;
      listenTo(this.srcNode);
      
      // Starts the node in the same state a model change puts it in below.
      cancelInstance();
    }
    
    /** Les unites disponibles : mm. */
    @Override
    public String[] getAllowedUnitNames()
    { return MM_UNIT_NAMES; }
    
    /**
     * The unit comes only from the model offsets, so callers cannot pick one and setUnit throws.
     */
    @Override
    public boolean isSettable()
    { return false; }
    
    /** Changement de l'unit courante. */
    @Override
    public void setUnit(String unitName)
	 throws IllegalArgumentException
    { throw new UnsupportedOperationException(); }
    
    // une modification du modèle implique une réinterprétation des valeurs
    @Override public void handlePropertyChangeEvent(PropertyChangeEvent event)
    {
      Object source = event.getSource();
      String propertyName = event.getPropertyName();
      
      // Only a model change on this node's own source cancels the instance; every event still
      // reaches the parent handler.
      if ((source == srcNode) && (propertyName == "modelUsChange"))
      { cancelInstance(); }
      
      super.handlePropertyChangeEvent(event);
    }
    
    /**
     * Recomputes the unit after every transaction, so a new model offset applies once the
     * transaction ends.
     */
    @Override
    public void postProcessTransaction() throws UnavailableValueException, InterruptedException
    { updateUnit(); }
    
    @Override
    public void updateUnit() throws InterruptedException
    {
      IIBSTSrc        impl   = srcNode.getInstance();
      IModelUS        model = impl.getModel();
      
      if (model != null)
      { changeCurrentValue(new MmUnit(internalGetOffset(impl, model))); }
      else
      { changeCurrentValue(fr.pelnenia.common.util.units.MmUnit.getInstance()); }
    }
    
    public abstract double internalGetOffset(IIBSTSrc impl, IModelUS modelUS);
  }
  
  
  
  
  
  /**
   * getDisplayed and getRaw are inverses: with offset 10, a raw 25 displays as 15 and a displayed
   * 15 maps back to 25.
   */
  private final class MmUnit implements IUnit
  {
    private final double offset;
    public MmUnit(final double offset)
    { this.offset = offset; }
    
    @Override
    public String getName()
    { return MM_UNIT_NAME; }

    @Override
    public double getDisplayed(final double d)
    { return d - offset; }

    @Override
    public double getRaw(final double d)
    { return d + offset; }
  }
  
  

  /**
   * Raw values are radians: with offset π/2, a raw π displays as 90, and getRaw(90) returns π/2 +
   * π/2 = π.
   */
  private final class DegreFromRadUnit implements IUnit
  {
    private final double offset_radian;
    
    private DegreFromRadUnit(final double offset_radian)
    { this.offset_radian = offset_radian; }
    
    @Override
    public String getName()
    { return DEGREE_UNIT_NAME; }

    @Override
    public double getDisplayed(final double d)
    { return Math.toDegrees(d - offset_radian); }

    @Override
    public double getRaw(final double d)
    { return Math.toRadians(d) + offset_radian; }
  }
}
