/*
 * Works out which visualisation view types fit a given data set, which view to open first, and how
 * scan views relate to their child views. getAllScansList starts from every EIbstTypeView constant
 * and removes those that need a scan coordinate, signal, ray path, geometry or 3D model the data
 * lacks. getDefaultView walks the same lignes, rafales, sequences, tirs flags in a fixed priority
 * to pick one view. getChildrenOfScan and getParent form a parent-to-children map and its reverse.
 * Every method is static and the class keeps no state, so calls may come in any order.
 */
package fr.pelnenia.visudck.us.ibst.session.desc;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/**
 * Static helpers only; each call reads the flags of the context it is given and builds a fresh
 * result.
 */
public class IbstViewUtilities {


	/**
	 * Removal order does not matter, because the method only ever removes constants and never adds
	 * back one that was removed; a view survives only if no rule below drops it. The result is a
	 * new mutable set owned by the caller.
	 */
	public static Set<EIbstTypeView> getAllScansList(IIbstViewContextDesc viewDesc) {
		// Enum constants compare by declaration order, so the returned set iterates in the order
		// the constants are declared in EIbstTypeView.
		Set<EIbstTypeView> viewsDisp = new TreeSet<>();
		viewsDisp.addAll(Arrays.asList(EIbstTypeView.values()));

		// number of scan coordinates available in the data
		int coord=0;
		// Only the single increment belongs to each if; the deeper indentation of the lines that
		// follow does not nest them, so coord ends as the number of true flags, from 0 to 4.
		if (viewDesc.hasLignes())
			coord++;
			if (viewDesc.hasRafales())
			coord++;
			if (viewDesc.hasSequences())
			coord++;
			if (viewDesc.hasTirs())
			coord++;
			
			// The set already holds every constant, so with voies the voies B-scan and A-scan stay
			// while the plain A-scan and F-scan go; without voies only the two voies scans go.
			if (viewDesc.hasVoies()) {
			viewsDisp.add(EIbstTypeView.BVoiesScan);
			viewsDisp.add(EIbstTypeView.AVoiesScan);
			viewsDisp.remove(EIbstTypeView.Ascan);
			viewsDisp.remove(EIbstTypeView.Fscan);
			} else {
			viewsDisp.remove(EIbstTypeView.BVoiesScan);
			viewsDisp.remove(EIbstTypeView.AVoiesScan);
			}
			// The voies F-scan and the echo and Tv views below are dropped whatever the data
			// holds; they appear as children in getChildrenOfScan and getParent, so they are
			// reached from a parent scan rather than offered here.
			viewsDisp.remove(EIbstTypeView.FVoiesScan);
			viewsDisp.remove(EIbstTypeView.BalElecBalMecEchoIncMecF);
			viewsDisp.remove(EIbstTypeView.BalElecIncMecEcho);
			viewsDisp.remove(EIbstTypeView.BalElecIncMecEchoBalMecTirF);
			viewsDisp.remove(EIbstTypeView.BalElecTirEchoIncMecBalMecF);
			viewsDisp.remove(EIbstTypeView.BalMecBalElecEchoIncMecF);
			viewsDisp.remove(EIbstTypeView.BalMecIncMecEcho);
			viewsDisp.remove(EIbstTypeView.BalMecIncMecEchoBalElecF);
			viewsDisp.remove(EIbstTypeView.BalMecIncMecEchoBalElecTirF);
			viewsDisp.remove(EIbstTypeView.BalMecIncMecEchoTirF);
			viewsDisp.remove(EIbstTypeView.BalMecTirEchoIncMecBalElecF);
			viewsDisp.remove(EIbstTypeView.BalMecTpsEcho);
			viewsDisp.remove(EIbstTypeView.IncMecBalElecEcho);
			viewsDisp.remove(EIbstTypeView.IncMecBalElecEchoBalMecTirF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecEcho);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecEchoBalElecF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecEchoBalElecTirF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecEchoTirF);
			viewsDisp.remove(EIbstTypeView.IncMecTirEcho);
			viewsDisp.remove(EIbstTypeView.IncMecTirEchoBalMecBalElecF);
			viewsDisp.remove(EIbstTypeView.IncMecTpsEcho);
			viewsDisp.remove(EIbstTypeView.IncMecTpsEchoBalElecF);
			viewsDisp.remove(EIbstTypeView.IncMecTpsEchoBalElecTirF);
			viewsDisp.remove(EIbstTypeView.IncMecTpsEchoTirF);
			viewsDisp.remove(EIbstTypeView.TirBalElecEchoIncMecBalMecF);
			viewsDisp.remove(EIbstTypeView.TirBalMecEchoIncMecBalElecF);
			viewsDisp.remove(EIbstTypeView.TirIncMecEcho);
			viewsDisp.remove(EIbstTypeView.TirIncMecEchoBalMecBalElecF);
			viewsDisp.remove(EIbstTypeView.TpsBalElecEchoIncMecBalMecTirF);
			viewsDisp.remove(EIbstTypeView.TpsBalMecEcho);
			viewsDisp.remove(EIbstTypeView.TpsBalMecEchoIncMecBalElecTirF);
			viewsDisp.remove(EIbstTypeView.TpsIncMecEcho);
			viewsDisp.remove(EIbstTypeView.TpsIncMecEchoBalElecF);
			viewsDisp.remove(EIbstTypeView.TpsIncMecEchoBalMecBalElecTirF);
			viewsDisp.remove(EIbstTypeView.TpsIncMecEchoTirBalElecF);
			viewsDisp.remove(EIbstTypeView.TpsIncMecEchoTirF);
			viewsDisp.remove(EIbstTypeView.TpsTirEchoIncMecBalMecBalElecF);
			viewsDisp.remove(EIbstTypeView.VoiesEchoAllF);
			viewsDisp.remove(EIbstTypeView.IncMecTvAllF);
			viewsDisp.remove(EIbstTypeView.BalMecTvAllF);
			viewsDisp.remove(EIbstTypeView.BalElecTvAllF);
			viewsDisp.remove(EIbstTypeView.TirTvAllF);
			viewsDisp.remove(EIbstTypeView.VoieTvAllF);


