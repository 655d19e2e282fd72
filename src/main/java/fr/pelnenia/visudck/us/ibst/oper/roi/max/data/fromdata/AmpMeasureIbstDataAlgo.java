/*
 * Produces a maximum-and-average amplitude measure from IBST data. It builds a
 * RawAmpMeasureDataAlgo over the input accessor once and caches it, then takes the acquisition
 * recorded at the maximum. The acquisition's id is decoded back into its five indices, and its
 * time of flight is shifted by the source time offset. A 3D position is looked up on its ray path
 * at that time, falling back to a NaN point. run returns null when the raw algorithm has no
 * maximum.
 */
package fr.pelnenia.visudck.us.ibst.oper.roi.max.data.fromdata;

import fr.pelnenia.civavisu.src.ibst.util.IBSTIndexationTool;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndices;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;
import fr.pelnenia.visudck.us.ibst.oper.roi.max.data.AmpMaxAndAverageAmpMeasure;
import fr.pelnenia.visudck.us.ibst.oper.roi.max.data.IAmpMeasure;
import fr.pelnenia.visudck.us.ibst.oper.roi.max.data.IAmpMeasureAlgo;
import fr.pelnenia.xtools.geom.g3d.Point3d;
import fr.pelnenia.xtools.progressstatus.IProgressStatusModel;
import fr.pelnenia.xtools.progressstatus.ProgressStatusModelUtil;

public class AmpMeasureIbstDataAlgo implements IAmpMeasureAlgo<AmpMaxAndAverageAmpMeasure> {
    
    /**
     * Shared NaN point returned when no position can be found on the ray path.
     */
    private static final Point3d ERROR = new Point3d(Double.NaN, Double.NaN, Double.NaN);

    private final IIbstAccessor<DataAcquisition> inputAccessor;
    private RawAmpMeasureDataAlgo rawAlgo;

    private final IBSTIndexationTool indexTool;
    
    public static final IAmpMeasureAlgo<? extends IAmpMeasure> build(final IIbstAccessor<DataAcquisition> inputAccessor, final IBSTIndexationTool indexTool) {
        return new AmpMeasureIbstDataAlgo(inputAccessor, indexTool);
    }
    
    private AmpMeasureIbstDataAlgo(final IIbstAccessor<DataAcquisition> inputAccessor, final IBSTIndexationTool indexTool) {
        this.inputAccessor = inputAccessor;
        this.rawAlgo = null;
        this.indexTool = indexTool;
    }
    
    
    /**
     * Only the first call builds and reports progress to its model; later calls return the cached
     * algorithm and ignore the model passed.
     */
    public RawAmpMeasureDataAlgo getRawAmpMeasureAlgo(final IProgressStatusModel progressModel) throws InterruptedException {
        assert progressModel != null;
        
        if (this.rawAlgo == null) {
            final RawAmpMeasureDataAlgo algo = new RawAmpMeasureDataAlgo();
            algo.build(inputAccessor, progressModel);
            this.rawAlgo = algo;
        }
        return this.rawAlgo;
    }
    
    @Override
    public AmpMaxAndAverageAmpMeasure run() throws InterruptedException {
        // Runs with a progress model that reports nothing.
        return run(ProgressStatusModelUtil.getNoProgressStatusModel());
    }
    
    @Override
    public AmpMaxAndAverageAmpMeasure run(final IProgressStatusModel progressModel) throws InterruptedException {
        if (progressModel == null)
            throw new IllegalArgumentException("progressModel can't be null.");
        
        final RawAmpMeasureDataAlgo algo = getRawAmpMeasureAlgo(progressModel);
        final DataAcquisition data = algo.getRawAmpMaxData();
        // Null data means the raw algorithm recorded no maximum, and the measure is then null as
        // well.
        if (data!=null) {
            
            final Point3d posMax = getAmpMaxPos(data);
            
            
            final IBSTIndices ibst = getIBST(data);
            double timeOffset = inputAccessor.getIBSTSrc().getTimeOffset();
            
            // The source time offset is added to the stored time of flight before it goes into the
            // measure.
            return new AmpMaxAndAverageAmpMeasure(data.getAmpAlongMax(), algo.getRawAverageAmpValue(),
                    data.incr, data.bal,
                ibst.getI(), ibst.getB(), ibst.getS(), ibst.getT(), ibst.getV(),
                data.getTof()+timeOffset,
                posMax.getX(), posMax.getY(), posMax.getZ());
            
        } else
            return null;
    }
    
    public IBSTIndices getIBST(final DataAcquisition data) {
        final long index = data.getNumId();
        
        // Reverses the index tool's encoding of the five IBST indices into a single id.
        return getIndexTool().getIndicesFromIndex(index);
    }
    
    private Point3d getAmpMaxPos(final DataAcquisition data) throws InterruptedException {
        // A missing ray path or a null position at that time of flight both yield the NaN point.
        if (data.trajet3D != null && data.trajet3D.getPosition(data.getTof()) != null) {
            
                return data.trajet3D.getPosition(data.getTof());
                        
        } else return ERROR;
    }

    public IBSTIndexationTool getIndexTool() {
        return indexTool;
    }
}
