/*
 * Builds the Milink SDK initialization request from the package name, app id and app key, and
 * decodes its reply. Unlike the login requests, getRequestBody encrypts with
 * ProDefine.INIT_AES_KEY and Base64. It then adds the app id and a signature computed by the
 * encipher. Because of that, initEncipher must run before getRequestBody. Replies are read as raw
 * protobuf in parseResponse or as AES-encrypted JSON in decodeResponse, and both set retCode.
 */
package com.xiaomi.gamecenter.sdk.milink;

import android.content.Context;
import android.text.TextUtils;

import cn.com.wali.basetool.utils.AESEncryption;
import cn.com.wali.basetool.utils.Base64Util;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.milink.entry.MilinkInitResult;
import com.xiaomi.gamecenter.sdk.protocol.MessageMethod;
import com.xiaomi.gamecenter.sdk.protocol.ProDefine;
import com.xiaomi.gamecenter.sdk.protocol.encipher.MilinkLoginEncipher;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.xiaomi.gamecenter.milink.msg.InitProto;

public class MilinkInitReq extends MilinkBaseRequest {
    public MilinkInitReq(Context context, MiAppEntry entry) {
        super(context, "appunion.sdk.account.init", entry);
        method = MessageMethod.POST;
        InitProto.AppUnionSdkInitReq.Builder builder = InitProto.AppUnionSdkInitReq.newBuilder();
        builder.setPackageName(context.getPackageName());
        // The app id goes in as a string here. The other Milink requests parse it to long first.
        builder.setDevAppId(entry.getNewAppId());
        builder.setAppKey(entry.getAppKey());
        requestMessage = builder.build();
    }

    @Override
    public final GeneratedMessageV3 parseResponse(byte[] response) throws InvalidProtocolBufferException {
        // parseFrom throws InvalidProtocolBufferException on malformed bytes, which this method
        // passes on to the caller.
        InitProto.AppUnionSdkInitRsp rsp = InitProto.AppUnionSdkInitRsp.parseFrom(response);
        if (rsp != null) {
            retCode = rsp.getRetCode();
        }
        return rsp;
    }

    @Override
    public final boolean isEncrypted() {
        return true;
    }

    /**
     * Creates the encipher only on first use; getRequestBody needs it to sign the body.
     */
    @Override
    public final void initEncipher() {
        if (encipher == null) {
            encipher = new MilinkLoginEncipher();
        }
    }

    @Override
    public final GeneratedMessageV3 decodeResponse(byte[] response) {
        try {
            String aesKey = ProDefine.AES_KEY;
            String jsonResult = AESEncryption.decrypt(new String(response, "UTF-8"), aesKey);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonResult);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
            MilinkInitResult result = MilinkInitResult.parse(jsonObject);
            retCode = result.getRetCode();
            return result.getInitMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public final String getRequestPath() {
        return ProDefine.INIT_PATH;
    }

    @Override
    public final String getRequestBody() {
        if (requestMessage == null) {
            return null;
        }
        try {
            StringBuffer buffer = new StringBuffer();
            String content = ProtoFieldsUtil.toJsonString(requestMessage.getAllFields());
            // An empty serialization gives no body at all rather than an empty p field.
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            byte[] encKey = ProDefine.INIT_AES_KEY.getBytes();
            try {
                // The key bytes come from the platform default charset. The cipher output is
                // Base64-encoded so it can travel as text.
                content = Base64Util.encode(AESEncryption.encryptBytes(content, encKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
            buffer.append("p=" + URLEncoder.encode(content, "UTF-8"));

            // Added as is, without URL encoding.
            buffer.append("&devAppId=" + appEntry.getNewAppId());
            // The signature covers the same Base64 string that is placed in p, taken before URL
            // encoding, and uses the app key. If encipher has not been set, the
            // NullPointerException is caught below and the method returns null.
            buffer.append("&sign=" + URLEncoder.encode(
                    encipher.sign(content.getBytes(), appEntry.getAppKey()), "UTF-8"));
            // Example shape: "p=<enc>&devAppId=123&sign=<sig>", with the two encoded values
            // URL-encoded.
            String body = buffer.toString();
            return body;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