			// Without signals the A-scan, F-scan and the time-based scans are dropped, and the
			// whole-file echo views may stand in for them as set out below.
			if (!viewDesc.hasSignals()){
			viewsDisp.remove(EIbstTypeView.Ascan);
			viewsDisp.remove(EIbstTypeView.Fscan);
			viewsDisp.remove(EIbstTypeView.IncMecTpsVraiScanAllF);
			viewsDisp.remove(EIbstTypeView.BalMecTpsVraiScanAllF);
			viewsDisp.remove(EIbstTypeView.BalElecTpsVraiScanAllF);
			viewsDisp.remove(EIbstTypeView.TirTpsVraiScanAllF);
			viewsDisp.remove(EIbstTypeView.IncMecTpsScan);
			viewsDisp.remove(EIbstTypeView.BalMecTpsScan);
			viewsDisp.remove(EIbstTypeView.IncMecTpsScanAllF);
			viewsDisp.remove(EIbstTypeView.BalMecTpsScanAllF);
			viewsDisp.remove(EIbstTypeView.BalElecTpsScanAllF);
			viewsDisp.remove(EIbstTypeView.TirTpsScanAllF);
			viewsDisp.remove(EIbstTypeView.IncMecTpsScanBalElecF);
			viewsDisp.remove(EIbstTypeView.IncMecTpsScanTirFBalElecF);
			// With exactly one coordinate only its own echo view is kept; for example, tirs alone
			// removes IncMecEchoAllF and BalElecEchoAllF and keeps TirEchoAllF. With zero or
			// several coordinates all three go.
			if (coord==1) {
				if (!viewDesc.hasLignes())
				viewsDisp.remove(EIbstTypeView.IncMecEchoAllF);
				if (!viewDesc.hasSequences())
				viewsDisp.remove(EIbstTypeView.BalElecEchoAllF);
				if (!viewDesc.hasTirs())
				viewsDisp.remove(EIbstTypeView.TirEchoAllF);
			} else {
				viewsDisp.remove(EIbstTypeView.IncMecEchoAllF);
				viewsDisp.remove(EIbstTypeView.BalElecEchoAllF);
				viewsDisp.remove(EIbstTypeView.TirEchoAllF);
			}
			// BalMecEchoAllF follows only the rafales flag, in this branch and in the signals
			// branch, so it stays whenever rafales exist.
			if (!viewDesc.hasRafales()) 
				viewsDisp.remove(EIbstTypeView.BalMecEchoAllF);
			} else {
			// With signals present, the echo views for lignes, sequences and tirs are always
			// removed.
			viewsDisp.remove(EIbstTypeView.IncMecEchoAllF);
			viewsDisp.remove(EIbstTypeView.BalElecEchoAllF);
			viewsDisp.remove(EIbstTypeView.TirEchoAllF);
			if (!viewDesc.hasRafales()) 
				viewsDisp.remove(EIbstTypeView.BalMecEchoAllF);
			}
			// Without a ray path every "Vrai" scan, planar or cylindrical, and every side, front
			// and top view is dropped, whatever the geometry test further down decides.
			if (!viewDesc.hasRayPath()) {
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVrai);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiAllF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiBalElecF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiTirF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiCyl);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiCylAllF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiCylBalElecF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiCylTirF);
			viewsDisp.remove(EIbstTypeView.IncMecTpsVraiScanAllF);
			viewsDisp.remove(EIbstTypeView.BalMecTpsVraiScanAllF);
			viewsDisp.remove(EIbstTypeView.BalElecTpsVraiScanAllF);
			viewsDisp.remove(EIbstTypeView.TirTpsVraiScanAllF);
			viewsDisp.remove(EIbstTypeView.SideView);
			viewsDisp.remove(EIbstTypeView.SideViewSection);
			viewsDisp.remove(EIbstTypeView.FrontView);
			viewsDisp.remove(EIbstTypeView.FrontViewSection);
			viewsDisp.remove(EIbstTypeView.TopView);
			viewsDisp.remove(EIbstTypeView.TopViewSection);
			viewsDisp.remove(EIbstTypeView.SideViewCyl);
			viewsDisp.remove(EIbstTypeView.SideViewSectionCyl);
			viewsDisp.remove(EIbstTypeView.FrontViewCyl);
			viewsDisp.remove(EIbstTypeView.FrontViewSectionCyl);
			viewsDisp.remove(EIbstTypeView.TopViewCyl);
			viewsDisp.remove(EIbstTypeView.TopViewSectionCyl);
			}

			// Without tirs, each view whose name carries Tir as an axis or as a filter goes.
			if (!viewDesc.hasTirs()) {
				viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiTirF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanTirF);
			viewsDisp.remove(EIbstTypeView.IncMecTpsScanTirFBalElecF);
			viewsDisp.remove(EIbstTypeView.TirTpsVraiScanAllF);
			viewsDisp.remove(EIbstTypeView.TirTpsScanAllF);
			viewsDisp.remove(EIbstTypeView.IncMecTirScan);
			viewsDisp.remove(EIbstTypeView.IncMecTirScanAllF);
			viewsDisp.remove(EIbstTypeView.BalMecTirScanAllF);
			viewsDisp.remove(EIbstTypeView.BalElecTirScanAllF);
			viewsDisp.remove(EIbstTypeView.IncMecTpsScanTirF);
			}
			// Without sequences, each view built on the BalElec axis or filter goes.
			if (!viewDesc.hasSequences()) {
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiBalElecF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiCylBalElecF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanBalElecF);
			viewsDisp.remove(EIbstTypeView.IncMecTpsScanTirFBalElecF);
			viewsDisp.remove(EIbstTypeView.BalElecTirScanAllF);
			viewsDisp.remove(EIbstTypeView.BalElecTpsScanAllF);
			viewsDisp.remove(EIbstTypeView.BalElecTpsVraiScanAllF);
			viewsDisp.remove(EIbstTypeView.BalMecBalElecScanIncMecF);
			viewsDisp.remove(EIbstTypeView.IncMecBalElecScan);
			viewsDisp.remove(EIbstTypeView.IncMecBalElecScanAllF);
			viewsDisp.remove(EIbstTypeView.BalMecBalElecScanAllF);
			viewsDisp.remove(EIbstTypeView.IncMecTpsScanBalElecF);
			}

			// These views survive the two single checks above when only one of sequences or tirs
			// is missing, and are dropped only when both are.
			if (!viewDesc.hasSequences() && !viewDesc.hasTirs()) {
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVrai);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiBalElecF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiTirF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiCyl);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiCylBalElecF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiCylTirF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScan);
			viewsDisp.remove(EIbstTypeView.IncMecTpsScanTirF);
			viewsDisp.remove(EIbstTypeView.IncMecTpsScanBalElecF);
			}

			// Without rafales, each view built on the BalMec axis or filter goes, including every
			// Vrai scan.
			if (!viewDesc.hasRafales()) {
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVrai);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiAllF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiBalElecF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiTirF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiCyl);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiCylAllF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiCylBalElecF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiCylTirF);
			viewsDisp.remove(EIbstTypeView.BalMecBalElecScanIncMecF);
			viewsDisp.remove(EIbstTypeView.BalMecTirScanAllF);
			viewsDisp.remove(EIbstTypeView.BalMecTpsScanAllF);
			viewsDisp.remove(EIbstTypeView.BalMecTpsVraiScanAllF);
			viewsDisp.remove(EIbstTypeView.BalMecTpsScan);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScan);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanAllF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanBalElecF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanTirF);
			viewsDisp.remove(EIbstTypeView.BalMecBalElecScanAllF);
			viewsDisp.remove(EIbstTypeView.IncMecTpsScanTirF);
			viewsDisp.remove(EIbstTypeView.IncMecTpsScanTirFBalElecF);
			}

			// Without lignes, each view built on the IncMec axis goes.
			if (!viewDesc.hasLignes()) {
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVrai);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiAllF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiBalElecF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiTirF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiCyl);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiCylAllF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiCylBalElecF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiCylTirF);
			viewsDisp.remove(EIbstTypeView.IncMecBalElecScan);
			viewsDisp.remove(EIbstTypeView.IncMecBalElecScanAllF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScan);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanAllF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanBalElecF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanTirF);
			viewsDisp.remove(EIbstTypeView.IncMecTirScan);
			viewsDisp.remove(EIbstTypeView.IncMecTirScanAllF);
			viewsDisp.remove(EIbstTypeView.IncMecTpsScan);
			viewsDisp.remove(EIbstTypeView.IncMecTpsScanAllF);
			viewsDisp.remove(EIbstTypeView.IncMecTpsVraiScanAllF);
			viewsDisp.remove(EIbstTypeView.IncMecTpsScanTirF);
			viewsDisp.remove(EIbstTypeView.IncMecTpsScanBalElecF);
			viewsDisp.remove(EIbstTypeView.IncMecTpsScanTirFBalElecF);
			}

			// A time scan on one axis needs at least one other coordinate; for example, data with
			// rafales only loses BalMecTpsScan here, while rafales plus tirs keeps it.
			if (!viewDesc.hasLignes() && !viewDesc.hasSequences() && !viewDesc.hasTirs()) 
			viewsDisp.remove(EIbstTypeView.BalMecTpsScan);
			if (!viewDesc.hasRafales() && !viewDesc.hasSequences() && !viewDesc.hasTirs()) 
			viewsDisp.remove(EIbstTypeView.IncMecTpsScan);

			// Purely cylindrical geometry keeps only the Cyl variants; in every other case,
			// including both geometries or neither, the Cyl variants are dropped and the planar
			// ones kept.
			if (viewDesc.hasGeomCylindr() && !viewDesc.hasGeomParal()) {
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVrai);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiAllF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiBalElecF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiTirF);
			viewsDisp.remove(EIbstTypeView.SideView);
			viewsDisp.remove(EIbstTypeView.SideViewSection);
			viewsDisp.remove(EIbstTypeView.FrontView);
			viewsDisp.remove(EIbstTypeView.FrontViewSection);
			viewsDisp.remove(EIbstTypeView.TopView);
			viewsDisp.remove(EIbstTypeView.TopViewSection);
			} else {
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiCyl);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiCylAllF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiCylBalElecF);
			viewsDisp.remove(EIbstTypeView.IncMecBalMecScanVraiCylTirF);
			viewsDisp.remove(EIbstTypeView.TopViewCyl);
			viewsDisp.remove(EIbstTypeView.TopViewSectionCyl);
			viewsDisp.remove(EIbstTypeView.FrontViewCyl);
			viewsDisp.remove(EIbstTypeView.FrontViewSectionCyl);
			viewsDisp.remove(EIbstTypeView.SideViewCyl);
			viewsDisp.remove(EIbstTypeView.SideViewSectionCyl);
			}
		
			// The 3D view is dropped only when the source node's instance reports no model.
			try {
				
				if (null==viewDesc.getViewContext().getSourceNode().getInstance().getModel())
					viewsDisp.remove(EIbstTypeView.View3D);
			} catch (UnavailableInstanceException e) {
				// If the instance cannot be obtained the error is printed and View3D stays in the
				// set.
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Restores the interrupt flag so callers higher up can still see that the thread
				// was interrupted; View3D stays in the set.
				Thread.currentThread().interrupt();
			}

		// The set is never empty by construction only if some rule leaves a view; with every flag
		// false it can still hold views such as View3D.
		return viewsDisp;
	}
	
	/**
	 * Picks a single view by coordinate priority: lignes first, then rafales, sequences, tirs, and
	 * finally signals. Returns null when no coordinate is present and there are no signals.
	 */
	public static EIbstTypeView getDefaultView(IIbstViewContext viewContext) {
		EIbstTypeView defaultView = null;
		
		// Same count as coord in getAllScansList; only the increments are inside the ifs.
		int nbCoords= 0;
		if (viewContext.hasLignes())
			nbCoords++;
			if (viewContext.hasRafales())
				nbCoords++;
			if (viewContext.hasSequences())
				nbCoords++;
			if (viewContext.hasTirs())
				nbCoords++;
			// With lignes, defaultView is always set by the end of this block, so the later blocks
			// never run; for example, lignes plus tirs gives IncMecTirScanAllF, and lignes alone
			// with signals gives IncMecTpsScanAllF.
			if (viewContext.hasLignes()){
				if (viewContext.hasRafales())
					defaultView=EIbstTypeView.IncMecBalMecScanAllF;
				if (defaultView == null && viewContext.hasSequences())
					defaultView=EIbstTypeView.IncMecBalElecScanAllF;

				if (defaultView == null && viewContext.hasTirs())
					defaultView=EIbstTypeView.IncMecTirScanAllF;
				// nbCoords is 1 here only when lignes is the sole coordinate, so nothing above has
				// been set yet and the echo view is chosen instead of the time scan.
				if (nbCoords == 1 && !viewContext.hasSignals())
					defaultView=EIbstTypeView.IncMecEchoAllF;
				if (defaultView ==null){
					defaultView=EIbstTypeView.IncMecTpsScanAllF;
				}
			} 
			// Reached only without lignes; rafales with sequences gives BalMecBalElecScanAllF
			// ahead of a tirs pairing.
			if (defaultView==null && viewContext.hasRafales()) {
				if (viewContext.hasSequences()){
					defaultView=EIbstTypeView.BalMecBalElecScanAllF;
				}
				if (defaultView == null && viewContext.hasTirs()){
					defaultView=EIbstTypeView.BalMecTirScanAllF;
				}
				if (nbCoords == 1&& !viewContext.hasSignals()){
					defaultView=EIbstTypeView.BalMecEchoAllF;
				}
				if (defaultView ==null){
					defaultView=EIbstTypeView.BalMecTpsScanAllF;
				}
			} 
			// Reached only without lignes and rafales.
			if (defaultView == null && viewContext.hasSequences()) {
				if (viewContext.hasTirs()){
					defaultView=EIbstTypeView.BalElecTirScanAllF;
				}
				if (nbCoords == 1 && !viewContext.hasSignals()){
					defaultView=EIbstTypeView.BalElecEchoAllF;
				}

				if (defaultView ==null){
					defaultView=EIbstTypeView.BalElecTpsScanAllF;
				}
			} 
			// Reached only when tirs is the sole coordinate, so nbCoords is 1 and signals alone
			// decide between the echo view and the time scan.
			if (defaultView == null && viewContext.hasTirs()){
				if (nbCoords == 1 && !viewContext.hasSignals()){
					defaultView=EIbstTypeView.TirEchoAllF;
				}
				else {
					defaultView=EIbstTypeView.TirTpsScanAllF;	
				}

			}
			// With no coordinates at all the A-scan is the fallback, and only when signals exist.
			if (defaultView == null  && viewContext.hasSignals()){
				defaultView=EIbstTypeView.Ascan;
			} 
		
		// Callers must handle null, which is returned when the data has no coordinate and no
		// signal.
		return defaultView;
	}
	
	/**
	 * Returns the views that can be opened from a given scan, as a new list in a fixed order. Any
	 * view without a case, including every child view, gets an empty list. The context is read
	 * only for the voies cases.
	 */
	public static ArrayList<EIbstTypeView> getChildrenOfScan(IIbstViewContext viewContext, EIbstTypeView viewType) {
		ArrayList<EIbstTypeView> childrenViews = new ArrayList<EIbstTypeView>();
		switch (viewType) {
		case IncMecTpsScanAllF:
			childrenViews.add(EIbstTypeView.IncMecEchoAllF);
			childrenViews.add(EIbstTypeView.TpsIncMecEchoBalMecBalElecTirF);
			childrenViews.add(EIbstTypeView.IncMecTvAllF);
			break;

		case IncMecTpsScanBalElecF:
			childrenViews.add(EIbstTypeView.IncMecTpsEchoBalElecF);
			childrenViews.add(EIbstTypeView.TpsIncMecEchoBalElecF);
			break;

		case IncMecTpsScanTirF:
			childrenViews.add(EIbstTypeView.IncMecTpsEchoTirF);
			childrenViews.add(EIbstTypeView.TpsIncMecEchoTirF);
			break;

		case IncMecTpsScanTirFBalElecF:
			childrenViews.add(EIbstTypeView.IncMecTpsEchoBalElecTirF);
			childrenViews.add(EIbstTypeView.TpsIncMecEchoTirBalElecF);
			break;


		case IncMecBalMecScanAllF:
			childrenViews.add(EIbstTypeView.BalMecIncMecEchoBalElecTirF);
			childrenViews.add(EIbstTypeView.IncMecBalMecEchoBalElecTirF);
			break;

		case IncMecBalMecScanBalElecF:
			childrenViews.add(EIbstTypeView.BalMecIncMecEchoBalElecF);
			childrenViews.add(EIbstTypeView.IncMecBalMecEchoBalElecF);
			break;

		case IncMecBalMecScanTirF:
			childrenViews.add(EIbstTypeView.BalMecIncMecEchoTirF);
			childrenViews.add(EIbstTypeView.IncMecBalMecEchoTirF);
			break;

		case IncMecTirScanAllF:
			childrenViews.add(EIbstTypeView.IncMecTirEchoBalMecBalElecF);
			childrenViews.add(EIbstTypeView.TirIncMecEchoBalMecBalElecF);
			break;

		case IncMecTirScan:
			childrenViews.add(EIbstTypeView.IncMecTirEcho);
			childrenViews.add(EIbstTypeView.TirIncMecEcho);
			break;

		case IncMecBalMecScan:
			childrenViews.add(EIbstTypeView.BalMecIncMecEcho);
			childrenViews.add(EIbstTypeView.IncMecBalMecEcho);
			break;

		case IncMecBalElecScan:
			childrenViews.add(EIbstTypeView.IncMecBalElecEcho);
			childrenViews.add(EIbstTypeView.BalElecIncMecEcho);
			break;

		case IncMecBalElecScanAllF:
			childrenViews.add(EIbstTypeView.IncMecBalElecEchoBalMecTirF);
			childrenViews.add(EIbstTypeView.BalElecIncMecEchoBalMecTirF);
			break;

		case IncMecTpsScan:
			childrenViews.add(EIbstTypeView.IncMecTpsEcho);
			childrenViews.add(EIbstTypeView.TpsIncMecEcho);
			break;

		case BalElecTirScanAllF:
			childrenViews.add(EIbstTypeView.BalElecTirEchoIncMecBalMecF);
			childrenViews.add(EIbstTypeView.TirBalElecEchoIncMecBalMecF);
			break;

		case BalMecTpsScan:
			childrenViews.add(EIbstTypeView.BalMecTpsEcho);
			childrenViews.add(EIbstTypeView.TpsBalMecEcho);
			break;

		case BalMecBalElecScanIncMecF:
			childrenViews.add(EIbstTypeView.BalMecBalElecEchoIncMecF);
			childrenViews.add(EIbstTypeView.BalElecBalMecEchoIncMecF);
			break;

		case BalMecTirScanAllF:
			childrenViews.add(EIbstTypeView.BalMecTirEchoIncMecBalElecF);
			childrenViews.add(EIbstTypeView.TirBalMecEchoIncMecBalElecF);
			break;

		case BalMecBalElecScanAllF:
			childrenViews.add(EIbstTypeView.BalMecEchoAllF);
			childrenViews.add(EIbstTypeView.BalElecEchoAllF);
			break;

		case BalMecTpsScanAllF:
			childrenViews.add(EIbstTypeView.BalMecEchoAllF);
			childrenViews.add(EIbstTypeView.TpsBalMecEchoIncMecBalElecTirF);
			childrenViews.add(EIbstTypeView.BalMecTvAllF);
			break;

		case BalElecTpsScanAllF:
			childrenViews.add(EIbstTypeView.BalElecEchoAllF);
			childrenViews.add(EIbstTypeView.TpsBalElecEchoIncMecBalMecTirF);
			childrenViews.add(EIbstTypeView.BalElecTvAllF);
			break;

		case TirTpsScanAllF:
			childrenViews.add(EIbstTypeView.TirEchoAllF);
			childrenViews.add(EIbstTypeView.TpsTirEchoIncMecBalMecBalElecF);
			childrenViews.add(EIbstTypeView.TirTvAllF);
			break;

		// The voies F-scan is offered under the voies A-scan only when the data itself has voies.
		case AVoiesScan:
			if(viewContext.hasVoies()){
				childrenViews.add(EIbstTypeView.FVoiesScan);
			}
			break;

		// Without voies, the three voies views are still offered as long as a channels view
		// context exists; the F-scan is added in every case.
		case Ascan:
			if(!viewContext.hasVoies()){
				if (null!=viewContext.getChannelsViewContext()){
					childrenViews.add(EIbstTypeView.BVoiesScan);
					childrenViews.add(EIbstTypeView.AVoiesScan);
					childrenViews.add(EIbstTypeView.FVoiesScan);
				}
			}

			childrenViews.add(EIbstTypeView.Fscan);
			break;

		// These two are children of BVoiesScan, and getParent maps VoieTvAllF back to it but has
		// no case for VoiesEchoAllF.
		case BVoiesScan:
			childrenViews.add(EIbstTypeView.VoiesEchoAllF);
			childrenViews.add(EIbstTypeView.VoieTvAllF);
			break;

		// Any other view type, such as Fscan or an echo view, has no children.
		default:
			break;

		}
		return childrenViews;

	}
	
	/**
	 * Reverse of getChildrenOfScan for the echo and Tv child views; for example,
	 * TpsIncMecEchoBalMecBalElecTirF maps back to IncMecTpsScanAllF. Some children have no case
	 * here, such as IncMecEchoAllF, BalMecEchoAllF, Fscan and FVoiesScan; BalMecEchoAllF and
	 * BalElecEchoAllF are each listed under two scans, so no single parent applies.
	 */
	public static EIbstTypeView getParent(EIbstTypeView viewType) {
		EIbstTypeView parent;
		switch (viewType) {
		case IncMecTvAllF:
			parent=EIbstTypeView.IncMecTpsScanAllF;
			break;

		case BalMecTvAllF:
			parent=EIbstTypeView.BalMecTpsScanAllF;
			break;

		case BalElecTvAllF:
			parent=EIbstTypeView.BalElecTpsScanAllF;
			break;

		case TirTvAllF:
			parent=EIbstTypeView.TirTpsScanAllF;
			break;

		case VoieTvAllF:
			parent=EIbstTypeView.BVoiesScan;
			break;

		case BalElecBalMecEchoIncMecF:
			parent=EIbstTypeView.BalMecBalElecScanIncMecF;
			break;

		case BalElecIncMecEcho:
			parent=EIbstTypeView.IncMecBalElecScan;
			break;

		case BalElecIncMecEchoBalMecTirF:
			parent=EIbstTypeView.IncMecBalElecScanAllF;
			break;

		case BalElecTirEchoIncMecBalMecF:
			parent=EIbstTypeView.BalElecTirScanAllF;
			break;

		case BalMecBalElecEchoIncMecF:
			parent=EIbstTypeView.BalMecBalElecScanIncMecF;
			break;

		case BalMecIncMecEcho:
			parent=EIbstTypeView.IncMecBalMecScan;
			break;

		case BalMecIncMecEchoBalElecF:
			parent=EIbstTypeView.IncMecBalMecScanBalElecF;
			break;

		case BalMecIncMecEchoBalElecTirF:
			parent=EIbstTypeView.IncMecBalMecScanAllF;
			break;

		case BalMecIncMecEchoTirF:
			parent=EIbstTypeView.IncMecBalMecScanTirF;
			break;

		case BalMecTirEchoIncMecBalElecF:
			parent=EIbstTypeView.BalMecTirScanAllF;
			break;

		case BalMecTpsEcho:
			parent=EIbstTypeView.BalMecTpsScan;
			break;

		case IncMecBalElecEcho:
			parent=EIbstTypeView.IncMecBalElecScan;
			break;

		case IncMecBalElecEchoBalMecTirF:
			parent=EIbstTypeView.IncMecBalElecScanAllF;
			break;

		case IncMecBalMecEcho:
			parent=EIbstTypeView.IncMecBalMecScan;
			break;

		case IncMecBalMecEchoBalElecF:
			parent=EIbstTypeView.IncMecBalMecScanBalElecF;
			break;

		case IncMecBalMecEchoBalElecTirF:
			parent=EIbstTypeView.IncMecBalMecScanAllF;
			break;

		case IncMecBalMecEchoTirF:
			parent=EIbstTypeView.IncMecBalMecScanTirF;
			break;

		case IncMecTirEcho:
			parent=EIbstTypeView.IncMecTirScan;
			break;

		case IncMecTirEchoBalMecBalElecF:
			parent=EIbstTypeView.IncMecTirScanAllF;
			break;

		case IncMecTpsEcho:
			parent=EIbstTypeView.IncMecTpsScan;
			break;

		case IncMecTpsEchoBalElecF:
			parent=EIbstTypeView.IncMecTpsScanBalElecF;
			break;

		case IncMecTpsEchoBalElecTirF:
			parent=EIbstTypeView.IncMecTpsScanTirFBalElecF;
			break;

		case IncMecTpsEchoTirF:
			parent=EIbstTypeView.IncMecTpsScanTirF;
			break;

		case TirBalElecEchoIncMecBalMecF:
			parent=EIbstTypeView.BalElecTirScanAllF;
			break;

		case TirBalMecEchoIncMecBalElecF:
			parent=EIbstTypeView.BalMecTirScanAllF;
			break;

		case TirIncMecEcho:
			parent=EIbstTypeView.IncMecTirScan;
			break;

		case TirIncMecEchoBalMecBalElecF:
			parent=EIbstTypeView.IncMecTirScanAllF;
			break;

		case TpsBalElecEchoIncMecBalMecTirF:
			parent=EIbstTypeView.BalElecTpsScanAllF;
			break;

		case TpsBalMecEcho:
			parent=EIbstTypeView.BalMecTpsScan;
			break;

		case TpsBalMecEchoIncMecBalElecTirF:
			parent=EIbstTypeView.BalMecTpsScanAllF;
			break;

		case TpsIncMecEcho:
			parent=EIbstTypeView.IncMecTpsScan;
			break;

		case TpsIncMecEchoBalElecF:
			parent=EIbstTypeView.IncMecTpsScanBalElecF;
			break;

		case TpsIncMecEchoBalMecBalElecTirF:
			parent=EIbstTypeView.IncMecTpsScanAllF;
			break;

		case TpsIncMecEchoTirBalElecF:
			parent=EIbstTypeView.IncMecTpsScanTirFBalElecF;
			break;

		case TpsIncMecEchoTirF:
			parent=EIbstTypeView.IncMecTpsScanTirF;
			break;

		case TpsTirEchoIncMecBalMecBalElecF:
			parent=EIbstTypeView.TirTpsScanAllF;
			break;

		// Scans, views without a listed parent and unknown types all return null, which callers
		// must handle.
		default:
			parent=null;
			break; 

		} 
		return parent;
	}
	

}
