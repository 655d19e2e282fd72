/*
 * Maps each IBST view type to the kind of ROI quantity description it needs. It also works out
 * which axes can be extended for a view: the axes that can be added beside a Time axis, and the
 * third specimen axis that completes a pair of XYZ axes. Both axis lookups read the source's
 * dimension flags and geometry.
 */
package fr.pelnenia.civavisu.us.data.roi;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;

import java.util.ArrayList;
import java.util.List;

public class IbstRoiQtyContextsDescriptorUtils {


    /**
     * Groups the view types into C-scan index, scan index, true scan, true C-scan, specimen and
     * section descriptions.
     */
    static public IbstRoiQtyContextDescriptor.EDescriptionType getDescriptionType(EIbstTypeView subTy) {
        switch(subTy) {

            case   BalElecTirScanAllF :
            case   IncMecBalMecScanAllF:
            case   IncMecTirScanAllF:
            case   IncMecBalMecScanTirF:
            case   IncMecBalMecScanBalElecF:
            case   IncMecBalElecScan:
            case   IncMecTirScan:
            case	BalMecBalElecScanAllF:
            case	BalMecBalElecScanIncMecF:
            case   BalMecTirScanAllF:
            case   IncMecBalMecScan:
            case   IncMecBalElecScanAllF:
            {
                return IbstRoiQtyContextDescriptor.EDescriptionType.CScanIndex ;
            }

            case    BalMecTpsScan:
            case	 BalMecTpsScanAllF:
            case    IncMecTpsScanAllF:
            case    IncMecTpsScanBalElecF:
            case    IncMecTpsScanTirFBalElecF:
            case    TirTpsScanAllF:
            case    IncMecTpsScanTirF:
            case    IncMecTpsScan:
            case    BalElecTpsScanAllF:
            {
                return IbstRoiQtyContextDescriptor.EDescriptionType.ScanIndex ;
            }

            case   BalElecTpsVraiScanAllF:
            case   IncMecTpsVraiScanAllF:
            case   TirTpsVraiScanAllF:
            case   BalMecTpsVraiScanAllF:
            {
                return IbstRoiQtyContextDescriptor.EDescriptionType.TrueScan ;
            }

            case    IncMecBalMecScanVraiCyl:
            case    IncMecBalMecScanVraiCylAllF:
            case    IncMecBalMecScanVraiCylTirF:
            case    IncMecBalMecScanVraiTirF:
            case    IncMecBalMecScanVraiCylBalElecF:
            case    IncMecBalMecScanVraiBalElecF:
            case    IncMecBalMecScanVraiAllF:
            case    IncMecBalMecScanVrai:
            {
                return IbstRoiQtyContextDescriptor.EDescriptionType.TrueCScan  ;
            }

            case TopView:
            case TopViewCyl:
            case FrontView:
            case FrontViewCyl:
            case SideView:
            case SideViewCyl:
            {
                return IbstRoiQtyContextDescriptor.EDescriptionType.SpecimenScan  ;
            }

            case TopViewSection:
            case FrontViewSection:
            case SideViewSection:
            case TopViewSectionCyl:
            case FrontViewSectionCyl:
            case SideViewSectionCyl:
            {
                return IbstRoiQtyContextDescriptor.EDescriptionType.SectionScan   ;
            }

            // Any view type not listed above ends in an IllegalAccessError, which is an Error and
            // not a checked exception.
            default:
            {
                throw new IllegalAccessError();
            }
        }
    }

