/*
 * Loads the raw click sound into a one-stream SoundPool at construction and replays it by the id
 * that load returned.
 */
package mobi.pelrilio.kplus.baseframework.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import mobi.pelrilio.kplus.qy1261952000.R;

/**
 * 功能：点击音效，载入 raw/click 并按需播放
 */
public class SoundPoolUtils
{
	private final SoundPool mSoundPool;

	private final int mClickSoundId;

	@SuppressWarnings("deprecation")
	public SoundPoolUtils(Context context)
	{
		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// load returns the id at once while decoding continues in the background.
		mClickSoundId = mSoundPool.load(context, R.raw.click, 1);
	}

	public void playClickSound()
	{
		// Full volume on both channels, priority 0, no loop, normal playback rate.
		mSoundPool.play(mClickSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
	}
}
