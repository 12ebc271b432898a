/*
 * Defines the operator nodes of an expression tree: each nested subclass fixes a precedence
 * through the constructor and implements compute on an array of argument values that is already
 * computed. Results are Double, Long, Boolean or String objects. Syntax.isBooleanLogic decides
 * whether logical and relational operators return Boolean values or numeric 1, 0 and NaN. The
 * logical and relational operators first call hasMissingValue and pass the missing marker through
 * unchanged, while the arithmetic and bitwise operators skip that check. setArgs installs the
 * child nodes and targets that the inherited ComputedNode fields hold.
 */
package com.qualara.parser;

import java.util.Date;

public abstract class Operator extends ComputedNode implements Cloneable {

	/**
	 * Fixed per subclass: exponent 12, multiply, divide and remainder 11, add and subtract 10,
	 * shifts 9, ordering comparisons 8, equality 7, bitwise and 6, xor 5, or 4, logical and 3,
	 * logical or 2, condition 1, else -1, and unary operators and factorial 0.
	 */
	private final int precedence;
	
	/**
	 * Shared by every subclass as the text of each type-mismatch ExecException; it is static and
	 * not final, so assigning it changes the message for all operators at once.
	 */
	protected static String defaultMessage = "illegal data type"; 

	public Operator(int prec) {
		precedence = prec;
	}