    /**
     * The list must hold at least two quantities; only the case where the second one is Time
     * yields results.
     */
    public static List<EIbstAxis> getTpsExtensibleQties(List<EIbstAxis > quantities, IIBSTSrc src) {
        List<EIbstAxis > tpsExtensibleQties = new ArrayList<EIbstAxis>();

        EIbstAxis ibstAxis0;

        // When the second quantity is not Time, an empty list is returned at once.
        if(quantities.get(1) != EIbstAxis.Time)
            return tpsExtensibleQties;

        try {
            ibstAxis0 = quantities.get(0) ;
            // An axis is added only if the source has more than one element along it and its entry
            // in this array differs from the first axis's entry; e.g. with BalMec first and dp[3]
            // equal to dp[1], BalElec is skipped.
            int[] dp = src.getDimCoplanairesImm().getDimComplanaires();
            if(ibstAxis0 == EIbstAxis.BalMec ){
                if (src.hasSequences() && dp[3] != dp[1]) tpsExtensibleQties.add(EIbstAxis.BalElec) ;
                if (src.hasTirs() && dp[5] != dp[1])tpsExtensibleQties.add(EIbstAxis.Tir)   ;
            }
            else if(ibstAxis0 == EIbstAxis.IncMec){
                if (src.hasSequences() && dp[3] != dp[0])tpsExtensibleQties.add(EIbstAxis.BalElec) ;
                if (src.hasTirs() && dp[5] != dp[0])tpsExtensibleQties.add(EIbstAxis.Tir)   ;
            }
            else  if(ibstAxis0 == EIbstAxis.BalElec){
                if (src.hasLignes() && dp[0] != dp[3]) tpsExtensibleQties.add(EIbstAxis.IncMec) ;
                if (src.hasRafales() && dp[1] != dp[3]) tpsExtensibleQties.add(EIbstAxis.BalMec) ;
                if (src.hasTirs() && dp[5] != dp[3])tpsExtensibleQties.add(EIbstAxis.Tir)   ;
            }
            else  if(ibstAxis0 == EIbstAxis.Tir){
                if (src.hasLignes() && dp[0] != dp[5]) tpsExtensibleQties.add(EIbstAxis.IncMec) ;
                if (src.hasRafales() && dp[1] != dp[5]) tpsExtensibleQties.add(EIbstAxis.BalMec) ;
                if (src.hasSequences() && dp[3] != dp[5])  tpsExtensibleQties.add(EIbstAxis.BalElec) ;
            }
            else  if(ibstAxis0 == EIbstAxis.Channel){ // channel: every present dimension is extensible
                if (src.hasLignes())  tpsExtensibleQties.add(EIbstAxis.IncMec) ;
                if (src.hasRafales())  tpsExtensibleQties.add(EIbstAxis.BalMec) ;
                if (src.hasSequences()) tpsExtensibleQties.add(EIbstAxis.BalElec) ;
                if (src.hasTirs())  tpsExtensibleQties.add(EIbstAxis.Tir)   ;

            }
        }catch (InterruptedException ex)
        {
            // The interrupt flag is set again and the axes found so far are returned.
            Thread.currentThread().interrupt();
        }

        return tpsExtensibleQties ;
    }


    /**
     * For cartesian geometry, the result is the first entry of the cartesian extensible list that
     * is absent from the quantities. For cylindric geometry, it is the third axis implied by an
     * unordered pair: y with theta gives r, y with r gives theta, x with z gives y.
     */
    final static public EIbstAxis getXYZExtensibleQty(final IIBSTSrc src,  List <EIbstAxis> quantities)
    {
        // the extensible quantity is the axis not already used by the given quantities
        EIbstAxis ret = null;


        if(! src.isCylindricGeometry()) {
            for (EIbstAxis qty: XYZQtyContextBuilderConstants.CartesianExtensibleQties) {
                if( ! quantities.contains(qty)) {
                    ret = qty;
                    break;
                }
            }
        }else {
            // The assertion is checked only when assertions are enabled; otherwise only the first
            // two quantities are read.
            assert quantities.size()==2;
            EIbstAxis qty0 = quantities.get(0);
            EIbstAxis qty1 = quantities.get(1);
            if((qty0 == EIbstAxis.ySpecimen && qty1 == EIbstAxis.thetaSpecimen)||
               (qty0 == EIbstAxis.thetaSpecimen && qty1 == EIbstAxis.ySpecimen)) {
                ret = EIbstAxis.rSpecimen;
            }else  if((qty0 == EIbstAxis.ySpecimen && qty1 == EIbstAxis.rSpecimen)||
                    (qty0 == EIbstAxis.rSpecimen && qty1 == EIbstAxis.ySpecimen) ){
                ret = EIbstAxis.thetaSpecimen ;

            }else  if((qty0 == EIbstAxis.xSpecimen && qty1 == EIbstAxis.zSpecimen)||
                    (qty0 == EIbstAxis.zSpecimen && qty1 == EIbstAxis.xSpecimen)){
                ret =EIbstAxis.ySpecimen;
            }

        }
        // When no axis matches, such as a cylindric pair not listed above, an Error is thrown
        // instead of returning null.
        if(ret == null) {
        	throw new Error("must have one extensible quantity ");
        }
        return ret ;
    }


}
