package com.quaderio;

import static org.junit.Assert.assertEquals;

import com.quaderio.platform.OS;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IronSourceAdsTest {
    @Test
    public void anOfferwallThatIsNotAvailableRunsBothActionsAtOnce() {
        // An OS without the "IronSourceAppId" config.
        final OS os = (OS) Proxy.newProxyInstance(OS.class.getClassLoader(), new Class<?>[]{OS.class}, (proxy, method, args) -> null);
        final List<String> ran = new ArrayList<>();
        // The ironSource SDK here never has an offerwall to show.
        new IronSourceAds(null, os, null).showOfferwall(() -> ran.add("success"), () -> ran.add("cancel"));
        assertEquals(Arrays.asList("success", "cancel"), ran);
    }
}
