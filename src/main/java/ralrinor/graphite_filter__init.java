/*
 * Sets up the Clojure namespace ralrinor.graphite-filter when this class is initialized. The
 * static block fills the constant fields through __init0, pushes namespace and class-loader thread
 * bindings, runs load, and pops those bindings even if load throws. load switches into the
 * namespace and runs its loading function. When the namespace differs from clojure.core, it runs
 * one more function inside a transaction, then attaches metadata to two vars and binds their
 * roots. The constants are shared state written by __init0 and read by load, so __init0 must run
 * first.
 */
package ralrinor;

import clojure.lang.AFn;
import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.Keyword;
import clojure.lang.LockingTransaction;
import clojure.lang.PersistentList;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Var;

import java.util.Arrays;

/**
 * Loads the namespace ralrinor.graphite-filter. The static initializer fills the constants and
 * then runs load, which binds the vars logger-name and -decide.
 */
public class graphite_filter__init
{

    /**
     * Set only in __init0; they stay null until it runs, and load dereferences them.
     */
    public static Var const__0;
    public static AFn const__1;
    public static AFn const__2;
    public static Var const__3;
    public static Keyword const__4;
    public static Keyword const__5;
    public static Object const__6;
    public static Keyword const__7;
    public static Object const__8;
    public static Keyword const__9;
    public static Object const__10;
    public static Keyword const__11;
    public static AFn const__12;
    public static Var const__13;
    public static Object const__14;
    public static Object const__15;
    public static AFn const__16;

    public static void load()
    {
        ((IFn)const__0.getRawRoot()).invoke(const__1);
        new graphite_filter$loading__4958__auto__().invoke();
        // const__1 holds ralrinor.graphite-filter and const__2 holds clojure.core; they differ, so
        // the transaction always runs.
        if(!const__1.equals(const__2))
        {
            try
            {
                // runInTransaction declares a checked Exception; sneakyThrow rethrows it unchanged
                // instead of wrapping it.
                LockingTransaction.runInTransaction(new graphite_filter$fn__22());
            }
            catch(Exception e)
            {
                throw sneakyThrow(e);
            }
        }
        const__3.setMeta((IPersistentMap)const__12);
        const__3.bindRoot(new graphite_filter$logger_name());
        const__13.setMeta((IPersistentMap)const__16);
        // GraphiteReporterFilter.decide dispatches through this var.
        const__13.bindRoot(new graphite_filter$_decide());
    }

    public static void __init0()
    {
        const__0 = RT.var("clojure.core", "in-ns");
        const__1 = Symbol.intern(null, "ralrinor.graphite-filter");
        const__2 = Symbol.intern(null, "clojure.core");
        const__3 = RT.var("ralrinor.graphite-filter", "logger-name");
        const__4 = RT.keyword(null, "file");
        const__5 = RT.keyword(null, "column");
        const__6 = Integer.valueOf(1);
        const__7 = RT.keyword(null, "line");
        const__8 = Integer.valueOf(9);
        const__9 = RT.keyword(null, "arglists");
        const__10 = PersistentList.create(Arrays.asList(new Object[] {
            RT.vector(new Object[] {
                Symbol.intern(null, "event")
            })
        }));
        const__11 = RT.keyword(null, "private");
        const__12 = (AFn)RT.map(new Object[] {
            const__11, Boolean.TRUE, const__4, "ralrinor/graphite_filter.clj", const__5, const__6, const__7, const__8, const__9, const__10
        });
        const__13 = RT.var("ralrinor.graphite-filter", "-decide");
        const__14 = Integer.valueOf(13);
        // Arglists ([_ event]), with event carrying the type hint ILoggingEvent.
        const__15 = PersistentList.create(Arrays.asList(new Object[] {
            RT.vector(new Object[] {
                Symbol.intern(null, "_"), Symbol.intern(null, "event").withMeta(RT.map(new Object[] {
                RT.keyword(null, "tag"), Symbol.intern(null, "ILoggingEvent")
            }))
            })
        }));
        const__16 = (AFn)RT.map(new Object[] {
            const__4, "ralrinor/graphite_filter.clj", const__5, const__6, const__7, const__14, const__9, const__15
        });
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t)
        throws T
    {
        // The cast to T is erased at runtime, so the original throwable propagates as is; the
        // declared return type lets callers write throw.
        throw (T)t;
    }

    static
    {
        try
        {
            __init0();
            // Paired with the popThreadBindings in the finally below, so these bindings never
            // outlive initialization.
            clojure.lang.Compiler.pushNSandLoader(graphite_filter__init.class.getClassLoader());
            try
            {
                load();
            }
            finally
            {
                Var.popThreadBindings();
            }
        }
        catch(Throwable t)
        {
            // A checked or unchecked failure leaves the static initializer unwrapped, and the
            // class then fails to initialize.
            throw sneakyThrow(t);
        }
    }
}
