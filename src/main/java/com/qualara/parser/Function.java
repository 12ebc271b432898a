/*
 * Provides the built-in functions of an expression evaluator. Each nested class is a Function
 * subclass: its constructor fixes the lowest and highest argument count, and its compute turns an
 * array of already evaluated argument objects into one result object. Numeric functions cast their
 * arguments to Number and turn a ClassCastException into an ExecException carrying defaultMessage,
 * while string functions work on each argument's toString. Distribution functions pass their
 * numbers and a fixed integer code to Probability, and aggregates such as Sum, Mean and Variance
 * skip NaN values. DateToDouble keeps a static base date that setBase must fill before its compute
 * is called.
 */
package com.qualara.parser;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Subclasses only supply compute and their arity. Implementing Cloneable is what lets clone call
 * Object.clone without CloneNotSupportedException being thrown.
 */
public abstract class Function extends ComputedNode implements Cloneable {
   
   /**
    * Lowest and highest argument counts, given once by each subclass constructor and read back
    * through getMinParms and getMaxParms. Functions that take any number of arguments pass
    * Integer.MAX_VALUE as the upper bound.
    */
   private final int minParms;
   private final int maxParms;
   /**
    * Shared message for the ExecException thrown when an argument is not of the expected type. It
    * is static and not final, so assigning it changes the message for every subclass at once.
    */
   protected static String defaultMessage = "illegal data type";

   public Function(int minParms, int maxParms) {
      this.minParms = minParms;
      this.maxParms = maxParms;
   }

   /**
    * Object.clone makes a shallow copy, so a clone shares the children and target arrays with its
    * source until setArgs gives it arrays of its own. The catch is not reached while this class
    * implements Cloneable.
    */
   protected Object clone() {
      try {
         return super.clone();
      }
      catch (CloneNotSupportedException e) {
         throw new RuntimeException("never should happen");
      }
   }

   /**
    * Assigns the arrays to the inherited fields as they are, without copying, so later writes to
    * the caller's arrays show through this node.
    */
   void setArgs(Node[] arguments, int[] targets) {
      this.children = arguments;
      this.target = targets;
   }

   int getMinParms() {
      return minParms;
   }

   int getMaxParms() {
      return maxParms;
   }

   /**
    * Computes the result from evaluated arguments. Only some functions read data or syntax: Record
    * reads data, and the string, date and number conversions read syntax. BinomialNegativeDensity
    * passes null for both when it calls LogGamma, which reads neither.
    */
   abstract public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException;

   /*
    * 将日期字符串转换为相对基准日期的秒数
    */
   public static class DateToDouble extends Function {
      /**
       * The three parsers are static SimpleDateFormat objects in the default time zone, shared by
       * every instance and thread. SimpleDateFormat keeps mutable state while it parses, so each
       * use below locks on the parser it calls.
       */
      private static final String ISO_DATE_PATTERN ="yyyy-MM-dd";
      private static final DateFormat DATE_PARSER = new SimpleDateFormat(ISO_DATE_PATTERN);
      private static final String ISO_TIME_PATTERN = "HH:mm:ss.SSS"; 
      private static final DateFormat TIME_PARSER = new SimpleDateFormat(ISO_TIME_PATTERN);
      /**
       * The quoted 'T' makes the letter T a literal between the date part and the time part, so
       * the combined pattern reads yyyy-MM-dd, then T, then HH:mm:ss.SSS.
       */
      private static final String ISO_DATETIME_PATTERN = ISO_DATE_PATTERN + "'T'" + ISO_TIME_PATTERN;
      private static final DateFormat DATETIME_PARSER = new SimpleDateFormat(ISO_DATETIME_PATTERN);
      /**
       * Milliseconds per second, used to turn a difference of Date.getTime values into seconds.
       */
      private static final long SCALE_MILLIS_FROM_SECOND = 1000;
      /**
       * baseDate, baseYear and baseDay are set together by setBase and shared by all instances.
       * Until a setBase call succeeds, baseDate is null and dateToDouble throws for any non-null
       * value.
       */
      private static Date baseDate;
      private static int baseYear;
      private static int baseDay;
      /**
       * One default-zone Calendar, reused both to read the base's year and day and to move
       * time-only values onto that day. Each use locks on it because its fields change during the
       * use.
       */
      private static Calendar calendar = Calendar.getInstance();

      /**
       * Takes exactly one argument, the date text to convert.
       */
      public DateToDouble() {
         super(1, 1);
      }

      /**
       * Chooses the parser from the characters present: ':' together with '-' selects date and
       * time, ':' alone selects a time, and anything else is parsed as a date. A null base returns
       * early and keeps the previous base. On a ParseException, baseDate has not been assigned
       * yet, so the previous base fields also survive the thrown ExecException.
       */
      public static void setBase(String base) throws ExecException {
         if (base == null) {
            return;
         }
         boolean hasTime = base.indexOf(':') >= 0, hasDate = base.indexOf('-') >= 0;
         try {
            if (hasDate && hasTime) {              //二者并有，日期时间格式
               synchronized (DATETIME_PARSER) {    //多线程防护
                  // DateFormat.parse(String) needs a match from the start of the text but may
                  // leave trailing text unread, so extra characters after a valid value do not
                  // cause an error here.
                  baseDate = DATETIME_PARSER.parse(base);
               }
            } else if (hasTime) {                  //只有时间，如"10:12:00.000"
               synchronized (TIME_PARSER) {
                  baseDate = TIME_PARSER.parse(base);
               }
            } else {                              //仅含日期，如"2000-01-02"
               synchronized (DATE_PARSER) {
                  baseDate = DATE_PARSER.parse(base);
               }
            }
         } catch (ParseException e) {
            throw new ExecException("The date format is error.");
         }
         // The year and day of year are read from the base in the default zone. stringToDate uses
         // them to place a time-only value on the base's calendar day.
         synchronized (calendar) {
            calendar.setTime(baseDate);
            baseYear = calendar.get(Calendar.YEAR);
            baseDay = calendar.get(Calendar.DAY_OF_YEAR);
         }
      }

      /**
       * Parses a value by the same content rules as setBase. A time-only value is moved onto the
       * base's day, so it can be measured against the base.
       */
      private static Date stringToDate(String value) throws ExecException{
         if (value == null) {
            return null;
         }
         Date date = null;
         // These are the same character tests as in setBase, so a value and a base written in the
         // same form are parsed by the same parser.
         boolean hasTime = value.indexOf(':') >= 0, hasDate = value.indexOf('-') >= 0;
         try {
            if (hasDate && hasTime) {
               synchronized (DATETIME_PARSER) {
                  return DATETIME_PARSER.parse(value);
               }
            } else if (hasTime) {
               // TIME_PARSER fills the date fields with the formatter's default day. The following
               // block keeps the parsed time of day and replaces the year and day of year with the
               // base's, so the difference to a base at midnight is just the time. For example,
               // 10:12:00.000 comes out 36720 seconds after such a base.
               synchronized (TIME_PARSER) {
                  date = TIME_PARSER.parse(value);
               }
               synchronized (calendar) {
                  calendar.setTime(date);
                  // The year is set before the day of year, so the day number is read within the
                  // base's year, which matters when only one of the two years is a leap year.
                  calendar.set(Calendar.YEAR, baseYear);
                  calendar.set(Calendar.DAY_OF_YEAR, baseDay);
                  return calendar.getTime(); 
               }
            } else {
               synchronized (DATE_PARSER) {
                  date = DATE_PARSER.parse(value);
               }
               return date;
            }
         } catch (ParseException e) {
            throw new ExecException("The date format is error.");
         }
      }

      /**
       * Returns the signed number of seconds from the base to val, with milliseconds kept as the
       * fraction: a value 1500 ms after the base gives 1.5 and one 1500 ms before gives -1.5. A
       * null val gives NaN before the base is checked.
       */
      private double dateToDouble(Date val) throws ExecException{
         if (val == null) {
            return Double.NaN;
         } else if (baseDate == null) {
            throw new ExecException("You don't set the base date.");
         }
         return (val.getTime() - baseDate.getTime()) / (double) SCALE_MILLIS_FROM_SECOND;
      }

