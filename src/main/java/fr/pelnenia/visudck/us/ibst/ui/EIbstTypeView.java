/*
 * Catalogs every data view the UI can show as an enum constant. Each constant carries two axis
 * codes, the indices of its fixed dimensions, a fill-all flag, a truth flag and a specimen kind.
 * Much of the behaviour is read from the constant names themselves. Labels are looked up by name,
 * the X and driven axes are found by matching EAxe names inside the name, and echogram views are
 * those whose name contains "Echo". The toInfoView methods turn axis codes and fixed indices into
 * power-of-two flags, and currentValueOf resolves saved view names through a table of renamed
 * echogram views.
 */
package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.visudck.us.ibst.session.desc.EAxe;
import fr.pelnenia.xtools.util.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public enum EIbstTypeView {


	  /**
	   * Arguments are, in order: axis codes, fixed dimension indices, isAllFixed, isTrue, isReal
	   * and the specimen kind. Constant names act as data, not just identifiers. They are resource
	   * keys for getLabel and getAxes, and getXAxisFromName, getDrivenDim and isEchoDy parse them.
	   * Renaming a constant, or reordering the words in its name, therefore changes its labels and
	   * detected axes. A saved name that must survive a rename needs an entry in
	   * LayoutCompatibilityMapperOfEchoDy.
	   */
	  Ascan(new int[] {10,12}, new int[] {0, 1, 2, 3}, true,false,false,notSpecimen())
	  
	 ,AVoiesScan(new int[] {10,12}, new int[] {0, 1, 2, 3, 5}, true,false,false,notSpecimen())
	  
	 ,BalElecTirScanAllF(new int[] {3,2}, new int[] {0, 1}, true,false,false,notSpecimen())
  

	 ,BalElecTpsScanAllF(new int[] {2, 10}, new int[] {0, 1, 3}, true,false,true,notSpecimen())
  	 ,BalElecTpsVraiScanAllF(new int[] {2, 10}, new int[] {0, 1, 3}, true,true,false,notSpecimen())

  
	 ,BalMecBalElecScanAllF(new int[] {7,2}, new int[] {0, 3}, true,false,false,notSpecimen())
  
	 ,BalMecBalElecScanIncMecF(new int[] {7,2}, new int[] {0}, false,false,false,notSpecimen())  

	 ,BalMecTirScanAllF(new int[] {7,3}, new int[] {0, 2}, true,false,false,notSpecimen())
  
	 ,BalMecTpsScanAllF(new int[] {7,10}, new int[] {0,2,3}, true,false,true,notSpecimen())
  
	 ,BalMecTpsVraiScanAllF(new int[] {7,10}, new int[] {0,2,3}, true,true,false,notSpecimen())
  
	 ,BalMecTpsScan(new int[] {7,10}, new int[] {}, false,false,false,notSpecimen())
  
	 ,BVoiesScan(new int[] {4,10}, new int[] {0, 1, 2, 3}, true,false,false,notSpecimen())

	 ,Fscan(new int[] {11,12}, new int[] {0, 1, 2, 3}, true,false,false,notSpecimen())  
	  
	 ,FVoiesScan(new int[] {11,16}, new int[] {0, 1, 2, 3,5}, true,false,false,notSpecimen())

	 ,IncMecBalElecScan(new int[] {2,6}, new int[] {}, false,false,false,notSpecimen())

	 ,IncMecBalMecScan(new int[] {7,6}, new int[] {}, false,false,false,notSpecimen())

	 ,IncMecBalMecScanVraiAllF (new int[] {17,18}, new int[] {2, 3},true,false,false,specimen()) 
	 
	 ,IncMecBalMecScanVrai (new int[] {17,18}, new int[] {}, false,false,false,specimen())

	 ,IncMecBalMecScanVraiBalElecF (new int[] {17,18}, new int[] {2},false,false,false,specimen())	  
	 ,IncMecBalMecScanVraiTirF (new int[] {17,18}, new int[] {3},false,false,false,specimen())	  
	  
	  
	 ,IncMecBalMecScanVraiCylAllF (new int[] {18,22}, new int[] {2, 3},true,false,false,specimenCyl())
	 ,IncMecBalMecScanVraiCyl (new int[] {18,22}, new int[] {}, false,false,false,specimenCyl())

	 ,IncMecBalMecScanVraiCylBalElecF (new int[] {18,22}, new int[] {2},false,false,false,specimenCyl())	  
	 ,IncMecBalMecScanVraiCylTirF (new int[] {18,22}, new int[] {3},false,false,false,specimenCyl())

	 /* Vues de Dessus */	  
	 ,TopView (new int[] {17,18}, new int[] {}, false,false,false,specimen())
	 ,TopViewSection (new int[] {17,18}, new int[] {}, false,false,false,specimenSection())

	 /* Vues de Profil */	  
	 ,SideView (new int[] {17,19}, new int[] {}, false,false,false,specimen())
	 ,SideViewSection (new int[] {17,19}, new int[] {}, false,false,false,specimenSection())

	 /* Vues de Face */	  
	 ,FrontView (new int[] {18,19}, new int[] {}, false,false,false,specimen())
	 ,FrontViewSection (new int[] {18,19}, new int[] {}, false,false,false,specimenSection())

	 /* Vues de Dessus Cylindre */	  
	 ,TopViewCyl (new int[] {18,22}, new int[] {}, false,false,false,specimenCyl())
	 ,TopViewSectionCyl (new int[] {18,22}, new int[] {}, false,false,false,specimenSectionCyl())

	 /* Vues de Profil Cylindre */	  
	 ,SideViewCyl (new int[] {18,20}, new int[] {}, false,false,false,specimenCyl())
	 ,SideViewSectionCyl (new int[] {18,20}, new int[] {}, false,false,false,specimenSectionCyl())

	 /* Vues de Face Cylindre */	  
	 ,FrontViewCyl (new int[] {17,19}, new int[] {}, false,false,false,specimenCyl())
	 ,FrontViewSectionCyl (new int[] {17,19}, new int[] {}, false,false,false,specimenSectionCyl())

	 ,IncMecBalElecScanAllF(new int[] {2,6}, new int[] {1, 3}, true,false,false,notSpecimen())
	  
	 ,IncMecBalMecScanAllF(new int[] {7,6}, new int[] {2, 3}, true,false,false,notSpecimen())
	  
	 ,IncMecBalMecScanBalElecF(new int[] {7,6}, new int[] {2}, false,false,false,notSpecimen())

	 ,IncMecBalMecScanTirF(new int[] {7,6}, new int[] {3},false,false,false,notSpecimen())

	 ,IncMecTirScan(new int[] {3,6}, new int[] {}, false,false,false,notSpecimen())
	  
	 ,IncMecTirScanAllF(new int[] {3,6}, new int[] {1, 2}, true,false,false,notSpecimen())
	  
	 ,IncMecTpsScan(new int[] {6,10}, new int[] {}, false,false,false,notSpecimen())

	 ,IncMecTpsVraiScanAllF(new int[] {6,10}, new int[] {1, 2, 3}, true,true,true,notSpecimen())

	 ,IncMecTpsScanAllF(new int[] {6,10}, new int[] {1, 2, 3}, true,false,true,notSpecimen())

	 ,IncMecTpsScanTirF(new int[] {6,10}, new int[] {3}, false,false,false,notSpecimen())

	 ,IncMecTpsScanBalElecF(new int[] {6,10}, new int[] {2}, false,false,false,notSpecimen())

	 ,IncMecTpsScanTirFBalElecF(new int[] {6,10}, new int[] {2, 3}, false,false,false,notSpecimen())

	 ,TirTpsScanAllF(new int[] {3,10}, new int[] {0, 1, 2}, true,false,true,notSpecimen())
	  
	 ,TirTpsVraiScanAllF(new int[] {3,10}, new int[] {0, 1, 2}, true,true,false,notSpecimen())
	  
	 ,IncMecEchoAllF(new int[] {6,13}, new int[] {1, 2, 3}, true,false,false,notSpecimen())

	 ,BalMecEchoAllF(new int[] {7,13}, new int[] {0, 2, 3}, true,false,false,notSpecimen())

	 ,BalElecEchoAllF(new int[] {2,13}, new int[] {1, 0, 3}, true,false,false,notSpecimen())

	 ,TirEchoAllF(new int[] {3,13}, new int[] {1, 2, 0}, true,false,false,notSpecimen())

	 ,VoiesEchoAllF(new int[] {4,13}, new int[] {0, 1, 2, 3}, true,false,false,notSpecimen())

	 ,View3D()
	 
	 ,IncMecTvAllF(new int[] {6,21}, new int[] {1, 2, 3}, true,false,false,notSpecimen())

	 ,BalMecTvAllF(new int[] {7,21}, new int[] {0, 2, 3}, true,false,false,notSpecimen())

	 ,BalElecTvAllF(new int[] {2,21}, new int[] {0, 1, 3}, true,false,false,notSpecimen())

	 ,TirTvAllF(new int[] {3,21}, new int[] {0, 1, 2}, true,false,false,notSpecimen())

	 ,VoieTvAllF(new int[] {4,21}, new int[] {0, 1, 2, 3}, true,false,false,notSpecimen())	   
	  
	 ,BalElecBalMecEchoIncMecF(new int[] {2,13}, new int[] {0}, false,false,false,notSpecimen())

	 ,BalElecIncMecEcho(new int[] {2,13}, new int[] {}, false,false,false,notSpecimen())

	 ,BalElecIncMecEchoBalMecTirF(new int[] {2,13}, new int[] {1,3}, false,false,false,notSpecimen())

	 ,BalElecTirEchoIncMecBalMecF(new int[] {2,13}, new int[] {0,1}, false,false,false,notSpecimen())

	 ,BalMecBalElecEchoIncMecF(new int[] {7,13}, new int[] {0}, false,false,false,notSpecimen())

	 ,BalMecIncMecEcho(new int[] {7,13}, new int[] {}, false,false,false,notSpecimen())

	 ,BalMecIncMecEchoBalElecF(new int[] {7,13}, new int[] {2}, false,false,false,notSpecimen())

	 ,BalMecIncMecEchoBalElecTirF(new int[] {7,13}, new int[] {2,3}, false,false,false,notSpecimen())

	 ,BalMecIncMecEchoTirF(new int[] {7,13}, new int[] {3}, false,false,false,notSpecimen())

	 ,BalMecTirEchoIncMecBalElecF(new int[] {7,13}, new int[] {0,2}, false,false,false,notSpecimen())

	 ,BalMecTpsEcho(new int[] {7,13}, new int[] {}, false,false,false,notSpecimen())

	 ,IncMecBalElecEcho(new int[] {6,13}, new int[] {}, false,false,false,notSpecimen())

	 ,IncMecBalElecEchoBalMecTirF(new int[] {6,13}, new int[] {1,3}, false,false,false,notSpecimen())

	 ,IncMecBalMecEcho(new int[] {6,13}, new int[] {}, false,false,false,notSpecimen())

	 ,IncMecBalMecEchoBalElecF(new int[] {6,13}, new int[] {2}, false,false,false,notSpecimen())

	 ,IncMecBalMecEchoBalElecTirF(new int[] {6,13}, new int[] {2,3}, false,false,false,notSpecimen())

	 ,IncMecBalMecEchoTirF(new int[] {6,13}, new int[] {3}, false,false,false,notSpecimen())

	 ,IncMecTirEcho(new int[] {6,13}, new int[] {}, false,false,false,notSpecimen())

	 ,IncMecTirEchoBalMecBalElecF(new int[] {6,13}, new int[] {1,2}, false,false,false,notSpecimen())

	 ,IncMecTpsEcho(new int[] {6,13}, new int[] {}, false,false,false,notSpecimen())

	 ,IncMecTpsEchoBalElecF(new int[] {6,13}, new int[] {2}, false,false,false,notSpecimen())

	 ,IncMecTpsEchoBalElecTirF(new int[] {6,13}, new int[] {2,3}, false,false,false,notSpecimen())

	 ,IncMecTpsEchoTirF(new int[] {6,13}, new int[] {3}, false,false,false,notSpecimen())

	 ,TirBalElecEchoIncMecBalMecF(new int[] {3,13}, new int[] {0,1}, false,false,false,notSpecimen())

	 ,TirBalMecEchoIncMecBalElecF(new int[] {3,13}, new int[] {0,2}, false,false,false,notSpecimen())

	 ,TirIncMecEcho(new int[] {3,13}, new int[] {}, false,false,false,notSpecimen())

	 ,TirIncMecEchoBalMecBalElecF(new int[] {3,13}, new int[] {1,2}, false,false,false,notSpecimen())

	 ,TpsBalElecEchoIncMecBalMecTirF(new int[] {10,13}, new int[] {0,1,3}, false,false,false,notSpecimen())

	 ,TpsBalMecEcho(new int[] {10,13}, new int[] {}, false,false,false,notSpecimen())

	 ,TpsBalMecEchoIncMecBalElecTirF(new int[] {10,13}, new int[] {0,2,3}, false,false,false,notSpecimen())

	 ,TpsIncMecEcho(new int[] {10,13}, new int[] {}, false,false,false,notSpecimen())

	 ,TpsIncMecEchoBalElecF(new int[] {10,13}, new int[] {2}, false,false,false,notSpecimen())

	 ,TpsIncMecEchoBalMecBalElecTirF(new int[] {10,13}, new int[] {1,2,3}, false,false,false,notSpecimen())

	 ,TpsIncMecEchoTirBalElecF(new int[] {10,13}, new int[] {2,3}, false,false,false,notSpecimen())

	 ,TpsIncMecEchoTirF(new int[] {10,13}, new int[] {3}, false,false,false,notSpecimen())

	 ,TpsTirEchoIncMecBalMecBalElecF(new int[] {10,13}, new int[] {0,1,2}, false,false,false,notSpecimen())
	 ;
	  

		

	/**
	 * Shared bundle for getLabel and getAxes; each constant needs one key equal to its name and a
	 * second key with the suffix "_axis".
	 */
	private static final Messages uiLabels = new Messages(EIbstTypeView.class, "UiLabels");

	
	
	/**
	 * Axis codes, used as bit positions by the toInfoView methods; index 1 is the Y axis read by
	 * getYAxis. Null only for View3D. getAxisQuantities returns this very array, so writing into
	 * the result changes the constant for every user.
	 */
	private final int[] axisQtes;
	/**
	 * Dimension indices packed into one byte by toInfoViewDimFixed. An index must be 0 to 7 to
	 * land in that byte, and the largest used here is 5. getFixedDimensions hands out this same
	 * array.
	 */
	private final int[] fixedDims;
	/**
	 * Boxed so that View3D can leave it null; isTrue() maps null to false, and isIndex() treats
	 * null as not an index view.
	 */
	private final Boolean isTrue;
	/**
	 * Returned unchanged by isAllFixed(), so that getter yields null for View3D rather than false.
	 */
	private final Boolean isAllFixed;
	private final ESpecimenType specimenType;
	
	
	
	
	/**
	 * Specimen kind of a view. NOT_SPECIMEN marks the scan, echo and time views. The other four
	 * are given to the top, side and front view families and to the IncMecBalMecScanVrai group,
	 * split into plain, section, Cyl and section Cyl variants.
	 */
	public static enum ESpecimenType {SPECIMEN, SPECIMEN_SECTION, SPECIMEN_CYL,SPECIMEN_SECTION_CYL, NOT_SPECIMEN};
	
	
	

	/**
	 * Used only by View3D, and every field stays null. As a result, getAxisQuantities and
	 * getFixedDimensions return null, getYAxis returns its marker value, and isTrue() and
	 * isIndex() return false. isSpecimen() returns true, because a null type differs from
	 * NOT_SPECIMEN.
	 */
	private EIbstTypeView() {
		this.axisQtes = null;
		this.fixedDims = null;
		this.isTrue = null;
		this.isAllFixed = null;
		this.specimenType = null;
	}
	
	/**
	 * The assertions, checked only when assertions are enabled, require a specimen type and allow
	 * isTrue only for NOT_SPECIMEN views; every specimen constant passes false for it. Watch the
	 * flag order: the third argument is isAllFixed and the fourth is isTrue, the reverse of the
	 * field order.
	 */
	private EIbstTypeView(int[] qtes, int[] fixedDims, boolean isAllFixed, boolean isTrue, boolean isReal, ESpecimenType specimentype) {
		assert specimentype!=null;
		assert (isTrue && specimentype==ESpecimenType.NOT_SPECIMEN) || !isTrue;
		this.axisQtes = qtes;
		this.fixedDims = fixedDims;
		this.isTrue = isTrue; // si indice ou pas
		this.isAllFixed = isAllFixed; // s'il faut tout remplir (tous les fixedDims)
		this.specimenType = specimentype;
	}

	
	
	/**
	 * Label de la vue, utilisé dans l'IHM
	 * @return
	 */
	public String getLabel() { return uiLabels.getString(this.name()); }
	
	/**
	 * Axes DCK associés à la vue, utilisé dans l'IHM
	 * @return
	 */
	public String getAxes() { return uiLabels.getString(this.name()+"_axis"); }
	
	
	
	

	
	/**
	 * Retourne les axes sour forme d'un tableau d'EAxes
	 * @return
	 */
	public int[] getAxisQuantities() { return axisQtes; }
	
	

	
	/**
	 * Retourne les dimensions fixées
	 * @return
	 */
	public int[] getFixedDimensions() { return fixedDims; }
	
	
	
	/**
	 * Renvoie vrai si toutes les dimensions sont fixées
	 * @return
	 */
	public Boolean isAllFixed() { return isAllFixed; }
	
	
	
	/**Extraction de l'axe X de la vue à partir du nom*/	
	public EAxe getXAxisFromName(){
		// Returns the first EAxe, in declaration order, whose text is a prefix of this constant's
		// name. If two axis names both prefix it, the earlier-declared one wins. Null when no axis
		// name starts the constant name.
		EAxe[] axes = EAxe.values();
		for (EAxe axe : axes ) {
			if (this.toString().indexOf(axe.toString())==0)
				return axe;
		}
		return null;			
	}
	
	/**Extraction de l'axe Y de la vue à partir du nom*/	
	public int getYAxis(){
		// Only the second axis code is read; e.g. Ascan {10,12} gives 12. Views with fewer than
		// two codes get Integer.MIN_VALUE+1 as a marker; here that means only View3D. Callers must
		// test for this marker before using the result as an axis code.
		if (this.axisQtes!=null && this.axisQtes.length>1)
			return this.axisQtes[1];
		return Integer.MIN_VALUE+1;		
	}
	
	/**Dit si le nom de la vue contient un échogramme*/	
	public Boolean isEchoDy(){ return this.toString().indexOf("Echo")>-1;}
	
	/**
	 * Renvoie un tableau vues pour l'infoview
	 * @return
	 */
	public int[] toInfoViewAxisQtesArray(){
		// Maps each axis code n to 2^n, keeping the order: Ascan {10,12} becomes {1024, 4096}.
		// Math.pow yields a double that is cast back to int, which is exact for the codes used
		// here (at most 22). A null axis array gives a null result, not an empty one.
		int[] qtes = null;
		if (this.axisQtes != null) {
			qtes = new int[this.axisQtes.length];
			int index = 0;
			for (int axisQte : this.axisQtes )
				qtes[index++] = (int) Math.pow(2, axisQte);
		}
		return qtes;
			
	}

	
	/**
	 * Envoie le flag des axes intégré dans un entier de 32 bits (à utiliser pour infoview)
	 * @param axisQtes Tableaux d'EAxes
	 * @return
	 */
	public static int toInfoViewAxisQtes(int[] axisQtes){
		// ORs 2^n for each code into one int, so Ascan's {10,12} gives 1024|4096 = 5120. Duplicate
		// codes set the same bit only once, and null or empty input gives 0. Codes of 31 and above
		// do not map to a bit: the cast saturates at Integer.MAX_VALUE.
		int result = 0;
		if (axisQtes != null)
			for (int axisQte : axisQtes )
				result |= (int) Math.pow(2, axisQte);
		return result;
			
	}

	
	
	/**
	 * Retourne les dimensions fixées dans les octets
	 * @return
	 */
	public byte  toInfoViewDimFixed() {
		// Packs each fixed index i as bit i of a byte, regardless of order: {0,1,2,3} gives 15,
		// {1,0,3} gives 11, and {0,1,2,3,5} gives 47. Empty arrays and View3D's null both give 0.
		byte result = 0;
		if (this.fixedDims !=null)
			for (int i : this.fixedDims)
				result |= (byte) (int) Math.pow(2, i);
		return result;
	}
	
	
	/**
	 * Type d'échantillon
	 * @return
	 */
	public ESpecimenType getSpecimenType() { return specimenType; }
	
	/**
	 * Indicatrices
	 * @return
	 */
	public Boolean isIndex() { return isTrue != null && !isTrue && this.specimenType == ESpecimenType.NOT_SPECIMEN;}
	
	
	
	
	
	
	/**
	 * Dit si c'est une vue de vérité
	 * @return
	 */
	public Boolean isTrue() { return (null != isTrue) ? isTrue : false; }
	
	
	/**
	 * La vue est une vue d'échantillon réel (ou vrai)
	 * @return
	 */
	public boolean isSpecimen() { return this.specimenType != ESpecimenType.NOT_SPECIMEN;}
	
	
	
	
	
	/**
	 * Tries the exact constant name first. valueOf throws for an unknown name or for null, and
	 * that exception sends the lookup to the table of renamed echogram views; e.g. "TirEcho"
	 * becomes TirIncMecEcho. A name found in neither place gives null rather than an exception, so
	 * callers must handle null.
	 */
	public static EIbstTypeView currentValueOf(String oldName){
		try {
			return EIbstTypeView.valueOf(oldName);
		}
		catch (Exception e) {
			return LayoutCompatibilityMapperOfEchoDy.getCurrentValue(oldName);
		}
			
	}
	
	/**
	 * Renvoie une liste complète de tous les échogrammes
	 * @return
	 */
	 public static ArrayList<EIbstTypeView> getAllEchoDy(){
		 // Builds a fresh list on each call, in declaration order, keeping the views for which
		 // isEchoDy holds (any "Echo" in the name).
		 ArrayList<EIbstTypeView> result = new ArrayList<EIbstTypeView>(); 
		for ( EIbstTypeView view : EIbstTypeView.values() ) 
			if (view.isEchoDy()) result.add(view);
		return result;		 
	 }
	 
	 /**
	  * Holds the renamed echogram views, keyed by their former names. Being a nested class, it is
	  * initialized on its first use from currentValueOf, after the enum constants exist, so every
	  * value put in the map is already built. The map is filled once in the static block and only
	  * read afterwards.
	  */
	 private static  class LayoutCompatibilityMapperOfEchoDy {
		 /**
		  * Keys must stay unique; a second put with the same old name would silently replace the
		  * earlier target view.
		  */
		 private static final Map<String,EIbstTypeView> oldNewMap = new HashMap<String, EIbstTypeView>();
		    static{
		    	// Most renames insert a second axis word before "Echo", e.g. BalElecEcho becomes
		    	// BalElecIncMecEcho. This changes what getDrivenDim finds for the new name.
		    	oldNewMap.put("BalElecEcho", BalElecIncMecEcho);
		    	oldNewMap.put("BalElecEchoBalMecTirF", BalElecIncMecEchoBalMecTirF);
		    	oldNewMap.put("BalElecEchoIncMecBalMecF", BalElecTirEchoIncMecBalMecF);
		    	oldNewMap.put("BalElecEchoIncMecF", BalElecBalMecEchoIncMecF);
		    	oldNewMap.put("BalMecEcho", BalMecIncMecEcho);
		    	oldNewMap.put("BalMecEchoAllF", BalMecEchoAllF);
		    	oldNewMap.put("BalMecEchoBalElecF", BalMecIncMecEchoBalElecF);
		    	oldNewMap.put("BalMecEchoBalElecTirF", BalMecIncMecEchoBalElecTirF);
		    	oldNewMap.put("BalMecEchoIncMecBalElecF", BalMecTirEchoIncMecBalElecF);
		    	oldNewMap.put("BalMecEchoIncMecF", BalMecBalElecEchoIncMecF);
		    	oldNewMap.put("BalMecEchoTirF", BalMecIncMecEchoTirF);
		    	oldNewMap.put("IncMecEcho", IncMecBalMecEcho);
		    	oldNewMap.put("IncMecEchoAllF", IncMecEchoAllF);
		    	oldNewMap.put("IncMecEchoBalElecF", IncMecBalMecEchoBalElecF);
		    	oldNewMap.put("IncMecEchoBalElecTirF", IncMecBalMecEchoBalElecTirF);
		    	oldNewMap.put("IncMecEchoBalMecBalElecF", IncMecTirEchoBalMecBalElecF);
		    	oldNewMap.put("IncMecEchoBalMecTirF", IncMecBalElecEchoBalMecTirF);
		    	oldNewMap.put("IncMecEchoTirF", IncMecBalMecEchoTirF);
		    	oldNewMap.put("TirEcho", TirIncMecEcho);
		    	oldNewMap.put("TirEchoAllF", TirEchoAllF);
		    	oldNewMap.put("TirEchoBalMecBalElecF", TirIncMecEchoBalMecBalElecF);
		    	oldNewMap.put("TirEchoIncMecBalElecF", TirBalMecEchoIncMecBalElecF);
		    	oldNewMap.put("TirEchoIncMecBalMecF", TirBalElecEchoIncMecBalMecF);
		    	oldNewMap.put("TpsEcho", TpsIncMecEcho);
		    	oldNewMap.put("TpsEchoBalElecF", TpsIncMecEchoBalElecF);
		    	oldNewMap.put("TpsEchoBalMecBalElecTirF", TpsIncMecEchoBalMecBalElecTirF);
		    	oldNewMap.put("TpsEchoIncMecBalElecTirF", TpsBalMecEchoIncMecBalElecTirF);
		    	oldNewMap.put("TpsEchoIncMecBalMecBalElecF", TpsTirEchoIncMecBalMecBalElecF);
		    	oldNewMap.put("TpsEchoIncMecBalMecTirF", TpsBalElecEchoIncMecBalMecTirF);
		    	oldNewMap.put("TpsEchoTirBalElecF", TpsIncMecEchoTirBalElecF);
		    	oldNewMap.put("TpsEchoTirF", TpsIncMecEchoTirF);
		    }

		    /**
		     * Plain map lookup; an old name that is not listed, or null, yields null.
		     */
		    public static EIbstTypeView getCurrentValue(String oldName){
		    	return oldNewMap.get(oldName);
		    }
	
	 }
		/**Extraction de l'axe mené de la vue à partir du nom*/	
	public EAxe getDrivenDim(){
			
			// Takes the part of the name before the first "Echo", or the whole name when there is
			// none. It then returns the first EAxe, in declaration order, whose text occurs in
			// that part after index 0. For BalMecIncMecEcho the part is BalMecIncMec. An axis
			// whose first occurrence is at index 0, such as the leading one, is skipped even if it
			// appears again later. Null when no axis matches.
			String[] ss = this.toString().split("Echo");
			EAxe[] axes = EAxe.values();
			for (EAxe axe : axes ) {
				if (ss[0].indexOf(axe.toString()) > 0 )
					return axe;
			}
			return null;			
	}
	
	
	
	/**
	 * Shorthands used in the constant list to pass the specimen kind as the last constructor
	 * argument.
	 */
	private static ESpecimenType specimen() { return ESpecimenType.SPECIMEN;}
	private static ESpecimenType specimenSection() { return ESpecimenType.SPECIMEN_SECTION;}
	private static ESpecimenType specimenCyl() { return ESpecimenType.SPECIMEN_CYL;}
	private static ESpecimenType specimenSectionCyl() { return ESpecimenType.SPECIMEN_SECTION_CYL;}
	private static ESpecimenType notSpecimen() { return ESpecimenType.NOT_SPECIMEN;}
}
