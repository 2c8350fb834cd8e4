/*
 * Wraps one native pipe of 16384 bytes: write pushes PCM in, and readData copies exactly one
 * PIPE_SIZE block into this pipe's slot of a shared buffer. setBuffer moves that slot when the
 * owner reorders slots, and release closes the native pipe.
 */
package com.quavatro.meelivevideo;

class Pipe {
	public static int PIPE_SIZE = 4096;
	private byte voiceBuffer[] = null;
	private int bufferOff = 0;
	private long native_pipe = 0;
	public Pipe(byte[] buf, int offset) {
		voiceBuffer = buf;
		bufferOff = offset;
		native_pipe = nativePipeOpen(16384);
	}

	/**
	 * Returns len as passed, whatever the native write reports.
	 */
	public int write(byte b[], int off, int len) {
		nativePipeWrite(native_pipe, b, off, len);
		return len;
	}

	/**
	 * Returns PIPE_SIZE after a full copy; returns 0 when fewer than 4096 bytes are waiting,
	 * leaving a partial block for later; returns -1 if a native call throws.
	 */
	public int readData() {
		try{
			if(nativePipeAvailable(native_pipe) < PIPE_SIZE) {
				return 0;
			}
			nativePipeRead(native_pipe, voiceBuffer, bufferOff, PIPE_SIZE);
			return PIPE_SIZE;
		}
		catch(Exception e){
			System.out.println("==================pipe readData err=====");
			e.printStackTrace();
			return -1;
		}
	}

	public void setBuffer(byte[] buf, int offset) {
		voiceBuffer = buf;
		bufferOff = offset;
	}

	public void release() {
		nativePipeClose(native_pipe);
	}

	public native static long nativePipeOpen(int size);

	public static native int nativePipeWrite(long pipeAddr, byte[] voiceData, int off, int len);

	public static native int nativePipeAvailable(long pipeAddr);

	public static native int nativePipeRead(long pipeAddr, byte[] voiceData, int off, int len);

	public static native void nativePipeClose(long pipeAddr);

	public native static int mixPcmData(byte[] mixdata, int len, int size, byte flag[]);
}
