package ralrinor;

import ch.qos.logback.classic.spi.ILoggingEvent;

import clojure.lang.AFunction;

/**
 * The private function logger-name: the name of the logger that the event was logged to.
 */
public final class graphite_filter$logger_name extends AFunction
{

    public Object invoke(Object event)
    {
        return ((ILoggingEvent)event).getLoggerName();
    }
}
