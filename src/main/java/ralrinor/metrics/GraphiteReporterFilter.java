/*
 * Implements a Logback Filter that forwards each method to a var in ralrinor.graphite-filter. The
 * var is the method name with a leading dash, and the function is called with this instance first,
 * followed by the method's arguments. The static initializer loads that namespace once, before any
 * instance exists, so functions bound there are in place for the first call. Every call checks
 * isBound again, so rebinding a var later changes behaviour for existing instances. When the var
 * is unbound, the inherited Filter method runs instead, except for decide, which throws. The add*
 * overloads try an arity-specific var first, then a shared one.
 */
package ralrinor.metrics;

import ch.qos.logback.core.Context;
import ch.qos.logback.core.filter.Filter;
import ch.qos.logback.core.spi.FilterReply;
import ch.qos.logback.core.status.Status;
import ch.qos.logback.core.status.StatusManager;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

/**
 * A Logback Filter whose methods each call a function in ralrinor.graphite-filter, named after the
 * method with a leading dash. When that var is unbound, the Filter superclass behaviour is used,
 * except for decide.
 */
public class GraphiteReporterFilter extends Filter
{

    /**
     * internPrivate creates the var if it does not exist, so these fields are never null, though a
     * var may stay unbound.
     */
    private static final Var stopVar = Var.internPrivate("ralrinor.graphite-filter", "-stop");
    private static final Var getStatusManagerVar = Var.internPrivate("ralrinor.graphite-filter", "-getStatusManager");
    private static final Var decideVar = Var.internPrivate("ralrinor.graphite-filter", "-decide");
    private static final Var setNameVar = Var.internPrivate("ralrinor.graphite-filter", "-setName");
    private static final Var setContextVar = Var.internPrivate("ralrinor.graphite-filter", "-setContext");
    private static final Var toStringVar = Var.internPrivate("ralrinor.graphite-filter", "-toString");
    private static final Var getNameVar = Var.internPrivate("ralrinor.graphite-filter", "-getName");
    private static final Var isStartedVar = Var.internPrivate("ralrinor.graphite-filter", "-isStarted");
    private static final Var startVar = Var.internPrivate("ralrinor.graphite-filter", "-start");
    private static final Var addInfoVar = Var.internPrivate("ralrinor.graphite-filter", "-addInfo");
    private static final Var getContextVar = Var.internPrivate("ralrinor.graphite-filter", "-getContext");
    private static final Var getDeclaredOriginVar = Var.internPrivate("ralrinor.graphite-filter", "-getDeclaredOrigin");
    private static final Var cloneVar = Var.internPrivate("ralrinor.graphite-filter", "-clone");
    private static final Var addStatusVar = Var.internPrivate("ralrinor.graphite-filter", "-addStatus");
    private static final Var hashCodeVar = Var.internPrivate("ralrinor.graphite-filter", "-hashCode");
    private static final Var addErrorVar = Var.internPrivate("ralrinor.graphite-filter", "-addError");
    private static final Var equalsVar = Var.internPrivate("ralrinor.graphite-filter", "-equals");
    private static final Var addWarnVar = Var.internPrivate("ralrinor.graphite-filter", "-addWarn");
    /**
     * Arity-specific names are checked before the shared ones such as -addInfo, which serve both
     * overloads of a method.
     */
    private static final Var addInfoStringVar = Var.internPrivate("ralrinor.graphite-filter", "-addInfo-String");
    private static final Var addInfoStringThrowableVar = Var.internPrivate("ralrinor.graphite-filter", "-addInfo-String-Throwable");
    private static final Var addErrorStringVar = Var.internPrivate("ralrinor.graphite-filter", "-addError-String");
    private static final Var addErrorStringThrowableVar = Var.internPrivate("ralrinor.graphite-filter", "-addError-String-Throwable");
    private static final Var addWarnStringVar = Var.internPrivate("ralrinor.graphite-filter", "-addWarn-String");
    private static final Var addWarnStringThrowableVar = Var.internPrivate("ralrinor.graphite-filter", "-addWarn-String-Throwable");

    static
    {
        // Static fields initialize in textual order, so all the vars above already exist when this
        // load binds some of them.
        RT.var("clojure.core", "load").invoke("/ralrinor/graphite_filter");
    }

    public GraphiteReporterFilter()
    {
    }

    public int hashCode()
    {
        IFn fn = (IFn)(hashCodeVar.isBound() ? hashCodeVar.get() : null);
        // The result must be a Number; intValue keeps the low 32 bits, so 4294967301 becomes 5.
        return fn != null ? ((Number)fn.invoke(this)).intValue() : super.hashCode();
    }

    public String getName()
    {
        IFn fn = (IFn)(getNameVar.isBound() ? getNameVar.get() : null);
        // A non-String result throws ClassCastException here.
        return (String)(fn != null ? fn.invoke(this) : super.getName());
    }

    public void setName(String s)
    {
        IFn fn = (IFn)(setNameVar.isBound() ? setNameVar.get() : null);
        if(fn != null)
            fn.invoke(this, s);
        else
            super.setName(s);
    }

    public String toString()
    {
        IFn fn = (IFn)(toStringVar.isBound() ? toStringVar.get() : null);
        return (String)(fn != null ? fn.invoke(this) : super.toString());
    }

    public FilterReply decide(Object event)
    {
        IFn fn = (IFn)(decideVar.isBound() ? decideVar.get() : null);
        // Filter.decide is abstract, so there is no inherited behaviour to fall back on.
        if(fn == null)
            throw new UnsupportedOperationException("decide");
        // The function must return a FilterReply, or the cast fails.
        return (FilterReply)fn.invoke(this, event);
    }

