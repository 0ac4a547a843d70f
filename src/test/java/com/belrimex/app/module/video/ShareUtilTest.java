/*
 * Checks ShareUtil.shareToSocial against the JShareInterface used in the tests, whose static
 * sent() list records each share as a pair of platform name and ShareParams. Each of the four
 * known channels must produce one share carrying the title, text, URL and image data it was given.
 * Any other channel must record nothing.
 */
package com.belrimex.app.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.ShareParams;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // sent() keeps its entries across tests, so it is emptied first; otherwise the size and
        // index checks would count earlier shares.
        JShareInterface.sent().clear();
    }

    @Test
    public void eachChannelGoesToItsPlatformAsALinkCard() {
        // Each row pairs a ShareView channel constant with the platform name its share must be
        // sent to, and rows are checked in call order.
        String[][] channels = {
                {ShareView.CHANNEL_WX_FREIND, "Wechat"},
                {ShareView.CHANNEL_WX_CIRCLE, "WechatMoments"},
                {ShareView.CHANNEL_Q_FREIND, "QQ"},
                {ShareView.CHANNEL_QZONE, "QZone"}};
        for (String[] channel : channels) {
            // The title includes the channel, so each recorded share can be matched to the call
            // that made it.
            ShareUtil.shareToSocial(context, channel[0], "title " + channel[0], "text", "http://app.example/s");
        }
        assertEquals(4, JShareInterface.sent().size());
        for (int i = 0; i < channels.length; i++) {
            Object[] sent = JShareInterface.sent().get(i);
            ShareParams params = (ShareParams) sent[1];
            assertEquals(channels[i][1], sent[0]);
            // The same share type, 3, is expected for every channel.
            assertEquals(3, params.getShareType());
            assertEquals("title " + channels[i][0], params.getTitle());
            assertEquals("text", params.getText());
            assertEquals("http://app.example/s", params.getUrl());
            assertNotNull(params.getImageData());
        }
    }

    @Test
    public void anUnknownChannelSendsNothing() {
        // weibo is not one of the four mapped channels, so sent() must stay empty.
        ShareUtil.shareToSocial(context, "weibo", "t", "x", "http://app.example/s");
        assertTrue(JShareInterface.sent().isEmpty());
    }
}
