package com.brirenix.hanju.tv_library.js;

import com.ralmeza.common.logger.MyLog;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/**
 * Runs a global function of a script with Rhino. Each call evaluates the script in its own
 * context and scope, so it can be called from any thread.
 */
public class JsUtil {
    private static final String TAG = "JsUtil";

    /**
     * Returns the function's result as a string, or null when the script is null, the function is
     * missing, the result is undefined or the script fails.
     */
    public static String runScript(String script, String funcName, Object[] params) {
        if (script == null) {
            return null;
        }
        Context cx = Context.enter();
        try {
            // Interpreted mode: Android cannot load the classes Rhino would compile.
            cx.setOptimizationLevel(-1);
            Scriptable scope = cx.initStandardObjects();
            cx.evaluateString(scope, script, funcName, 1, null);
            Object func = scope.get(funcName, scope);
            if (!(func instanceof Function)) {
                return null;
            }
            Object result = ((Function) func).call(cx, scope, scope, params);
            if (result == null || result instanceof Undefined) {
                return null;
            }
            return Context.toString(result);
        } catch (Exception e) {
            MyLog.log(TAG, "runScript " + funcName + " failed", e);
            return null;
        } finally {
            Context.exit();
        }
    }
}
