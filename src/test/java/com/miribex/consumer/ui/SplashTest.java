/*
 * Starts the service and launches SplashActivity, which in this setup resolves to the screen it
 * forwards to: LoginActivity when no token is stored, MainActivity with its three labelled tabs
 * after registerAndStoreLogin. The first test also checks that the directory at
 * Contans.PDFLOCATION exists once the splash has run.
 */
package com.miribex.consumer.ui;

import android.app.Activity;

import com.miribex.consumer.AppTest;
import com.miribex.consumer.constant.Contans;
import com.miribex.consumer.ui.usercenter.activity.LoginActivity;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SplashTest extends AppTest {
    @Test
    public void withoutTokenSplashLeadsToLogin() {
        runner.startService();
        Activity a = runner.launch(SplashActivity.class);
        assertTrue(a instanceof LoginActivity);
        assertTrue(new File(Contans.PDFLOCATION).isDirectory());
    }

    @Test
    public void withTokenSplashLeadsToMainWithItsThreeTabs() {
        registerAndStoreLogin("pass1234");
        runner.startService();
        Activity a = runner.launch(SplashActivity.class);
        assertTrue(a instanceof MainActivity);
        assertEquals(3, ((MainActivity) a).mTablayout.getChildCount());
        String screen = screen(a);
        assertTrue(screen, screen.contains("支付") && screen.contains("发票") && screen.contains("我的"));
    }
}
