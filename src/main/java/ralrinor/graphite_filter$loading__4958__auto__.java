package ralrinor;

import clojure.lang.AFn;
import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.Namespace;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Var;

/**
 * The loading function of the ns form. With the class loader of this class bound as the
 * Compiler's loader, it refers clojure.core into the current namespace and imports ILoggingEvent
 * and FilterReply into it.
 */
public final class graphite_filter$loading__4958__auto__ extends AFunction
{

    public static final Var const__0 = RT.var("clojure.core", "refer");
    public static final AFn const__1 = Symbol.intern(null, "clojure.core");

    public Object invoke()
    {
        Var.pushThreadBindings(RT.mapUniqueKeys(new Object[] {
            clojure.lang.Compiler.LOADER, getClass().getClassLoader()
        }));
        try
        {
            ((IFn)const__0.getRawRoot()).invoke(const__1);
            ((Namespace)RT.CURRENT_NS.deref()).importClass(RT.classForNameNonLoading("ch.qos.logback.classic.spi.ILoggingEvent"));
            return ((Namespace)RT.CURRENT_NS.deref()).importClass(RT.classForNameNonLoading("ch.qos.logback.core.spi.FilterReply"));
        }
        finally
        {
            Var.popThreadBindings();
        }
    }
}
