/**
 * Resamples a polyline, given as parallel x (widths) and y (heights) arrays, at a fixed fractional
 * step. Each sample is then pushed sideways along its interpolated axis by a sine wave, and the
 * results are stored in points.
 */
final class CurveSampler {

    public Vec2[] points;
    public int count = 0;
    public int excess = 0;
    

    
    public CurveSampler(StreamParticleSystem water, int[] widths, int[] heights, Vec2[] axes, float phase, float phaseIncrement, float magnitude, float frequency) {       
        int lastIndex = widths.length;
        // The sample count is (int)(widths.length × frequency) − 1 and the step is 2 − frequency.
        // With 10 vertices and frequency 1 this gives 9 samples at indices 0 to 8. The last
        // sample's baseIndex + 1 must stay inside widths, heights and axes.
        points = new Vec2[(int)(lastIndex * frequency) - 1];

        float scaledIndex = 0;
        float blend = 0;

        float spacing = 2 - frequency;
        int idx = 0;
        int max = widths.length;
        Vec2 fromNormal = new Vec2();
        Vec2 toNormal = new Vec2();
        Vec2 scaledNormal = new Vec2(); 

        while(idx < points.length) {
            
            int baseIndex = (int)scaledIndex;
            blend = scaledIndex - baseIndex;

            float deltaX = widths[baseIndex + 1] - widths[baseIndex];
            float deltaY = heights[baseIndex + 1] - heights[baseIndex];

            points[idx] = new Vec2(widths[baseIndex] + (deltaX * blend),
                        heights[baseIndex] + (deltaY * blend) );

            // offset the sample along the blended normal by a sine wave
            phase += phaseIncrement;
            float scaledAmp = (float)Math.sin(phase) * magnitude;

            fromNormal.set(axes[baseIndex]);
            fromNormal.scale(1 - blend);
            toNormal.set(axes[baseIndex + 1]);
            toNormal.scale(blend);
            Vec2.add(fromNormal, toNormal, scaledNormal);
            scaledNormal.normalize();

            scaledNormal.scale(scaledAmp);
            points[idx].add(scaledNormal);

            if(baseIndex >= max) {
                points[idx] = new Vec2(Float.MAX_VALUE, Float.MAX_VALUE);
            }

            scaledIndex += spacing;
            idx++;
        }

        count = points.length;

        // excess is the number of samples beyond 10 and stays 0 otherwise.
        if(count > 10) {
            excess = count - 10;
        }
    }
    
}
