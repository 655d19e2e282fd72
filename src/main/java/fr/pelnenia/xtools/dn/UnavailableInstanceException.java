package fr.pelnenia.xtools.dn;

/**
 * The instance of a node can't be built.
 */
public class UnavailableInstanceException extends UnavailableValueException {

	private static final long serialVersionUID = 1L;

	public UnavailableInstanceException( String message ) {
		super(message);
	}

	public UnavailableInstanceException( Throwable cause ) {
		super(cause);
	}
}
