// Stand-in for the at.wsi4j commons system library, which no registry serves: only the members this project calls.
package at.wsi4j.commons.system;

/**
 * A checked exception carrying a Status; its message is the status's code and text.
 */
public class StatusException extends Exception {
    private final Status status;

    public StatusException(final Status status) {
        super(status.toString());
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
