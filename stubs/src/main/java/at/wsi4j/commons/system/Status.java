// Stand-in for the at.wsi4j commons system library, which no registry serves: only the members this project calls.
package at.wsi4j.commons.system;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A status code with its message text, a java.text.MessageFormat pattern filled with the arguments.
 */
public class Status {
    private final String code;
    private final String pattern;
    private final List<Object> arguments = new ArrayList<Object>();
    private Throwable exception;

    public Status(final String code, final String message) {
        this.code = code;
        this.pattern = message;
    }

    /**
     * @param code the message identifier.
     * @param bundle the bundle whose entry for the code is the message text.
     */
    public Status(final String code, final AbstractMessageBundle bundle) {
        this(code, bundle.getString(code));
    }

    public void addArgument(final Object argument) {
        arguments.add(argument);
    }

    public void setArguments(final Object[] newArguments) {
        arguments.clear();
        if (newArguments != null) {
            arguments.addAll(Arrays.asList(newArguments));
        }
    }

    public void setException(final Throwable exception) {
        this.exception = exception;
    }

    public String getCode() {
        return code;
    }

    /**
     * @param depth how many messages of the attached exception and its causes follow the text.
     * @return the text, followed by those messages.
     */
    public String getMessage(final int depth) {
        StringBuilder builder = new StringBuilder(getText());
        Throwable cause = exception;
        for (int count = 0; count < depth && cause != null; count++, cause = cause.getCause()) {
            builder.append(": ").append(cause.getMessage());
        }
        return builder.toString();
    }

    private String getText() {
        return MessageFormat.format(pattern, arguments.toArray());
    }

    @Override
    public String toString() {
        return code + " " + getText();
    }
}
