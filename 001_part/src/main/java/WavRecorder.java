import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/* Collects audio samples into an in-memory WAV stream and plays it back. */
public final class WavRecorder {

	/**
	 * Defaults only; the constructor always sets all three for the chosen format.
	 */
	public int sampleRate = 16000, bitsPerSample = 16, bytesPerSecond = sampleRate * bitsPerSample / 8;
	private int dataStart = 0;
	private boolean closed = false;
	private RecordStoreStream wav;
	private int endPos;

	/* Create a recorder with a WAV header for 16 kHz 16-bit or 8 kHz 8-bit mono audio. */
	public WavRecorder(boolean ww) {
		try {
			if (ww) {
				this.sampleRate = 16000;
				this.bitsPerSample = 16;
				this.bytesPerSecond = this.sampleRate * this.bitsPerSample / 8;
			} else {
				this.sampleRate = 8000;
				this.bitsPerSample = 8;
				this.bytesPerSecond = this.sampleRate * this.bitsPerSample / 8;
			}
			this.closed = false;
			this.wav = new RecordStoreStream();
			this.wav.startWriting();
			/* The WAV header. */
			this.wav.writeChar('R');
			this.wav.writeChar('I');
			this.wav.writeChar('F');
			this.wav.writeChar('F');   /* RIFF */
			// Left zero here; play passes the RIFF size as headerA.
			this.wav.writeByte((byte) 0);
			this.wav.writeByte((byte) 0);
			this.wav.writeByte((byte) 0);
			this.wav.writeByte((byte) 0);   /* Leave space for size */
			this.wav.writeChar('W');
			this.wav.writeChar('A');
			this.wav.writeChar('V');
			this.wav.writeChar('E');   /* WAVE */
			this.wav.writeChar('f');
			this.wav.writeChar('m');
			this.wav.writeChar('t');
			this.wav.writeChar(' ');   /* fmt_ */
			this.wav.writeByte((byte) 16);
			this.wav.writeByte((byte) 0);
			this.wav.writeByte((byte) 0);
			this.wav.writeByte((byte) 0);   /* Subchunk1 size: 16 for PCM */
			this.wav.writeByte((byte) 1);
			this.wav.writeByte((byte) 0);   /* AudioFormat: 1 = PCM */
			this.wav.writeByte((byte) 1);
			this.wav.writeByte((byte) 0);   /* NumChannels: 1 = mono */
			if (this.sampleRate == 8000) {
				// Little-endian 0x1f40 is 8000; ByteRate is the same since each sample takes one
				// byte.
				this.wav.writeByte((byte) 0x40);
				this.wav.writeByte((byte) 0x1f);
				this.wav.writeByte((byte) 0);
				this.wav.writeByte((byte) 0);   /* SampleRate */
				if (this.bitsPerSample == 8) {
					this.wav.writeByte((byte) 0x40);
					this.wav.writeByte((byte) 0x1f);
					this.wav.writeByte((byte) 0);
					this.wav.writeByte((byte) 0);   /* ByteRate */
					this.wav.writeByte((byte) 1);
					this.wav.writeByte((byte) 0);   /* BlockAlign */
					this.wav.writeByte((byte) 8);
					this.wav.writeByte((byte) 0);   /* BitsPerSample */
				} else {
					this.wav.writeByte((byte) 0x80);
					this.wav.writeByte((byte) 0x3e);
					this.wav.writeByte((byte) 0);
					this.wav.writeByte((byte) 0);   /* ByteRate */
					this.wav.writeByte((byte) 2);
					this.wav.writeByte((byte) 0);   /* BlockAlign */
					this.wav.writeByte((byte) 16);
					this.wav.writeByte((byte) 0);   /* BitsPerSample */
				}
			} else {
				// 0x3e80 is 16000 and 0x7d00 is 32000 bytes per second, two bytes per sample.
				this.wav.writeByte((byte) 0x80);
				this.wav.writeByte((byte) 0x3e);
				this.wav.writeByte((byte) 0);
				this.wav.writeByte((byte) 0);   /* SampleRate */
				this.wav.writeByte((byte) 0);
				this.wav.writeByte((byte) 0x7d);
				this.wav.writeByte((byte) 0);
				this.wav.writeByte((byte) 0);   /* ByteRate */
				this.wav.writeByte((byte) 2);
				this.wav.writeByte((byte) 0);   /* BlockAlign */
				this.wav.writeByte((byte) 16);
				this.wav.writeByte((byte) 0);   /* BitsPerSample */
			}
			/* The start of the data subchunk. */
			this.wav.writeChar('d');
			this.wav.writeChar('a');
			this.wav.writeChar('t');
			this.wav.writeChar('a');   /* data */
			// Data size, left zero here; play passes it as headerB.
			this.wav.writeByte((byte) 0);
			this.wav.writeByte((byte) 0);
			this.wav.writeByte((byte) 0);
			this.wav.writeByte((byte) 0);
			this.dataStart = this.wav.position;   /* used to compute the sizes on playback */
			/* Leading silence. */
			if (this.bitsPerSample == 8)
				for (int i = 0; i < 400; ++i)
					this.wav.writeByte((byte) 0x80);
			else
				for (int i = 0; i < 800; ++i)
					this.wav.writeByte((byte) 0x00);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* Play back the memory stream that was written down. */
	public final void play() {
		this.endPos = this.wav.position;
		String wavType = "audio/x-wav";
		int size = this.endPos - this.dataStart;
		// Equals endPos - 8, the stream length less the RIFF id and size fields.
		int riffSize = size + this.dataStart - 8;

		this.wav.headerA = riffSize;
		this.wav.headerB = size;
		try {
			this.wav.startReading();
			Player p = Manager.createPlayer(this.wav, wavType);
			p.prefetch();
			p.start();
			// Blocks the caller for the stream length plus 500 ms; endPos includes the header, so
			// endPos 32000 at 16 kHz sleeps 1500 ms.
			Thread.sleep(this.endPos * 1000 / this.bytesPerSecond + 500);
			p.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* Process fixed-point samples into an internal byte stream. */
	private int writeRange(short[] s, int i, int n) {
		// Failures are printed, not thrown; the result is always 0.
		try {
			if (this.bitsPerSample == 8)
				for (int k = 0; k < n; ++k) {
					// Doubles the sample and clamps it to ±32000; adding 0x8080 offsets to
					// unsigned and rounds, so 0 gives 128, 10000 gives 206, and output spans 3 to
					// 253.
					int sca = s[i + k] << 1, sat = sca < 32000 ? sca > -32000 ? sca : -32000 : 32000;
					this.wav.writeByte((byte) (sat + 0x8080 >> 8));
				}
			else
				for (int k = 0; k < n; ++k) {
					// Little-endian, low byte first.
					this.wav.writeByte((byte) (s[i + k] & 0xFF));
					this.wav.writeByte((byte) (s[i + k] >> 8 & 0xFF));
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/* Append the first n samples to the stream. */
	public final int writeSamples(short[] s, int n) {
		return this.writeRange(s, 0, n);
	}

	/* Mark the recorder as closed. */
	public final void close() {
		// Only sets a flag; writeSamples does not check it.
		this.closed = true;
	}

	/* Check whether the recorder has been closed. */
	public final boolean isClosed() {
		return this.closed;
	}
}
