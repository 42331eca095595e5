/*
 * Evaluates "${...}" expressions with Apache Commons JEXL. A plain Map is wrapped in a MapContext,
 * or an empty MapContext is used when the Map is null, before delegating to the base expansion or
 * to direct evaluation. The JEXL engine and the evaluator instance are lazily created statics that
 * are shared by every caller.
 */
package com.xk72.util;

import java.util.Map;
import java.util.function.UnaryOperator;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlContext;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.JexlExpression;
import org.apache.commons.jexl3.MapContext;

public class JexlExpressionEvaluator extends AbstractExpressionEvaluator<JexlContext> {

    private static final String EXPR_START = "${";
    private static final String EXPR_END = "}";

    private static JexlEngine engine;
    private static JexlExpressionEvaluator instance;

    public static JexlExpressionEvaluator getInstance() {
        if (instance == null)
            instance = new JexlExpressionEvaluator();
        return instance;
    }

    public static JexlEngine getEngine() {
        // The engine is non-strict and silent, so JEXL resolves undefined variables leniently and
        // logs errors instead of throwing them. Up to 512 parsed expressions are cached.
        if (engine == null)
            engine = new JexlBuilder()
                    .strict(false)
                    .silent(true)
                    .cache(512)
                    .create();

        return engine;
    }
    
    public Object evaluateStringWithExpressions(String input, Map<String, ?> context) {
        return evaluateStringWithExpressions(input, context, NULL_TRANSFORMER); 
    }

    public Object evaluateStringWithExpressions(String input, Map<String, ?> context, UnaryOperator<Object> transformer) {
        // The raw Map cast lets a Map with any value type back the MapContext.
        return super.evaluateStringWithExpressions(input, context != null ? new MapContext((Map) context) : new MapContext(), transformer);
    }
    
    public Object evaluate(String expression, Map<String, ?> context) {
        return evaluate(expression, context != null ? new MapContext((Map) context) : new MapContext());
    }

    @Override
    public Object evaluate(String expression, JexlContext context) {
        JexlExpression jexlExpression = getEngine().createExpression(expression);
        return jexlExpression.evaluate(context);
    }

    @Override
    protected String getExpressionBegin() {
        return EXPR_START;
    }

    @Override
    protected String getExpressionEnd() {
        return EXPR_END;
    }

    @Override
    protected boolean shouldEvaluate(String expression) {
        // Every delimited expression is evaluated; none is passed through as literal text.
        return true;
    }

}
