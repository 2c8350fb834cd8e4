/*
 * Resource bundle pulled when a PK match is found. It groups the download addresses for each
 * animation (countdown, first blood, MVP, multi-round, attack waves, occupy screen) into nested
 * holder classes, each a set of string fields with no logic.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Function:接口返回的资源包
 */


public class PKResourceBean implements ProguardKeep {
	//匹配时拉取资源
    //=============
    public static class OccupyScreen implements ProguardKeep {
        /**
         * Beam resource for the occupy-screen effect.
         */
        public String beam;
    }

    public CountDownBean count_down;
    public FirstBloodBean first_blood;
    public MvpBean mvp;//用于跨房间PK结束时胜利方跨房间通知显示
    public MulRoundResource mul_round;
    /**
     * Attack-wave resources for both sides. The field is named attack_ware but holds an
     * AttackWave.
     */
    public AttackWave attack_ware;
    public OccupyScreen occupy_screen;

	public static class CountDownBean implements ProguardKeep {
		public String video;//3-2-1动画视频
		public String resource;//3-2-1动画资源包
	}

    public static class FirstBloodBean implements ProguardKeep {
        public String video;//首杀动画视频
        public String home;//自己主播首杀动画资源包
        public String away;//对方主播首杀动画资源包
    }

    public static class MvpBean implements ProguardKeep {
        public String resource;//MVP动画资源包
    }

    /**
     * Multi-round resources: draw, win and lose images, per-side countdowns, icons, avatar frames
     * and clouds.
     */
    public static class MulRoundResource implements ProguardKeep {

        public String draw_new;
        public String win_new;
        public String lose_new;

        public String countdown_our;
        public String countdown_opp;

        public String fog_logo; // 地雷图标
        public String kill_logo; // 首杀摆动
        public String dom_logo; // 连胜图标
        public String star_init; // 头像底边框
        public String star_win; // 头像 未消耗能量
        public String star_lose; // 头像 消耗能量

        public String cloud_left; // 底部左边云彩
        public String cloud_right; // 底部右边云彩

    }

    /**
     * One side's wave art: a base image plus levels 2 to 4.
     */
    public static class WaveResource implements ProguardKeep {
		public String base;
		public String level2;
		public String level3;
		public String level4;
	}

	/**
	 * Wave art per side, with home for one's own host and away for the opponent.
	 */
	public static class AttackWave implements ProguardKeep {
		public WaveResource home;
		public WaveResource away;
	}

}
