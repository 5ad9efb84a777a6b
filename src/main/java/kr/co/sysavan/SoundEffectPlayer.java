/*
 * Plays short sounds through a process-wide SoundPool that holds up to four streams. initialize
 * must run first, because it creates the pool and the three tables that every other method uses.
 * Sounds come from raw resources through loadSound, or from asset descriptors registered with
 * addDescriptor and loaded lazily on first play. The stream id of the latest play of each index is
 * kept, so pause and resume act on that stream.
 */
package kr.co.sysavan;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.Hashtable;

public class SoundEffectPlayer {
	private static SoundEffectPlayer instance = null;
	
	private final int STATUS_MISSING = 0;
	private final int STATUS_LOADED = 1;
	private final int STATUS_PREPARED = 2;
	
	private SoundPool soundPool;
	/**
	 * Registered but not yet loaded sounds, keyed by caller-chosen index.
	 */
	private Hashtable<Integer, AssetFileDescriptor> pendingDescriptors;
	/**
	 * Index to SoundPool sound id; an entry here means loading has at least started.
	 */
	private Hashtable<Integer, Integer> loadedSounds;
	/**
	 * Index to the stream id of the most recent play of that index; a later play replaces it.
	 */
	private Hashtable<Integer, Integer> playingStreams;
	private Context context;
	private AudioManager audioManager;

	public SoundEffectPlayer() {
		
	}

	/**
	 * SoundPool 과 내부 테이블을 생성한다.
	 */
	public void initialize(Context context) {
		this.context = context;

		// Four simultaneous streams on the music stream type; the last argument is the sample-rate
		// quality passed to SoundPool.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		loadedSounds = new Hashtable<Integer, Integer>();
		playingStreams = new Hashtable<Integer, Integer>();
		pendingDescriptors = new Hashtable<Integer, AssetFileDescriptor>();

		audioManager = (AudioManager) this.context
				.getSystemService(Context.AUDIO_SERVICE);
	}

	public static SoundEffectPlayer getInstance() {
		if (instance == null) {
			instance = new SoundEffectPlayer();
		}

		return instance;
	}
	
	/**
	 * 등록만 된 사운드는 로딩을 시작하고 STATUS_PREPARED 를 돌려준다.
	 * 이미 로딩된 사운드만 STATUS_LOADED 이다.
	 */
	private int prepareSound(int soundIndex) {
		try {
			// Example: an index registered only through addDescriptor returns STATUS_PREPARED on
			// its first play and therefore is not heard. The next play finds it in loadedSounds
			// and plays it.
			if (!loadedSounds.containsKey(soundIndex)) {
				if (!pendingDescriptors.containsKey(soundIndex)) {
					return STATUS_MISSING;
				} else {
					AssetFileDescriptor assetFileDescriptor = pendingDescriptors.get(soundIndex);
					loadedSounds.put(soundIndex, soundPool.load(assetFileDescriptor, 1));
					return STATUS_PREPARED;
				}				
			} else {
				return STATUS_LOADED;
			}
		} catch (Exception e) {
			return STATUS_LOADED;
		}
	}

	public void pause(int soundIndex) {
		try {
			// For an index that was never played, get returns null and unboxing throws; the catch
			// turns that into a no-op.
			soundPool.pause(playingStreams.get(soundIndex));
		} catch (Exception e) {
		}
	}

	public void loadSound(int soundIndex, int rawId) {
		loadedSounds.put(soundIndex,
				soundPool.load(this.context, rawId, 1));
	}

	public void addDescriptor(int soundIndex,
			AssetFileDescriptor assetFileDescriptor) {
		// Once an index is loaded, registering a descriptor for it again is ignored.
		if (loadedSounds.get(soundIndex) != null) {
			return;
		}
		pendingDescriptors.put(soundIndex, assetFileDescriptor);
	}

	public void release() {
		if (soundPool != null) {
			soundPool.release();
		}
	}

	public void resume(int soundIndex) {
		try {
			soundPool.resume(playingStreams.get(soundIndex));
		} catch (Exception e) {
		}
	}

	/**
	 * @param loopCount
	 *            반복 횟수. 0: 한 번 재생, -1: 무한 반복.
	 */
	public void play(int soundIndex, int loopCount) {
		float currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = currentVolume / maxVolume;

		try {
			int soundStatus = prepareSound(soundIndex);
			// Only a loaded sound plays; a missing or just-started sound is skipped without error.
			if (soundStatus == STATUS_LOADED) {
				// Full volume on both channels, priority 1, normal rate.
				playingStreams.put(soundIndex, soundPool.play(loadedSounds.get(soundIndex), 1.0f, 1.0f, 1, loopCount, 1.0f));
			}
		} catch (Exception e) {
		}
	}

	public void playOnce(int soundIndex) {
		play(soundIndex, 0);
	}

	public void playLooped(int soundIndex) {
		play(soundIndex, -1);
	}
}
