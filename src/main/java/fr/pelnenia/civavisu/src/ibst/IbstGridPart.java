/*
 * Exposes the geometry of one grid (lines, bursts, sequences, shots) that an IBST service adapter
 * describes, as positions, counts, units and steps. The constructor reads the counts and units
 * once. It derives the mechanical steps from the first and last model positions, the electronic
 * steps from a TradMapping built from the adapter, and the angle range from the first and last
 * shots. Other getters either return these cached values or forward each call to the adapter's
 * model. Index and domain translations return their input unchanged, because the part is never a
 * concatenation.
 */
package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.ceaaccess.model.EUnit;
import fr.pelnenia.ceaaccess.model.us.IModelUS;
import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

/**
 * Grid part backed by an IBST service adapter.
 * The grid steps, units and angle range are read
 * once at construction time.
 */
public class IbstGridPart implements IIbstGridPart, IIbstCachePart
{
	private final IIBSTServiceAdapter serviceAdapter;				// < The delegate service adapter.
	
	private int	nbSequence;											// < The number of sequences within the grid part.
	private int	nbTir;												// < The number of shots within the grid part.
	private double	angMin;											// < The smallest angle within the grid part.
	private double	angMax;											// < The largest angle within the grid part.
	private double	angStep;										// < The angle step within the grid part.
	private boolean	hasAngle;										// < Indicates if the grid part has angles.
	
	private final EUnit balMecUnit;								// < The unit for the scanning quantity.
	
	private final EUnit incMecUnit;								// < The unit for the increment quantity.
	
	private double pasBalElec;										// < The electronic scanning increment within the grid part.
	
	private double pasBalMeca;										// < The mechanical scanning increment within the grid part.
	
	private double pasIncElec;										// < The electronic increment increment within the grid part.
	
	private double pasIncMeca;										// < The mechanical increment increment within the grid part.
	
	/**
	 * Constructor.
	 * 
	 * @param serviceAdapter the IBST service adapter.
	 * @throws UnavailableInstanceException if interrupted while reading the grid part.
	 */
	public IbstGridPart( final IIBSTServiceAdapter serviceAdapter ) throws UnavailableInstanceException
	{
		// The adapter is stored first because hasLignes, getIncrement and getBalayage below go
		// through it while the constructor is still running.
		this.serviceAdapter = serviceAdapter;
		
		try
		{
			nbSequence = serviceAdapter.getNbSequence();
			nbTir = serviceAdapter.getNbTir();
			incMecUnit = serviceAdapter.getIncrementUnite();
			balMecUnit = serviceAdapter.getBalayageUnite();
			
			if ( hasLignes() )
			{
				pasIncMeca = Math.abs( ( getIncrement( getFirstLigneNum() + serviceAdapter.getNbLigne() - 1 ) - getIncrement( getFirstLigneNum() ) ) / ( serviceAdapter.getNbLigne() - 1 ) );
			}
			if ( getNbRafale(0) > 1 )
				pasBalMeca = Math.abs( ( getBalayage( 0, getFirstRafaleNum(0) + getNbRafale(0) - 1 ) - getBalayage( 0, getFirstRafaleNum(0) ) ) / ( getNbRafale(0) - 1 ) );
			// The mapping is used only here to derive the two electronic steps and is not kept
			// afterwards.
			TradMapping	mapping = new TradMapping( serviceAdapter );
			
			if ( hasSequences() )
			{
				// Averages the delta increment between the first and last electronic increment
				// entries, in the same way as the mechanical steps.
				if ( mapping.getNbIncElecs() > 1 )
					pasIncElec = Math.abs( ( mapping.getTradIncElec( mapping.getNbIncElecs() - 1 ).getDeltaInc() - mapping.getTradIncElec( 0 ).getDeltaInc() ) / ( mapping.getNbIncElecs() - 1 ) );
				
				// The electronic scanning step is taken from the first electronic increment entry
				// only.
				TradMapping.TradIncElec tim = mapping.getTradIncElec( 0 );
				if ( tim.getNbBalElecs() > 1 )
					pasBalElec = Math.abs( ( tim.getTradBalElec( tim.getNbBalElecs() - 1 ).getDeltaBal() - tim.getTradBalElec( 0 ).getDeltaBal() ) / ( tim.getNbBalElecs() - 1 ) );
			}
			
			hasAngle = serviceAdapter.hasAngle();
			// angStep keeps its sign while min and max are ordered; e.g. angle 30 at shot 0 and 10
			// at shot 4 with 5 shots give min 10, max 30 and step (10 - 30) / 4 = -5.
			if ( hasAngle )
			{
				double a1 = serviceAdapter.getModel().getAngle( 0 );
				double a2 = serviceAdapter.getModel().getAngle( nbTir - 1 );
				angMin = ( a1 < a2 ? a1 : a2 );
				angMax = ( a1 < a2 ? a2 : a1 );
				angStep = ( a2 - a1 ) / ( nbTir - 1 );
			}
		}
		catch (InterruptedException e)
		{
			// Any interruption while reading turns into UnavailableInstanceException, so no
			// half-built instance escapes the constructor.
			throw new UnavailableInstanceException( e );
		}
	}

