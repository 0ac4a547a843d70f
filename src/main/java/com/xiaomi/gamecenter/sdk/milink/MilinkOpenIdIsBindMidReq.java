/*
 * Builds the Milink request that checks whether an open id is already bound, and decodes its
 * reply. It matches the bind request except that it sends no target account or voucher and uses
 * its own command string and protobuf message. The constructor fills
 * AccountProto.OpenIdIsBindMidReq and stores it in requestMessage, and getRequestBody AES-encrypts
 * its JSON form into form field p. Replies go through parseResponse for raw protobuf or
 * decodeResponse for encrypted JSON, and both update retCode.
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

public class MilinkOpenIdIsBindMidReq extends MilinkBaseRequest {
    /**
     * fuid and xmuid become the fuid and open id fields. No bind target is sent, since this
     * request only checks the current state.
     */
    public MilinkOpenIdIsBindMidReq(Context context, long fuid, long xmuid, MiAppEntry miAppEntry) {
        super(context, "bsgsdk.account.isbindmid", miAppEntry);
        AccountProto.OpenIdIsBindMidReq.Builder builder = AccountProto.OpenIdIsBindMidReq.newBuilder();
        builder.setFuid(fuid);
        // Long.parseLong throws NumberFormatException if the new app id is not numeric, so
        // construction fails for such entries.
        builder.setDevAppId(Long.parseLong(miAppEntry.getNewAppId()));
        builder.setOpenId(xmuid);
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
        AccountProto.OpenIdIsBindMidRsp rsp = AccountProto.OpenIdIsBindMidRsp.parseFrom(response);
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
        // The same path as the bind request. The command string passed to the base constructor is
        // what sets the two apart.
        return ProDefine.OPENID_BIND_PATH;
    }

    @Override
    public final String getRequestBody() {
        if (requestMessage == null) {
            return null;
        }
        try {
            // Serializes only set fields, encrypts the default-charset bytes with
            // ProDefine.AES_KEY and URL-encodes the result as "p=...". Any exception returns null.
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
