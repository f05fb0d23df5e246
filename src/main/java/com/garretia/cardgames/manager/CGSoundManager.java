/*
 * Loads eight sound assets once in init and plays one of them by enum value, gated by the sound
 * toggle stored in CGSharedPreferences. init needs CGMainActivity's main activity to exist with
 * its sound manager, and uses the Context passed in for asset access. playSound reads the
 * preference on every call, so turning sound on or off applies to the next play without reloading
 * anything.
 */
package com.garretia.cardgames.manager;

import android.content.Context;

import com.garretia.cardgames.CGMainActivity;

import java.io.IOException;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;

public class CGSoundManager {
	
	/**
	 * Each constant maps to exactly one Sound field, loaded in init from the asset with the
	 * matching name.
	 */
	public static enum SoundType {
		CLICK, FLIP, LOST, MOVE, SCOPA, TIMER, WIN, ACHIEVEMENT
	}
	
	private static CGSoundManager instance = null;
	
	private Context context;
	
	private Sound click;
	
	private Sound flip;
	
	private Sound lost;

	private Sound move;
	
	private Sound scopa;

	private Sound timer;
	
	private Sound win;
	
	private Sound achievement;
	
	public static CGSoundManager getInstance() {
		if (instance == null) {
			instance = new CGSoundManager();
		}
		
		return instance;
	}
	
	/**
	 * The assets load in the listed order inside one try. An IOException stops loading at that
	 * asset, and it and every later field stay null.
	 */
	public void init(Context context) {
		this.context = context;
		
		try {
			click = SoundFactory.createSoundFromAsset(CGMainActivity.getMainActivity().getSoundManager(), this.context, "sound/Button.mp3");
			flip = SoundFactory.createSoundFromAsset(CGMainActivity.getMainActivity().getSoundManager(), this.context, "sound/CardFlip.mp3");
			lost = SoundFactory.createSoundFromAsset(CGMainActivity.getMainActivity().getSoundManager(), this.context, "sound/GameLost.mp3");
			move = SoundFactory.createSoundFromAsset(CGMainActivity.getMainActivity().getSoundManager(), this.context, "sound/CardMove.mp3");
			scopa = SoundFactory.createSoundFromAsset(CGMainActivity.getMainActivity().getSoundManager(), this.context, "sound/PlayerScopa.mp3");
			timer = SoundFactory.createSoundFromAsset(CGMainActivity.getMainActivity().getSoundManager(), this.context, "sound/Timer.mp3");
			win = SoundFactory.createSoundFromAsset(CGMainActivity.getMainActivity().getSoundManager(), this.context, "sound/GameWin.mp3");
			achievement = SoundFactory.createSoundFromAsset(CGMainActivity.getMainActivity().getSoundManager(), this.context, "sound/Achievement.mp3");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing when sound is disabled. CGSharedPreferences must already be initialized,
	 * because getIsSoundEnabled uses its stored Context.
	 */
	public void playSound(SoundType pSoundType) {
		if (CGSharedPreferences.getInstance().getIsSoundEnabled()) {
			switch(pSoundType) {
				case CLICK:
					click.play();
				break;
				
				case FLIP:
					flip.play();
				break;
				
				case LOST:
					lost.play();
				break;
				
				case MOVE:
					move.play();
				break;
				
				case SCOPA:
					scopa.play();
				break;
				
				case TIMER:
					timer.play();
				break;
				
				case WIN:
					win.play();
				break;
				
				case ACHIEVEMENT:
					achievement.play();
				break;

				default:
			}
		}
	}
}
