/*
 * Tests GraphiteReporterFilter as Logback builds it from logback-test.xml, reading the two
 * ListAppenders on the root logger and the filter attached to FILTERED. One test drives a real
 * GraphiteReporter at a port with nothing listening, so its failure warning reaches ALL but not
 * FILTERED. Others check the filter's Logback lifecycle and status output, that its methods call
 * whatever function the namespace's vars hold at call time, and that the namespace loaded with its
 * refers, imports and var metadata. Every test shares one static filter, so tests that rebind vars
 * restore them in finally.
 */
package ralrinor.metrics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.classic.spi.LoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import ch.qos.logback.core.spi.FilterReply;
import ch.qos.logback.core.status.Status;

import clojure.lang.AFn;
import clojure.lang.IPersistentMap;
import clojure.lang.Keyword;
import clojure.lang.Namespace;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Var;

import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.graphite.Graphite;
import com.codahale.metrics.graphite.GraphiteReporter;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

/**
 * The filter as Logback creates it from logback-test.xml: FILTERED has the filter, ALL has none.
 */
class GraphiteReporterFilterTest
{

    static final LoggerContext context = (LoggerContext)LoggerFactory.getILoggerFactory();
    static final ListAppender<ILoggingEvent> filtered = (ListAppender<ILoggingEvent>)context.getLogger("ROOT").getAppender("FILTERED");
    static final ListAppender<ILoggingEvent> all = (ListAppender<ILoggingEvent>)context.getLogger("ROOT").getAppender("ALL");
    /**
     * The test takes the first attached filter to be the GraphiteReporterFilter; if the
     * configuration attaches another first, the cast fails while the class is initialised.
     */
    static final GraphiteReporterFilter filter = (GraphiteReporterFilter)filtered.getCopyOfAttachedFiltersList().get(0);

    static Var var(String name)
    {
        return RT.var("ralrinor.graphite-filter", name);
    }

    static List<String> loggers(ListAppender<ILoggingEvent> appender)
    {
        List<String> names = new ArrayList<>();
        for(ILoggingEvent event : appender.list)
            names.add(event.getLoggerName());
        return names;
    }

    @Test
    void dropsTheGraphiteReportersWarningAndPassesOtherLoggers() throws Exception
    {
        int port;
        // Port 0 lets the system pick a free port. Closing the socket before reporting leaves
        // nothing listening, so the report fails to connect, which the first assertion below
        // expects as a logged warning.
        try(ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        MetricRegistry registry = new MetricRegistry();
        registry.counter("events").inc();
        GraphiteReporter.forRegistry(registry).build(new Graphite("localhost", port)).report();
        LoggerFactory.getLogger("other").info("passes");

        String reporter = "com.codahale.metrics.graphite.GraphiteReporter";
        assertTrue(all.list.stream().anyMatch(e -> e.getLoggerName().equals(reporter) && e.getMessage().startsWith("Unable to report to Graphite")));
        // ALL proves the reporter did log, so its absence from FILTERED comes from the filter's
        // DENY. The "other" event shows NEUTRAL lets the rest pass.
        assertFalse(loggers(filtered).contains(reporter));
        assertTrue(loggers(filtered).contains("other"));
    }

    @Test
    void livesInLogbackAsAFilter()
    {
        assertTrue(filter.isStarted());
        assertSame(context, filter.getContext());
        filter.setName("graphite");
        assertEquals("graphite", filter.getName());

        filter.addWarn("careful");
        filter.addError("failed", new IllegalStateException("cause"));
        List<Status> statuses = context.getStatusManager().getCopyOfStatusList();
        // addWarn then addError each append one status, so they are the last two in the list, in
        // that order.
        Status warn = statuses.get(statuses.size() - 2);
        Status error = statuses.get(statuses.size() - 1);
        assertEquals(Status.WARN, warn.getLevel());
        assertEquals("careful", warn.getMessage());
        assertSame(filter, warn.getOrigin());
        assertEquals(Status.ERROR, error.getLevel());
        assertEquals("cause", error.getThrowable().getMessage());

        assertThrows(CloneNotSupportedException.class, filter::clone);
        // stop then start leaves the shared filter started for the other tests.
        filter.stop();
        assertFalse(filter.isStarted());
        filter.start();
        assertTrue(filter.isStarted());
    }

    @Test
    void usesFunctionsBoundLaterToTheNamespacesVars()
    {
        List<String> calls = new ArrayList<>();
        // bindRoot replaces the var's root for the whole runtime, so the filter's next calls reach
        // these functions, and calls records which one ran.
        var("-getName").bindRoot(new AFn()
        {
            public Object invoke(Object self)
            {
                return "from clojure";
            }
        });
        var("-addInfo-String").bindRoot(new AFn()
        {
            public Object invoke(Object self, Object s)
            {
                return calls.add("-addInfo-String " + s);
            }
        });
        var("-addInfo").bindRoot(new AFn()
        {
            public Object invoke(Object self, Object s)
            {
                return calls.add("-addInfo " + s);
            }

            public Object invoke(Object self, Object s, Object t)
            {
                return calls.add("-addInfo " + s + " " + ((Throwable)t).getMessage());
            }
        });
        try
        {
            assertEquals("from clojure", filter.getName());
            filter.addInfo("one");
            filter.addInfo("two", new RuntimeException("three"));
            // The one-argument addInfo is routed to the var -addInfo-String, while the overload
            // with a Throwable goes to -addInfo with three arguments, the filter included.
            assertEquals(List.of("-addInfo-String one", "-addInfo two three"), calls);
        }
        finally
        {
            // The vars are left unbound rather than given back an earlier root, as the check below
            // confirms for -getName.
            var("-getName").unbindRoot();
            var("-addInfo-String").unbindRoot();
            var("-addInfo").unbindRoot();
        }
        assertFalse(var("-getName").isBound());
    }

    @Test
    void loadsAsAClojureNamespace()
    {
        Symbol name = Symbol.intern("ralrinor.graphite-filter");
        // Logback loaded the namespace through the filter class before this test ran.
        assertTrue(((Set<?>)RT.var("clojure.core", "loaded-libs").invoke()).contains(name));
        // require of a lib already in loaded-libs does not load it again.
        RT.var("clojure.core", "require").invoke(name);

        Namespace ns = Namespace.find(name);
        assertSame(RT.var("clojure.core", "map"), ns.getMapping(Symbol.intern("map")));
        assertSame(ILoggingEvent.class, ns.getMapping(Symbol.intern("ILoggingEvent")));
        assertSame(FilterReply.class, ns.getMapping(Symbol.intern("FilterReply")));
        IPersistentMap meta = var("logger-name").meta();
        assertEquals(Boolean.TRUE, meta.valAt(Keyword.intern("private")));
        // The line metadata records where each var was defined in the namespace source.
        assertEquals(9, meta.valAt(Keyword.intern("line")));
        assertEquals("([event])", meta.valAt(Keyword.intern("arglists")).toString());
        assertEquals(13, var("-decide").meta().valAt(Keyword.intern("line")));
        assertEquals("([_ event])", var("-decide").meta().valAt(Keyword.intern("arglists")).toString());

        // The root is saved so finally can rebind it. While -decide is unbound, filter.decide
        // throws UnsupportedOperationException instead of returning a reply.
        Object decide = var("-decide").getRawRoot();
        var("-decide").unbindRoot();
        try
        {
            assertThrows(UnsupportedOperationException.class, () -> filter.decide(new LoggingEvent()));
        }
        finally
        {
            var("-decide").bindRoot(decide);
        }
    }
}
