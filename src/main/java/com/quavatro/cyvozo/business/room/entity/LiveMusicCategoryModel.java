/*
 * One music category with a selection value, a playback state and a random slot; two categories
 * count as equal by classify_id alone.
 */
package com.quavatro.cyvozo.business.room.entity;

import java.util.Random;

/**
 * <p>
 * 音乐类别model
 */

public class LiveMusicCategoryModel {
	/**
	 * 未选中
	 */
	public final static int UNSELECTED = 0;
	/**
	 * 选中
	 */
	public final static int SELECTED = 1;

	/**
	 * title
	 */
	public String title;
	/**
	 * sort
	 */
	public int sort;
	/**
	 * classify_id
	 */
	public int classify_id;
	/**
	 * selected
	 */
	public int selected;
	/**
	 * bg_image
	 */
	public String bg_image;

	/**
	 * 顺序位置
	 */
	public int index;

	/**
	 * 随机生成的位置
	 */
	public int position = -1;


	/**
	 * 在给定范围内生成随机位置
	 *
	 * @param maxRandom int 类型，随机数的最大范围
	 */
	public void randomPosition(int maxRandom) {
		// nextInt gives 0 to maxRandom - 1, so maxRandom 5 yields 0 to 4. A maxRandom of 0 or less
		// throws IllegalArgumentException.
		Random random = new Random();
		position = random.nextInt(maxRandom);
	}


	/**
	 * Numbered values for state, which starts at 0, the same value as INIT.
	 */
	public static final int INIT = 0;
	public static final int LOADING = 1;
	public static final int PLAYING = 2;
	public static final int PAUSE = 3;


	public int state;

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		if (this == o) {
			return true;
		}

		if (!(o instanceof LiveMusicCategoryModel)) {
			return false;
		}
		LiveMusicCategoryModel m = ( LiveMusicCategoryModel ) o;

		// Categories with the same classify_id are equal even when title, selection or state
		// differ.
		return classify_id == m.classify_id;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
