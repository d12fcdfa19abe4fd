/*
 * Plays the game's background music and short sound effects from raw resources through one shared
 * instance. Construction loads one MediaPlayer per track into mediaMap and one SoundPool clip per
 * effect into soundPoolMap, keyed by array position so the STATIC_MEDIA_TYPE and STATIC_SOUND
 * constants index them directly. Two switches gate playback: the background switch blocks
 * playMedia, resumeMedia and playSound, and the effect switch also blocks playSound and pauses
 * effects when turned off. pauseAllMedia records the track it paused in resumeMap for resumeMedia,
 * and playSound records each effect's latest stream so pauseSound can reach it.
 */
package javax.microedition.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseArray;

import com.jianwan.tcxjxyb.my.R;
import com.galvoria.loong.LoongActivity;

import java.util.HashMap;

public class MediaManager {
	// 静态单例
	private static MediaManager mediaManager;

	/**
	 * Position in this array is the media index, 0 to 11, matching the STATIC_MEDIA_TYPE
	 * constants; the equipup_ing resource is also sound index 14.
	 */
	private int[] mediaListID = { R.raw.bg1, R.raw.bg_home, R.raw.bg_battle,
			R.raw.bg_elite, R.raw.bg_stage, R.raw.moneytree,
			R.raw.bg_battle_talk, R.raw.bg_recruit, R.raw.bg_hunt,
			R.raw.bg_battle_win, R.raw.bg_battle_lose,
			R.raw.sound_equipup_ing, };
	/**
	 * Position in this array is the sound index, 0 to 31, matching the STATIC_SOUND constants.
	 */
	private int[] soundListID = { R.raw.sound_all_metal_button,
			R.raw.sound_all_icon_button, R.raw.sound_hunt_quality_0,
			R.raw.sound_hunt_quality_1, R.raw.sound_hunt_quality_2,
			R.raw.sound_pay, R.raw.sound_system, R.raw.sound_vip_levelup,

			R.raw.sound_farm_refresh, R.raw.sound_message_dialog,
			R.raw.sound_award, R.raw.sound_close, R.raw.sound_equip_fate,
			R.raw.sound_tab_and_list, R.raw.sound_equipup_ing,
			R.raw.sound_equipup_success, R.raw.sound_equipup_failed,
			R.raw.sound_equipup_crit,

			R.raw.sound_attact_normal, R.raw.sound_attact_normal_1,
			R.raw.sound_attact_normal_2, R.raw.sound_attact_normal_3,
			R.raw.sound_attact_normal_4, R.raw.sound_dodge, R.raw.sound_block,
			R.raw.sound_crit,

			R.raw.sound_clothe, R.raw.sound_skill_max_0, R.raw.sound_skill_max_1,
			R.raw.sound_skill_max_2, R.raw.sound_hunt_quality_3,
			R.raw.sound_hunt_quality_4};

	/**
	 * Holds only the most recently created player during loading; every lookup goes through
	 * mediaMap.
	 */
	MediaPlayer mediaPlayer;
	public HashMap<Integer, MediaPlayer> mediaMap;
	/**
	 * Sound index to the sample ID returned by SoundPool.load.
	 */
	private HashMap<Integer, Integer> soundPoolMap;
	// Keys are sound indices and values are the stream IDs returned by the latest play.
	private HashMap<Integer, Integer> streamMap = new HashMap<Integer, Integer>();
	
	/**
	 * At most ten effect streams can play in the pool at once.
	 */
	private final int maxStreams = 10;
	private final int srcQuality = 100;
	private final int soundPriority = 1;
	private final float soundSpeed = 1.0f;
	private SoundPool soundPool;
	
	private boolean blnOpenBgSound,blnOpenEffectSound;
	
	public static final int STATIC_MEDIA_TYPE_BG1 = 0;
	public static final int STATIC_MEDIA_TYPE_BGHOME = 1;
	public static final int STATIC_MEDIA_TYPE_BGBATTLE = 2;	
	public static final int STATIC_MEDIA_TYPE_BGELITE = 3;
	public static final int STATIC_MEDIA_TYPE_BGSTAGE = 4;
	public static final int STATIC_MEDIA_TYPE_COUNT = 5;
	public static final int STATIC_MEDIA_TYPE_MONEYTREE = 5;
	public static final int STATIC_MEDIA_TYPE_BGBATTLE_TALK = 6;
	public static final int STATIC_MEDIA_TYPE_RECRUIT = 7;
	public static final int STATIC_MEDIA_TYPE_HUNT = 8;
	public static final int STATIC_MEDIA_TYPE_BATTLE_WIN = 9;
	public static final int STATIC_MEDIA_TYPE_BATTLE_LOSE = 10;
	public static final int STATIC_MEDIA_TYPE_EQUIPUP_ING = 11;
	// 点击 按钮
	public static final int STATIC_SOUND_METAL_BUTTON = 0;
	public static final int STATIC_SOUND_ICON_BUTTON = 1;
	// 抽卡声音
	public static final int STATIC_SOUND_HUNT_QUALITY_0 = 2;
	public static final int STATIC_SOUND_HUNT_QUALITY_1 = 3;
	public static final int STATIC_SOUND_HUNT_QUALITY_2 = 4;
	// 充值
	public static final int STATIC_SOUND_PAY = 5;
	public static final int STATIC_SOUND_SYSTEM = 6;
	// vip升级到
	public static final int STATIC_SOUND_VIP_LEVELUP = 7;

