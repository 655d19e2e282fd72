package fr.pelnenia.xtools.dn;

/**
 * The value of a node can't be computed.
 */
public class UnavailableValueException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UnavailableValueException( String message ) {
		super(message);
	}

	public UnavailableValueException( Throwable cause ) {
		super(cause);
	}
}
