package com.qualara.parser;

import net.sourceforge.jdistlib.Beta;
import net.sourceforge.jdistlib.Binomial;
import net.sourceforge.jdistlib.ChiSquare;
import net.sourceforge.jdistlib.Exponential;
import net.sourceforge.jdistlib.F;
import net.sourceforge.jdistlib.Gamma;
import net.sourceforge.jdistlib.Logistic;
import net.sourceforge.jdistlib.Normal;
import net.sourceforge.jdistlib.Poisson;
import net.sourceforge.jdistlib.T;
import net.sourceforge.jdistlib.Tukey;
import net.sourceforge.jdistlib.Uniform;
import net.sourceforge.jdistlib.Weibull;
import net.sourceforge.jdistlib.generic.GenericDistribution;
import net.sourceforge.jdistlib.math.MathFunctions;
import net.sourceforge.jdistlib.rng.MersenneTwister;
import net.sourceforge.jdistlib.rng.RandomEngine;

/**
 * The distributions behind the probability functions, handed on to jdistlib. The code names the
 * family and a and b are its parameters, in the order that the Function classes pass them:
 * 80 uniform (min, max), 81 normal (mu, sigma), 82 t (df), 83 F (df1, df2), 84 chi-square (df),
 * 85 gamma (shape; scale 1), 86 beta (alpha, beta), 87 exponential (location, scale), 88 logistic
 * (location, scale), 89 studentized range (number of means, df; one range), 90 Weibull (shape,
 * scale), 91 binomial (n, p), 92 Poisson (mean).
 */
class Probability {

	/**
	 * The one random engine that every draw shares, so that draws made within the same
	 * millisecond differ.
	 */
	private static final RandomEngine ENGINE = new MersenneTwister();

	/**
	 * One random draw.
	 */
	static double random(double a, double b, int code)
	{
		return location(a, code) + distribution(a, b, code).random(ENGINE);
	}

	/**
	 * The density at x when density is true, else the cumulative probability at x.
	 */
	static double cdf(double x, double a, double b, int code, boolean density)
	{
		GenericDistribution distribution = distribution(a, b, code);
		x -= location(a, code);
		
		if (density)
			return distribution.density(x, false);
		else
			return distribution.cumulative(x, true, false);
	}

	/**
	 * The x whose cumulative probability is p.
	 */
	static double cdfinv(double p, double a, double b, int code)
	{
		return location(a, code) + distribution(a, b, code).quantile(p, true, false);
	}

	static double dgamma(double x)
	{
		return MathFunctions.gammafn(x);
	}

	static double dlgam(double x)
	{
		return MathFunctions.lgammafn(x);
	}

	/**
	 * Only the exponential family takes a location: its values are shifted by a.
	 */
	private static double location(double a, int code)
	{
		if (code == 87)
			return a;
		else
			return 0;
	}

	private static GenericDistribution distribution(double a, double b, int code)
	{
		switch (code)
		{
			case 80: return new Uniform(a, b);
			case 81: return new Normal(a, b);
			case 82: return new T(a);
			case 83: return new F(a, b);
			case 84: return new ChiSquare(a);
			case 85: return new Gamma(a, 1);
			case 86: return new Beta(a, b);
			case 87: return new Exponential(b);
			case 88: return new Logistic(a, b);
			// Tukey's density is taken from its cumulative by jdistlib itself.
			case 89: return new Tukey(1, a, b);
			case 90: return new Weibull(a, b);
			case 91: return new Binomial(a, b);
			case 92: return new Poisson(a);
			default: throw new IllegalArgumentException("unknown distribution code " + code);
		}
	}
}
