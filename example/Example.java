import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.graphite.Graphite;
import com.codahale.metrics.graphite.GraphiteReporter;

import org.slf4j.LoggerFactory;

/**
 * Reports one counter once to a Graphite at the host and port given as arguments, by default
 * localhost 2003, then logs a line of its own.
 */
public class Example
{

    public static void main(String[] args)
    {
        String host = args.length > 0 ? args[0] : "localhost";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 2003;
        MetricRegistry registry = new MetricRegistry();
        registry.counter("example.requests").inc();
        GraphiteReporter.forRegistry(registry).build(new Graphite(host, port)).report();
        LoggerFactory.getLogger(Example.class).info("Reported example.requests to Graphite at {}:{}", host, port);
    }
}
