/*
 * Reads images from a packed resource whose index lists named entries with an offset, a size and
 * an encoding. The constructor reads that index. loadFrame looks an entry up by name and fetches
 * its bytes, either straight from the resource stream or through an in-memory window set up by
 * initBuffer. It expands run-length data and returns the pixels as 16-bit values. frameWidth and
 * frameHeight describe the last frame loaded, so callers read them after loadFrame.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public class Sprite {
	
	// main image data buffer
	public byte[] pixels;
	
	// dimensions of the current frame
	public int frameWidth;
	public int frameHeight;
	
	// index entries giving each frame's name, offset and size
	public Segment[] entries;
	
	// the name of the resource file
	private String resourcePath;
	
	// the name of the last requested entry
	public String currentName = "";
	
	// data buffer
	private byte[] rawData;
	
	private int dataStart;
	
	// length of data buffer
	private int dataSize;
	
	// the resource offset that the buffer currently holds
	private int dataOffset;
	
	// whether to read frames through the in-memory buffer
	private boolean inMemory;
	
	public Sprite(final String name) {
		readIndex(name);
	}
	
	public short[] loadFrame(final String name) {
		final boolean flushAfterLoad = false;
		int entryIndex = -1;
		this.currentName = name;
		for (int i = 0; i < this.entries.length; ++i) {
			if (this.entries[i].label.equals(name)) {
				entryIndex = i;
				break;
			}
		}
		// Drops the previous frame and lets it be collected before the new one is allocated; an
		// unknown name returns null and leaves the old size fields as they were.
		this.pixels = null;
		System.gc();
		if (entryIndex == -1) {
			return null;
		}
		this.frameWidth = this.entries[entryIndex].width;
		this.frameHeight = this.entries[entryIndex].height;
		// Two bytes per pixel, so a 6 by 4 frame needs 48 bytes. For run-length entries this is
		// the decoded size, and size then becomes the packed length to read.
		int size = this.frameHeight * this.frameWidth << 1;
		try {
			byte[] data = new byte[1];
			if (this.inMemory) {
				if (this.entries[entryIndex].kind == 1) {
					this.pixels = new byte[size];
					size = this.entries[entryIndex].packedSize;
				}
				// Refills the window from the entry's offset unless the entry starts after the
				// window's start and ends before its end.
				if (this.entries[entryIndex].index <= this.dataOffset || this.entries[entryIndex].index + size >= this.dataOffset + this.dataSize) {
					this.readBuffer(this.entries[entryIndex].index);
				}
				data = new byte[size];
				System.arraycopy(this.rawData, this.entries[entryIndex].index - this.dataOffset, data, 0, size);
			} else {
				final InputStream resourceAsStream = this.getClass().getResourceAsStream(this.resourcePath);
				if (resourceAsStream != null) {
					new DataInputStream(resourceAsStream).skipBytes(this.entries[entryIndex].index);
					if (this.entries[entryIndex].kind == 1) {
						this.pixels = new byte[size];
						size = this.entries[entryIndex].packedSize;
					}
					data = new byte[size];
					new DataInputStream(resourceAsStream).readFully(data, 0, size);
					resourceAsStream.close();
				} else {
					System.out.println("Resource file '" + this.resourcePath + "' not found");
				}
			}
			if (this.entries[entryIndex].kind == 1) {
				// run-length encoded: count, then the two bytes of the pixel to repeat
				int out = 0;
				int pos = 0;
				while (pos < data.length) {
					// The count is a signed byte, so only runs of 1 to 127 emit pixels.
					byte runLength = data[pos++];
					byte low = data[pos++];
					byte high = data[pos++];
					while (runLength > 0) {
						this.pixels[out++] = low;
						this.pixels[out++] = high;
						--runLength;
					}
				}
			} else {
				this.pixels = new byte[data.length];
				System.arraycopy(data, 0, this.pixels, 0, size);
			}
			if (flushAfterLoad) {
				this.flush();
			}
		} catch (Exception ex) {
			System.out.println("Exception during image load. Error message is '" + ex + "'.");
		}
		return this.bytesToShorts(this.pixels);
	}
	
	private short[] bytesToShorts(final byte[] bytes) {
		// Combines each byte pair little-endian, low byte first, so 0x34, 0x12 give 0x1234; an odd
		// final byte is dropped.
		final short[] shorts = new short[bytes.length >> 1];
		for (int i = 0; i < bytes.length >> 1; ++i) {
			shorts[i] = (short) ((bytes[i << 1] & 0xFF) | (bytes[(i << 1) + 1] << 8));
		}
		return shorts;
	}
	
	/**
	 * Switches loadFrame to buffered reads through a window of size bytes, which readBuffer fills
	 * whenever a requested entry is not inside it.
	 */
	public void initBuffer(final int size) {
		this.inMemory = true;
		this.dataSize = size;
		this.rawData = new byte[this.dataSize];
		this.dataOffset = -16000;
	}
	
	private void readBuffer(final int dataOffset) {
		try {
			final InputStream resourceAsStream = this.getClass().getResourceAsStream(this.resourcePath);
			this.dataOffset = dataOffset;
			new DataInputStream(resourceAsStream).skipBytes(dataOffset);
			int read = 0;
			// read may return fewer bytes than asked for, so reading repeats until the window is
			// full or the stream ends.
			for (int n; (n = resourceAsStream.read(this.rawData, read, this.dataSize - read)) > 0; ) {
				read += n;
			}
			resourceAsStream.close();
		} catch (Exception ex) {
			System.out.println(ex);
		}
	}
	
	public void flush() {
		try {
			this.pushPixels(this.pixels, this.frameWidth, this.frameHeight);
		} catch (Exception ex) {}
	}
	
	public short[] getPixels() {
		return this.bytesToShorts(this.pixels);
	}
	
	public int getFrameWidth() {
		return this.frameWidth;
	}
	
	public int getFrameHeight() {
		return this.frameHeight;
	}
	
	private void readIndex(final String resourcePath) {
		this.resourcePath = resourcePath;
		try {
			final DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream(resourcePath));
			if (dataInputStream == null) {
				return;
			}
			// Index layout: a short entry count, then for each entry a length-prefixed name, an
			// int offset, a byte each for width, height and kind, and a short packed length for
			// kind 1.
			final short count = dataInputStream.readShort();
			this.entries = new Segment[count];
			for (int i = 0; i < count; ++i) {
				final byte[] nameBytes = new byte[dataInputStream.readByte()];
				dataInputStream.readFully(nameBytes, 0, nameBytes.length);
				(this.entries[i] = new Segment()).label = new String(nameBytes);
				this.entries[i].index = dataInputStream.readInt();
				this.entries[i].width = dataInputStream.readByte();
				this.entries[i].height = dataInputStream.readByte();
				this.entries[i].kind = dataInputStream.readByte();
				if (this.entries[i].kind == 1) {
					this.entries[i].packedSize = dataInputStream.readShort();
				}
				// Widths are signed bytes, so a width of 128 reads as -128 and is restored here.
				if (this.entries[i].width == -128) {
					this.entries[i].width = 128;
				}
			}
			dataInputStream.close();
		} catch (Exception ex) {}
	}
	
	private void pushPixels(final byte[] data, final int width, final int height) {
	}
}
