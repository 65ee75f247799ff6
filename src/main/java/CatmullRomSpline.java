/**
 * Blends four neighbouring control points from one static point list with cubic B-spline weights,
 * treating the list as a closed loop. Callers fill the list with reset and addPoint, then call
 * interpolate with a segment index and a sample of 0, 1 or 2, which picks weights precomputed for
 * t = 0, 0.5 and 1. Every member is static, so there is a single point list, and interpolate
 * writes into one shared result vector.
 */
public final class CatmullRomSpline {

    /**
     * Capacity is fixed at 15. The Vec2 objects are allocated by the first cubicWeight call during
     * static initialisation and then reused, so addPoint only overwrites their coordinates.
     */
    private static Vec2[] points = new Vec2[15];
    private static int pointCount = 0;
    /**
     * Static initialisers run in textual order, so points and this flag must stay declared above
     * the weight fields below, whose cubicWeight calls rely on them.
     */
    private static boolean initialized = false;

    /**
     * For offsets -2, -1, 0 and +1 the weights are 1/6, 4/6, 1/6 and 0 at t = 0; about 0.021,
     * 0.479, 0.479 and 0.021 at t = 0.5; and 0, 1/6, 4/6 and 1/6 at t = 1.
     */
    private static float tZeroMinus2 = cubicWeight(-2, 0.0f);
    private static float tZeroMinus1 = cubicWeight(-1, 0.0f);
    private static float tZeroZero = cubicWeight(0, 0.0f);
    private static float tZeroPlus1 =cubicWeight(1, 0.0f);

    private static float tHalfMinus2 = cubicWeight(-2, 0.5f);
    private static float tHalfMinus1 = cubicWeight(-1, 0.5f);
    private static float tHalfZero = cubicWeight(0, 0.5f);
    private static float tHalfPlus1 = cubicWeight(1, 0.5f);

    private static float tOneMinus2 = cubicWeight(-2, 1.0f);
    private static float tOneMinus1 = cubicWeight(-1, 1.0f);
    private static float tOneZero = cubicWeight(0, 1.0f);
    private static float tOnePlus1 = cubicWeight(1, 1.0f);


    // temp data cached for efficiency

    private static Vec2 result = new Vec2();
    private static int wrappedIndex = -1;
    private static Vec2 point;
    private static float currentWeight = 0;

    /**
     * At most 15 points may be added between resets.
     */
    public static void addPoint(float x, float y) {
        points[pointCount].x = x;
        points[pointCount++].y = y;
    }

    /**
     * Only the count is cleared; the old coordinates stay until addPoint overwrites them.
     */
    public static void reset() {
        pointCount = 0;
    }

    private CatmullRomSpline() {
    }

    /**
     * Evaluates the basis polynomial for one neighbour offset in Horner form, and any offset
     * outside -2..1 gives 0. Its first call, made during class initialisation, also allocates the
     * point objects.
     */
    private static float cubicWeight(int offset, float t) {
        if(!initialized) {
            for(int i = 0; i < points.length; i++) {
                points[i] = new Vec2();
            }
            initialized = true;
        }

        float weight = 0.0f;

        // uniform cubic B-spline basis weights for the four neighbouring control points

        switch(offset) {
            case -2:
                weight = (-t + 3) * t - 3;
                weight = weight * t + 1;
                weight *= 0.166666f;
                break;
            case -1:
                weight = (3 * t - 6) * t * t + 4;
                weight *= 0.166666f;
                break;
            case 0:
                weight = ( (-3 * t + 3) * t + 3) * t + 1;
                weight *= 0.166666f;
                break;
            case 1:
                weight = t * t * t * 0.166666f;
                break;
        }


        return weight;
    }

    /**
     * Needs at least one added point, because indices are reduced modulo pointCount, and
     * currentSample must be 0, 1 or 2. The returned vector is the shared result and is overwritten
     * by the next call. At sample 0 the result is (P[i-2] + 4·P[i-1] + P[i]) / 6.
     */
    public static Vec2 interpolate(int currentIndex, int currentSample) {
        result.x = 0;
        result.y = 0;

        for (int i = -2; i < 2; i++) {
            wrappedIndex = currentIndex + i;

            // Negative offsets are wrapped by adding pointCount first. With 5 points and
            // currentIndex 0, offsets -2..1 map to indices 3, 4, 0 and 1.
            if(wrappedIndex < 0) {
                wrappedIndex = (pointCount + wrappedIndex) % pointCount;
            }
            else {
                wrappedIndex = wrappedIndex % pointCount;
            }

            switch(i) {
                case -2:
                    switch(currentSample) {
                        case 0:
                            currentWeight = tZeroMinus2;
                            break;

                        case 1:
                            currentWeight = tHalfMinus2;
                            break;

                        case 2:
                            currentWeight = tOneMinus2;
                            break;
                    }

                    break;

                case -1:
                    switch(currentSample) {
                        case 0:
                            currentWeight = tZeroMinus1;
                            break;

                        case 1:
                            currentWeight = tHalfMinus1;
                            break;

                        case 2:
                            currentWeight = tOneMinus1;
                            break;
                    }

                    break;


                case 0:
                    switch(currentSample) {
                        case 0:
                            currentWeight = tZeroZero;
                            break;

                        case 1:
                            currentWeight = tHalfZero;
                            break;

                        case 2:
                            currentWeight = tOneZero;
                            break;
                    }

                    break;

                case 1:
                    switch(currentSample) {
                        case 0:
                            currentWeight = tZeroPlus1;
                            break;

                        case 1:
                            currentWeight = tHalfPlus1;
                            break;

                        case 2:
                            currentWeight = tOnePlus1;
                            break;
                    }

                    break;
            }

            point = points[wrappedIndex];

            result.x += currentWeight * point.x;
            result.y += currentWeight * point.y;      
        }

        return result;
    }
}