	public synchronized void close()
	{
		serviceAdapter.close();
	}

	public synchronized boolean isClosed()
	{
		return serviceAdapter.isClosed();
	}

	@Override
	public final int getNbLigne()
	{
		// Interruption is rethrown unchecked because the interface method declares no checked
		// exception; getNbRafale below does the same.
		try
		{
			return serviceAdapter.getNbLigne();
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public final int getNbRafale( int ligne )
	{
		try
		{
			return serviceAdapter.getNbRafale( ligne );
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	public final int getNbRafaleMax()
	{
		final int nb = getNbLigne();
		int ret = getNbRafale( 0 );
		for ( int i = 1; i < nb; ++i )
		{
			final int tmp = getNbRafale( i );
			if ( tmp > ret )
				ret = tmp;
		}
		return ret;
	}

	@Override
	public final int getNbSequence()
	{
		return nbSequence;
	}

	@Override
	public final int getNbTir()
	{
		return nbTir;
	}

	@Override
	public double getIncrement( int ligne ) throws InterruptedException
	{
		return serviceAdapter.getModel().getIncrement( ligne );
	}

	public final EUnit getUniteIncrement() throws InterruptedException
	{
		return incMecUnit;
	}

	public final double getIncrementMax() throws InterruptedException
	{
		return serviceAdapter.getModel().getIncrement( serviceAdapter.getNbLigne() - 1 );
	}

	public final double getIncrementMin() throws InterruptedException
	{
		return serviceAdapter.getModel().getIncrement( 0 );
	}

	public final int getNumLigne( final double position ) throws InterruptedException
	{
		final IModelUS m = serviceAdapter.getModel();
		// Gives the nearest line index by rounding; e.g. position 25 with first increment 10 and
		// step 10 gives round(1.5) = 2.
		return (int)Math.round( ( position - m.getIncrement( 0 ) ) / m.getPasIncrement() );
	}

	@Override
	public final double getBalayage( final int ligne, final int rafale ) throws InterruptedException
	{
		return serviceAdapter.getModel().getBalayage( ligne, rafale );
	}

	public final EUnit getUniteBalayage() throws InterruptedException
	{
		return balMecUnit;
	}

	public final double getBalayageMax() throws InterruptedException
	{
		return serviceAdapter.getModel().getBalayage( 0, serviceAdapter.getModel().getNbBalayages( 0 ) - 1 );
	}

	@Override
	public final double getBalayageMin() throws InterruptedException
	{
		return serviceAdapter.getModel().getBalayage( 0, 0 );
	}

	@Override
	public final int getNumRafale( final int ligne, final double position ) throws InterruptedException
	{
		final IModelUS m = serviceAdapter.getModel();
		// Rounds the distance from that line's first scanning position to the nearest burst index,
		// using the model's scanning step.
		return (int)Math.round( ( position - m.getBalayage( ligne, 0 ) ) / m.getPasBalayage() );
	}

	public final boolean hasAngle() throws InterruptedException
	{
		return hasAngle;
	}

	public final double getAngle( final int tir ) throws InterruptedException
	{
		return serviceAdapter.getModel().getAngle( tir );
	}

	public final double getAngleMax() throws InterruptedException
	{
		return angMax;
	}

	public final double getAngleMin() throws InterruptedException
	{
		return angMin;
	}

	public final int getNumTir( final double angle ) throws InterruptedException
	{
		// The reference is always the angle of shot 0: it is angMax when the step is negative and
		// angMin otherwise; e.g. angle 20 with max 30 and step -5 gives (20 - 30) / -5 = 2.
		return (int)Math.round( ( angle - ( angStep < 0 ? angMax : angMin ) ) / angStep );
	}

	/**
	 * Lines, bursts, sequences and shots are all numbered from zero in this part.
	 */
	@Override
	public final int getFirstLigneNum() throws InterruptedException
	{
		return 0;
	}

	@Override
	public final int getFirstRafaleNum( final int line ) throws InterruptedException
	{
		return 0;
	}

	@Override
	public final int getFirstSequenceNum() throws InterruptedException
	{
		return 0;
	}

	@Override
	public final int getFirstTirNum() throws InterruptedException
	{
		return 0;
	}

	@Override
	public final boolean hasLignes() throws InterruptedException
	{
		// A dimension counts as present only when it holds more than one element, so a single line
		// gives false.
		return getNbLigne() > 1;
	}

	@Override
	public final boolean hasRafales() throws InterruptedException
	{
		return getNbRafaleMax() > 1;
	}

	@Override
	public final boolean hasSequences() throws InterruptedException
	{
		return getNbSequence() > 1;
	}

	@Override
	public final boolean hasTirs() throws InterruptedException
	{
		return getNbTir() > 1;
	}

	public final int[] getCorrespondingCursors( final int[] cursors ) throws InterruptedException
	{
		return serviceAdapter.getCorrespondingCursors( cursors );
	}

	public final int[] getCorrespondingCursorsInv( final int[] cursors ) throws InterruptedException
	{
		return serviceAdapter.getCorrespondingCursorsInv( cursors );
	}

	@Override
	public final boolean isConcatenation()
	{
		return false;
	}

	public final boolean hasRealLignes() throws InterruptedException
	{
		return hasLignes();
	}

	public final boolean hasRealRafales() throws InterruptedException
	{
		return hasRafales();
	}
	
	public final boolean hasRealSequences() throws InterruptedException
	{
		return hasSequences();
	}
	
	public final boolean hasRealTirs() throws InterruptedException
	{
		return hasTirs();
	}

	@Override
	public int[] getRealIndexes( final int[] indexes, final int[] realIndexes )
	{
		// Copies the input into the caller's array when one is given and is a different array,
		// then returns the input array itself.
		if ( null != realIndexes && realIndexes != indexes )
			System.arraycopy( indexes, 0, realIndexes, 0, indexes.length );

		return indexes;
	}
	
	/**
	 * {@inheritDoc}
	 * @return the given position indexes.
	 */
	public int[] getDisplayIndexes( final int[] realIndexes, final int[] disposIndexes )
	{
		return realIndexes;
	}
	

	public final double getPasBalayageElectronique()
	{
		return pasBalElec;
	}
	
	@Override
	public final double getPasBalayageMecanique()
	{
		return pasBalMeca;
	}
	
	public final double getMaxMecScanningStep() throws InterruptedException
	{
		return serviceAdapter.getModel().getPasBalayage();
	}	
	
	public final double getMaxMecIncrementStep() throws InterruptedException
	{
		return serviceAdapter.getModel().getPasIncrement();
	}	

	public final double getPasIncrementElectronique()
	{
		return pasIncElec;
	}

	@Override
	public final double getPasIncrementMecanique()
	{
		return pasIncMeca;
	}


	public final IDomainDefinition getTransferDomaine( final IDomainDefinition domToTransfer ) throws InterruptedException
	{
		return domToTransfer;
	}

	/**
	 * {@inheritDoc}
	 * @return the given domain.
	 */
	public final IDomainDefinition getRealDomaine( final IDomainDefinition dom ) throws InterruptedException
	{
		return dom;
	}

	/**
	 * {@inheritDoc}
	 * @return the increment and scanning position.
	 */
	public final double[] getPositionCapteur( final int ligne, final int rafale ) throws InterruptedException
	{
		// The first entry is the line's increment position and the second is the scanning position
		// of that burst on the line.
		return new double[] { getIncrement( ligne ), getBalayage( ligne, rafale ) };
	}
}
