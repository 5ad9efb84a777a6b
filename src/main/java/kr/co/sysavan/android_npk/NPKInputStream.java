package kr.co.sysavan.android_npk;

import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream 클래스를 Override하여 NPK 파일을 읽을 수 있도록 구현한 클래스이다.
 * (현재는 read 를 최적화 하기 위해 read(byte[] b, int off, int len) 함수를 사용할 것을 권장한다.)
 *
 */
public class NPKInputStream extends InputStream {
	
	/**
	 * 16 KiB read cache.
	 */
	private static final int BUFFER_SIZE = 0x4000;
	
	// Reading Listener : Call buffer re-filling
	public static interface ReadListener {
		/**
		 * Buffer가 모두 Read 된시점에 호출되는 함수이다.
		 * 새로운 버퍼 내용을 채우기 전에 호출된다.
		 * 이 메소드가 false를 리턴하는 경우 더 이상 읽기 연산을 진행하지 않는다.
		 * 
		 * @param stream 파일을 읽기 위한 Input Stream 
		 * @return 리턴 값의 의미 (false : stop reading, true : continue reading)
		 */
		public boolean onBufferRefill(NPKInputStream stream);
	}
	
	/***** Private Member Variables *****/
	// Native NPK file handle
	private int handle = 0;
	
	// Current position in the file
	private int position = 0;
	/**
	 * Offset of the next byte inside buffer, while position is the offset inside the whole file.
	 */
	private int bufferOffset = 0;
	// Total file size
	private int totalSize = 0;
	
	// Local cache
	private byte buffer[] = null;
	private int bufferLength = 0;
	
	private ReadListener listener = null;
	
	/***** Public Method *****/
	public NPKInputStream(String filePath) {
		// A handle of 0 means the open failed. buffer then stays null and totalSize stays 0, so
		// available() returns 0 and read returns -1.
		handle = NPK.fileOpen(filePath);
		if (handle != 0) {		
			totalSize = NPK.fileSize(handle);
			buffer = new byte[BUFFER_SIZE];
			bufferLength = 0;
			bufferOffset = 0;
		}
	}
	
	/* NPK 로부터 파일을 한 번에 모두 읽기 위한 유틸리티 함수. */
	public static byte[] loadFileBytes(String filePath) {
		byte[] buffer = null;
		int handle = NPK.fileOpen(filePath);
		if (handle != 0) {
			// Returns null if the file cannot be opened. The array holds the whole file at once.
			buffer = new byte[NPK.fileSize(handle)];
			NPK.fileRead(handle, buffer);
			NPK.fileClose(handle);
		}
		return buffer;
	}
	
	public void setListener(ReadListener listener) {
		this.listener = listener;
	}
	
	@Override
	public int available() {
		// This can go negative only if position passed totalSize, and the reads prevent that.
		return totalSize - position;
	}

	@Override
	public void close() {
		this.buffer = null;
		try {
			super.close();
		} catch (IOException ignored) {		
		}

		if (handle != 0) {
			NPK.fileClose(handle);
			handle = 0;
		}
	}

	@Override
	public int read() {	
		int byteReadResult = -1;
	
		if (position < totalSize) {
			// When the cache is used up, the offset resets to 0, which triggers a refill below.
			if (bufferOffset >= bufferLength) {
				bufferOffset = 0;
			}
			
			if (bufferOffset == 0) {
				// The listener can stop the stream before each refill. Returning false makes this
				// read report end of stream, and the same happens on every later read.
				if (listener != null && !listener.onBufferRefill(this)) {
					return byteReadResult;
				}
				
				// The last refill is shorter than the buffer. For example, with a 20000-byte file
				// the second fill is 20000 - 16384 = 3616 bytes.
				bufferLength = Math.min(buffer.length, totalSize - position);
				NPK.fileReadPartial(handle, buffer, position, bufferLength);
			}
		
			// The mask turns a signed byte into 0..255, so that -1 stays the end-of-stream marker.
			byteReadResult = buffer[bufferOffset] & 0xff;
		
			++position;
			++bufferOffset;
		}
		
		return byteReadResult;	
	}
	
	@Override
	public int read(byte[] b, int off, int len) {
		int bytesRead = -1;
		
		if (position < totalSize) {
			if (bufferOffset >= bufferLength) {
				bufferOffset = 0;
			}

			if (bufferOffset == 0) {
				if (listener != null && !listener.onBufferRefill(this)) {
					return bytesRead;
				}

				bufferLength = Math.min(buffer.length, totalSize - position);
				NPK.fileReadPartial(handle, buffer, position, bufferLength);
			}
			
			// A single call never spans a refill, so it can return fewer than len bytes even
			// before the end of the file.
			bytesRead = Math.min(len, bufferLength - bufferOffset);
			System.arraycopy(buffer, bufferOffset, b, off, bytesRead);
			position += bytesRead;
			bufferOffset += bytesRead;
		}
		
		return bytesRead;
	}
}