	/**
	 * Turns the checked CloneNotSupportedException into an unchecked one, so callers of clone need
	 * no throws clause; the class implements Cloneable to allow the copy.
	 */
	protected Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new RuntimeException("never should happen");
		}
	}

	/**
	 * Stores the array references as given, so the caller and this node share the same arrays
	 * afterwards.
	 */
	void setArgs(Node[] arguments, int[] targets) {
		children = arguments;
		target = targets;
	}

	/**
	 * Package-private read of the value fixed in the constructor; subclasses cannot change it
	 * after construction.
	 */
	int getPrecedence() {
		return precedence;
	}

	/**
	 * A null argument array counts as missing, so each operator that calls this returns the
	 * missing marker instead of indexing into null.
	 */
	protected boolean hasMissingValue(Object[] args, Data data, Syntax syntax) {
		
		if (args == null) {
			return true;
		}
		
		// Double.equals compares bit patterns, so it matches a Double holding the marker even if
		// that value is NaN, and it never matches an Integer, Long or Float with the same numeric
		// value.
		Double aDoubleMV = new Double(MV.Missing());
		for (int i = 0; i < args.length; i++) {
			if (aDoubleMV.equals(args[i])) {
				return true;
			}
		}
		
		return false;
	}

	// Each concrete operator evaluates itself on its already computed arguments.
	public abstract Object compute(Object[] args, Data data, Syntax syntax)
			throws ExecException;

	// ///////////////////////////////////////////////////////////////////////
	// Arithmetic Operators:
	// ///////////////////////////////////////////////////////////////////////
	static class Add extends Operator {
		public Add() {
			super(10);
		}

		/**
		 * Only two Number arguments are added as doubles, for example Integer 2 and Double 3.5
		 * give 5.5; any other pair falls through to string concatenation.
		 */
		public Object compute(Object[] args, Data data, Syntax syntax)
				throws ExecException {
			Object obj1 = args[0];
			Object obj2 = args[1];

			// in case there' s a string !

			if ((obj1 instanceof Number) && (obj2 instanceof Number)) {

				double a = ((Number) obj1).doubleValue();
				double b = ((Number) obj2).doubleValue();

				return new Double(a + b);
			}

			// Joins the toString forms, so "ab" and Integer 3 give "ab3", and Double 3.0 and "x"
			// give "3.0x".
			return obj1.toString().concat(obj2.toString());
		}
	}

	static class Subtract extends Operator {
		public Subtract() {
			super(10);
		}

		public Object compute(Object[] args, Data data, Syntax syntax)
				throws ExecException {

			double dbla, dblb;

			try {
				// A non-Number argument raises ClassCastException, which is rethrown as
				// ExecException; the same pattern guards every numeric operator below.
				dbla = ((Number) args[0]).doubleValue();
				dblb = ((Number) args[1]).doubleValue();
			} catch (ClassCastException e) {
				throw new ExecException(defaultMessage);
			}

			return new Double(dbla - dblb);
		}
	}

	static class Multiply extends Operator {
		public Multiply() {
			super(11);
		}

		public Object compute(Object[] args, Data data, Syntax syntax)
				throws ExecException {

			double dbla, dblb;

			try {
				dbla = ((Number) args[0]).doubleValue();
				dblb = ((Number) args[1]).doubleValue();
			} catch (ClassCastException e) {
				throw new ExecException(defaultMessage);
			}

			return new Double(dbla * dblb);

		}
	}

	static class Divide extends Operator {
		public Divide() {
			super(11);
		}

		public Object compute(Object[] args, Data data, Syntax syntax)
				throws ExecException {

			double dbld, dblr;

			try {
				dbld = ((Number) args[0]).doubleValue();
				dblr = ((Number) args[1]).doubleValue();
			} catch (ClassCastException e) {
				throw new ExecException(defaultMessage);
			}

			// Division is done on doubles, so a zero divisor gives Infinity or NaN rather than an
			// exception: 1 / 0 yields Infinity and 0 / 0 yields NaN.
			return new Double(dbld / dblr);
		}
	}

	static class Remainder extends Operator {
		public Remainder() {
			super(11);
		}

		public Object compute(Object[] args, Data data, Syntax syntax)
				throws ExecException {

			double dbld, dblr;

			try {
				dbld = ((Number) args[0]).doubleValue();
				dblr = ((Number) args[1]).doubleValue();
			} catch (ClassCastException e) {
				throw new ExecException(defaultMessage);
			}

			// Java's double remainder keeps the sign of the dividend: -7 % 3 gives -1.0, 7 % -3
			// gives 1.0, and any value % 0 gives NaN.
			return new Double(dbld % dblr);
		}
	}

	static class Exponent extends Operator {
		public Exponent() {
			super(12);
		}

		public Object compute(Object[] args, Data data, Syntax syntax)
				throws ExecException {

			double dbld, dblr;

			try {
				dbld = ((Number) args[0]).doubleValue();
				dblr = ((Number) args[1]).doubleValue();
			} catch (ClassCastException e) {
				throw new ExecException(defaultMessage);
			}

			// Both operands are doubles, so 2 and 10 give 1024.0, and a fractional power of a
			// negative base such as -8 and 0.5 gives NaN.
			return new Double(Math.pow(dbld, dblr));
		}
	}

	static class Factorial extends Operator {
		public Factorial() {
			super(0);
		}

		public Object compute(Object[] args, Data data, Syntax syntax)
				throws ExecException {

			long l;

			try {
				// longValue truncates toward zero, so 4.7 becomes 4 and the result is 24.0.
				l = ((Number) args[0]).longValue();
			} catch (ClassCastException e) {
				throw new ExecException(defaultMessage);
			}

			// 20! = 2432902008176640000 still fits in a long, but 21! does not, so the exact
			// recursive product is used only below 21.
			if (l < 21) {
				return new Double(times(l));
			} else {
				// Larger values go to Probability.dgamma with l + 1, so 21 is passed as 22.0.
				return new Double(Probability.dgamma((double) l + 1));
			}
		}

		/**
		 * Recursion stops at i <= 1 and returns 1, so 0, 1 and any negative input all give 1;
		 * times(5) = 5 * 4 * 3 * 2 * 1 = 120.
		 */
		public long times(long i) {
			if (i > 1)
				return i * times(i - 1);
			else
				return 1;
		}
	}
	
	//	/////////////////////////////////////////////////////////////////////////
	//		Conditional Operators
	//	/////////////////////////////////////////////////////////////////////////
	
	static class Condition extends Operator {
		public Condition() {
			super(1);
		}

		public Object compute(Object[] args, Data data, Syntax syntax)
				throws ExecException {
			
			// args[0] is the condition, args[1] the value for the true case and args[2] the value
			// for the false case; the chosen value is returned as is, without conversion.
			if (syntax.isBooleanLogic()) {
				
				boolean b;

				try {
					b = ((Boolean) args[0]).booleanValue();
				} catch (ClassCastException e) {
					throw new ExecException(defaultMessage);
				}

				if (b) {
					return args[1];
				} else {
					return args[2];
				}
			} else {
				
				double dblCondition;
				
				try {
					dblCondition = ((Number) args[0]).doubleValue();
				} catch (ClassCastException cce) {
					throw new ExecException(defaultMessage);
				}
				
				// Any nonzero number selects args[1]; NaN != 0 is true, so a NaN condition also
				// selects args[1].
				if (dblCondition != 0) {
					return args[1];
				} else {
					return args[2];
				}
				
			}
		}
	}

	static class Else extends Operator {
		public Else() {
			super(-1);
		}

		public Object compute(Object[] args, Data data, Syntax syntax)
				throws ExecException {
			// Ignores args and returns its first child node itself, not a computed value.
			return this.children[0];
		}
	}
	
	//	/////////////////////////////////////////////////////////////////////////
	//		Logical Operators
	//	/////////////////////////////////////////////////////////////////////////
	
	static class LogicalAnd extends Operator {
		public LogicalAnd() {
			super(3);
		}

	    public Object compute(Object[] args, Data data, Syntax syntax)
				throws ExecException {
	    	
	    	// The missing marker wins over every other rule, so and-ing it with 0 still gives the
	    	// marker rather than 0.
	    	if (hasMissingValue(args, data, syntax)) {
	    		return new Double(MV.Missing());
	    	}
	    	
	    	if (syntax.isBooleanLogic()) {
				boolean b1, b2;
				Boolean result;
				try {
					b1 = ((Boolean) args[0]).booleanValue();
					b2 = ((Boolean) args[1]).booleanValue();
				} catch (ClassCastException e) {
					throw new ExecException(defaultMessage);
				}
				result = new Boolean(b1 && b2);
				return result;
			} else {
				double d1, d2;
				try {
					d1 = ((Number) args[0]).doubleValue();
					d2 = ((Number) args[1]).doubleValue();
				} catch (ClassCastException e) {
					throw new ExecException(defaultMessage);
				}
				// In numeric mode NaN acts as unknown and 0 as false, so 0 dominates: NaN and 0
				// give 0, NaN and 5 give NaN, NaN and NaN give NaN.
				if (Double.isNaN(d1)) {
					if (Double.isNaN(d2)) {
						return new Double(Double.NaN);
					} else if (d2 == 0) {
						return new Double(0);
					} else {
						return new Double(Double.NaN);
					}
				} else if (d1 == 0) {
					// A zero left operand gives 0 without looking at d2, even when d2 is NaN.
					return new Double(0);
				} else {
					// The left operand is nonzero here, so the right one decides: NaN gives NaN, 0
					// gives 0, and for example 2 and 3 give 1.
					if (Double.isNaN(d2)) {
						return new Double(Double.NaN);
					} else if (d2 == 0) {
						return new Double(0);
					} else {
						return new Double(1);
					}
				}
			}
		}
	}
	
	static class LogicalOr extends Operator {
		public LogicalOr() {
			super(2);
		}

		public Object compute(Object[] args, Data data, Syntax syntax)
				throws ExecException {
			
			if (hasMissingValue(args, data, syntax)) {
	    		return new Double(MV.Missing());
	    	}
			
			if (syntax.isBooleanLogic()) {
				boolean b1, b2;
				Boolean result;
				try {
					b1 = ((Boolean) args[0]).booleanValue();
					b2 = ((Boolean) args[1]).booleanValue();
				} catch (ClassCastException e) {
					throw new ExecException(defaultMessage);
				}
				result = new Boolean(b1 || b2);
				return result;
			} else {
				double d1, d2;
				try {
					d1 = ((Number) args[0]).doubleValue();
					d2 = ((Number) args[1]).doubleValue();
				} catch (ClassCastException e) {
					throw new ExecException(defaultMessage);
				}
				// Or is the mirror of and: a nonzero known value dominates, so NaN or 3 gives 1
				// while NaN or 0 and NaN or NaN give NaN.
				if (Double.isNaN(d1)) {
					if (Double.isNaN(d2)) {
						return new Double(Double.NaN);
					} else if (d2 == 0) {
						return new Double(Double.NaN);
					} else {
						return new Double(1);
					}
				} else {
					// 0 or NaN gives NaN, 0 or 0 gives 0, and 0 or 7 gives 1.
					if (d1 == 0) {
						if (Double.isNaN(d2)) {
							return new Double(Double.NaN);
						} else if (d2 == 0) {
							return new Double(0);
						} else {
							return new Double(1);
						}
					} else {
						// A nonzero left operand gives 1 without looking at d2, even when d2 is
						// NaN.
						return new Double(1);
					}
				}
			}
		}
	}
	
	static class Not extends Operator {
		public Not() {
			super(0);
		}


		public Object compute(Object[] args, Data data, Syntax syntax)
				throws ExecException {
			
			if (hasMissingValue(args, data, syntax)) {
	    		return new Double(MV.Missing());
	    	}
			
			if (syntax.isBooleanLogic()) {
				boolean b;

				try {
					b = ((Boolean) args[0]).booleanValue();
				} catch (ClassCastException e) {
					throw new ExecException(defaultMessage);
				}

				return new Boolean(!b);
			} else {
			    double dbl;
			    		    
			    try {
			        dbl = ((Number) args[0]).doubleValue();
			    } catch (ClassCastException e) {
				    throw new ExecException(defaultMessage);
			    }
			    
			    // Only an exact 0 maps to 1; every other value, NaN included since NaN == 0 is
			    // false, maps to 0.
			    if (dbl == 0) {
			        return new Double(1);
			    } else {
			        return new Double(0);
			    }
			}
			
		}
	}
	
	//	/////////////////////////////////////////////////////////////////////////
	//		Relational Operators
	//	/////////////////////////////////////////////////////////////////////////
	
	static class Equal extends Operator {
		
		public Equal() {
			super(7);
		}

		public Object compute(Object[] args, Data data, Syntax syntax)
				throws ExecException {
			
			// The missing check comes before the type tests, so a missing operand yields the
			// marker even when the other operand is a String.
			if (hasMissingValue(args, data, syntax)) {
	    		return new Double(MV.Missing());
	    	}
			
			Object obj1 = args[0];
			Object obj2 = args[1];

			// Mixed numeric types are compared as doubles, so Integer 2 equals Double 2.0.
			if ((obj1 instanceof Number) && (obj2 instanceof Number)) {

				double a = ((Number) obj1).doubleValue();
				double b = ((Number) obj2).doubleValue();

				if (syntax.isBooleanLogic()) {
				    return new Boolean(a == b);
				} else {
				    // Numeric mode treats two NaN operands as equal and returns 1, while the
				    // boolean branch above uses ==, so NaN against NaN gives false there.
				    if ((a == b) || ((Double.isNaN(a) && Double.isNaN(b)))) {
				        return new Double(1);
				    } else {
				        return new Double(0);
				    }
				} 
			}

			// Strings compare by exact content with equals, without the collator the ordering
			// operators use.
			if ((obj1 instanceof String) && (obj2 instanceof String)) {
				String s1 = (String) obj1;
				String s2 = (String) obj2;

				if (syntax.isBooleanLogic()) {
				    return new Boolean(s1.equals(s2));
				} else {
				    if (s1.equals(s2)) {
				        return new Double(1);
				    } else {
				        return new Double(0);
				    }
				}
			}

			if ((obj1 instanceof Date) && (obj2 instanceof Date)) {
				Date d1 = (Date) obj1;
				Date d2 = (Date) obj2;

				if (syntax.isBooleanLogic()) {
				    return new Boolean(d1.equals(d2));
				} else {
				    if (d1.equals(d2)) {
				        return new Double(1);
				    } else {
				        return new Double(0);
				    }
				} 
			}

			// Each pair must have the same kind of type; a Number against a String, Date or
			// Boolean matches none of these tests and falls through to the exception.
			if ((obj1 instanceof Boolean) && (obj2 instanceof Boolean)) {
				boolean b1 = ((Boolean) obj1).booleanValue();
				boolean b2 = ((Boolean) obj2).booleanValue();

				if (syntax.isBooleanLogic()) {
				    return new Boolean(b1 == b2);
				} else {
				    if (b1 == b2) {
				        return new Double(1);
				    } else {
				        return new Double(0);
				    }
				}
			}

			// Reached by mismatched types and by null operands, since instanceof is false for
			// null.
			throw new ExecException(defaultMessage);
		}

	}
	
	static class NotEqual extends Operator {
		
		public NotEqual() {
			super(7);
		}

		public Object compute(Object[] args, Data data, Syntax syntax)
				throws ExecException {
			
			if (hasMissingValue(args, data, syntax)) {
	    		return new Double(MV.Missing());
	    	}
			
			Object obj1 = args[0];
			Object obj2 = args[1];

			if ((obj1 instanceof Number) && (obj2 instanceof Number)) {

				double a = ((Number) obj1).doubleValue();
				double b = ((Number) obj2).doubleValue();

				if (syntax.isBooleanLogic()) {
				    return new Boolean(a != b);
				} else {
				    // Gives 1 when the values differ, except when both are NaN: NaN against NaN
				    // gives 0, while NaN against 1 gives 1.
				    if ((a != b) && ((!Double.isNaN(a)) || (!Double.isNaN(b)))) {
				        return new Double(1);
				    } else {
				        return new Double(0);
				    }
				}
			}

			if ((obj1 instanceof String) && (obj2 instanceof String)) {
				String s1 = (String) obj1;
				String s2 = (String) obj2;

				if (syntax.isBooleanLogic()) {
				    return new Boolean(!s1.equals(s2));
				} else {
				    if (!s1.equals(s2)) {
				        return new Double(1);
				    } else {
				        return new Double(0);
				    }
				}
			}

			if ((obj1 instanceof Date) && (obj2 instanceof Date)) {
				Date d1 = (Date) obj1;
				Date d2 = (Date) obj2;

				if (syntax.isBooleanLogic()) {
				    return new Boolean(!d1.equals(d2));
				} else {
				    if (!d1.equals(d2)) {
				        return new Double(1);
				    } else {
				        return new Double(0);
				    }
				} 
			}

			if ((obj1 instanceof Boolean) && (obj2 instanceof Boolean)) {
				boolean b1 = ((Boolean) obj1).booleanValue();
				boolean b2 = ((Boolean) obj2).booleanValue();

				if (syntax.isBooleanLogic()) {
				    return new Boolean(b1 != b2);
				} else {
				    if (b1 != b2) {
				        return new Double(1);
				    } else {
				        return new Double(0);
				    }
				}
			}

			// Like Equal, reached by mismatched types or null operands.
			throw new ExecException(defaultMessage);
		}

	}
	
	static class LessThan extends Operator {

		public LessThan() {
			super(8);
		}

		public Object compute(Object[] args, Data data, Syntax syntax)
				throws ExecException {
			
			if (hasMissingValue(args, data, syntax)) {
	    		return new Double(MV.Missing());
	    	}
			
			Object obj1 = args[0];
			Object obj2 = args[1];

			if ((obj1 instanceof Number) && (obj2 instanceof Number)) {

				double a = ((Number) obj1).doubleValue();
				double b = ((Number) obj2).doubleValue();

				if (syntax.isBooleanLogic()) {
				    return new Boolean(a < b);
				} else {
				    // Numeric mode propagates NaN from either side instead of answering 0, while
				    // the boolean branch above gives false for any NaN comparison.
				    if (Double.isNaN(a) || Double.isNaN(b)) {
				        return new Double(Double.NaN);
				    } else {
				        if (a < b) {
				            return new Double(1);
				        } else {
				            return new Double(0);
				        }
				    }
				}
			}

			// The Number, Date and String tests cover disjoint types, so their order does not
			// change the result.
			if ((obj1 instanceof Date) && (obj2 instanceof Date)) {
				Date d1 = (Date) obj1;
				Date d2 = (Date) obj2;

				if (syntax.isBooleanLogic()) {
				    return new Boolean(d1.before(d2));
				} else {
				    if (d1.before(d2)) {
				        return new Double(1);
				    } else {
				        return new Double(0);
				    }
				} 				
			}

			if ((obj1 instanceof String) && (obj2 instanceof String)) {
				String s1 = (String) obj1;
				String s2 = (String) obj2;

				if (syntax.isBooleanLogic()) {
				    // The collator (inherited field) orders strings, so the sign of compare
				    // decides, not String.compareTo.
				    if (collator.compare(s1, s2) < 0) {	
				        // true , 'a' < 'b' is TRUE !
				        return new Boolean(true); 
				    } else {
				        return new Boolean(false);	
				    }
				} else {
				    if (collator.compare(s1, s2) < 0) {
				        return new Double(1);
				    } else {
				        return new Double(0);
				    }
				}
			}

			throw new ExecException(defaultMessage);
		}
	}
	
	static class GreaterThan extends Operator {

		public GreaterThan() {
			super(8);
		}

		public Object compute(Object[] args, Data data, Syntax syntax)
				throws ExecException {
			
			if (hasMissingValue(args, data, syntax)) {
	    		return new Double(MV.Missing());
	    	}
			
			Object obj1 = args[0];
			Object obj2 = args[1];

			if ((obj1 instanceof Number) && (obj2 instanceof Number)) {

				double a = ((Number) obj1).doubleValue();
				double b = ((Number) obj2).doubleValue();

				if (syntax.isBooleanLogic()) {
				    return new Boolean(a > b);
				} else {
				    // Same NaN rule as LessThan: either NaN operand gives NaN in numeric mode.
				    if (Double.isNaN(a) || Double.isNaN(b)) {
				        return new Double(Double.NaN);
				    } else {
				        if (a > b) {
				            return new Double(1);
				        } else {
				            return new Double(0);
				        }
				    }
				}
			}

			if ((obj1 instanceof Date) && (obj2 instanceof Date)) {
				Date d1 = (Date) obj1;
				Date d2 = (Date) obj2;

				if (syntax.isBooleanLogic()) {
				    return new Boolean(d1.after(d2));
				} else {
				    if (d1.after(d2)) {
				        return new Double(1);
				    } else {
				        return new Double(0);
				    }
				} 				
			}

			if ((obj1 instanceof String) && (obj2 instanceof String)) {
				String s1 = (String) obj1;
				String s2 = (String) obj2;

				if (syntax.isBooleanLogic()) {
				    // Only a strictly positive collator result counts as greater; strings the
				    // collator ranks as equal give false.
				    if (collator.compare(s1, s2) > 0) {
				        return new Boolean(true);
				    } else {
				        return new Boolean(false);				        
				    }
				} else {
				    if (collator.compare(s1, s2) > 0) {
				        return new Double(1);
				    } else {
				        return new Double(0);
				    }
				}
			}

			throw new ExecException(defaultMessage);
		}
	}

	static class LessThanOrEqual extends Operator {
		
		public LessThanOrEqual() {
			super(8);
		}

		public Object compute(Object[] args, Data data, Syntax syntax)
				throws ExecException {
			
			if (hasMissingValue(args, data, syntax)) {
	    		return new Double(MV.Missing());
	    	}
			
			Object obj1 = args[0];
			Object obj2 = args[1];

			if ((obj1 instanceof Number) && (obj2 instanceof Number)) {

				double a = ((Number) obj1).doubleValue();
				double b = ((Number) obj2).doubleValue();

				if (syntax.isBooleanLogic()) {
				    return new Boolean(a <= b);
				} else {
				    if (Double.isNaN(a) || Double.isNaN(b)) {
				        return new Double(Double.NaN);
				    } else {
				        if (a <= b) {
				            return new Double(1);
				        } else {
				            return new Double(0);
				        }
				    }
				}
			}

			if ((obj1 instanceof Date) && (obj2 instanceof Date)) {
				Date d1 = (Date) obj1;
				Date d2 = (Date) obj2;

				if (syntax.isBooleanLogic()) {
				    // Date.before is strict, so equals is added to accept the same instant.
				    return new Boolean(d1.before(d2) || d1.equals(d2));
				} else {
				    if (d1.before(d2) || d1.equals(d2)) {
				        return new Double(1);
				    } else {
				        return new Double(0);
				    }
				} 				
			}

			if ((obj1 instanceof String) && (obj2 instanceof String)) {
				String s1 = (String) obj1;
				String s2 = (String) obj2;

				if (syntax.isBooleanLogic()) {
				    // Written as the negation of greater-than, so strings the collator ranks as
				    // equal count as less than or equal.
				    if (collator.compare(s1, s2) > 0) {
				        return new Boolean(false);
				    } else {
				        return new Boolean(true);				        
				    }
				} else {
				    if (collator.compare(s1, s2) > 0) {
				        return new Double(0);
				    } else {
				        return new Double(1);
				    }
				}
			}

			throw new ExecException(defaultMessage);
		}
	}
	
	static class GreaterThanOrEqual extends Operator {
		
		public GreaterThanOrEqual() {
			super(8);
		}

		public Object compute(Object[] args, Data data, Syntax syntax)
				throws ExecException {
			
			if (hasMissingValue(args, data, syntax)) {
	    		return new Double(MV.Missing());
	    	}
			
			Object obj1 = args[0];
			Object obj2 = args[1];

			if ((obj1 instanceof Number) && (obj2 instanceof Number)) {

				double a = ((Number) obj1).doubleValue();
				double b = ((Number) obj2).doubleValue();

				if (syntax.isBooleanLogic()) {
				    return new Boolean(a >= b);
				} else {
				    if (Double.isNaN(a) || Double.isNaN(b)) {
				        return new Double(Double.NaN);
				    } else {
				        if (a >= b) {
				            return new Double(1);
				        } else {
				            return new Double(0);
				        }
				    }
				}
			}

			if ((obj1 instanceof Date) && (obj2 instanceof Date)) {
				Date d1 = (Date) obj1;
				Date d2 = (Date) obj2;

				if (syntax.isBooleanLogic()) {
				    // Date.after is strict, so equals is added to accept the same instant.
				    return new Boolean(d1.after(d2) || d1.equals(d2));
				} else {
				    if (d1.after(d2) || d1.equals(d2)) {
				        return new Double(1);
				    } else {
				        return new Double(0);
				    }
				} 				
			}

			if ((obj1 instanceof String) && (obj2 instanceof String)) {
				String s1 = (String) obj1;
				String s2 = (String) obj2;

				if (syntax.isBooleanLogic()) {
				    // Written as the negation of less-than, so collator-equal strings give true.
				    if (collator.compare(s1, s2) < 0) {
				        return new Boolean(false);
				    } else {
				        return new Boolean(true);				        
				    }
				} else {
				    if (collator.compare(s1, s2) < 0) {
				        return new Double(0);
				    } else {
				        return new Double(1);
				    }
				}
			}

			throw new ExecException(defaultMessage);
		}
	}
	
	//	/////////////////////////////////////////////////////////////////////////
	//		Bitwise Operators
	//	/////////////////////////////////////////////////////////////////////////
	
	static class BitwiseAnd extends Operator {
		public BitwiseAnd() {
			super(6);
		}

		public Object compute(Object[] args, Data data, Syntax syntax)
				throws ExecException {
			
			long l1, l2;

			try {
				// longValue truncates fractional operands first, so 5.9 and 3 become 5 and 3,
				// giving 1.
				l1 = ((Number) args[0]).longValue();
				l2 = ((Number) args[1]).longValue();
			} catch (ClassCastException e) {
				throw new ExecException(defaultMessage);
			}

			// Bitwise results are returned as Long, not Double, unlike the arithmetic operators.
			return new Long(l1 & l2);
		}
	}
	
	static class BitwiseOr extends Operator {
		public BitwiseOr() {
			super(4);
		}

		public Object compute(Object[] args, Data data, Syntax syntax)
				throws ExecException {
			
			long l1, l2;

			try {
				l1 = ((Number) args[0]).longValue();
				l2 = ((Number) args[1]).longValue();
			} catch (ClassCastException e) {
				throw new ExecException(defaultMessage);
			}

			// 5 | 3 gives 7.
			return new Long(l1 | l2);
		}
	}
	
	static class BitwiseComplement extends Operator {
		public BitwiseComplement() {
			super(0);
		}

		public Object compute(Object[] args, Data data, Syntax syntax)
				throws ExecException {
			
			long l;

			try {
				l = ((Number) args[0]).longValue();
			} catch (ClassCastException e) {
				throw new ExecException(defaultMessage);
			}

			// ~5 gives -6, since the complement of x equals -x - 1.
			return new Long(~l);
		}
	}
	
	static class BitwiseXOR extends Operator {
		public BitwiseXOR() {
			super(5);
		}

		public Object compute(Object[] args, Data data, Syntax syntax)
				throws ExecException {
			
			long l1, l2;

			try {
				l1 = ((Number) args[0]).longValue();
				l2 = ((Number) args[1]).longValue();
			} catch (ClassCastException e) {
				throw new ExecException(defaultMessage);
			}

			// 5 ^ 3 gives 6.
			return new Long(l1 ^ l2);
		}
	}
	
	static class LeftShift extends Operator {
		public LeftShift() {
			super(9);
		}

		public Object compute(Object[] args, Data data, Syntax syntax)
				throws ExecException {
	
			long l1, l2;

			try {
				l1 = ((Number) args[0]).longValue();
				l2 = ((Number) args[1]).longValue();
			} catch (ClassCastException e) {
				throw new ExecException(defaultMessage);
			}

			// Java uses only the low six bits of a long shift distance, so 1 << 64 gives 1 and 1
			// << 65 gives 2.
			return new Long(l1 << l2);
		}
	}
	
	static class RightShiftSignExtension extends Operator {
		public RightShiftSignExtension() {
			super(9);
		}

		public Object compute(Object[] args, Data data, Syntax syntax)
				throws ExecException {
			
			long l1, l2;

			try {
				l1 = ((Number) args[0]).longValue();
				l2 = ((Number) args[1]).longValue();
			} catch (ClassCastException e) {
				throw new ExecException(defaultMessage);
			}

			// The arithmetic shift copies the sign bit in from the left, so -8 >> 1 gives -4.
			return new Long(l1 >> l2);
		}
	}
	
	static class RightShiftZeroExtension extends Operator {
		public RightShiftZeroExtension() {
			super(9);
		}

		public Object compute(Object[] args, Data data, Syntax syntax)
				throws ExecException {
			
			long l1, l2;

			try {
				l1 = ((Number) args[0]).longValue();
				l2 = ((Number) args[1]).longValue();
			} catch (ClassCastException e) {
				throw new ExecException(defaultMessage);
			}

			// The logical shift fills in zeros from the left, so -8 >>> 60 leaves only the top
			// four set bits, giving 15.
			return new Long(l1 >>> l2);
		}
	}
	
	//	/////////////////////////////////////////////////////////////////////////
	//		Unary Operators
	//	/////////////////////////////////////////////////////////////////////////
	
	static class UnaryPositive extends Operator {
		public UnaryPositive() {
			super(0);
		}

		public Object compute(Object[] args, Data data, Syntax syntax)
				throws ExecException {
			
			double dbl;

			try {
				dbl = ((Number) args[0]).doubleValue();
			} catch (ClassCastException e) {
				throw new ExecException(defaultMessage);
			}

			// Normalises any Number to Double, so Long 3 becomes 3.0, and rejects non-numbers.
			return new Double(dbl);
		}
	}
	
	static class UnaryNegative extends Operator {
		public UnaryNegative() {
			super(0);
		}

		public Object compute(Object[] args, Data data, Syntax syntax)
				throws ExecException {
			
			double dbl;

			try {
				dbl = ((Number) args[0]).doubleValue();
			} catch (ClassCastException e) {
				throw new ExecException(defaultMessage);
			}

			// Subtracting from 0 turns 0.0 into 0.0 rather than -0.0, and 5 becomes -5.0.
			return new Double(0 - dbl);
		}
	}	
}
