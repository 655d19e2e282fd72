/*
 * Node of the 3D segmentation of an IBST source, built on the copying segmentation base with the
 * 2D indication values as its first input; it adds no behaviour beyond that base.
 */
package fr.pelnenia.civavisu.us.ibst.data.seg;

import fr.pelnenia.civavisu.seg.data.ASegCopieNode;
import fr.pelnenia.civavisu.seg.data.ISeg3DNode;
import fr.pelnenia.civavisu.seg.data.Seg3DParamNode;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.IbstInfosNappeSet3DNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.ParamDimsSeg3DNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.ValiditeIsTirFixeNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.segments.ValeurChampsInd2DNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

import java.util.List;

/**
 * Segmentation 3D d'une source IBST : les segments 2D de l'ensemble de nappes courant.
 */
public class IbstSeg3DNode extends ASegCopieNode<List<double[]>> implements ISeg3DNode {

	public IbstSeg3DNode(Seg3DParamNode param, IIBSTSrcNode src, ValeurChampsInd2DNode segments, IIntegerNode[] curseurs, ParamDimsSeg3DNode paramDims, IbstInfosNappeSet3DNode nappeSet, ValiditeIsTirFixeNode validite) {
		// The 2D segment values go first, ahead of the parameter, source, dimension, sheet-set and
		// fixed-shot validity nodes.
		super(segments, param, src, paramDims, nappeSet, validite);
	}
}
