/*
 * Checks how JiguangLogin turns the verification SDK's outcome into LoginRsp and TokenRsp values.
 * The SDK's answer is set for each case through JVerificationInterface.grantToken.
 */
package com.belrimex.app.module.jgverification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jiguang.verifysdk.api.JVerificationInterface;

@RunWith(RobolectricTestRunner.class)
public class JiguangLoginTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The grantToken state is static, so it is cleared after each test to restore the
        // no-verification default for the next one.
        JVerificationInterface.grantToken(false, null);
    }

    @Test
    public void loginAuthWithoutVerificationGivesNetworkNotSupported() {
        // With nothing granted, loginAuth reports failure and puts a fixed message in the token
        // field instead of a token.
        LoginRsp rsp = new JiguangLogin().loginAuth(context).blockingFirst();
        assertFalse(rsp.success);
        assertEquals("网络不支持", rsp.token);
    }

    @Test
    public void loginAuthPassesTheTokenOn6000AndTheSdkMessageOtherwise() {
        JVerificationInterface.grantToken(true, "tok-1");
        LoginRsp ok = new JiguangLogin().loginAuth(context).blockingFirst();
        assertTrue(ok.success);
        assertEquals("tok-1", ok.token);

        // Granting with a null token makes the call fail, and the failure message travels in the
        // token field too.
        JVerificationInterface.grantToken(true, null);
        LoginRsp failed = new JiguangLogin().loginAuth(context).blockingFirst();
        assertFalse(failed.success);
        assertEquals("获取loginToken失败", failed.token);
    }

    @Test
    public void getTokenSucceedsOn2000AndSaysTokenFailOtherwise() {
        // getToken falls back to the literal "token fail" whenever no token is granted.
        TokenRsp failed = new JiguangLogin().getToken(context).blockingFirst();
        assertFalse(failed.success);
        assertEquals("token fail", failed.token);

        JVerificationInterface.grantToken(true, "tok-2");
        TokenRsp ok = new JiguangLogin().getToken(context).blockingFirst();
        assertTrue(ok.success);
        assertEquals("tok-2", ok.token);
    }
}