	// 农场刷新声音
	public static final int STATIC_SOUND_FARM_REFRSH = 8;
	// 信息 对话框弹出
	public static final int STATIC_SOUND_MESSAGE_DIALOGUE = 9;
	// 成就领奖
	public static final int STATIC_SOUND_AWARD = 10;
	// 关闭界面
	public static final int STATIC_SOUND_CLOSE = 11;
	// 装备缘分
	public static final int STATIC_SOUND_EQUIP_FATE = 12;
	// 页签 滑动
	public static final int STATIC_SOUND_TAB_AND_TIST = 13;
	// 装备强化
	public static final int STATIC_SOUND_EQUIPUP_ING = 14;
	// 强化成功
	public static final int STATIC_SOUND_EQUIPUP_SUCCESS = 15;
	// 强化失败
	public static final int STATIC_SOUND_EQUIPUP_FAILED = 16;
	// 强化暴击
	public static final int STATIC_SOUND_EQUIPUP_CRIT = 17;
	// 普攻
	public static final int STATIC_SOUND_ATTACT_NORMAL_0 = 18;
	public static final int STATIC_SOUND_ATTACT_NORMAL_1 = 19;
	public static final int STATIC_SOUND_ATTACT_NORMAL_2 = 20;
	public static final int STATIC_SOUND_ATTACT_NORMAL_3 = 21;
	public static final int STATIC_SOUND_ATTACT_NORMAL_4 = 22;
	// 闪
	public static final int STATIC_SOUND_DODGE = 23;
	
	// 格档
	public static final int STATIC_SOUND_BLOCK = 24;
	// 暴击伤血
	public static final int STATIC_SOUND_CRIT = 25;
	
	// 装备
	public static final int STATIC_SOUND_CLOTHE = 26;
	
	public static final int STATIC_SOUND_SKILL_MAX_0 = 27;
	
	public static final int STATIC_SOUND_SKILL_MAX_1 = 28;
	
	public static final int STATIC_SOUND_SKILL_MAX_2 = 29;
	
	public static final int STATIC_SOUND_HUNT_QUALITY_3 = 30;
	
	public static final int STATIC_SOUND_HUNT_QUALITY_4 = 31;

	/**
	 * 获取实例
	 */
	public static MediaManager getInstance() {
		// Created on first call, which loads every track and clip, so LoongActivity.instance must
		// already be set by then.
		if (mediaManager == null) {
			mediaManager = new MediaManager();
		}
		return mediaManager;
	}

	private MediaManager() {
		// Loading ends with both playback switches turned on.
		initMediaPlayer();
		initSoundPool();
	}

	private void initMediaPlayer() {
		mediaMap = new HashMap<Integer, MediaPlayer>();
		for (int i = 0; i < mediaListID.length; i++) {
			mediaPlayer = MediaPlayer.create(LoongActivity.instance,
					mediaListID[i]);
			// MediaPlayer.create returns a prepared player, so playMedia can start it without a
			// prepare step.
			mediaMap.put(i, mediaPlayer);
		}
		
		setOpenBgState(true);
	}

