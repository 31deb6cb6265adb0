/*
 * Converts between media positions in milliseconds, clock text and 0 to 100 progress values, with
 * no state.
 */
package com.britevik.multi.videoplayer;

public class KD_Utilities {


	/**
	 * 3,725,000 ms gives 1 h, 2 min, 5 s and returns "1:2:05"; minutes are unpadded and hours
	 * appear only when nonzero, so 65,000 ms gives "1:05".
	 */
	public String milliSecondsToTimer(long milliseconds){
		String finalTimerString = "";
		String secondsString = "";
		int hours = (int)( milliseconds / (1000*60*60));
		int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
		int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);

		if(hours > 0){
			finalTimerString = hours + ":";
		}


		if(seconds < 10){
			secondsString = "0" + seconds;
		}else{
			secondsString = "" + seconds;
		}

		finalTimerString = finalTimerString + minutes + ":" + secondsString;

		return finalTimerString;
	}


	/**
	 * Both values are cut to whole seconds first, so 30,500 of 120,900 ms gives 30/120 = 25. A
	 * zero total yields NaN or infinity, which intValue turns into 0 or Integer.MAX_VALUE.
	 */
	public int getProgressPercentage(long currentDuration, long totalDuration){
		Double percentage = (double) 0;

		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);

		percentage =(((double)currentSeconds)/totalSeconds)*100;

		return percentage.intValue();
	}

	/**
	 * Progress 50 of 125,500 ms gives 62.5 s, truncated to 62 and returned as 62000.
	 */
	public int progressToTimer(int progress, int totalDuration) {
		int currentDuration = 0;
		totalDuration = totalDuration / 1000;
		currentDuration = (int) ((((double)progress) / 100) * totalDuration);

		return currentDuration * 1000;
	}

}
