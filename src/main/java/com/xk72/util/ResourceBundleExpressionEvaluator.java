/*
 * Replaces "{key}" placeholders with strings from a ResourceBundle, and accepts a fallback written
 * as "{key|default}". The static expression helpers build both forms.
 */
package com.xk72.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceBundleExpressionEvaluator extends AbstractExpressionEvaluator<ResourceBundle> {
    private static final String BEGIN = "{";
    private static final String END = "}";
    private static final String DEFAULT_SEPARATOR = "|";
    
    private static ResourceBundleExpressionEvaluator instance;

    public static String expression(String key) {
        return BEGIN + key + END;
    }
    
    public static String expression(String key, String defaultValue) {
        return BEGIN + key + DEFAULT_SEPARATOR + defaultValue + END;
    }

    @Override
    protected boolean shouldEvaluate(String expression) {
        // Only text that starts with a Java identifier character is looked up, so a placeholder
        // like "{0}" stays in the output as literal text.
        return expression.length() > 0 && Character.isJavaIdentifierStart(expression.charAt(0));
    }

    public static ResourceBundleExpressionEvaluator getInstance() {
        if (instance == null)
            instance = new ResourceBundleExpressionEvaluator();
        return instance;
    }
    
    public String evaluateStringWithExpressions(String input, ResourceBundle context) { 
        // The cast holds because the base method returns either the input itself or built text,
        // and evaluate here yields only strings.
        return (String)super.evaluateStringWithExpressions(input, context, NULL_TRANSFORMER);
    }
    
    public String evaluateStringWithExpressions(String input, ResourceBundle context, boolean recurse) { 
        return (String)super.evaluateStringWithExpressions(input, context, NULL_TRANSFORMER, recurse);
    }

    @Override
    public Object evaluate(String expression, ResourceBundle context) {
        // Look for default text
        int pos = expression.indexOf(DEFAULT_SEPARATOR);
        // The expression is split at the first "|", so "title|A|B" looks up "title" with the
        // default "A|B". A missing key with no default yields "???title???".
        String defaultValue = null;
        if (pos != -1) {
            defaultValue = expression.substring(pos + 1);
            expression = expression.substring(0, pos);
        }

        try {
            return context.getString(expression);
        } catch (MissingResourceException mre) {
            return defaultValue != null ? defaultValue : "???" + expression + "???";
        }

    }

    @Override
    protected String getExpressionBegin() {
        return BEGIN;
    }

    @Override
    protected String getExpressionEnd() {
        return END;
    }

}
