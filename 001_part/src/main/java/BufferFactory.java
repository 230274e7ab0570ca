/**
 * Creates a TtsEngine whose size argument depends on the inherited mono flag.
 */
public final class BufferFactory extends BackgroundWorker {
    public BufferFactory(boolean micMode) {
        super(micMode);
    }

    @Override
    public final TtsEngine createHandle() {
        return new TtsEngine(this.mono ? 4112 : 2064);
    }
}
