package com.sollevel.preauth;

import com.sollevel.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;

/**
 * This class provides methods to evaluate an infix expression
 */
public class EvalInfixExpression {
	
	private static final String TAG = "EvalInfixExpression";
	
	// operands - it is kept static
    private static final String operands = "true false";
    
    // list of valid operators, precedence is given by getPrecedence()
    private final static ArrayList<String> operators = new ArrayList<String>() { 
    	{
			// Lookups use an exact, case-sensitive match, so "and" or "Or" are not operators.
			// Precedence comes from getPrecedence, not from this order.
			add("OR");
			add("AND");
			add("NOT");
    	}
    };
    
    /**
     * Evaluates an infix expression by converting the expression to postfix expression and evaluating the postfix expression.
     * @return - result of evaluated expression
     */
	public static Boolean evalInfix(String[] infix) {
		// A malformed expression such as "true AND" empties the stack during evaluation;
		// evaluatePostfix logs this and returns false instead of throwing.
		String postFixExpr[] = convert2Postfix(infix);
		return evaluatePostfix(postFixExpr);
    }

	/**
	 * Converts array of tokens to postfix expression
	 * @param tokens
	 * @return
	 */
	public static String[] convert2Postfix(String[] tokens) {
		Stack<String> stack = new Stack<String>();
		ArrayList<String> out = new ArrayList<String>();
		
		try {
			for (String token: tokens) {
				// token is an operator
				if (isOperator(token)) {
					// Pops operators of equal or higher precedence before pushing, so "true OR
					// false AND true" becomes "true false true AND OR". The pops never go past an
					// open "(", which keeps the grouping. A prefix NOT pops nothing.
					while (!"NOT".equals(token) && !stack.isEmpty() && !"(".equals(stack.peek()) && operatorGreaterOrEqual(stack.peek(), token)) {
						out.add(stack.pop());
					}
					stack.push(token);
				}
				// token is an opening brace
				else if ("(".equals(token)) {
					stack.push(token);
				}
				// token is a closing brace
				else if (")".equals(token)) {
					// An unmatched ")" empties the stack here and leaves nothing to discard below.
					while (!stack.isEmpty() && !"(".equals(stack.peek())) {
						out.add(stack.pop());
					}
					// discard the matching opening brace
					if (!stack.isEmpty()) {
						stack.pop();
					}
				}
				// token is an operand
				else {
					out.add(token);
				}
			}
			
			while (!stack.empty()) {
				out.add(stack.pop());
			}
		}
		catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		
		// If an exception is thrown, this returns the tokens emitted up to that point.
		return out.toArray(new String[out.size()]);
	}
	
	/**
	 * Evaluates a postfix expression
	 * @param postfixExpr
	 * @return
	 */
	public static Boolean evaluatePostfix(String[] postfixExpr)
	{		
		Stack<Boolean> stack = new Stack<Boolean>();
		
		try {
			for (String token : postfixExpr) {
				// check if operand and push to stack
				if (isOperand(token)) {
					Boolean t = false;
					
					if (token.equals("true")) {
						t = true;
					}
					stack.push(t);
				}
				else if (isOperator(token)) {
					// pop the two elements from stack and apply the operator
					if (token.equals("AND")) {
						Boolean op1 = stack.pop();
						Boolean op2 = stack.pop();
						// The second pop is the left operand, but AND and OR give the same result
						// in either order.
						Boolean result = op1 && op2;
						stack.push(result);
					}
					else if (token.equals("OR")) {
						Boolean op1 = stack.pop();
						Boolean op2 = stack.pop();
						Boolean result = op1 || op2;
						stack.push(result);
					}
					else if (token.equals("NOT")) {
						Boolean op = stack.pop();
						Boolean result = !op;
						stack.push(result);
					}
				}
			}
			// The top value is the result. An empty expression makes this pop throw, and the
			// method returns false.
			return stack.pop();
		}
		catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return false;
		}
	}
	
	/**
	 * return - precedence for a given operator
	 */
	private static int getPrecedence(String operator) {
		// Tokens that are not operators get 0, which is lower than every operator.
		int ret = 0;
		
		if (operator.equals("OR")) {
			ret = 1;
		}
		else if (operator.equals("AND")) {
			ret = 2;
		}
		else if (operator.equals("NOT")) {
			ret = 3;
		}
		return ret;
	}
	
	/**
	 * Checks if operator op1 >= operator op2
	 */
	private static boolean operatorGreaterOrEqual(String op1, String op2) {
		return getPrecedence(op1) >= getPrecedence(op2);
	}

	/**
	 * Check if given token is an operator
	 */
	public static boolean isOperator(String val) {
		return operators.contains(val);
	}
	
	/**
	 * Check if given token is an operand
	 */
	private static boolean isOperand(String val) {
		return Arrays.asList(operands.split(" ")).contains(val);
	}
	
}
