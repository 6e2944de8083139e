/*
 * Builds a log message by appending values to a starting text. append returns the same builder so
 * calls can chain, and toString gives the text so far.
 */
package text;

public final class LogMessageBuilder {
    private final StringBuilder message;

    private LogMessageBuilder(String start) {
        message = new StringBuilder(start);
    }

    public static LogMessageBuilder start(String text) {
        return new LogMessageBuilder(text);
    }

    public LogMessageBuilder append(Object value) {
        // StringBuilder.append(Object) goes through String.valueOf, so a null value is written as
        // the text null.
        message.append(value);
        return this;
    }

    @Override
    public String toString() {
        return message.toString();
    }
}
