/*
 * Unchecked exception that wraps the failure behind it, so a caller of the archive's modules
 * catches one type and reads the cause.
 */
package esac.archive.absi.interfaces.common.model.exceptions;

/**
 * Runtime exception nesting its cause.
 */
public class RuntimeArchiveNestedException extends RuntimeException {

    /** Serial version. */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     * 
     * @param inputCause
     *            Failure being wrapped.
     */
    public RuntimeArchiveNestedException(Throwable inputCause) {
        super(inputCause);
    }
}
