/*
 * Builds the Milink request that binds an open id to another account, and decodes its reply. The
 * constructor fills an AccountProto.OpenIdBindMidReq from the ids, a bind voucher and device
 * identifiers. getRequestBody AES-encrypts the JSON form of that message into form field p. A
 * reply is read either as a raw protobuf by parseResponse or as AES-encrypted JSON by
 * decodeResponse. Both copy the return code into retCode.
 */
package com.xiaomi.gamecenter.sdk.milink;

import android.content.Context;
import android.text.TextUtils;

import cn.com.wali.basetool.utils.AESEncryption;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.milink.entry.MilinkBaseResult;
import com.xiaomi.gamecenter.sdk.milink.entry.MilinkGetServiceTokenResult;
import com.xiaomi.gamecenter.sdk.protocol.ProDefine;
import com.xiaomi.gamecenter.sdk.protocol.encipher.MilinkLoginEncipher;
import com.xiaomi.gamecenter.sdk.utils.ChannelPreference;
import com.xiaomi.gamecenter.sdk.utils.DeviceInfo;
import com.xiaomi.gamecenter.sdk.utils.UserAgentUtil;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.xiaomi.gamecenter.milink.msg.AccountProto;

public class MilinkOpenIdBindMidReq extends MilinkBaseRequest {
    /**
     * Parameter mapping: fuid goes to fuid, xmuid to the open id, bindMid to the fuid being bound,
     * and bindMidVoucher to the bind token field.
     */
    public MilinkOpenIdBindMidReq(Context context, long fuid, long xmuid, long bindMid, String bindMidVoucher, MiAppEntry miAppEntry) {
        super(context, "bsgsdk.account.bindmid", miAppEntry);
        AccountProto.OpenIdBindMidReq.Builder builder = AccountProto.OpenIdBindMidReq.newBuilder();
        builder.setFuid(fuid);
        // Long.parseLong throws NumberFormatException if the new app id is not numeric, so
        // construction fails for such entries.
        builder.setDevAppId(Long.parseLong(miAppEntry.getNewAppId()));
        builder.setOpenId(xmuid);
        builder.setToBindFuid(bindMid);
        builder.setBindMidToke(bindMidVoucher);
        builder.setSdkVersion("SDK_APP_2.5.0");
        String imeistr = DeviceInfo.imei;
        // Generated protobuf setters reject null, so a missing IMEI is sent as an empty string.
        if (TextUtils.isEmpty(imeistr)) {
            imeistr = "";
        }
        builder.setImei(imeistr);
        builder.setImeiMd5(DeviceInfo.imeiMd5);
        builder.setImsi(DeviceInfo.imsi);
        builder.setUa(UserAgentUtil.getUserAgent(context));
        builder.setChannel(DeviceInfo.getChannel(context));
        builder.setCurrentChannel(DeviceInfo.getChannel(context));
        builder.setImeiMd5(DeviceInfo.imeiMd5);
        builder.setFirstChannel(ChannelPreference.getFirstChannel(context, miAppEntry.getNewAppId()));
        requestMessage = builder.build();
    }

    @Override
    public final GeneratedMessageV3 parseResponse(byte[] response) throws InvalidProtocolBufferException {
        // parseFrom throws InvalidProtocolBufferException on malformed bytes, which this method
        // passes on to the caller.
        AccountProto.OpenIdBindMidRsp rsp = AccountProto.OpenIdBindMidRsp.parseFrom(response);
        if (rsp != null) {
            retCode = rsp.getRetCode();
        }
        return rsp;
    }

    @Override
    public final boolean isEncrypted() {
        return false;
    }

    @Override
    public final void initEncipher() {
        if (encipher == null) {
            encipher = new MilinkLoginEncipher();
        }
    }

    /**
     * Decrypts the UTF-8 text of the reply with ProDefine.AES_KEY and parses it with
     * MilinkGetServiceTokenResult. Bad JSON returns null. A null parse result throws on getRetCode
     * and ends up as null through the outer catch.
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
                return null;
            }
            MilinkBaseResult result = MilinkGetServiceTokenResult.parse(jsonObject);
            retCode = result.getRetCode();
            return result.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public final String getRequestPath() {
        // Shared with MilinkOpenIdIsBindMidReq. The two requests differ in the command string
        // given to the base constructor and in the protobuf message.
        return ProDefine.OPENID_BIND_PATH;
    }

    @Override
    public final String getRequestBody() {
        if (requestMessage == null) {
            return null;
        }
        try {
            // Only set fields are serialized. The JSON bytes, taken in the default charset (UTF-8
            // on Android), are AES-encrypted and URL-encoded as "p=...". Any failure returns null.
            String content = ProtoFieldsUtil.toJsonString(requestMessage.getAllFields());
            String aesKey = ProDefine.AES_KEY;
            byte[] encrypt = content.getBytes();
            return "p=" + URLEncoder.encode(AESEncryption.encrypt(encrypt, aesKey), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
