/*
 * Static helpers that share two pieces of state. One is a single MediaPlayer, replaced on each
 * playWav and freed by release. The other is a map from each Handler to its repeating Timer,
 * guarded by the synchronized start and close methods.
 */
package com.dorlerio.greapp.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;

import com.dorlerio.greapp.info.WordListInfo;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * 通用工具：读音播放、刷词计时器、乱序、练习选项、百分比、日期和字符串判断
 */
public class Utils {

	private static MediaPlayer mediaPlayer;
	private static Map<Handler, Timer> timers = new HashMap<Handler, Timer>();

	/**
	 * 播放 assets 中名为 name 的读音，先停掉正在播放的读音
	 */
	public static void playWav(Context context, String name) {
		// Only one sound plays at a time because the previous player is released before a new one
		// is created.
		release();
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(name);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 释放播放器
	 */
	public static void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * 每隔 (delay + 5) * 100 毫秒给 handler 发一次消息 1，直到 closeTimer(handler)
	 */
	public static synchronized void startTimer(final Handler handler, long delay) {
		closeTimer(handler);
		Timer timer = new Timer();
		// Each unit of delay adds 100ms: delay 5 gives (5 + 5) * 100 = 1000ms, and the first
		// message also waits that long.
		long period = (delay + 5) * 100;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// This runs on the Timer's own thread, and the Handler delivers message 1 on its
				// looper's thread.
				handler.sendEmptyMessage(1);
			}
		}, period, period);
		timers.put(handler, timer);
	}

	public static synchronized void closeTimer(Handler handler) {
		Timer timer = timers.remove(handler);
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 乱序
	 */
	public static ArrayList<WordListInfo> luanXun(ArrayList<WordListInfo> list) {
		// Shuffles a copy, leaving the caller's list in its original order.
		ArrayList<WordListInfo> result = new ArrayList<WordListInfo>(list);
		Collections.shuffle(result);
		return result;
	}

	/**
	 * 一个单元十个单词中，除 i 以外随机取三个不同的下标
	 */
	public static List<Integer> myRandom(int i) {
		List<Integer> others = new ArrayList<Integer>();
		for (int j = 0; j < 10; j++) {
			if (j != i) {
				others.add(j);
			}
		}
		Collections.shuffle(others, new Random());
		// For i = 4 the candidates are the nine values 0-3 and 5-9, and the first three after
		// shuffling are returned as a separate list.
		return new ArrayList<Integer>(others.subList(0, 3));
	}

	/**
	 * part 占 whole 的百分比，取整，如 "7%"
	 */
	public static String getPercent(int part, int whole) {
		// Integer division truncates, so 7 of 30 gives 700 / 30 = 23, or "23%"; a whole of 0
		// throws ArithmeticException.
		return part * 100 / whole + "%";
	}

	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * 两个 getCurrentTime 格式的日期之间相隔的整天数
	 */
	public static int daysBetween(String start, String end) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		long diff = format.parse(end).getTime() - format.parse(start).getTime();
		// Rounding rather than truncating absorbs days that are 23 or 25 hours long across a clock
		// change.
		return (int) Math.round(diff / (24 * 60 * 60 * 1000d));
	}

	public static boolean isEmail(String email) {
		// The domain needs at least one dot, so "name@mail" fails.
		return Pattern.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+", email);
	}

	/**
	 * s 有内容时为 true
	 */
	public static boolean strNotEmpty(String s) {
		return s != null && s.trim().length() > 0;
	}

	/**
	 * 首字母转为字母索引中的大写字母，非字母为 "#"
	 */
	public static String exChange(String f) {
		String upper = f.toUpperCase();
		// matches tests the whole string, so only a single letter A-Z in either case passes;
		// longer input such as "ab" gives "#".
		return upper.matches("[A-Z]") ? upper : "#";
	}
}
