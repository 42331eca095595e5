/*
 * Helpers for JSP tag handlers that map scope names to PageContext scope constants, set or clear
 * scripting variables, evaluate EL expressions and read the response locale. setVar relies on
 * scopeToInt to turn the scope string into a constant. testExpression binds a variable for the
 * duration of an evaluation and then restores the previous value.
 */
package com.xk72.util;

import java.util.Locale;

import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.el.ELException;
import javax.servlet.jsp.tagext.Tag;

/**
 * Utility methods to help with writing JSP tags or using the scripting variable system.
 **/
public class JSPUtils {
    /**
     * Matching ignores case, so "Request" gives REQUEST_SCOPE; any other name throws
     * JspTagException, and a null scope fails on the first equalsIgnoreCase call.
     */
    public static int scopeToInt(String scope) throws JspTagException {
        if (scope.equalsIgnoreCase("page"))
            return PageContext.PAGE_SCOPE;
        else if (scope.equalsIgnoreCase("request"))
            return PageContext.REQUEST_SCOPE;
        else if (scope.equalsIgnoreCase("session"))
            return PageContext.SESSION_SCOPE;
        else if (scope.equalsIgnoreCase("application"))
            return PageContext.APPLICATION_SCOPE;
        else
            throw new JspTagException("Unknown scope \"" + scope + "\"");
    }

    public static void setVar(JspContext pc, String varName, Object varValue, String scope) throws JspTagException {
        if (varName == null)
            throw new JspTagException("No var parameter to tag");
        // The scope is resolved before any attribute is touched, so an unknown scope leaves the
        // context unchanged.
        int scopeInt = scopeToInt(scope);
        // A null value removes the attribute instead of storing null, so passing null clears the
        // variable.
        if (varValue != null)
            pc.setAttribute(varName, varValue, scopeInt);
        else
            pc.removeAttribute(varName, scopeInt);
    }

    public static boolean testExpression(JspContext pc, String testExpression, String varName, Object varValue) throws JspException {
        // With no test expression the result stays true, so the body runs by default.
        boolean doBody = true;
        if ((testExpression != null)) {
            Object saveValue = null;
            if (varName != null) {
                // getAttribute and setAttribute without a scope work on page scope, so the
                // variable is visible to the expression while any earlier page value is kept for
                // restoring.
                saveValue = pc.getAttribute(varName);
                pc.setAttribute(varName, varValue);
            }
            Boolean b = null;
            try {
                // The caller passes a bare expression, for example "x > 3", which is wrapped in
                // ${...} here and coerced to Boolean.
                b = (Boolean) pc.getExpressionEvaluator().evaluate("${" + testExpression + "}", Boolean.class, pc.getVariableResolver(), null);
            } catch (ELException e) {
                throw new JspException(e);
            }
            if (varName != null) {
                // The earlier page value is put back, or the attribute is removed if there was
                // none.
                if (saveValue != null)
                    pc.setAttribute(varName, saveValue);
                else
                    pc.removeAttribute(varName);
            }
            if (b == null)
                throw new JspTagException("Test expression evaluated to null: " + testExpression);
            doBody = b;
        }
        return doBody;
    }

    public static Object evaluateValue(String expression, Class<?> expectedType, Tag parent, PageContext pageContext) throws JspException {
        try {
            // Unlike testExpression, the expression is evaluated as given, so it must carry its
            // own ${...}.
            return pageContext.getExpressionEvaluator().evaluate(expression, expectedType, pageContext.getVariableResolver(), null);
        } catch (ELException e) {
            throw new JspException(e);
        }
    }

    /**
     * Obtain the locale for the response if applicable (i.e. if the JspContext is a PageContext). Otherwise return null.
     *
     * @param pageContext The JspContext
     * @return the response locale, or null
     */
    public static Locale responseLocale(JspContext pageContext) {
        // Only a PageContext exposes a response, so any other JspContext yields null.
        if (pageContext instanceof PageContext)
            return ((PageContext) pageContext).getResponse().getLocale();
        return null;
    }
}
