/** The entry storage. */
final class EntryHolder
{
    CurveSampler shape;

    int index = 0;

    EntryHolder(StreamParticleSystem list) {}
}
