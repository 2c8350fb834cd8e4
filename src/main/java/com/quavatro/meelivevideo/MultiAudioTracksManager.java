/*
 * Mixes up to PLAYER_MAX_NUM PCM streams into one AudioTrack. Each addOneTrack returns a Pipe that
 * reads into its own PIPE_SIZE slot of the shared voiceBuffer. The first call starts a monitor
 * thread that creates and plays the AudioTrack with that call's parameters. On a paced schedule
 * the thread pulls one block from every pipe and flags which slots got a full block. It then mixes
 * them with Pipe.mixPcmData and writes the first block of voiceBuffer to the track and to
 * AudioTrack.AudioPlayDataCallback. notifyObj guards the list and buffer; the thread exits once
 * the list is empty.
 */
package com.quavatro.meelivevideo;

import java.util.ArrayList;
import java.util.List;

class MultiAudioTracksManager {

	public static int PLAYER_MAX_NUM = 10;
	private Thread monitorThread;
	private byte voiceBuffer[];
	private byte voiceBufferFlag[];
	private List<Pipe> pipeList;

	MultiAudioTracksManager() {
		// 4096 * 10 = 40960 bytes, one slot per possible pipe; voiceBufferFlag holds one flag per
		// slot.
		int buffersize = Pipe.PIPE_SIZE * 1 * PLAYER_MAX_NUM;
		voiceBuffer = new byte[buffersize];
		voiceBufferFlag = new byte[PLAYER_MAX_NUM];

		pipeList = new ArrayList<Pipe>();

		monitorThread = null;
	}

	private Object notifyObj = new Object();

	public Pipe addOneTrack(int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int mode) {
		synchronized (notifyObj) {
			if (monitorThread == null) {
				System.out.println("==================monitorThread start=====");
				monitorThread = new Thread(new MyRunnable(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode));
				monitorThread.setName("TrackMonitor");
				monitorThread.start();
			}

			if (pipeList.size() >= PLAYER_MAX_NUM) {
				Log.e("ljc", "numbers of pipeList equal PLAYER_MAX_NUM");
				return null;
			}

			// The new pipe takes the slot at index equal to the current count, e.g. the third pipe
			// starts at offset 8192.
			Pipe pipe = new Pipe(voiceBuffer, pipeList.size() * Pipe.PIPE_SIZE);
			pipeList.add(pipe);
			return pipe;
		}
	}

	public void removeTrack(Pipe pipe) {
		synchronized (notifyObj) {
			int ind = pipeList.indexOf(pipe);
			if (ind >= 0) {

				System.arraycopy(voiceBuffer, (ind + 1) * Pipe.PIPE_SIZE, voiceBuffer, ind * Pipe.PIPE_SIZE, pipeList.size() - ind - 1);
				pipeList.remove(pipe);

				// Each remaining pipe is pointed at the slot for its new list index, which keeps
				// slot i matched to flag i in the monitor loop.
				for (int i = 0; i < pipeList.size(); i++) {
					pipeList.get(i).setBuffer(voiceBuffer, i * Pipe.PIPE_SIZE);
				}
			}
		}
	}

	private class MyRunnable implements Runnable {
		int streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode;

		MyRunnable(int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int mode) {
			this.streamType = streamType;
			this.sampleRateInHz = sampleRateInHz;
			this.channelConfig = channelConfig;
			this.audioFormat = audioFormat;
			this.bufferSizeInBytes = bufferSizeInBytes;
			this.mode = mode;
		}

		public void run() {
			synchronized (notifyObj) {
				android.media.AudioTrack audioTrack = new android.media.AudioTrack(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
				try {
					audioTrack.play();
				} catch (Exception e) {
					android.util.Log.e("ljc", "Exception e:" + e.toString());
				}

				long startTime = System.currentTimeMillis();
				long count = 1;
				while (true) {
					long timeNext = System.currentTimeMillis();
					// Block pacing assumes 4 bytes per frame (2 channels of 16 bits). At 44100 Hz
					// one block is 4096/176400 s ≈ 23.2 ms, so the count-th block is due
					// count*23.2 ms after start; when already late, the thread waits 1 ms.
					long timeWait = 1000 * count * Pipe.PIPE_SIZE / (sampleRateInHz * 2 * 2) - (timeNext - startTime);
					if (timeWait <= 0) {
						timeWait = 1;
					}
					try {
						// wait releases notifyObj, so addOneTrack and removeTrack can run between
						// blocks.
						notifyObj.wait(timeWait);
					} catch (Throwable e) {
						e.printStackTrace();
						System.out.println("==========read a data===========3===============" + e);
					}

					int size = pipeList.size();
					// With no pipes the loop ends and monitorThread is cleared, so the next
					// addOneTrack starts a new thread and track.
					if (size <= 0) {
						break;
					}

					boolean isSilence = true;
					for (int i = 0; i < size; i++) {
						// Only a full block counts; 0 (not enough data) or -1 (error) marks the
						// slot silent.
						voiceBufferFlag[i] = pipeList.get(i).readData() == Pipe.PIPE_SIZE ? (byte) 1 : 0;
						if (voiceBufferFlag[i] != 0) {
							isSilence = false;
						}
					}
					// When every slot is silent nothing is written, so the track gets no data for
					// that period.
					if (!isSilence) {
						Pipe.mixPcmData(voiceBuffer, Pipe.PIPE_SIZE, pipeList.size(), voiceBufferFlag);
						audioTrack.write(voiceBuffer, 0, Pipe.PIPE_SIZE);

						AudioTrack.AudioPlayDataCallback(voiceBuffer, 0, Pipe.PIPE_SIZE);
					}
					count++;
				}
				try {
					audioTrack.stop();
					audioTrack.release();
				} catch (Exception e) {
					android.util.Log.e("ljc", "Exception e:" + e.toString());
				}

				monitorThread = null;
			}
		}
	}

}
