/*
 * Builds and encodes the anonymous-login request of the Milink game SDK, and decodes its reply.
 * The constructor fills a LoginProto message from the app entry, a device seed and device
 * identifiers, and stores it in requestMessage. getRequestBody turns that message into JSON,
 * AES-encrypts it with ProDefine.AES_KEY and sends it as form field p. A reply is read either as a
 * raw protobuf by parseResponse or as AES-encrypted JSON by decodeResponse. Both set retCode on
 * the base request.
 */
package com.xiaomi.gamecenter.sdk.milink;

import android.content.Context;
import android.text.TextUtils;

import cn.com.wali.basetool.utils.AESEncryption;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.wali.gamecenter.report.utils.ZSIMInfo;
import com.xiaomi.gamecenter.sdk.GeneralStatInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.milink.entry.MilinkAppLoginResult;
import com.xiaomi.gamecenter.sdk.milink.entry.MilinkBaseResult;
import com.xiaomi.gamecenter.sdk.protocol.MessageMethod;
import com.xiaomi.gamecenter.sdk.protocol.ProDefine;
import com.xiaomi.gamecenter.sdk.protocol.encipher.MilinkLoginEncipher;
import com.xiaomi.gamecenter.sdk.utils.ChannelPreference;
import com.xiaomi.gamecenter.sdk.utils.DeviceInfo;
import com.xiaomi.gamecenter.sdk.utils.UserAgentUtil;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.xiaomi.gamecenter.milink.msg.LoginProto;

public class MilinkAppLoginReq extends MilinkBaseRequest {


    /**
     * Kept on the instance and also joined into the device number sent to the server.
     */
    public String deviceSeed;


    public MilinkAppLoginReq(Context context, String deviceSeed, MiAppEntry miAppEntry) {
        super(context, "gamesdk.account.anonymouslogin.v2", miAppEntry);
        method = MessageMethod.POST;
        this.deviceSeed = deviceSeed;
        LoginProto.AnonymousLoginV2Req.Builder builder = LoginProto.AnonymousLoginV2Req.newBuilder();
        // Long.parseLong throws NumberFormatException if the new app id is not a decimal number,
        // so construction fails for such entries.
        builder.setDevAppId(Long.parseLong(miAppEntry.getNewAppId()));
        // The device number is the app id string directly followed by the seed. For example, app
        // id "123" and seed "abc" give "123abc".
        builder.setDeviceNo("" + miAppEntry.getNewAppId() + deviceSeed);

        // The IMSI cached in GeneralStatInfo is preferred, and ZSIMInfo is asked only when that is
        // empty. Exceptions from the lookup are swallowed, and the field is left unset when no
        // IMSI is found.
        String stat_imsi = GeneralStatInfo.getImsi();
        try {
            if (TextUtils.isEmpty(stat_imsi)) {
                stat_imsi = ZSIMInfo.getIMSI(context);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(stat_imsi)) {
            builder.setImsi(stat_imsi);
        }
        builder.setSdkVersion("SDK_APP_2.5.0");
        String imeistr = DeviceInfo.imei;
        // Generated protobuf string setters throw NullPointerException on null, so a missing IMEI
        // is sent as an empty string.
        if (TextUtils.isEmpty(imeistr)) {
            imeistr = "";
        }
        builder.setImei(imeistr);
        builder.setUa(UserAgentUtil.getUserAgent(context));
        builder.setChannel(DeviceInfo.getChannel(context));
        builder.setCurrentChannel(DeviceInfo.getChannel(context));
        builder.setImeiMd5(DeviceInfo.imeiMd5);
        builder.setFirstChannel(ChannelPreference.getFirstChannel(context, miAppEntry.getNewAppId()));
        // Stored in the base field that getRequestBody later serializes.
        requestMessage = builder.build();

    }

    @Override
    public final GeneratedMessageV3 parseResponse(byte[] response) throws InvalidProtocolBufferException {
        // parseFrom throws InvalidProtocolBufferException on malformed bytes, which this method
        // passes on to the caller.
        LoginProto.AnonymousLoginV2Rsp rsp = LoginProto.AnonymousLoginV2Rsp.parseFrom(response);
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
     * Creates the encipher only on first use and keeps it for later calls.
     */
    @Override
    public final void initEncipher() {
        if (encipher == null) {
            encipher = new MilinkLoginEncipher();
        }
    }

    /**
     * The reply bytes are read as UTF-8 text, AES-decrypted with ProDefine.AES_KEY, parsed as JSON
     * and turned into a protobuf message. If the JSON cannot be parsed, null is still handed to
     * MilinkAppLoginResult.parse. Any exception, or a null result, returns null and leaves retCode
     * unchanged.
     */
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
            }
            MilinkBaseResult result = MilinkAppLoginResult.parse(jsonObject);
            if (result != null) {
                retCode = result.getRetCode();
                return result.getMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public final String getRequestPath() {
        return ProDefine.ANONYMOUS_LOGIN_PATH;
    }

    @Override
    public final String getRequestBody() {
        if (requestMessage == null) {
            return null;
        }
        try {


            // Only fields that have been set are included, so the unset IMSI field does not appear
            // in the JSON.
            String content = ProtoFieldsUtil.toJsonString(requestMessage.getAllFields());
            String aesKey = ProDefine.AES_KEY;
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] encrypt = content.getBytes();
            // Example body: "p=" followed by the URL-encoded ciphertext. Any failure in
            // serializing, encrypting or encoding makes this method return null.
            return "p=" + URLEncoder.encode(AESEncryption.encrypt(encrypt, aesKey), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
