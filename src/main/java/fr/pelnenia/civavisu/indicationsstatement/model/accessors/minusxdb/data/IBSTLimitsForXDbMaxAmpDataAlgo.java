/*
 * Builds a measure of time and index intervals from a raw algorithm that is created and built
 * once, on first use. run() reads the time offset of the source behind the input accessor and
 * shifts the raw time interval by it. The other intervals pass to the measure unchanged.
 */
package fr.pelnenia.civavisu.indicationsstatement.model.accessors.minusxdb.data;

import fr.pelnenia.civavisu.mt.common.algo.IAccessor;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndexationTool;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;
import fr.pelnenia.xtools.geom.g1d.Interval;

public class IBSTLimitsForXDbMaxAmpDataAlgo {
    
    
    private final IAccessor<DataAcquisition> inputAccessor;
    /**
     * Null until getRawMeasureAlgo first runs; after that, one built instance serves every later
     * call and every getter in run().
     */
    private RawIBSTLimitsForXDbMaxAmpDataAlgo rawAlgo;
    private final IBSTIndexationTool indexTool;
    private final double threshold;
 
    
    public IBSTLimitsForXDbMaxAmpDataAlgo(IAccessor<DataAcquisition> inputAccessor, IBSTIndexationTool indexTool, double threshold) {
        this.inputAccessor = inputAccessor;
        this.indexTool = indexTool;
        this.threshold = threshold;
    }
    
    public RawIBSTLimitsForXDbMaxAmpDataAlgo getRawMeasureAlgo() throws InterruptedException {
        if (rawAlgo == null) {
            rawAlgo = new RawIBSTLimitsForXDbMaxAmpDataAlgo();
            rawAlgo.build(this.inputAccessor,this.threshold,this.indexTool);
        }
        return rawAlgo;
    }
    
    
    public IBSTLimitsForXDbMaxAmpMeasure run() throws InterruptedException {
        // The cast throws ClassCastException unless the accessor given to the constructor is an
        // IIbstAccessor.
        double timeOffset = ((IIbstAccessor<?>)inputAccessor).getIBSTSrc().getTimeOffset();
        // Shifts both ends by the offset. For example, raw [2, 5] with offset 10 gives [12, 15].
        Interval tpsInterval = new Interval(getRawMeasureAlgo().getTpsInterval().getMin()+timeOffset,getRawMeasureAlgo().getTpsInterval().getMax()+timeOffset);
        return new IBSTLimitsForXDbMaxAmpMeasure(tpsInterval,getRawMeasureAlgo().getNumEchRelInterval(),getRawMeasureAlgo().getIncrInterval(),getRawMeasureAlgo().getBalInterval(),getRawMeasureAlgo().getINumInterval(),getRawMeasureAlgo().getBNumInterval(),getRawMeasureAlgo().getSNumInterval(),getRawMeasureAlgo().getTNumInterval());
    }
}
