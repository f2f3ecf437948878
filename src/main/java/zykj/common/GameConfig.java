/*
 * Fixed settings: the game's entry script address and the Bugly app id.
 */
package zykj.common;

public class GameConfig {
	// 游戏入口地址
	public static final String BASE_URL = "https://example.com/shanhai/index.js";
	public static final String BUGLY_APP_ID = "0000000000";
}
