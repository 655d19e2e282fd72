/*
 * Plain list of curve kinds with no fields or methods. ScanDataFlavor and IGrScanInfo carry one of
 * these to say which curve they hold, and None stands for no kind.
 */
package fr.pelnenia.visudck.us.ibst.graph;

/**
 * Kinds of curve that can be superposed by drag and drop: one per echodynamic and time of flight view, or None.
 */
public enum EGrScanInfo {
	/**
	 * None is declared first, so its ordinal is 0. Renaming a constant changes what name() returns
	 * and what valueOf() accepts.
	 */
	None, IncMecEchoAllF, BalMecEchoAllF, BalElecEchoAllF, TirEchoAllF, VoiesEchoAllF, IncMecTvAllF
	, BalMecTvAllF, BalElecTvAllF, TirTvAllF, VoieTvAllF, BalElecBalMecEchoIncMecF, BalElecIncMecEcho
	, BalElecIncMecEchoBalMecTirF, BalElecTirEchoIncMecBalMecF, BalMecBalElecEchoIncMecF, BalMecIncMecEcho
	, BalMecIncMecEchoBalElecF, BalMecIncMecEchoBalElecTirF, BalMecIncMecEchoTirF
	, BalMecTirEchoIncMecBalElecF, BalMecTpsEcho, IncMecBalElecEcho, IncMecBalElecEchoBalMecTirF
	, IncMecBalMecEcho, IncMecBalMecEchoBalElecF, IncMecBalMecEchoBalElecTirF, IncMecBalMecEchoTirF
	, IncMecTirEcho, IncMecTirEchoBalMecBalElecF, IncMecTpsEcho, IncMecTpsEchoBalElecF
	, IncMecTpsEchoBalElecTirF, IncMecTpsEchoTirF, TirBalElecEchoIncMecBalMecF
	, TirBalMecEchoIncMecBalElecF, TirIncMecEcho, TirIncMecEchoBalMecBalElecF
	, TpsBalElecEchoIncMecBalMecTirF, TpsBalMecEcho, TpsBalMecEchoIncMecBalElecTirF, TpsIncMecEcho
	, TpsIncMecEchoBalElecF, TpsIncMecEchoBalMecBalElecTirF, TpsIncMecEchoTirBalElecF, TpsIncMecEchoTirF
	, TpsTirEchoIncMecBalMecBalElecF
}
