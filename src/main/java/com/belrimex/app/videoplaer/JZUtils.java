package com.belrimex.app.videoplaer;

/**
 * JiaoZi's JZUtils (saved progress and the like) under the app's player package.
 */
public class JZUtils extends cn.jzvd.JZUtils {
}
