/*
 * Draws a profile curve as polylines built from an IBST source's piece and defect profiles,
 * optionally adding reflected copies and shifting every U coordinate by an offset. The outer class
 * hands an AccessorNode and a PolyLineAlgo to the ACurveScan base, and a listener keeps the curve
 * color in step with the shared profile color node. AccessorNode listens to the source,
 * coordinate, optional offset and reflection nodes, and cancels its current instance on a profile
 * change or on a coordinate change that is no longer adjusting. Each new Accessor reads those node
 * values once. getPoints then concatenates the rows in a fixed order: piece, defects, reflected
 * piece, reflected defects.
 */
package fr.pelnenia.civavisu.us.ibst.graph;

import fr.pelnenia.ceaaccess.model.IProfilReflection;
import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GraphicController;
import fr.pelnenia.civavisu.core.graph.IDataAccessor;
import fr.pelnenia.civavisu.core.graph.IDataProgress;
import fr.pelnenia.civavisu.core.graph.curve.ACurveScan;
import fr.pelnenia.civavisu.core.graph.curve.algo.PolyLineAlgo;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.ui.GraphicTools;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValuedInstance;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;

import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;

public class ProfilCao extends ACurveScan
{
   /**
    * Runs after each transaction on the shared profile color node (subscribed in the constructor),
    * so changing that global color recolors this curve.
    */
   public final ANodeListener dataNodeListener = new ANodeListener() {
      @Override
      public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
         ProfilCao.this.setColor(GraphicTools.getInstance().getColorProfilNode().getValue());
      }
   };

   /**
    * delta may be null: the accessor then skips listening to it and applies no U shift.
    */
   public ProfilCao(IInstanceNode<IIBSTSrc> srcNode, IInstanceNode<IValuedInstance<CoordSystemImm>> coordNode, IDoubleNode delta, IROValueNode<Boolean> reflectionNode) {
      super(new AccessorNode(srcNode, coordNode, delta, reflectionNode), new PolyLineAlgo());

      dataNodeListener.listenTo(GraphicTools.getInstance().getColorProfilNode());
   }

   /**
    * Variant without a U offset node; it delegates with a null delta.
    */
   public ProfilCao(IInstanceNode<IIBSTSrc> srcNode, IInstanceNode<IValuedInstance<CoordSystemImm>> coordNode, IROValueNode<Boolean> reflectionNode) {
      this(srcNode, coordNode, null, reflectionNode);
   }

   public void draw(Graphics2D g, CoordContext ctx) {
      // Draws on a copy of the graphics context so the color set here does not leak into the
      // caller's context; the copy is disposed once the base class has drawn.
      Graphics2D gx = (Graphics2D)g.create();
      gx.setColor(GraphicTools.getInstance().getColorProfilNode().getValue());
      super.draw(gx, ctx);
      gx.dispose();
   }

   private static class AccessorNode extends GraphicController.AAccessorNode {
      private final IInstanceNode<IIBSTSrc> srcNode;
      private final IInstanceNode<IValuedInstance<CoordSystemImm>> coordNode;
      private final IDoubleNode deltaUNode;
      private final IROValueNode<Boolean> reflectionNode;

      public AccessorNode(IInstanceNode<IIBSTSrc> srcNode, IInstanceNode<IValuedInstance<CoordSystemImm>> coordNode, IDoubleNode delta, IROValueNode<Boolean> reflectionNode) {
         this.srcNode = srcNode;
         this.coordNode = coordNode;
         this.deltaUNode = delta;
         this.reflectionNode = reflectionNode;
         // Every change event from these nodes is routed to handlePropertyChangeEvent below.
         this.listenTo(srcNode);
         this.listenTo(coordNode);
         if(delta != null) {
            this.listenTo(delta);
         }

         this.listenTo(reflectionNode);
      }

      public IDataAccessor newInstance() throws UnavailableInstanceException {
         return new ProfilCao.AccessorNode.Accessor();
      }

      /**
       * Source events named ProfilChange and settled coordinate changes cancel the instance before
       * the event is forwarded. Coordinate events that arrive while the node is adjusting return
       * early and never reach super. Any other event is forwarded unchanged.
       */
      public void handlePropertyChangeEvent(PropertyChangeEvent e) {
         if(null != e) {
            Object src = e.getSource();
            String id = e.getPropertyName();
            if(src == this.srcNode && id == "ProfilChange") {
               this.cancelInstance();
            } else if(src == this.coordNode && !this.coordNode.isAjusting()) {
               this.cancelInstance();
            } else if(src == this.coordNode && this.coordNode.isAjusting()) {
               // ignore intermediate changes while the coord system is being adjusted
               return;
            }
         }

         super.handlePropertyChangeEvent(e);
      }

      private class Accessor implements PolyLineAlgo.Accessor {
         private final IIBSTSrc src;
         private final IValuedInstance<CoordSystemImm> coord;
         private final IValuedInstance<Double> decInstance;
         private final boolean reflection;

         /**
          * Snapshots every node value once, so one getPoints call sees a consistent state. The
          * reflection node must hold a non-null Boolean because booleanValue is called on it.
          */
         public Accessor() throws UnavailableInstanceException {
            this.src = AccessorNode.this.srcNode.getInstance();
            this.coord = AccessorNode.this.coordNode.getInstance();
            this.decInstance = null == AccessorNode.this.deltaUNode?null:AccessorNode.this.deltaUNode.getInstance();
            this.reflection = AccessorNode.this.reflectionNode.getValue().booleanValue();
         }

         public double[][] getPoints(IDataProgress progress) throws InterruptedException {
            // With no coordinate instance there is nothing to project, and the caller receives
            // null instead of an empty array.
            if(null == this.coord) {
               return null;
            } else {
               CoordSystemImm csi = this.coord.getValue();
               double decU = 0.0D;
               if(null != this.decInstance) {
                  decU = this.decInstance.getValue().doubleValue();
               }

               double[][] profilPiece = this.src.getProfilPiece(csi);
               double[][] profilDefauts = this.src.getProfilDefauts(csi);
               // Empty defaults make the last two copies below add nothing when reflection is off
               // or unavailable.
               double[][] profilPieceR = new double[0][];
               double[][] profilDefautsR = new double[0][];
               if(this.reflection) {
                  // Reflected rows are added only when the model offers the IProfilReflection
                  // extension and reports it available; otherwise the empty defaults stay.
                  IProfilReflection mExt = this.src.getModel().getModelExtensionProvider().getModelExtension(IProfilReflection.class);
                  if(mExt != null && mExt.isProfilReflectionAvailable()) {
                     // coord system with the V axis reversed
                     double[] args = new double[]{csi.getX0(), csi.getY0(), csi.getZ0(), csi.getUx(), csi.getUy(), csi.getUz(), csi.getWx(), csi.getWy(), csi.getWz(), -csi.getVx(), -csi.getVy(), -csi.getVz()};
                     profilPieceR = mExt.getReflectedProfilPiece2D(args);
                     profilDefautsR = mExt.getReflectedProfilDefauts2D(args);
                  }
               }

               // Example: 2 piece rows, 3 defect rows and no reflection give 5 rows: indices 0–1
               // are piece, 2–4 are defects.
               double[][] result = new double[profilPiece.length + profilDefauts.length + profilPieceR.length + profilDefautsR.length][];
               System.arraycopy(profilPiece, 0, result, 0, profilPiece.length);
               System.arraycopy(profilDefauts, 0, result, profilPiece.length, profilDefauts.length);
               System.arraycopy(profilPieceR, 0, result, profilPiece.length + profilDefauts.length, profilPieceR.length);
               System.arraycopy(profilDefautsR, 0, result, profilPiece.length + profilDefauts.length + profilPieceR.length, profilDefautsR.length);
               // shift the U coordinates (even indices) by the U offset
               if(decU != 0.0D) {
                  for(int i = 0; i < result.length; ++i) {
                     double[] tab = result[i];
                     // Null rows are skipped, so a gap in the source arrays does not cause an
                     // exception here.
                     if(tab != null) {
                        // Steps by 2 because each row interleaves (u, v) pairs. Example: decU =
                        // 1.5 turns {0, 5, 2, 6} into {1.5, 5, 3.5, 6}.
                        for(int j = 0; j < tab.length; j += 2) {
                           tab[j] += decU;
                        }
                     }
                  }
               }

               return result;
            }
         }
      }
   }
}
