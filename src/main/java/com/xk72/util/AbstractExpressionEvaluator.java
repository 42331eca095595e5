/*
 * Expands delimited expressions inside text. Subclasses supply the begin and end markers, decide
 * which expressions to evaluate, and evaluate them against a context of type T. The scan copies
 * the literal text between expressions and replaces each expression with its result. A doubled
 * marker acts as an escape, and unescape collapses it back to a single marker. When the whole
 * input is one expression and recursion is off, the raw result object is returned instead of a
 * string.
 */
package com.xk72.util;

import java.util.function.UnaryOperator;

import com.xk72.lang.StringUtils;

public abstract class AbstractExpressionEvaluator<T> {
    public static final UnaryOperator<Object> NULL_TRANSFORMER = new UnaryOperator<Object>() {
        @Override
        public Object apply(Object o) {
            return o;
        }
    };
    
    /**
     * This is a quick pre-check that is true only when a begin marker appears and an end marker
     * occurs at or after it. Escaping is ignored here, so doubled markers still count.
     */
    public boolean testStringForExpressions(String input) {
        if (input == null)
            return false;
        int start = input.indexOf(getExpressionBegin());
        if (start == -1)
            return false;
        int end = input.indexOf(getExpressionEnd(), start);
        return end != -1;
    }
    
    protected Object evaluateStringWithExpressions(String input, T context, UnaryOperator<Object> transformer) {
        return evaluateStringWithExpressions(input, context, transformer, false);
    }

    protected Object evaluateStringWithExpressions(String input, T context, UnaryOperator<Object> transformer, boolean recurse) {
        if (!testStringForExpressions(input))
            return input;

        StringBuilder output = new StringBuilder(input.length());
        int position = 0;
        String EXPR_START = getExpressionBegin();
        String EXPR_END = getExpressionEnd();
        int start = input.indexOf(EXPR_START);
        // A begin marker that is immediately repeated is escaped and skipped. With begin "{", the
        // input "{{x}}" skips index 0, finds no later "{" after index 2, and yields
        // unescape("{{x}}") = "{x}".
        while (start != -1) {

            // Handle escaped expressions
            if (input.substring(start + EXPR_START.length(), start + 2*EXPR_START.length()).equals(EXPR_START)) {
                start = input.indexOf(EXPR_START, start + 2*EXPR_START.length());
                continue;
            }

            // Find terminating expression
            int end = input.indexOf(EXPR_END, start + EXPR_START.length());
            // Doubled end markers are part of the expression. With "{" and "}", the input "{a}}b}"
            // ends at index 5, and the expression becomes "a}b".
            while (end != -1 && end + 2*EXPR_END.length() <= input.length() && input.substring(end + EXPR_END.length(), end + 2*EXPR_END.length()).equals(EXPR_END))
                end = input.indexOf(EXPR_END, end + 2*EXPR_END.length());
            if (end == -1)
                throw new IllegalArgumentException("Unterminated expression at " + start + ": " + (input.length() > start + 30 ? input.substring(start, start + 30) + "..." : input.substring(start)));

            output.append(unescape(input.substring(position, start)));
            String expression = unescape(input.substring(start + EXPR_START.length(), end));

            if (shouldEvaluate(expression)) {

                // An input that is exactly one expression returns its transformed result with its
                // own type, so "${n}" can give an Integer. Recursive mode skips this shortcut.
                Object result = evaluate(expression, context);

                // If we have an object with no other text return it
                if (start == 0 && end + EXPR_END.length() == input.length() && !recurse)
                    return transformer.apply(result);

                if (result != null) {
                    // In recursive mode the result's text is expanded again with the same context,
                    // and the transformer is never applied. A null result adds nothing in either
                    // mode.
                    if (recurse)
                        output.append(evaluateStringWithExpressions(result.toString(), context, transformer, recurse));
                    else {
                        result = transformer.apply(result);
                        if (result != null)
                            output.append(result);
                    }
                }

            } else {
                // Declined expressions are written back with their markers, but the text inside
                // has already been unescaped.
                output.append(EXPR_START);
                output.append(expression);
                output.append(EXPR_END);
            }

            position = end + EXPR_END.length();
            start = input.indexOf(EXPR_START, position);

        }

        output.append(unescape(input.substring(position)));
        return output.toString();
    }
    
    private String unescape(String input) {
        String EXPR_START = getExpressionBegin();
        String EXPR_END = getExpressionEnd();
        input = (StringUtils.replace(input, EXPR_START + EXPR_START, EXPR_START));
        return StringUtils.replace(input, EXPR_END + EXPR_END, EXPR_END);
    }

    protected abstract String getExpressionEnd();

    protected abstract String getExpressionBegin();

    protected abstract boolean shouldEvaluate(String expression);

    public abstract Object evaluate(String expression, T context);

}
