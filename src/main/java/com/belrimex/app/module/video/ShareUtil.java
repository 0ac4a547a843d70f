/*
 * Sends a title, text, link and the launcher icon to one of four social channels through
 * JShareInterface, picking the target from a channel string such as those ShareView reports.
 * shareToSocial initialises the share SDK on each call, then fills a ShareParams with the same
 * fields in every branch and hands it to the platform named by that branch. decodeResource
 * supplies the icon bitmap.
 */
package com.belrimex.app.module.video;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.TypedValue;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.belrimex.app.R;
import com.orhanobut.logger.Logger;

import java.util.HashMap;

public class ShareUtil {

    /**
     * Reads the resource's own density into a TypedValue and uses it as the decode target density,
     * so BitmapFactory keeps the bitmap at that density instead of scaling it to the screen's. The
     * logged size is row bytes times height: for example, 192 row bytes and 48 rows give 9216
     * bytes.
     */
    public static Bitmap decodeResource(Resources resources, int id) {
        TypedValue value = new TypedValue();
        resources.getValue(id, value, true);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        Bitmap bmp = BitmapFactory.decodeResource(resources, id, opts);
        int size = bmp.getRowBytes() * bmp.getHeight();
        Log.i("Bitmap", "size is " + size);
        return bmp;
    }

    public static void shareToSocial(
            Context context,
            String type,
            String title,
            String content,
            String url) {

        Logger.d("ShareUtil shareToSocial " + type);
        Logger.d("ShareUtil " + context.getResources().getAssets().toString());
        // The SDK is initialised here before every share, so callers need no earlier setup call.
        JShareInterface.init(context);

        // type must be non-null because equals is called on it. A value matching none of the four
        // channel constants returns after initialisation without sharing anything.
        if (type.equals(ShareView.CHANNEL_WX_FREIND)) {
            ShareParams param = new ShareParams();
            param.setTitle(title);
            param.setText(content);
            param.setShareType(3);
            param.setUrl(url);
            param.setImageData(decodeResource(context.getResources(),R.mipmap.ic_launcher));

            // Only this WeChat friend branch registers a listener, and it only logs completion,
            // error or cancel. The other three branches pass null and report no result.
            JShareInterface.share(Wechat.Name, param, new PlatActionListener() {
                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                    Logger.d("ShareUtil: onComplete" );
                }

                @Override
                public void onError(Platform platform, int action, int error, Throwable throwable) {
                    Logger.d("ShareUtil: onError:" + throwable);
                }

                @Override
                public void onCancel(Platform platform, int action) {
                    Logger.d("ShareUtil: onCancel" );
                }
            });

        } else if (type.equals(ShareView.CHANNEL_WX_CIRCLE)) {
            ShareParams param = new ShareParams();
            param.setTitle(title);
            param.setText(content);
            param.setShareType(3);
            param.setUrl(url);
            param.setImageData(decodeResource(context.getResources(),R.mipmap.ic_launcher));
            JShareInterface.share(WechatMoments.Name, param, null);

        } else if (type.equals(ShareView.CHANNEL_Q_FREIND)) {
            ShareParams param = new ShareParams();
            param.setShareType(3);
            param.setTitle(title);
            param.setText(content);
            param.setUrl(url);
            param.setImageData(decodeResource(context.getResources(),R.mipmap.ic_launcher));
            JShareInterface.share(QQ.Name, param, null);

        } else if (type.equals(ShareView.CHANNEL_QZONE)) {
            ShareParams param = new ShareParams();
            param.setShareType(3);
            param.setTitle(title);
            param.setText(content);
            param.setUrl(url);
            param.setImageData(decodeResource(context.getResources(),R.mipmap.ic_launcher));
            JShareInterface.share(QZone.Name, param, null);
        }


    }
}