	private void initSoundPool() {
		soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC,
				srcQuality);
		soundPoolMap = new HashMap<Integer, Integer>();
		for (int i = 0; i < soundListID.length; i++) {
			// SoundPool loads asynchronously, so a clip played right after construction may not be
			// ready yet.
			soundPoolMap.put(i,
					soundPool.load(LoongActivity.instance, soundListID[i], 1));
		}
		setOpenEffectState(true);
	}

	/**
	 * 停止播放背景音乐
	 */
	public void StopMedia(int index) {
		// A stopped and reset player is idle and cannot start again, so it is released and a
		// freshly prepared player for the same track takes its place.
		MediaPlayer mp = mediaMap.get(index);
		// Only a playing player is replaced; a paused one keeps its position and stays in
		// mediaMap.
		if (mp.isPlaying()) {
			mp.stop();
			mp.reset();
			mp.release();
			mediaMap.put(index, MediaPlayer.create(LoongActivity.instance,
					mediaListID[index]));
		}
	}
	
	public boolean isPlaying(int index){
		// The index must be a key of mediaMap, 0 to 11.
		return mediaMap.get(index).isPlaying();
	}

	/**
	 * 全部暂停背景音乐
	 */
	public void pauseAllMedia() {
		MediaPlayer mp = null;
		int tempSoundId = -1;
		// If several tracks are playing, only the last one met in key order is recorded for
		// resuming.
		for (Integer key : mediaMap.keySet()) {
			mp = mediaMap.get(key);
			if (mp.isPlaying()) {
				mp.pause();
				tempSoundId = key;
			}
		}
		for (int i = 0; i < resumeMap.size(); i++) {
			resumeMap.clear();
		}
		if (tempSoundId >= 0) {
			// The looping flag is stored, but resumeMedia reads only the keys.
			resumeMap.put(tempSoundId, mediaMap.get(tempSoundId).isLooping());
		}
	}
	
	/**
	 * Pauses like pauseAllMedia but leaves resumeMap untouched, so a later resumeMedia restarts
	 * whatever the previous pauseAllMedia recorded.
	 */
	public void pauseAllMediaNoResume(){
		MediaPlayer mp = null;
		for (Integer key : mediaMap.keySet()) {
			mp = mediaMap.get(key);
			if (mp.isPlaying()) {
				mp.pause();
			}
		}
	}
	/**
	 * 暂停播放背景音乐
	 */
	public void pauseMedia(int index) {
		MediaPlayer mp = mediaMap.get(index);
		if (mp.isPlaying()) {
			mp.pause();
		}
	}

	/**
	 * 暂停音效
	 * 
	 * @param index
	 *            音效Id
	 */
	public void pauseSound(int index) {
		// Only the most recent stream for this index is known, so an earlier overlapping play of
		// the same effect keeps sounding.
		Integer streamId = streamMap.get(index);
		if (streamId != null) {
			soundPool.pause(streamId);
		}
	}

	/**
	 * 播放背景音乐
	 * 
	 * @param index
	 *            Id
	 */
	public void playMedia(int index) {
		if(!blnOpenBgSound){
			return;
		}
		MediaPlayer mp = mediaMap.get(index);
		// Rewinds first so each call starts the track from the beginning even after a pause; this
		// overload always loops.
		mp.seekTo(0);
		mp.start();
		mp.setLooping(true);
	}

	public void playMedia(int index, boolean isRepeat) {
		if(!blnOpenBgSound){
			return;
		}
		MediaPlayer mp = mediaMap.get(index);
		mp.seekTo(0);
		mp.start();
		mp.setLooping(isRepeat);
	}

	/**
	 * 播放音效
	 * 
	 * @param index
	 *            音效Id
	 * @param isRepest
	 *            循环次数
	 */
	public void playSound(int index, int isRepest) {
		// Effects need both switches on, so turning background sound off silences effects too.
		if(!blnOpenEffectSound || !blnOpenBgSound){
			return;
		}
		// 播放的时候会自动调整音量匹配的
		AudioManager mgr = (AudioManager) LoongActivity.instance
				.getSystemService(LoongActivity.instance.AUDIO_SERVICE);

		int streamVolumeCur = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		int streamVolumeMax = mgr
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Current over maximum music volume, e.g. 6 of 15 gives 0.4, used for both left and right
		// channels.
		float volumeRatio = streamVolumeCur / (float) streamVolumeMax;

		int soundId = soundPoolMap.get(index);
		// isRepest is SoundPool's loop count: 0 plays once, -1 loops forever, and n plays n extra
		// times.
		int streamId = soundPool.play(soundId, volumeRatio, volumeRatio, soundPriority,
				isRepest, soundSpeed); // 最后一个是1.0为正常匹率
		streamMap.put(index, streamId);
	}

	/**
	 * Media index to the looping flag of the track pauseAllMedia paused; holds at most one entry
	 * after that call.
	 */
	SparseArray<Boolean> resumeMap = new SparseArray<Boolean>();

	/**
	 * 恢复播放暂停前的背景音乐
	 */
	public void resumeMedia() {
		synchronized (this) {
			if(!blnOpenBgSound){
				return;
			}
			
			int index;
			MediaPlayer mp;
			// Restarts each recorded track that is not playing, from where it was paused; the
			// entries stay, so a later call resumes them again.
			for (int i = 0; i < resumeMap.size(); i++) {
				index = resumeMap.keyAt(i);
				mp = mediaMap.get(index);
				if (mp != null) {
					if (!mp.isPlaying()) {
						mp.start();
					}
				}
			}
		}
	}

	/**
	 * Only blocks later playMedia, resumeMedia and playSound calls; a track already playing keeps
	 * going.
	 */
	public void setOpenBgState(boolean isOpen) {
		this.blnOpenBgSound = isOpen;
		
	}

	public void setOpenEffectState(boolean isOpen) {
		this.blnOpenEffectSound = isOpen;
		
		// Turning effects off pauses the latest stream of every sound index; turning them on
		// resumes nothing.
		if(!isOpen && soundPoolMap != null){
			for(int i=0;i<soundPoolMap.size();i++){
				pauseSound(i);
			}
		}
	}

}