      /**
       * Works on the argument's toString, so any object whose text fits one of the three patterns
       * is accepted. Text that fails to parse raises ExecException from stringToDate, and the
       * seconds are boxed as a Double.
       */
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         Date dateValue = stringToDate(args[0].toString());
         return new Double(dateToDouble(dateValue));
      }
 
   }

   /**
    * Each Random class casts its arguments to Number and passes them with a fixed integer code to
    * Probability.random. Classes sharing a distribution name use one code, so 92 is passed by
    * PoissonRandom, PoissonInverseCDF, PoissonDensity and PoissonCDF. Here only the first argument
    * is read, and 0.0 fills the second slot.
    */
   static class PoissonRandom extends Function {
      public PoissonRandom() {
         super(1, 2);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double mean;
         try {
            mean = ((Number) args[0]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.random(mean, 0.0, 92));
      }
   }

   /**
    * Both numbers are required and go to Probability.random in the order written, with code 91,
    * the code the other Binomial classes also use.
    */
   static class BinomialRandom extends Function {
      public BinomialRandom() {
         super(2, 2);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double n;
         double p;
         try {
            n = ((Number) args[0]).doubleValue();
            p = ((Number) args[1]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.random(n, p, 91));
      }
   }
   
   /**
    * Passes alpha and beta in the order given, with code 90, the code shared with the other
    * Weibull classes.
    */
   static class WeibullRandom extends Function {
      public WeibullRandom() {
         super(2, 2);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double alpha;
         double beta;
         try {
            alpha = ((Number) args[0]).doubleValue();
            beta = ((Number) args[1]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.random(alpha, beta, 90));
      }
   }

   /**
    * Passes the two values as read, with code 89, the code StudentizedRangeInverseCDF,
    * StudentizedRangeDensity and StudentizedRangeCDF also use.
    */
   static class StudentizedRangeRandom extends Function {
      public StudentizedRangeRandom() {
         super(2, 2);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double df1;
         double df2;
         try {
            df1 = ((Number) args[0]).doubleValue();
            df2 = ((Number) args[1]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.random(df1, df2, 89));
      }
   }

   /**
    * Passes location, then scale, with code 88.
    */
   static class LogisticRandom extends Function {
      public LogisticRandom() {
         super(2, 2);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double location;
         double scale;
         try {
            location = ((Number) args[0]).doubleValue();
            scale = ((Number) args[1]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.random(location, scale, 88));
      }
   }

   /**
    * Like LogisticRandom, this takes location, then scale, but passes code 87.
    */
   static class ExponentialRandom extends Function {
      public ExponentialRandom() {
         super(2, 2);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double location;
         double scale;
         try {
            location = ((Number) args[0]).doubleValue();
            scale = ((Number) args[1]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.random(location, scale, 87));
      }
   }

   /**
    * Passes alpha and beta with code 86; a non-Number in either slot raises the shared type error
    * before any call is made.
    */
   static class BetaRandom extends Function {
      public BetaRandom() {
         super(2, 2);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double alpha;
         double beta;
         try {
            alpha = ((Number) args[0]).doubleValue();
            beta = ((Number) args[1]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.random(alpha, beta, 86));
      }
   }

   /**
    * Takes only a shape value; 0.0 fills the second slot and the code is 85.
    */
   static class GammaRandom extends Function {
      public GammaRandom() {
         super(1, 1);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double shape;
         try {
            shape = ((Number) args[0]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.random(shape, 0.0, 85));
      }
   }

   /**
    * One degrees-of-freedom value with 0.0 in the second slot and code 84.
    */
   static class ChisquareRandom extends Function {
      public ChisquareRandom() {
         super(1, 1);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double df;
         try {
            df = ((Number) args[0]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.random(df, 0.0, 84));
      }
   }

   /**
    * Two degrees-of-freedom values, kept in the order given, with code 83.
    */
   static class FRandom extends Function {
      public FRandom() {
         super(2, 2);
      }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double df1;
         double df2;
         try {
            df1 = ((Number) args[0]).doubleValue();
            df2 = ((Number) args[1]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.random(df1, df2, 83));
      }
   }

   /**
    * One degrees-of-freedom value with 0.0 in the second slot and code 82.
    */
   static class TRandom extends Function {
      public TRandom() {
         super(1, 1);
      }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double df;
         try {
            df = ((Number) args[0]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.random(df, 0.0, 82));
      }
   }
   
   /**
    * Both arguments are optional: with none, mu 0 and sigma 1 are passed. With one argument only
    * mu is replaced. Each argument present is cast separately, so the first one that is not a
    * Number raises the error.
    */
   static class NormalRandom extends Function {
      public NormalRandom() {
         super(0, 2);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double mu = 0;
         if (args.length > 0) {
            try {
               mu = ((Number) args[0]).doubleValue();
            } catch (ClassCastException e) {
               throw new ExecException(defaultMessage);
            }
         }
         double sigma = 1;
         if (args.length > 1) {
            try {
               sigma = ((Number) args[1]).doubleValue();
            } catch (ClassCastException e) {
               throw new ExecException(defaultMessage);
            }
         }
         return new Double(Probability.random(mu, sigma, 81));
      }
   }
   
   /**
    * The defaults give the range 0 to 1, and a single argument replaces only the lower bound. For
    * example, one argument of 0.5 passes min 0.5 with max still 1.
    */
   static class UniformRandom extends Function {
      public UniformRandom() {
         super(0, 2);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double min = 0;
         if (args.length > 0) {
            try {
               min = ((Number) args[0]).doubleValue();
            } catch (ClassCastException e) {
               throw new ExecException(defaultMessage);
            }
         }
         double max = 1;
         if (args.length > 1) {
            try {
               max = ((Number) args[1]).doubleValue();
            } catch (ClassCastException e) {
               throw new ExecException(defaultMessage);
            }
         }
         return new Double(Probability.random(min, max, 80));
      }
   }

   /**
    * Each InverseCDF class passes up to three numbers and its distribution code to
    * Probability.cdfinv, filling unused slots with 0. Here the two arguments take the first two
    * slots in the order written.
    */
   static class PoissonInverseCDF extends Function {
      public PoissonInverseCDF() {
         super(2, 2);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double mean;
         double arg2; 
         try {
            mean = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdfinv(mean, arg2, 0, 92));
      }
   }
   
   /**
    * All three arguments are required and keep their written order in the call, with code 91.
    */
   static class BinomialInverseCDF extends Function {
      public BinomialInverseCDF() {
         super(3, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         double arg3;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
            arg3 = ((Number) args[2]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdfinv(arg1, arg2, arg3, 91));
      }
   }

   /**
    * Three required numbers in written order, with the Weibull code 90.
    */
   static class WeibullInverseCDF extends Function {
      public WeibullInverseCDF() {
         super(3, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         double arg3;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
            arg3 = ((Number) args[2]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdfinv(arg1, arg2, arg3, 90));
      }
   }

   /**
    * Three required numbers in written order, with code 89.
    */
   static class StudentizedRangeInverseCDF extends Function {
      public StudentizedRangeInverseCDF() {
         super(3, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         double arg3;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
            arg3 = ((Number) args[2]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdfinv(arg1, arg2, arg3, 89));
      }
   }

   /**
    * Three required numbers in written order, with code 88.
    */
   static class LogisticInverseCDF extends Function {
      public LogisticInverseCDF() {
         super(3, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         double arg3;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
            arg3 = ((Number) args[2]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdfinv(arg1, arg2, arg3, 88));
      }
   }

   /**
    * Three required numbers in written order, with code 87.
    */
   static class ExponentialInverseCDF extends Function {
      public ExponentialInverseCDF() {
         super(3, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         double arg3;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
            arg3 = ((Number) args[2]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdfinv(arg1, arg2, arg3, 87));
      }
   }

   /**
    * Three required numbers in written order, with code 86.
    */
   static class BetaInverseCDF extends Function {
      public BetaInverseCDF() {
         super(3, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         double arg3;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
            arg3 = ((Number) args[2]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdfinv(arg1, arg2, arg3, 86));
      }
   }

   /**
    * Two numbers and a padding 0, with code 85.
    */
   static class GammaInverseCDF extends Function {
      public GammaInverseCDF() {
         super(2, 2);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdfinv(arg1, arg2, 0, 85));
      }
   }
   
   /**
    * Two numbers and a padding 0, with code 84.
    */
   static class ChisquareInverseCDF extends Function {
      public ChisquareInverseCDF() {
         super(2, 2);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdfinv(arg1, arg2, 0, 84));
      }
   }

   /**
    * Three required numbers in written order, with code 83.
    */
   static class FInverseCDF extends Function {
      public FInverseCDF() {
         super(3, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         double arg3;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
            arg3 = ((Number) args[2]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdfinv(arg1, arg2, arg3, 83));
      }
   }

   /**
    * Two numbers and a padding 0, with code 82.
    */
   static class TInverseCDF extends Function {
      public TInverseCDF() {
         super(2, 2);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdfinv(arg1, arg2, 0, 82));
      }
   }

   /**
    * The first argument is required and goes first to cdfinv. The second and third default to 0
    * and 1, the same defaults NormalRandom uses.
    */
   static class NormalInverseCDF extends Function {
      public NormalInverseCDF() {
         super(1, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double prob;
         try {
            prob = ((Number) args[0]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         double mu = 0;
         if (args.length > 1) {
            try {
               mu = ((Number) args[1]).doubleValue();
            } catch (ClassCastException e) {
               throw new ExecException(defaultMessage);
            }
         }
         double sigma = 1;
         if (args.length > 2) {
            try {
               sigma = ((Number) args[2]).doubleValue();
            } catch (ClassCastException e) {
               throw new ExecException(defaultMessage);
            }
         }
         return new Double(Probability.cdfinv(prob, mu, sigma, 81));
      }
   }
   
   /**
    * The first argument is required. The two bounds default to 0 and 1 and are replaced one at a
    * time, left to right.
    */
   static class UniformInverseCDF extends Function {
      public UniformInverseCDF() {
         super(1, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double prob;
         try {
            prob = ((Number) args[0]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         double min = 0;
         if (args.length > 1) {
            try {
               min = ((Number) args[1]).doubleValue();
            } catch (ClassCastException e) {
               throw new ExecException(defaultMessage);
            }
         }
         double max = 1;
         if (args.length > 2) {
            try {
               max = ((Number) args[2]).doubleValue();
            } catch (ClassCastException e) {
               throw new ExecException(defaultMessage);
            }
         }
         return new Double(Probability.cdfinv(prob, min, max, 80));
      }
   }

   /**
    * Each Density class calls Probability.cdf with true as the last argument, and each matching
    * CDF class makes the same call with false, so that flag alone tells the two families apart
    * here. Poisson passes two numbers and a padding 0.
    */
   static class PoissonDensity extends Function {
      public PoissonDensity() {
         super(2, 2);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2; 
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdf(arg1, arg2, 0, 92, true));
      }
   }

   /**
    * Computes exp(r ln p + k ln(1 - p) + lnΓ(k + r) - lnΓ(r) - lnΓ(k + 1)), where k is the first
    * argument, r the second and p the third. Summing logarithms keeps the large gamma factors from
    * overflowing before they cancel. For k = 0, r = 1 and p = 0.5, every log-gamma term is lnΓ(1)
    * = 0, so the sum is ln 0.5 and the result is 0.5.
    */
   static class BinomialNegativeDensity extends Function {
      public BinomialNegativeDensity() {
         super(3, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         double arg3;
         double result = 0;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
            arg3 = ((Number) args[2]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         // LogGamma reads neither data nor syntax, so this call passes null for both.
         LogGamma logGamma = new LogGamma();
         Double lgammaKPlusR = (Double)logGamma.compute(new Double[] {new Double(arg1 + arg2)}, null, null);
         Double lgammaR = (Double)logGamma.compute(new Double[] {new Double(arg2)}, null, null);
         Double lgammaKPlus1 = (Double)logGamma.compute(new Double[] {new Double(arg1 + 1)}, null, null);
         result = arg2 * Math.log(arg3) + arg1 * Math.log(1 - arg3) + lgammaKPlusR.doubleValue()
               - lgammaR.doubleValue() - lgammaKPlus1.doubleValue();
         return new Double(Math.exp(result));
      }
   }

   /**
    * Three required numbers, code 91, with the density flag set.
    */
   static class BinomialDensity extends Function {
      public BinomialDensity() {
         super(3, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         double arg3;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
            arg3 = ((Number) args[2]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdf(arg1, arg2, arg3, 91, true));
      }
   }

   /**
    * Three required numbers, code 90, with the density flag set.
    */
   static class WeibullDensity extends Function {
      public WeibullDensity() {
         super(3, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         double arg3;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
            arg3 = ((Number) args[2]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdf(arg1, arg2, arg3, 90, true));
      }
   }

   /**
    * Three required numbers, code 89, with the density flag set.
    */
   static class StudentizedRangeDensity extends Function {
      public StudentizedRangeDensity() {
         super(3, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         double arg3;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
            arg3 = ((Number) args[2]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdf(arg1, arg2, arg3, 89, true));
      }
   }

   /**
    * Three required numbers, code 88, with the density flag set.
    */
   static class LogisticDensity extends Function {
      public LogisticDensity() {
         super(3, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         double arg3;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
            arg3 = ((Number) args[2]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdf(arg1, arg2, arg3, 88, true));
      }
   }

   /**
    * Three required numbers, code 87, with the density flag set.
    */
   static class ExponentialDensity extends Function {
      public ExponentialDensity() {
         super(3, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         double arg3;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
            arg3 = ((Number) args[2]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdf(arg1, arg2, arg3, 87, true));
      }
   }

   /**
    * Three required numbers, code 86, with the density flag set.
    */
   static class BetaDensity extends Function {
      public BetaDensity() {
         super(3, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         double arg3;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
            arg3 = ((Number) args[2]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdf(arg1, arg2, arg3, 86, true));
      }
   }
   /**
    * Evaluates sqrt(shape / (2πx³)) · exp(-shape (x - mean)² / (2x mean²)) directly, without
    * calling Probability. For x = 1, mean = 1 and shape = 1, the exponent is 0 and the result is
    * 1/sqrt(2π), about 0.3989.
    */
   static class GaussianInverseDensity extends Function {
      public GaussianInverseDensity() {
         super(3, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double x;
         double mean;
         double shape; 
         double density = 0; 
         try {
            x = ((Number) args[0]).doubleValue();
            mean = ((Number) args[1]).doubleValue();
            shape = ((Number) args[2]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         density = Math.sqrt(shape / (2 * Math.PI * Math.pow(x, 3))) 
                      * Math.exp(-(shape * Math.pow(x - mean, 2)) / (2 * x * mean * mean)); 
         return new Double(density);
      }
   }   
   /**
    * The optional third argument m rescales the call: the first argument is multiplied by m before
    * the call and the result is multiplied by m after it. With arguments (2, 3, 0.5), the density
    * is evaluated at 1 and then halved. Without it, m is 1 and nothing changes.
    */
   static class GammaDensity extends Function {
      public GammaDensity() {
         super(2, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double r;
         double a;
         double multiplier;
         try {
            r = ((Number) args[0]).doubleValue();
            a = ((Number) args[1]).doubleValue();
            if (args.length > 2) {
               multiplier = ((Number) args[2]).doubleValue();
               r = r * multiplier;
            } else {
               multiplier = 1;
            }
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(multiplier * Probability.cdf(r, a, 0, 85, true));
      }
   }

   /**
    * Two numbers and a padding 0, with code 84 and the density flag.
    */
   static class ChisquareDensity extends Function {
      public ChisquareDensity() {
         super(2, 2);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdf(arg1, arg2, 0, 84, true));
      }
   }

   /**
    * Three required numbers, code 83, with the density flag set.
    */
   static class FDensity extends Function {
      public FDensity() {
         super(3, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         double arg3;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
            arg3 = ((Number) args[2]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdf(arg1, arg2, arg3, 83, true));
      }
   }
   
   /**
    * Two numbers and a padding 0, with code 82 and the density flag.
    */
   static class TDensity extends Function {
      public TDensity() {
         super(2, 2);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdf(arg1, arg2, 0, 82, true));
      }
   }
   
   /**
    * The first argument is required; the second and third default to 0 and 1 before the call with
    * code 81.
    */
   static class NormalDensity extends Function {
      public NormalDensity() {
         super(1, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         try {
            arg1 = ((Number) args[0]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         double arg2 = 0;
         if (args.length > 1) {
            try {
               arg2 = ((Number) args[1]).doubleValue();
            } catch (ClassCastException e) {
               throw new ExecException(defaultMessage);
            }
         }
         double arg3 = 1;
         if (args.length > 2) {
            try {
               arg3 = ((Number) args[2]).doubleValue();
            } catch (ClassCastException e) {
               throw new ExecException(defaultMessage);
            }
         }
         return new Double(Probability.cdf(arg1, arg2, arg3, 81, true));
      }
   }
   
   /**
    * The first argument is required; the bounds default to 0 and 1 before the call with code 80.
    */
   static class UniformDensity extends Function {
      public UniformDensity() {
         super(1, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         try {
            arg1 = ((Number) args[0]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         double arg2 = 0;
         if (args.length > 1) {
            try {
               arg2 = ((Number) args[1]).doubleValue();
            } catch (ClassCastException e) {
               throw new ExecException(defaultMessage);
            }
         }
         double arg3 = 1;
         if (args.length > 2) {
            try {
               arg3 = ((Number) args[2]).doubleValue();
            } catch (ClassCastException e) {
               throw new ExecException(defaultMessage);
            }
         }
         return new Double(Probability.cdf(arg1, arg2, arg3, 80, true));
      }
   }

   /**
    * The same call as PoissonDensity, but with false as the last argument.
    */
   static class PoissonCDF extends Function {
      public PoissonCDF() {
         super(2, 2);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2; 
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdf(arg1, arg2, 0, 92, false));
      }
   }

   /**
    * The same arguments and code 91 as BinomialDensity, with the flag false.
    */
   static class BinomialCDF extends Function {
      public BinomialCDF() {
         super(3, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         double arg3;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
            arg3 = ((Number) args[2]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdf(arg1, arg2, arg3, 91, false));
      }
   }

   /**
    * The same arguments and code 90 as WeibullDensity, with the flag false.
    */
   static class WeibullCDF extends Function {
      public WeibullCDF() {
         super(3, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         double arg3;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
            arg3 = ((Number) args[2]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdf(arg1, arg2, arg3, 90, false));
      }
   }

   /**
    * The same arguments and code 89 as StudentizedRangeDensity, with the flag false.
    */
   static class StudentizedRangeCDF extends Function {
      public StudentizedRangeCDF() {
         super(3, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         double arg3;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
            arg3 = ((Number) args[2]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdf(arg1, arg2, arg3, 89, false));
      }
   }

   /**
    * The same arguments and code 88 as LogisticDensity, with the flag false.
    */
   static class LogisticCDF extends Function {
      public LogisticCDF() {
         super(3, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         double arg3;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
            arg3 = ((Number) args[2]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdf(arg1, arg2, arg3, 88, false));
      }
   }

   /**
    * The same arguments and code 87 as ExponentialDensity, with the flag false.
    */
   static class ExponentialCDF extends Function {
      public ExponentialCDF() {
         super(3, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         double arg3;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
            arg3 = ((Number) args[2]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdf(arg1, arg2, arg3, 87, false));
      }
   }

   /**
    * The same arguments and code 86 as BetaDensity, with the flag false.
    */
   static class BetaCDF extends Function {
      public BetaCDF() {
         super(3, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         double arg3;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
            arg3 = ((Number) args[2]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdf(arg1, arg2, arg3, 86, false));
      }
   }

   /**
    * Two numbers, code 85 and the flag false. Unlike GammaDensity, there is no optional
    * multiplier.
    */
   static class GammaCDF extends Function {
      public GammaCDF() {
         super(2, 2);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdf(arg1, arg2, 0, 85, false));
      }
   }

   /**
    * Two numbers, code 84 and the flag false.
    */
   static class ChisquareCDF extends Function {
      public ChisquareCDF() {
         super(2, 2);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdf(arg1, arg2, 0, 84, false));
      }
   }

   /**
    * Three required numbers, code 83 and the flag false.
    */
   static class FCDF extends Function {
      public FCDF() {
         super(3, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         double arg3;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
            arg3 = ((Number) args[2]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdf(arg1, arg2, arg3, 83, false));
      }
   }

   /**
    * Two numbers, code 82 and the flag false.
    */
   static class TCDF extends Function {
      public TCDF() {
         super(2, 2);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         double arg2;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return new Double(Probability.cdf(arg1, arg2, 0, 82, false));
      }
   }

   /**
    * The first argument is required and the other two default to 0 and 1, as in NormalDensity, but
    * the flag is false.
    */
   static class NormalCDF extends Function {
      public NormalCDF() {
         super(1, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         try {
            arg1 = ((Number) args[0]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         double arg2 = 0;
         if (args.length > 1) {
            try {
               arg2 = ((Number) args[1]).doubleValue();
            } catch (ClassCastException e) {
               throw new ExecException(defaultMessage);
            }
         }
         double arg3 = 1;
         if (args.length > 2) {
            try {
               arg3 = ((Number) args[2]).doubleValue();
            } catch (ClassCastException e) {
               throw new ExecException(defaultMessage);
            }
         }
         return new Double(Probability.cdf(arg1, arg2, arg3, 81, false));
      }
   }

   /**
    * The first argument is required and the bounds default to 0 and 1, as in UniformDensity, but
    * the flag is false.
    */
   static class UniformCDF extends Function {
      public UniformCDF() {
         super(1, 3);
      }
      
      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
         double arg1;
         try {
            arg1 = ((Number) args[0]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         double arg2 = 0;
         if (args.length > 1) {
            try {
               arg2 = ((Number) args[1]).doubleValue();
            } catch (ClassCastException e) {
               throw new ExecException(defaultMessage);
            }
         }
         double arg3 = 1;
         if (args.length > 2) {
            try {
               arg3 = ((Number) args[2]).doubleValue();
            } catch (ClassCastException e) {
               throw new ExecException(defaultMessage);
            }
         }
         return new Double(Probability.cdf(arg1, arg2, arg3, 80, false));
      }
   }

   /**
    * Parses the argument's text with the Syntax's DateFormat starting at position 0.
    * DateFormat.parse with a ParsePosition signals a failed parse by returning null and leaving
    * the position where it stopped, not by throwing.
    */
   static class StringToDate extends Function {
      public StringToDate() {
         super(1, 1);
      }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         DateFormat sdf = syntax.getDateFormat();
         ParsePosition pp = new ParsePosition(0);
         String arg = args[0].toString();
         Date result;

         try {
         result = sdf.parse(arg, pp);
      }

         catch (Exception e) {
         throw new ExecException();
      }
         // Requires the whole text to be consumed, so a partial match such as a valid date
         // followed by extra characters is rejected. An empty string passes this check, and null
         // is returned for it.
         if (pp.getIndex() != arg.length()) {
         throw new ExecException();
      }

         return (result);
   }
}

   /**
    * Builds the text by string concatenation, which uses Date.toString; the Syntax's date format
    * is not consulted. A non-Date argument raises the shared type error.
    */
   static class DateToString extends Function {
      public DateToString() {
         super(1, 1);
      }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         Date arg;
         try {
            arg = (Date) args[0];
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         String result = new String();
        
         return (result + arg);
   }
}

   /**
    * Takes no arguments and returns the current time on each call, so two evaluations can give
    * different values.
    */
   static class DateFunction extends Function {
      public DateFunction() 
      {
         super(0, 0);
      }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         return (new Date());
   }
}

   /**
    * Parses the argument's text with the Syntax's NumberFormat and returns whatever Number that
    * format produces. Like StringToDate, it requires the parse to consume the whole text, so 12abc
    * stops at index 2 and is rejected.
    */
   static class StringToNumber extends Function 
   {
      public StringToNumber() 
      {
         super(1, 1);
      }

      public Object compute(Object[] args, Data data, Syntax syntax)
            throws ExecException {
         
         Number            result;
         String            arg;

         arg = args[0].toString();

         if (arg == null)
            return (null);

         NumberFormat nf = syntax.getNumberFormat();
         ParsePosition pp = new ParsePosition(0);

         try {
            result = nf.parse(arg, pp);
         } catch (Exception e) {
            // Only an exception thrown by the format lands here. A plain parse failure returns
            // null and is caught by the length check below.
            throw new ExecException(e.getMessage());
         }

         if (pp.getIndex() != arg.length())
            throw new ExecException();

         return (result);
   }
}

   /**
    * The number is widened to double first, so concatenation yields Double.toString text: an
    * Integer 5 becomes 5.0.
    */
   static class NumberToString extends Function {
      public NumberToString() {
         super(1, 1);
      }

      public Object compute(Object[] args, Data data, Syntax syntax)
            throws ExecException {

         double arg;
         try {
            arg = ((Number) args[0]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         String result = new String();
         
         return (result + arg);
   }
}

   /**
    * Joins the toString of both arguments, so numbers join in their boxed text form: a Double 2
    * followed by the text x gives 2.0x.
    */
   static class Concatenate extends Function {
      public Concatenate() {
         super(2, 2);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         String arg1 = args[0].toString();
         String arg2 = args[1].toString();

         if (arg1 != null && arg2 != null)
      return (arg1.concat(arg2));
         else
         return (null);
   }
}

   /**
    * Replaces every occurrence from left to right. After each replacement the search resumes just
    * past the inserted text, so text produced by the replacement is not matched again:
    * Replace("aa", "a", "ab") gives "abab".
    */
   static class Replace extends Function {
      public Replace() {
         super(3, 3); 
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         String original = args[0].toString();
         String pattern = args[1].toString();
         String replacement = args[2].toString();
         String rstring;
         int ppos;
         int from = 0;

         if (original == null || pattern == null || replacement == null)
            return (null);

         rstring = original;

         // An empty pattern matches at every position, including just after each inserted
         // replacement, so the string is returned as it is. A pattern equal to its replacement
         // would leave the text unchanged, so it returns early too.
         if (pattern.length() == 0 || pattern.equals(replacement))
            return (rstring); 

         do {
            // Locate the pattern in the part not yet replaced.
            ppos = rstring.indexOf(pattern, from);

            if (ppos >= 0) {
               rstring = rstring.substring(0, ppos).concat(
                     replacement).concat(
                           rstring.substring(ppos + pattern.length()));
               // Setting from to ppos plus the replacement length skips the inserted text. In the
               // "aa" example, from becomes 2 after the first replacement, which lands on the
               // second original a.
               from = ppos + replacement.length();
            }
      }
         while (ppos >= 0);
 // Return the result.
         return (rstring);
   }
}

   /**
    * Returns the position of the first match in the Syntax's indexing base, or 0 when the pattern
    * is absent. Empty or null text in either of the first two arguments gives null.
    */
   static class IndexOf extends Function {
      public IndexOf() {
         super(2, 3);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         String search = args[0].toString();
         String pattern = args[1].toString();
         int index;
 // Locate the index of the pattern in the search string.
         if (search == null || pattern == null || search.length() == 0
               || pattern.length() == 0)
            return (null);

         if (args.length == 2) { // Two arguments indicate a search without a
            // starting location argument.
            if ((index = search.indexOf(pattern)) == -1) {
               // In one-based mode a found position is moved up by one: searching "hello" for "l"
               // gives 3 there and 2 with zero indexing.
               index = 0;
         } else if (!syntax.isZeroIndexing()) {
               index++;
         }
      }

         else {
         // The third argument is a start position in the Syntax's base, shifted down by one in
         // one-based mode before the search. String.indexOf treats a negative start as 0.
         index = search.indexOf(pattern, ((Number) args[2]).intValue() - (syntax.isZeroIndexing() ? 0 : 1));

         if (index == -1)
         index = 0;

         else if (!syntax.isZeroIndexing())
         index++;
      }
 // Return the result.
         return (new Integer(index));
   }
}

   /**
    * Only the first character of the trim argument is used, and trailing copies of it are removed.
    * For example, ("abcxx", "xy") gives "abc" and ("xxx", "x") gives "". With one argument a space
    * is trimmed, and an empty trim text returns the input as it is.
    */
   static class RightTrim extends Function {
      public RightTrim() {
      super(1, 2);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         String rstring = args[0].toString();
         char[] sarray;
         char[] tarray;
         int length;
         String trim;
 // Handle base cases.
         if (rstring == null)
            return (null);

         else if (rstring.length() == 0)
      return ("");
         if (args.length < 2) {
            trim = " ";
         } else {
            trim = args[1].toString();
      }

         if (trim == null || trim.length() == 0)
            return (rstring);
 // Convert arguments to character arrays.
         sarray = rstring.toCharArray();
         tarray = trim.toCharArray();
 // Trim the string and return the result.
         length = sarray.length - 1;

         // length walks left from the last index while the character matches. It ends at the last
         // index to keep, or at -1 when every character matched.
         while (length >= 0 && tarray[0] == sarray[length])
      length--;

         if (length >= 0)
      return (rstring.substring(0, length + 1));
         else
            return ("");
   }
}

   /**
    * Mirrors RightTrim from the front: leading copies of the first trim character are removed, so
    * ("xxabc", "x") gives "abc" and an input made only of that character gives "".
    */
   static class LeftTrim extends Function {
      public LeftTrim() {
         super(1, 2);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         String lstring = args[0].toString();
         char[] sarray;
         char[] tarray;
         int length;
         String trim;
 // Handle base cases.
         if (lstring == null)
            return (null);

         else if (lstring.length() == 0)
         return ("");
 // Handle two argument cases.
         if (args.length < 2) {
          trim = " ";
      } else {
         trim = args[1].toString();
      }

         if (trim == null || trim.length() == 0)
            return (lstring);
 // Convert arguments to character arrays.
         sarray = lstring.toCharArray();
         tarray = trim.toCharArray();
 // Trim the string and return the result.
         length = 0;

         // length counts the matching leading characters. When it reaches the full length, nothing
         // is left and the empty string is returned.
         while (length < sarray.length && tarray[0] == sarray[length])
      length++;

         if (length < sarray.length)
      return (lstring.substring(length));
         else
            return ("");
   }
}

   /**
    * Uses String.trim, which strips characters up to U+0020 from both ends, instead of a chosen
    * character as LeftTrim and RightTrim do.
    */
   static class Trim extends Function {
      public Trim() {
         super(1, 1);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         String trim = args[0].toString();
 // Check the argument.
         if (trim == null)
      return (null);
 // Return the result.
         return (trim.trim());
   }
}

   /**
    * String.toUpperCase() without arguments uses the default locale, so the result can depend on
    * the platform's locale settings.
    */
   static class UpperCase extends Function {
      public UpperCase() {
         super(1, 1);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         String upper = args[0].toString();
 // Handle base cases.
         if (upper == null)
      return (null);
 // Return the result.
         return (upper.toUpperCase());
   }
}

   /**
    * Like UpperCase, this converts using the default locale.
    */
   static class LowerCase extends Function {
      public LowerCase() {
      super(1, 1);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         String lower = args[0].toString();
 // Handle base cases.
         if (lower == null)
      return (null);
 // Return the result.
         return (lower.toLowerCase());
   }
}

   /**
    * The second argument is a start position and the third an end position, both inclusive and in
    * the Syntax's base. In zero-based mode, ("abcdef", 2, 4) gives "cde". In one-based mode the
    * same arguments give "bcd". A start below the base is raised to the first character, and an
    * end past the string is cut to the last.
    */
   static class Midstring extends Function {
      public Midstring() {
         super(3, 3);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         String search = args[0].toString();
         int                  index;
         int                  length;
 // Handle base cases.
         if (search == null)
      return (null);
 // Handle three argument cases.
         try {
         index = ((Number)args[1]).intValue();
         length = ((Number)args[2]).intValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
         // Adding one turns the inclusive end into the exclusive end that substring expects. In
         // one-based mode both values then drop by one, so the end stays where it is while the
         // start moves to zero-based.
         length++;
         if (!syntax.isZeroIndexing()) {
         index--;
         length--;
      }

         if (index < 0)
         index = 0;

         // Only the two outer limits are clamped. A start after the end still reaches substring,
         // which then throws StringIndexOutOfBoundsException.
         if (length > search.length())
         length = search.length();
 // Return the result.
         return (search.substring(index, length));
   }
}


   /**
    * The second argument is a start position in the Syntax's base and the third a length. In
    * one-based mode, ("abcdef", 2, 3) gives "bcd". A start outside the string, a negative length
    * or an empty string gives null, and a length of 0 gives "".
    */
   static class Substring extends Function {
      public Substring() {
      super(3, 3);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         String search = args[0].toString();

         int index;
         int length;
 // Handle base cases.
         if (search == null || search.length() == 0)
      return (null);
 // Handle three argument cases.
         try {
         index = ((Number)args[1]).intValue();
         length = ((Number)args[2]).intValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }

         if (!syntax.isZeroIndexing()) {
         index--;
      }

         if (index < 0) {
      return (null);
         } else if (index >= search.length() || length < 0) {
      return (null);
         } else {
         // length becomes the exclusive end index and is cut to the string length, so a length
         // running past the end returns the rest of the string.
         length += index;

         if (length > search.length())
         length = search.length();

      }
 // Return the result.
         return (search.substring(index, length));
   }
}

   /**
    * Returns the number of UTF-16 char units in the argument's text as an Integer.
    */
   static class StringLength extends Function {
      public StringLength() {
         super(1, 1);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         String length = args[0].toString();
 // Handle base cases.
         if (length == null)
      return (null);
 // Return the result.
         return (new Integer(length.length()));
   }
}

   /**
    * Returns the largest non-NaN value minus the smallest: (3, NaN, 7) gives 4.0. When every
    * argument is NaN, max stays at negative infinity and the result is NaN.
    */
   static class Range extends Function {
      public Range() {
         super(1, Integer.MAX_VALUE);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         double temp;
         double min = Double.POSITIVE_INFINITY;
         double max = Double.NEGATIVE_INFINITY;

         for (int i = 0; i < args.length; i++) {
         try {
         temp = ((Number) args[i]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
         if (!Double.isNaN(temp)) {
         if (temp < min)
         min = temp;

         if (temp > max)
         max = temp;
      }
   }

         if (min == Double.NEGATIVE_INFINITY || max == Double.NEGATIVE_INFINITY)
      return (new Double(Double.NaN));
         else
            return (new Double(max - min));
   }
}

   /**
    * NaN arguments are skipped. If every argument is NaN, max keeps its starting value of negative
    * infinity and NaN is returned.
    */
   static class Maximum extends Function {
      public Maximum() {
         super(1, Integer.MAX_VALUE);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         double max = Double.NEGATIVE_INFINITY;
         double temp;

         for (int i = 0; i < args.length; i++) {
         try {
         temp = ((Number) args[i]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
         if (!Double.isNaN(temp) && temp > max)
         max = temp;
   }

         if (max != Double.NEGATIVE_INFINITY)
         return (new Double(max));
         else
            return (new Double(Double.NaN));
   }
}

   /**
    * NaN arguments are skipped. If every argument is NaN, min keeps its starting value of positive
    * infinity and NaN is returned.
    */
   static class Minimum extends Function {
      public Minimum() {
         super(1, Integer.MAX_VALUE);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         double min = Double.POSITIVE_INFINITY;
         double temp;

         for (int i = 0; i < args.length; i++) {
         try {
         temp = ((Number) args[i]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
         if (!Double.isNaN(temp) && temp < min)
         min = temp;
   }

         if (min != Double.POSITIVE_INFINITY)
         return (new Double(min));
         else
            return (new Double(Double.NaN));
   }
}

   /**
    * Counts the non-NaN arguments and returns the count as a Double, so (1, NaN, 3) gives 2.0.
    * Every argument must still be a Number.
    */
   static class NotMissing extends Function {
      public NotMissing() {
         super(1, Integer.MAX_VALUE);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         double  count = 0;
         double  temp;

         for (int i = 0; i < args.length; i++) {
         try {
         temp = ((Number) args[i]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
         if (!Double.isNaN(temp))
         count++;
   }

         return (new Double(count));
   }
}

   /**
    * Counts the NaN arguments, so (1, NaN, 3) gives 1.0. The counts of Missing and NotMissing
    * together add up to the number of arguments.
    */
   static class Missing extends Function {
      public Missing() {
         super(1, Integer.MAX_VALUE);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         double  count = 0;
         double  temp;

         for (int i = 0; i < args.length; i++) {
         try {
         temp = ((Number) args[i]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
         if (Double.isNaN(temp))
         count++;
   }

         return (new Double(count));
   }
}

   /**
    * Works in two passes: the first takes the mean of the non-NaN values, and the second
    * accumulates squared deviations scaled by the largest deviation so far, which keeps very large
    * values from overflowing when squared.
    */
   static class Variance extends Function {
      public Variance() {
         super(1, Integer.MAX_VALUE);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         double count = 0;
         double m2 = 0;
         double mean = 0;
         double ratio;
         double deviation;
         double value;

         for (int i = 0; i < args.length; i++) {
         try {
         value = ((Number) args[i]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
         if (!Double.isNaN(value)) {
         mean += value;
         count++;
      }
   }

         // With no non-NaN values, count is 0 and 0 / 0 gives NaN. The second pass then counts
         // nothing and the result is NaN as well.
         mean = mean / count;

         count = 0;
         // deviation holds the largest absolute deviation seen so far, which is the scale. m2 holds
         // the sum of squared deviations divided by the square of that scale. Starting m2 at 1
         // with a scale of 0 is harmless: the first nonzero deviation takes the first branch,
         // where ratio is 0, so m2 becomes exactly 1.
         m2 = 1;
         deviation = 0;

         for (int i = 0; i < args.length; i++) {
         try {
         value = ((Number) args[i]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
         if (!Double.isNaN(value)) {
         count += 1;

         value = Math.abs(value - mean);

         // Skipping zero deviations also keeps value / deviation from computing 0 / 0 while the
         // scale is still 0.
         if (value == 0)
         continue;

         // When a larger deviation arrives, the sum so far is rescaled to the new scale by ratio
         // squared, and 1 is added for the new value itself. Deviations 1 and then 2 give m2 = 1 +
         // 1 · 0.25 = 1.25 at scale 2, and 2² · 1.25 = 5 = 1² + 2².
         if (deviation < value) {
         ratio = deviation / value;
         m2 = 1 + m2 * ratio * ratio;

         deviation = value;
         } else {
         // A deviation no larger than the scale adds its squared ratio. For 1, 2, 3 the deviations
         // are 1, 0 and 1: the first sets m2 to 1 at scale 1, the 0 is skipped but still counted,
         // and the last adds 1, so m2 is 2.
         ratio = value / deviation;
         m2 = m2 + ratio * ratio;
      }
      }
   }

         // deviation · sqrt(m2 / (count - 1)) equals sqrt(sum of squared deviations / (count -
         // 1)), so the result uses the count - 1 divisor. For 1, 2, 3 that is 1 · sqrt(2 / 2) = 1.
         // Fewer than two non-NaN values give NaN.
         if (count > 1)
         deviation = deviation * Math.sqrt(m2 / (count - 1));
         else
            deviation = Double.NaN;

         // Squaring the scaled standard deviation gives the variance, 1.0 for 1, 2, 3. When every
         // deviation is 0, deviation stays 0 and the result is 0.
         return (new Double(Math.pow(deviation, 2)));
   }
}

   /**
    * Repeats the Variance passes and divides the resulting standard deviation by the mean. For 1,
    * 2, 3 this gives 1 / 2 = 0.5.
    */
   static class CoefficientOfVariation extends Function {
      public CoefficientOfVariation() {
         super(1, Integer.MAX_VALUE);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         double count = 0;
         double m2 = 0;
         double mean = 0;
         double ratio;
         double deviation;
         double value;

         for (int i = 0; i < args.length; i++) {
         try {
         value = ((Number) args[i]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
         if (!Double.isNaN(value)) {
         mean += value;
         count++;
      }
   }

         mean = mean / count;

         count = 0;
         m2 = 1;
         deviation = 0;

         for (int i = 0; i < args.length; i++) {
         try {
         value = ((Number) args[i]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
         if (!Double.isNaN(value)) {
         count += 1;

         value = Math.abs(value - mean);

         if (value == 0)
         continue;

         if (deviation < value) {
         ratio = deviation / value;
         m2 = 1 + m2 * ratio * ratio;

         deviation = value;
         } else {
         ratio = value / deviation;
         m2 = m2 + ratio * ratio;
      }
      }
   }

         if (count > 1)
         deviation = deviation * Math.sqrt(m2 / (count - 1));
         else
            deviation = Double.NaN;

         // A mean of 0 makes this division give infinity, or NaN when the deviation is also 0.
         return (new Double(deviation / mean));
   }
}

   /**
    * Repeats the Variance passes and divides the standard deviation by the square root of the
    * number of non-NaN values. For 1, 2, 3 this gives 1 / sqrt(3), about 0.577.
    */
   static class StandardError extends Function {
      public StandardError() {
         super(1, Integer.MAX_VALUE);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         double count = 0;
         double m2 = 0;
         double mean = 0;
         double ratio;
         double deviation;
         double value;

         for (int i = 0; i < args.length; i++) {
         try {
         value = ((Number) args[i]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
         if (!Double.isNaN(value)) {
         mean += value;
         count++;
      }
   }

         mean = mean / count;

         count = 0;
         m2 = 1;
         deviation = 0;

         for (int i = 0; i < args.length; i++) {
         try {
         value = ((Number) args[i]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
         if (!Double.isNaN(value)) {
         count += 1;

         value = Math.abs(value - mean);

         if (value == 0)
         continue;

         if (deviation < value) {
         ratio = deviation / value;
         m2 = 1 + m2 * ratio * ratio;

         deviation = value;
         } else {
         ratio = value / deviation;
         m2 = m2 + ratio * ratio;
      }
      }
   }

         if (count > 1)
         deviation = deviation * Math.sqrt(m2 / (count - 1));
         else
            deviation = Double.NaN;

         return (new Double(deviation / Math.sqrt(count)));
   }
}

   /**
    * Repeats the Variance passes and returns the standard deviation without squaring it. For 2, 4,
    * 4, 4, 5, 5, 7, 9 the mean is 5, the squared deviations sum to 32, and the result is sqrt(32 /
    * 7), about 2.14.
    */
   static class StandardDeviation extends Function {
      public StandardDeviation() {
         super(1, Integer.MAX_VALUE);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         double count = 0;
         double m2 = 0;
         double mean = 0;
         double ratio;
         double deviation;
         double value;

         for (int i = 0; i < args.length; i++) {
         try {
         value = ((Number) args[i]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
         if (!Double.isNaN(value)) {
         mean += value;
         count++;
      }
   }

         mean = mean / count;

         count = 0;
         m2 = 1;
         deviation = 0;

         for (int i = 0; i < args.length; i++) {
         try {
         value = ((Number) args[i]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
         if (!Double.isNaN(value)) {
         count += 1;

         value = Math.abs(value - mean);

         if (value == 0)
         continue;

         if (deviation < value) {
         ratio = deviation / value;
         m2 = 1 + m2 * ratio * ratio;

         deviation = value;
         } else {
         ratio = value / deviation;
         m2 = m2 + ratio * ratio;
      }
      }
   }

         if (count > 1)
         deviation = deviation * Math.sqrt(m2 / (count - 1));
         else
            deviation = Double.NaN;

         return (new Double(deviation));
   }
}

   /**
    * Sort.rank returns one double rank per argument. The loop boxes each into a Double, so the
    * result is an array object, not a single number.
    */
   static class Rank extends Function {
      public Rank() {
         super(1, Integer.MAX_VALUE);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         double[] result;
         Double[] presult;
 // Rank the arguments.
         result = Sort.rank(args);
 // Initialize the results array.
         presult = new Double[result.length];

         for (int i = 0; i < result.length; i++)
      presult[i] = new Double(result[i]);
 // Return the result.
         return (presult);
   }
}

   /**
    * Averages the two middle values of the non-NaN block of the sorted index. When every argument
    * is NaN it returns null, not NaN.
    */
   static class Median extends Function {
      public Median() {
         super(1, Integer.MAX_VALUE);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         int low;
         int position;
         Double missing = new Double(Double.NaN);
         int[] index;
 // Get sorted indices.
         index = Sort.indexSort(args);
 // Skip over missing values.
         int nsize = args.length;
         // nmissing counts the NaN entries; the loop below relies on index listing them before every
         // other value.
         int nmissing = 0;
         int i = 0;

         // Double.equals compares doubleToLongBits, which maps every NaN to a single value, so
         // this test matches any NaN Double even though NaN == NaN is false.
         while (i < args.length && args[index[i]].equals(missing)) {
         nmissing++;
         i++;
   }

         if (nsize == nmissing) { // All values missing.
         return (null);
      }

         // position is the upper middle and low the lower middle of the non-missing block, which
         // starts at offset nmissing. With 4 values and none missing, position is 2 and low is 1.
         // With 5 values both are 2, so the middle value is averaged with itself. With 5 values of
         // which 1 is NaN, position is 3 and low is 2.
         position = nmissing + (nsize - nmissing)/2;
         // The expression reduces to nmissing + nsize - 1 - position, the mirror of position
         // within the non-missing block. low therefore equals position for an odd count and is one
         // less for an even count.
         low = nmissing + nmissing + (nsize - nmissing) - (position + 1);

         // Only the first argument is checked for being a Number. If it is not, NaN is returned
         // without reading the middle values.
         if (args[0] instanceof Number) {
         return (new Double((((Number) args[index[position]]).doubleValue() + ((Number) args[index[low]])
         .doubleValue()) / 2));
      }
         return (new Double(Double.NaN));
   }
}

   /**
    * Averages the non-NaN values. With none, count stays 0, and 0 / 0 on doubles gives NaN instead
    * of throwing.
    */
   static class Mean extends Function {
      public Mean() {
         super(1, Integer.MAX_VALUE);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         double count = 0;
         double mean = 0;
         double value;

         for (int i = 0; i < args.length; i++) {
         try {
         value = ((Number) args[i]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
         if (!Double.isNaN(value)) {
         mean += value;
         count++;
      }
   }

         return (new Double(mean / count));
   }
}

   /**
    * has_value separates having no usable value from a real product: all-NaN input gives NaN,
    * while (2, NaN, 3) gives 6.0. Without the flag, all-NaN input would return the starting value
    * 1.
    */
   static class Product extends Function {
      public Product() {
         super(1, Integer.MAX_VALUE);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         double product = 1;
         boolean has_value = false;
         double value;

         for (int i = 0; i < args.length; i++) {
         try {
         value = ((Number) args[i]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
         if (!Double.isNaN(value)) {
         has_value = true;
         product *= value;
      }
   }

         if (has_value)
         return (new Double(product));
         else
            return (new Double(Double.NaN));
   }
}

   /**
    * As in Product, the flag makes all-NaN input return NaN instead of the starting value 0; (2,
    * NaN, 3) gives 5.0.
    */
   static class Sum extends Function {
      public Sum() {
         super(1, Integer.MAX_VALUE);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         double sum = 0;
         boolean has_value = false;
         double value;

         for (int i = 0; i < args.length; i++) {
         try {
         value = ((Number) args[i]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
         if (!Double.isNaN(value)) {
         has_value = true;
         sum += value;
      }
   }
 // Return the sum.
         if (has_value)
         return (new Double(sum));
         else
            return (new Double(Double.NaN));
   }
}

   /**
    * Builds an array from start toward finish in steps of the optional third argument; the step is
    * 1 if that argument is absent or non-numeric, and takes the sign that leads toward finish. The
    * size is |(finish - start) / step| truncated, plus one, so (1, 2, 0.3) gives 4 elements: 1.0,
    * 1.3, 1.6 and 1.9, and (5, 1) gives 5.0 down to 1.0.
    */
   static class Sequence extends Function {
      public Sequence() {
         super(2, 3);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         Object first = null, last = null, increment = null;
         double start;
         double finish;
         double delta = 1.0;
         int size;
         Double[] result;

         first = args[0];
         last = args[1];

         // Only start and finish must be numbers. A non-numeric third argument is skipped, so the
         // step stays 1.
         if ((!(first instanceof Number)) || (!(last instanceof Number)))
      throw new ExecException(defaultMessage);

         start = ((Number) first).doubleValue();

         finish = ((Number) last).doubleValue();

         if (args.length > 2) {
         increment = args[2];

         if (increment instanceof Number)
         delta = ((Number) increment).doubleValue();
   }
         // copySign points the step from start toward finish whatever sign was supplied, so (5, 1,
         // 2) uses -2 and yields 5.0, 3.0, 1.0.
         delta = Math.copySign(delta, finish - start);
 // Calculate the number of elements.
         size = (int) Math.abs((finish - start) / delta) + 1;
         result = new Double[size];

         for (int i = 0; i < size; i++) {
         result[i] = new Double(start);
         // Each element is the previous one plus delta, so rounding error from repeated addition
         // can build up along a long sequence.
         start += delta;
   }

         return (result);
   }
}

   static class Lag extends Function {

      public static int minParms = 1;
      public static int maxParms = 2;

      public Lag() {
         super(1, 2);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
 
         return (null);
   }
}
   /**
    * Returns the evaluated argument array itself, so the result and args are the same array
    * object.
    */
   static class Array extends Function {
      public Array() {
         super(1, Integer.MAX_VALUE);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         return (args);
   }
}

   /**
    * The first argument is the y coordinate and the second the x coordinate, as Math.atan2
    * expects: (1, 0) gives π/2, and the result lies in -π to π.
    */
   static class Atan2 extends Function {
      public Atan2() {
         super(2, 2);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

      double arg1;
      double arg2;      
      try {
         arg1 = ((Number) args[0]).doubleValue();
         arg2 = ((Number) args[1]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
      double result = Math.atan2(arg1, arg2);

      return (new Double(result));
   }
}

   /**
    * Java's % on doubles keeps the sign of the dividend, so (-7, 3) gives -1.0. A zero divisor
    * gives NaN rather than an exception.
    */
   static class Modulo extends Function {
      public Modulo() {
         super(2, 2);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         double arg1;
         double arg2;
         try {
            arg1 = ((Number) args[0]).doubleValue();
            arg2 = ((Number) args[1]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return (new Double(arg1 % arg2));
   }
}

   /**
    * Delegates to Math.pow, so (2, 0.5) gives about 1.414 and a negative base with a non-integer
    * exponent gives NaN.
    */
   static class Power extends Function {
      public Power() {
         super(2, 2);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         double base;
         double exponent;
         try {
            base = ((Number) args[0]).doubleValue();
            exponent = ((Number) args[1]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return (new Double(Math.pow(base,exponent)));
   }
}

   /**
    * Passes the single number to Probability.dlgam and boxes the result. BinomialNegativeDensity
    * creates this class and calls it directly.
    */
   static class LogGamma extends Function {
      public LogGamma() {
         super(1, 1);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         double x;
         try {
         x = ((Number) args[0]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
         return (new Double(Probability.dlgam(x)));
   }
}

   /**
    * Passes the single number to Probability.dgamma and boxes the result.
    */
   static class Gamma extends Function {
      public Gamma() {
         super(1, 1);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         double x;
         try {
            x = ((Number) args[0]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return (new Double(Probability.dgamma(x)));
   }
}

   /**
    * Computes 0.5 · ln((1 + x) / (1 - x)): 0 gives 0, 0.5 gives about 0.549, 1 gives infinity, and
    * values beyond 1 in magnitude give NaN from the logarithm of a negative number.
    */
   static class HyperbolicArcTangent extends Function {
      public HyperbolicArcTangent() {
         super(1, 1);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

      double x;
      try {
         x = ((Number) args[0]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
      double result = .5 * Math.log((1 + x) / (1 - x));

      return (new Double(result));
   }
}

   /**
    * Evaluates (e^x - e^-x) / (e^x + e^-x) directly: 0 gives 0 and 1 gives about 0.7616.
    */
   static class HyperbolicTangent extends Function {
      public HyperbolicTangent() {
         super(1, 1);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

      double tanhed;
      try {
         tanhed = ((Number) args[0]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
      double result = (Math.exp(tanhed) - Math.exp(-tanhed)) / (Math.exp(tanhed) + Math
      .exp(-tanhed));
      return (new Double(result));
   }
}

   /**
    * Evaluates (e^x + e^-x) / 2: 0 gives 1. Beyond about 710 in magnitude one exponential
    * overflows, and the result is infinity.
    */
   static class HyperbolicCosine extends Function {
      public HyperbolicCosine() {
         super(1, 1);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

      double coshed;
      try {
         coshed = ((Number) args[0]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
      double result = (Math.exp(coshed) + Math.exp(-coshed)) / 2;

      return (new Double(result));
   }
}

   /**
    * Evaluates (e^x - e^-x) / 2: 0 gives 0 and 1 gives about 1.1752; the sign of the result
    * follows the sign of x.
    */
   static class HyperbolicSine extends Function {
      public HyperbolicSine() {
         super(1, 1);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

      double sinhed;
      try {
         sinhed = ((Number) args[0]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
      double result = (Math.exp(sinhed) - Math.exp(-sinhed)) / 2;

      return (new Double(result));
   }
}

   /**
    * The result, in radians, lies between -π/2 and π/2.
    */
   static class ArcTangent extends Function {
      public ArcTangent() {
         super(1, 1);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

      double arctand;
      try {
         arctand = ((Number) args[0]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
      double result = Math.atan(arctand);

      return (new Double(result));
   }
}

   /**
    * Inputs outside -1 to 1 give NaN; the result, in radians, lies between 0 and π.
    */
   static class ArcCosine extends Function {
      public ArcCosine() {
         super(1, 1);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

      double arccosd;
      try {
         arccosd = ((Number) args[0]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
      double result = Math.acos(arccosd);
      return (new Double(result));
   }
}

   /**
    * Inputs outside -1 to 1 give NaN; the result, in radians, lies between -π/2 and π/2.
    */
   static class ArcSine extends Function {
      public ArcSine() {
         super(1, 1);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

      double arcsind;
      try {
         arcsind = ((Number) args[0]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
      double result = Math.asin(arcsind);

      return (new Double(result));
   }
}

   /**
    * The argument is in radians.
    */
   static class Tangent extends Function {
      public Tangent() {
         super(1, 1);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

      double tand;
      try {
         tand = ((Number) args[0]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
      double result = Math.tan(tand);

      return (new Double(result));
   }
}

   /**
    * The argument is in radians.
    */
   static class Cosine extends Function {
      public Cosine() {
         super(1, 1);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

      double cosd;
      try {
         cosd = ((Number) args[0]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
      double result = Math.cos(cosd);

      return (new Double(result));
   }
}

   /**
    * The argument is in radians.
    */
   static class Sine extends Function {
      public Sine() {
         super(1, 1);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

      double sind;
      try {
         sind = ((Number) args[0]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
      double result = Math.sin(sind);

      return (new Double(result));
   }
}

   /**
    * Rounds half away from zero: 2.5 gives 3.0, -2.5 gives -3.0 and 2.4 gives 2.0. new
    * BigDecimal(double) holds the exact binary value and toBigInteger truncates toward zero, so
    * result starts as the integer part and then moves one step outward when the dropped fraction
    * is at least 0.5. NaN or infinite input makes the BigDecimal constructor throw
    * NumberFormatException.
    */
   static class Round extends Function {
      public Round() {
         super(1, 1);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

      double roundd;
      try {
         roundd = ((Number) args[0]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
      // Initialize result to result of truncation.
      BigDecimal big = new BigDecimal(roundd);
      double result = big.toBigInteger().doubleValue();
      
      if (Math.abs(result - roundd) >= 0.5) {
         if (roundd >= 0) {
            result++;
         } else {
            result--;
         }
      }
      return (new Double(result));
   }  
}

   /**
    * Truncates toward zero by taking the floor of positive values and the ceiling of the rest, so
    * 2.7 gives 2.0 and -2.7 gives -2.0.
    */
   static class IntegerPart extends Function {
      public IntegerPart() {
         super(1, 1);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

      double intd;
      try {
         intd = ((Number) args[0]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
      if (intd > 0) {
         return (new Double(Math.floor(intd)));
      } else {
         return (new Double(Math.ceil(intd)));
      }
   }
}

   /**
    * Rounds up toward positive infinity, so -2.5 gives -2.0.
    */
   static class Ceiling extends Function {
      public Ceiling() {
         super(1, 1);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

      double ceild;
      try {
         ceild = ((Number) args[0]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
     
      return (new Double(Math.ceil(ceild)));
   }
}
   /**
    * Rounds down toward negative infinity, so -2.5 gives -3.0.
    */
   static class Floor extends Function {
      public Floor() {
         super(1, 1);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

      double floord;
      try {
         floord = ((Number) args[0]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
     
      return (new Double(Math.floor(floord)));
   }
}
   /**
    * Divides natural logarithms, so 1000 gives about 3, possibly off in the last digit. Zero gives
    * negative infinity and negative input gives NaN.
    */
   static class Log10 extends Function {
      public Log10() {
         super(1, 1);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

      double log10d;
      try {
         log10d = ((Number) args[0]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }      
      return (new Double(Math.log(log10d) / Math.log(10)));
   }
}

   /**
    * Divides natural logarithms, so 8 gives about 3. Zero gives negative infinity and negative
    * input gives NaN.
    */
   static class Log2 extends Function {
      public Log2() {
         super(1, 1);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

      double log2d;
      try {
         log2d = ((Number) args[0]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
     
      return (new Double(Math.log(log2d) / Math.log(2)));
   }
}


   /**
    * Natural logarithm: 1 gives 0, 0 gives negative infinity and negative input gives NaN.
    */
   static class Log extends Function {
      public Log() {
         super(1, 1);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

      double logd;
      try {
         logd = ((Number) args[0]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
     
      return (new Double(Math.log(logd)));
   }
}

   /**
    * Inputs above about 709.78 overflow to infinity, and large negative inputs give 0.
    */
   static class ExponentialFunction extends Function {
      public ExponentialFunction() {
         super(1, 1);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

       double expd;
       try {
       expd = ((Number) args[0]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }      
      return (new Double(Math.exp(expd)));
   }
}

   /**
    * Negative input gives NaN.
    */
   static class SquareRoot extends Function {
      public SquareRoot() {
         super(1, 1);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

      double sqrtd;
      try {
         sqrtd = ((Number) args[0]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }
     
      return (new Double(Math.sqrt(sqrtd)));
   }
}

   /**
    * -0.0 compares equal to 0, so it gives 0.0 like +0.0.
    */
   static class Sign extends Function {
      public Sign() {
         super(1, 1);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         double signd;
         try {
         signd = ((Number) args[0]).doubleValue();
      } catch (ClassCastException e) {
         throw new ExecException(defaultMessage);
      }    
         if (signd < 0) {
         return (new Double(-1d));
      } else if (signd == 0) {
         return (new Double(0d));
      } else {
         return (new Double(1d));
      }
   }
}

   /**
    * Returns the magnitude as a Double, so -3 gives 3.0.
    */
   static class AbsoluteValue extends Function {
      public AbsoluteValue() {
         super(1, 1);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {

         double absoluted;
         try {
            absoluted = ((Number) args[0]).doubleValue();
         } catch (ClassCastException e) {
            throw new ExecException(defaultMessage);
         }
         return (new Double(Math.abs(absoluted)));
   }
}

   /**
    * Takes no arguments and boxes data.getCurrentRecordIndex() as a Double. It is the only
    * function in this class that reads data, so it needs a non-null data.
    */
   static class Record extends Function {
      public Record() {
         super(0, 0);
   }

      public Object compute(Object[] args, Data data, Syntax syntax) throws ExecException {
      
      return new Double(data.getCurrentRecordIndex());
   }
}

   class sc implements StatConstants {}
}
