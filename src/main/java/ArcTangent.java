/**
 * Arctangent computed from a rational approximation, without Math.atan().
 */
public final class ArcTangent
{
    /**
     * Evaluates an odd rational approximation: both polynomials are in x squared, and the quotient
     * is multiplied by x, so atanSeries(-x) equals -atanSeries(x) and atanSeries(0) is 0.
     */
    private static double atanSeries(double x)
    {
        return ((((16.15364129822302 * (x * x) +
                        268.42548195503974) * (x * x) +
                        1153.029351540485) * (x * x) +
                        1780.406316433197) * (x * x) +
                        896.7859740366387)
               / ((((((x * x) + 58.95697050844462) * (x * x) +
                        536.2653740312153) * (x * x) +
                        1666.7838148816338) * (x * x) +
                        2079.33497444541) * (x * x) +
                        896.7859740366387)
               * x;
    }


    /**
     * Expects x of zero or more. Each branch maps x into a small range before calling atanSeries.
     */
    private static double atanReduced(double x)
    {
        if (x < 0.41421356237309503D)
            return atanSeries(x);
        else if (x > 2.414213562373095D)
            return 1.5707963267948966D - atanSeries(1.0D / x);
        else
            return 0.7853981633974483D + atanSeries((x - 1.0D) / (x + 1.0D));
    }

    public static double atan(double x)
    {
        // Negative input uses atan(-x) = -atan(x). Zero also takes this branch and returns the
        // negated atanReduced(0).
        if (x > 0.0D)
            return atanReduced(x);
        else
            return -atanReduced(-x);
    }
}
