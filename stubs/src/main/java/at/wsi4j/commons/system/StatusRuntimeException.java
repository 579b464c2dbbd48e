// Stand-in for the at.wsi4j commons system library, which no registry serves: only the members this project calls.
package at.wsi4j.commons.system;

/**
 * An unchecked exception carrying a Status; its message is the status's code and text.
 */
public class StatusRuntimeException extends RuntimeException {
    private final Status status;

    public StatusRuntimeException() {
        this(null);
    }

    public StatusRuntimeException(final Status status) {
        super(status == null ? null : status.toString());
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
