package ralrinor;

import ch.qos.logback.core.spi.FilterReply;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Util;
import clojure.lang.Var;

/**
 * The function -decide, called by GraphiteReporterFilter.decide with the filter and the event. It
 * denies the events of the Graphite reporter's logger and is neutral to all others.
 */
public final class graphite_filter$_decide extends AFunction
{

    public static final Var const__0 = RT.var("ralrinor.graphite-filter", "logger-name");

    public Object invoke(Object filter, Object event)
    {
        // logger-name is called through its var, so a function bound there later is used.
        return Util.equiv(((IFn)const__0.getRawRoot()).invoke(event), "com.codahale.metrics.graphite.GraphiteReporter")
            ? FilterReply.DENY
            : FilterReply.NEUTRAL;
    }
}
