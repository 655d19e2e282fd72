/*
 * Builds a copy of an IBST ROI context whose per-axis settings and domain definition can be held
 * fixed by a boolean freeze node. buildFreezableRoiNode first asks RoiHelper for fresh quantity
 * contexts for the target view. For each axis it copies in the reference context's activity,
 * interval and cursor according to that axis's status. It then dispatches on the context type to
 * one of three factory paths, each of which wraps the domain definition in a
 * FreezableDomainDefinitionNode. That node captures the domain definition when it is built and
 * produces instances that read each axis range either from that capture or from the live
 * definition. Axes the view does not display are always read from the capture, and every axis is
 * read from it while the freeze node is true; channels always come from the live definition.
 */
package fr.pelnenia.civavisu.us.ibst.roi.session;

import fr.pelnenia.ceaaccess.us.ADomainDefinition;
import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civavisu.core.roi.data.IQtyContext;
import fr.pelnenia.civavisu.us.data.roi.IbstQtiesGlobalContext;
import fr.pelnenia.civavisu.us.data.roi.IbstQtyContext;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.civavisu.us.ibst.roi.RoiHelper;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.graph.roi.IRoiNodeAccessor;
import fr.pelnenia.visudck.us.ibst.ui.support.NodesSupport;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.ConstInstanceNode;
import fr.pelnenia.xtools.dn.ConstValueNode;
import fr.pelnenia.xtools.dn.FreezableInstanceNode;
import fr.pelnenia.xtools.dn.FreezableValueNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreezableRoiContextBuilder {

   /**
    * Uses a freeze node fixed at false, so the domain definition freezes only the axes the view
    * does not display.
    */
   public static IIbstRoiContext<? extends IRoiInstance> buildFreezableRoiNode(IIbstRoiContext<? extends IRoiInstance> refRoiContext, IRoiNodeAccessor<? extends IRoiInstance> rna) {
      return buildFreezableRoiNode(refRoiContext, rna, new ConstValueNode<Boolean>(Boolean.FALSE));
   }

   /**
    * Targets the reference context's own view context instead of a new one.
    */
   public static IIbstRoiContext<? extends IRoiInstance> buildFreezableRoiNode(IIbstRoiContext<? extends IRoiInstance> refRoiContext, IRoiNodeAccessor<? extends IRoiInstance> rna, IROValueNode<Boolean> freezeNode) {
      return buildFreezableRoiNode(refRoiContext, rna, freezeNode, refRoiContext.getIbstViewContext());
   }

   public static IIbstRoiContext<? extends IRoiInstance> buildFreezableRoiNode(IIbstRoiContext<? extends IRoiInstance> toFreeze, IRoiNodeAccessor<? extends IRoiInstance> rna, IROValueNode<Boolean> freezeNode, IIbstViewContext newIbstViewContext) {
      // The map must contain an entry for every axis listed by toFreeze; otherwise qtyContext is
      // null and the activity access below throws.
      Map<EIbstAxis, IQtyContext<EIbstAxis>> ibstQtyContexts = RoiHelper.buildQtyContextMap(rna, newIbstViewContext, toFreeze.getOwnTypeView());
      Map<EIbstAxis, IQtyContext<EIbstAxis>> newQtyContexts = new HashMap<EIbstAxis, IQtyContext<EIbstAxis>>();
      List<EIbstAxis> listOfQties = toFreeze.getListOfQties();
      for (EIbstAxis axe : listOfQties) {
         IQtyContext<EIbstAxis> refQtyContext = toFreeze.getQtyContext(axe);
         IQtyContext<EIbstAxis> qtyContext = ibstQtyContexts.get(axe);
         IQtyContext.EQtyStatus refQteStatus = refQtyContext.getQteStatusNode().getValue();
         // The status gets its own node, seeded with the reference value, so later status changes
         // on either side stay separate.
         IValueNode<IQtyContext.EQtyStatus> qteStatusNode = new ValueNode<IQtyContext.EQtyStatus>(refQteStatus);

         // The activity is copied only when the new node accepts writes; a read-only activity
         // keeps the value RoiHelper gave it.
         if (qtyContext.getActivityNode().isSettable()) {
            qtyContext.getActivityNode().setValue(refQtyContext.getActivityNode().getValue());
         }
         IValueNode<Boolean> activityNode = buildFreezableNode(qtyContext.getActivityNode(), freezeNode);
         // Read before the switch because every status needs the cursor value; the reference
         // cursor must hold a non-null Double.
         double cursorLocalRelativeValue = refQtyContext.getDoubleCursorNode().getValue().doubleValue();
         IValueNode<Double> cursorLocalRelativeNode;
         IValueNode<Interval> intervalNode;
         // Statuses that carry a range copy the reference interval and get an editable cursor.
         // Fixed gets a constant cursor and no interval. Maximised and WholeDomain get an editable
         // cursor and no interval. Any other status throws.
         switch (refQteStatus) {
            case RestrictedEnable:
            case Extensible:
            case SectionExtensible:
            case XAxis:
            case YAxis:
               IValueNode<Interval> currentIntervalNode = qtyContext.getIntervalNode();
               // When the new context has no interval node, buildFreezableNode returns null as
               // well and the axis ends up without an interval.
               if (currentIntervalNode != null) {
                  currentIntervalNode.setValue(refQtyContext.getIntervalNode().getValue());
               }
               intervalNode = buildFreezableNode(currentIntervalNode, freezeNode);
               cursorLocalRelativeNode = new ValueNode<Double>(Double.valueOf(cursorLocalRelativeValue));
               break;
            case Fixed:
               intervalNode = null;
               cursorLocalRelativeNode = new ConstValueNode<Double>(Double.valueOf(cursorLocalRelativeValue));
               break;
            case Maximised:
            case WholeDomain:
               intervalNode = null;
               cursorLocalRelativeNode = new ValueNode<Double>(Double.valueOf(cursorLocalRelativeValue));
               break;
            default:
               throw new UnsupportedOperationException("Unsupported value of refQteStatus : " + refQteStatus + ".");
         }
         // The unit node is shared with the reference context rather than wrapped, so unit changes
         // still pass through.
         newQtyContexts.put(axe, new IbstQtyContext(axe, qteStatusNode, refQtyContext.getUnitNode(), cursorLocalRelativeNode, activityNode, intervalNode));
      }

      // Each cast assumes the runtime class matches the declared type: FromTrue must be a
      // TrueRoiNodeContext and FromSpecimen a SpecimenRoiNodeContext. FromIndexed takes the
      // generic path.
      switch (toFreeze.getType()) {
         case FromTrue:
            return buildFromTrue((TrueRoiNodeContext<? extends IRoiInstance>) toFreeze, rna, newQtyContexts, freezeNode, newIbstViewContext);
         case FromSpecimen:
            return buildFromSpecimen((SpecimenRoiNodeContext<? extends IRoiInstance>) toFreeze, rna, newQtyContexts, freezeNode, newIbstViewContext);
         case FromIndexed:
            return buildDefault((IbstRoiNodeContext<? extends IRoiInstance>) toFreeze, rna, newQtyContexts, freezeNode, newIbstViewContext);
         default:
            throw new UnsupportedOperationException("Unsupported value of toFreeze.getType() : " + toFreeze.getType() + ".");
      }
   }

   /**
    * The source node comes from NodesSupport built on the new view context, not from the context
    * being frozen.
    */
   private static IIbstRoiContext<? extends IRoiInstance> buildDefault(IbstRoiNodeContext<? extends IRoiInstance> toFreeze, IRoiNodeAccessor<? extends IRoiInstance> rna, Map<EIbstAxis, IQtyContext<EIbstAxis>> qtyContexts, IROValueNode<Boolean> freezeNode,
         IIbstViewContext newIbstViewContext) {
      IInstanceNode<IDomainDefinition> domainNode = buildFreezableDomainDefinitionNode(toFreeze, freezeNode);
      NodesSupport nodsSupport = NodesSupport.build(newIbstViewContext);
      return IbstRoiContextFactory.buildMasterIbstRoiContext(toFreeze.getOwnTypeView(), newIbstViewContext, rna, new IbstQtiesGlobalContext(qtyContexts), nodsSupport.getSourceNode(), domainNode, toFreeze.getType());
   }

   private static IIbstRoiContext<? extends IRoiInstance> buildFromSpecimen(SpecimenRoiNodeContext<? extends IRoiInstance> toFreeze, IRoiNodeAccessor<? extends IRoiInstance> rna, Map<EIbstAxis, IQtyContext<EIbstAxis>> qtyContexts, IROValueNode<Boolean> freezeNode,
         IIbstViewContext newIbstViewContext) {
      IInstanceNode<IDomainDefinition> domainNode = buildFreezableDomainDefinitionNode(toFreeze, freezeNode);
      NodesSupport nodsSupport = NodesSupport.build(newIbstViewContext);
      return SpecimenRoiContextFactory.buildMasterSpecimenRoiContextWithFreezableDomainDef(toFreeze.getOwnTypeView(), newIbstViewContext, rna, new IbstQtiesGlobalContext(qtyContexts), nodsSupport.getSourceNode(), domainNode, toFreeze.getType());
   }

   /**
    * Besides the domain, the coordinate-system instance node is made freezable. The EPlan and
    * coordinate-system values are read once into constant nodes, so they do not follow later
    * changes.
    */
   private static IIbstRoiContext<? extends IRoiInstance> buildFromTrue(TrueRoiNodeContext<? extends IRoiInstance> toFreeze, IRoiNodeAccessor<? extends IRoiInstance> rna, Map<EIbstAxis, IQtyContext<EIbstAxis>> qtyContexts, IROValueNode<Boolean> freezeNode,
         IIbstViewContext newIbstViewContext) {

      IInstanceNode<IDomainDefinition> domainNode = buildFreezableDomainDefinitionNode(toFreeze, freezeNode);
      IInstanceNode freezableNode = buildFreezableInstanceNode(toFreeze.getCoordSystemNode(), freezeNode);
      NodesSupport nodsSupport = NodesSupport.build(newIbstViewContext);

      IValueNode ePlanNode = new ConstValueNode(toFreeze.getEPlanNode().getValue());
      return TrueRoiContextFactory.buildMasterRoiNode(toFreeze.getOwnTypeView(), newIbstViewContext, rna, new IbstQtiesGlobalContext(qtyContexts), nodsSupport.getSourceNode(), domainNode, ePlanNode, new ConstValueNode(toFreeze.getCoordinateSystemNode().getValue()),
            freezableNode);
   }

   private static IInstanceNode<IDomainDefinition> buildFreezableDomainDefinitionNode(IbstRoiNodeContext<? extends IRoiInstance> toFreeze, IROValueNode<Boolean> freezeNode) {
      return new FreezableDomainDefinitionNode(toFreeze, freezeNode);
   }

   /**
    * Three cases: a null reference gives null, a freeze node gives a FreezableValueNode wrapper,
    * and no freeze node gives a constant snapshot of the current value.
    */
   private static <V> IValueNode<V> buildFreezableNode(IValueNode<V> refValueNode, IROValueNode<Boolean> freezeNode) {
      IValueNode<V> newNode;
      if (refValueNode == null) {
         newNode = null;
      } else if (freezeNode != null) {
         newNode = new FreezableValueNode<V>(refValueNode, freezeNode);
      } else {
         newNode = new ConstValueNode<V>(refValueNode.getValue());
      }
      return newNode;
   }

   /**
    * Unlike the value version, a null reference is rejected here. Without a freeze node the result
    * is a constant holding the instance read at this moment.
    */
   private static <V> IInstanceNode<V> buildFreezableInstanceNode(IInstanceNode<V> refInstanceNode, IROValueNode<Boolean> freezeNode) {
      if (refInstanceNode == null) {
         throw new IllegalArgumentException("refInstanceNode can't be null.");
      }
      IInstanceNode<V> newNode;
      if (freezeNode != null) {
         newNode = new FreezableInstanceNode<V>(refInstanceNode, freezeNode);
      } else {
         newNode = new ConstInstanceNode<V>(refInstanceNode.getInstance());
      }
      return newNode;
   }

   /**
    * Instance node whose instances choose, axis by axis, between the domain definition captured at
    * construction and the live one.
    */
   private static class FreezableDomainDefinitionNode extends AInstanceNode<IDomainDefinition> {

      private final IInstanceNode<IDomainDefinition> refDomainDefinitionNode;
      private final IROValueNode<Boolean> frozenStateNode;
      private final IDomainDefinition frozenDomainDefinition;
      /**
       * True for each axis that is read from the capture no matter what the freeze node says,
       * meaning the axes absent from the view.
       */
      private boolean frozenIncMec, frozenBalMec, frozenBalElec, frozenTir;

      public FreezableDomainDefinitionNode(IbstRoiNodeContext<? extends IRoiInstance> refRoiContext, IROValueNode<Boolean> frozenStateNode) {
         super();
         assert refRoiContext != null;
         assert frozenStateNode != null;
         refDomainDefinitionNode = refRoiContext.getDomainDefinitionNode();
         this.frozenStateNode = frozenStateNode;
         EIbstAxis axe1 = refRoiContext.getAxe1();
         EIbstAxis axe2 = refRoiContext.getAxe2();
         // axes not displayed by the view stay frozen
         EnumSet<EIbstAxis> axes = EnumSet.of(EIbstAxis.IncMec, EIbstAxis.BalMec, EIbstAxis.BalElec, EIbstAxis.Tir);
         // Example: with axe1 = IncMec and axe2 = Tir, BalMec and BalElec remain in the set, and
         // only those two flags become true below.
         axes.remove(axe1);
         axes.remove(axe2);

         // Captured once here; later reference changes never replace this snapshot.
         frozenDomainDefinition = refDomainDefinitionNode.getInstance();
         frozenIncMec = false;
         frozenBalMec = false;
         frozenBalElec = false;
         frozenTir = false;
         for (EIbstAxis axis : axes) {
            switch (axis) {
               case BalElec:
                  frozenBalElec = true;
                  break;
               case BalMec:
                  frozenBalMec = true;
                  break;
               case IncMec:
                  frozenIncMec = true;
                  break;
               case Tir:
                  frozenTir = true;
                  break;
               default:
                  break;
            }
         }
         // Subscribes to both the reference and the freeze state so that changes to either can
         // lead to a rebuilt instance.
         listenTo(refDomainDefinitionNode);
         listenTo(frozenStateNode);
         // Cancels any existing instance so the next request goes through newInstance with the
         // fields set above.
         cancelInstance();
      }

      @Override
      public IDomainDefinition newInstance() throws UnavailableInstanceException {
         // The freeze node must hold a non-null Boolean. When it is true, all four axes read from
         // the capture; when false, only the permanently frozen ones do.
         boolean frozen = frozenStateNode.getValue().booleanValue();
         boolean localFrozenIncMec = frozenIncMec || frozen;
         boolean localFrozenBalMec = frozenBalMec || frozen;
         boolean localFrozenBalElec = frozenBalElec || frozen;
         boolean localFrozenTir = frozenTir || frozen;
         IDomainDefinition currentDomainDefinition = refDomainDefinitionNode.getInstance();
         return new FreezableDomainDefinitionInstance(frozenDomainDefinition, currentDomainDefinition, localFrozenIncMec, localFrozenBalMec, localFrozenBalElec, localFrozenTir);
      }

   }

   /**
    * Domain definition whose start and count getters for IncMec, BalMec, BalElec and Tir each go
    * to the frozen or current definition according to that axis's flag.
    */
   private static class FreezableDomainDefinitionInstance extends ADomainDefinition implements IDomainDefinition {

      private final IDomainDefinition frozenDomainDefinition;
      private final IDomainDefinition currentDomainDefinition;
      private final boolean frozenIncMec, frozenBalMec, frozenBalElec, frozenTir;

      public FreezableDomainDefinitionInstance(IDomainDefinition frozenDomainDefinition, IDomainDefinition currentDomainDefinition, boolean frozenIncMec, boolean frozenBalMec, boolean frozenBalElec, boolean frozenTir) {
         assert frozenDomainDefinition != null;
         assert currentDomainDefinition != null;

         this.frozenDomainDefinition = frozenDomainDefinition;
         this.currentDomainDefinition = currentDomainDefinition;
         this.frozenIncMec = frozenIncMec;
         this.frozenBalMec = frozenBalMec;
         this.frozenBalElec = frozenBalElec;
         this.frozenTir = frozenTir;
      }

      @Override
      public int getStartIncMec() throws InterruptedException {
         final int startIncMec;
         if (frozenIncMec) {
            startIncMec = frozenDomainDefinition.getStartIncMec();
         } else {
            startIncMec = currentDomainDefinition.getStartIncMec();
         }
         return startIncMec;
      }

      @Override
      public int getNbIncMec() throws InterruptedException {
         final int nbIncMec;
         if (frozenIncMec) {
            nbIncMec = frozenDomainDefinition.getNbIncMec();
         } else {
            nbIncMec = currentDomainDefinition.getNbIncMec();
         }
         return nbIncMec;
      }

      /**
       * The incMec index is passed unchanged to whichever definition is chosen. The BalMec and
       * IncMec flags are independent, so the index may come from the live IncMec range while
       * BalMec is read from the capture.
       */
      @Override
      public int getStartBalMec(int incMec) throws InterruptedException {
         final int startBalMec;
         if (frozenBalMec) {
            startBalMec = frozenDomainDefinition.getStartBalMec(incMec);
         } else {
            startBalMec = currentDomainDefinition.getStartBalMec(incMec);
         }
         return startBalMec;
      }

      @Override
      public int getNbBalMec(int incMec) throws InterruptedException {
         final int nbBalMec;
         if (frozenBalMec) {
            nbBalMec = frozenDomainDefinition.getNbBalMec(incMec);
         } else {
            nbBalMec = currentDomainDefinition.getNbBalMec(incMec);
         }
         return nbBalMec;
      }

      @Override
      public int getStartBalElec() throws InterruptedException {
         final int startBalElec;
         if (frozenBalElec) {
            startBalElec = frozenDomainDefinition.getStartBalElec();
         } else {
            startBalElec = currentDomainDefinition.getStartBalElec();
         }
         return startBalElec;
      }

      @Override
      public int getNbBalElec() throws InterruptedException {
         final int nbBalElec;
         if (frozenBalElec) {
            nbBalElec = frozenDomainDefinition.getNbBalElec();
         } else {
            nbBalElec = currentDomainDefinition.getNbBalElec();
         }
         return nbBalElec;
      }

      @Override
      public int getStartTir() throws InterruptedException {
         final int startTir;
         if (frozenTir) {
            startTir = frozenDomainDefinition.getStartTir();
         } else {
            startTir = currentDomainDefinition.getStartTir();
         }
         return startTir;
      }

      @Override
      public int getNbTir() throws InterruptedException {
         final int nbTir;
         if (frozenTir) {
            nbTir = frozenDomainDefinition.getNbTir();
         } else {
            nbTir = currentDomainDefinition.getNbTir();
         }
         return nbTir;
      }

      /**
       * Channels have no freeze flag and always follow the current definition.
       */
      @Override
      public int getStartChannel() throws InterruptedException {
         return currentDomainDefinition.getStartChannel();
      }

      @Override
      public int getNbChannels() throws InterruptedException {
         return currentDomainDefinition.getNbChannels();
      }

   }

}