    public void addStatus(Status status)
    {
        IFn fn = (IFn)(addStatusVar.isBound() ? addStatusVar.get() : null);
        if(fn != null)
            fn.invoke(this, status);
        else
            super.addStatus(status);
    }

    public boolean equals(Object obj)
    {
        IFn fn = (IFn)(equalsVar.isBound() ? equalsVar.get() : null);
        // A nil result unboxes to a NullPointerException, and a non-Boolean result fails the cast.
        return fn != null ? ((Boolean)fn.invoke(this, obj)).booleanValue() : super.equals(obj);
    }

    public void addInfo(String s)
    {
        // The lookup order is -addInfo-String, then -addInfo, then the inherited addInfo.
        IFn fn = (IFn)(addInfoStringVar.isBound() ? addInfoStringVar.get() : null);
        if(fn == null)
        {
            fn = (IFn)(addInfoVar.isBound() ? addInfoVar.get() : null);
            if(fn == null)
            {
                super.addInfo(s);
                return;
            }
        }
        fn.invoke(this, s);
    }

    public Object clone()
        throws CloneNotSupportedException
    {
        IFn fn = (IFn)(cloneVar.isBound() ? cloneVar.get() : null);
        // A bound function's result is returned as is, whether or not it is a new instance.
        return fn != null ? fn.invoke(this) : super.clone();
    }

    public void setContext(Context context)
    {
        IFn fn = (IFn)(setContextVar.isBound() ? setContextVar.get() : null);
        if(fn != null)
            fn.invoke(this, context);
        else
            super.setContext(context);
    }

    public void stop()
    {
        IFn fn = (IFn)(stopVar.isBound() ? stopVar.get() : null);
        // As in start, a bound function fully replaces the inherited lifecycle method, which is
        // not called as well.
        if(fn != null)
            fn.invoke(this);
        else
            super.stop();
    }

    public void addError(String s)
    {
        IFn fn = (IFn)(addErrorStringVar.isBound() ? addErrorStringVar.get() : null);
        if(fn == null)
        {
            fn = (IFn)(addErrorVar.isBound() ? addErrorVar.get() : null);
            if(fn == null)
            {
                super.addError(s);
                return;
            }
        }
        fn.invoke(this, s);
    }

    public void start()
    {
        IFn fn = (IFn)(startVar.isBound() ? startVar.get() : null);
        if(fn != null)
            fn.invoke(this);
        else
            super.start();
    }

    public boolean isStarted()
    {
        IFn fn = (IFn)(isStartedVar.isBound() ? isStartedVar.get() : null);
        // The same unboxing rule applies as in equals.
        return fn != null ? ((Boolean)fn.invoke(this)).booleanValue() : super.isStarted();
    }

    public StatusManager getStatusManager()
    {
        IFn fn = (IFn)(getStatusManagerVar.isBound() ? getStatusManagerVar.get() : null);
        return (StatusManager)(fn != null ? fn.invoke(this) : super.getStatusManager());
    }

    public Context getContext()
    {
        IFn fn = (IFn)(getContextVar.isBound() ? getContextVar.get() : null);
        return (Context)(fn != null ? fn.invoke(this) : super.getContext());
    }

    public Object getDeclaredOrigin()
    {
        IFn fn = (IFn)(getDeclaredOriginVar.isBound() ? getDeclaredOriginVar.get() : null);
        // The result is passed back without a cast, so any object is accepted.
        return fn != null ? fn.invoke(this) : super.getDeclaredOrigin();
    }

    public void addWarn(String s)
    {
        IFn fn = (IFn)(addWarnStringVar.isBound() ? addWarnStringVar.get() : null);
        if(fn == null)
        {
            fn = (IFn)(addWarnVar.isBound() ? addWarnVar.get() : null);
            if(fn == null)
            {
                super.addWarn(s);
                return;
            }
        }
        fn.invoke(this, s);
    }

    public void addError(String s, Throwable throwable)
    {
        IFn fn = (IFn)(addErrorStringThrowableVar.isBound() ? addErrorStringThrowableVar.get() : null);
        if(fn == null)
        {
            // The one-argument addError also falls back to -addError, so that one function must
            // accept both (this, s) and (this, s, throwable).
            fn = (IFn)(addErrorVar.isBound() ? addErrorVar.get() : null);
            if(fn == null)
            {
                super.addError(s, throwable);
                return;
            }
        }
        fn.invoke(this, s, throwable);
    }

    public void addInfo(String s, Throwable throwable)
    {
        IFn fn = (IFn)(addInfoStringThrowableVar.isBound() ? addInfoStringThrowableVar.get() : null);
        if(fn == null)
        {
            fn = (IFn)(addInfoVar.isBound() ? addInfoVar.get() : null);
            if(fn == null)
            {
                super.addInfo(s, throwable);
                return;
            }
        }
        // Falls back to -addInfo with three arguments, like the other two-argument overloads.
        fn.invoke(this, s, throwable);
    }

    public void addWarn(String s, Throwable throwable)
    {
        IFn fn = (IFn)(addWarnStringThrowableVar.isBound() ? addWarnStringThrowableVar.get() : null);
        if(fn == null)
        {
            fn = (IFn)(addWarnVar.isBound() ? addWarnVar.get() : null);
            if(fn == null)
            {
                super.addWarn(s, throwable);
                return;
            }
        }
        // The lookup order is -addWarn-String-Throwable, then -addWarn, then the inherited addWarn
        // with the throwable.
        fn.invoke(this, s, throwable);
    }
}
