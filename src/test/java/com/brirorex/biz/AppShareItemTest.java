package com.brirorex.biz;

import static org.junit.Assert.assertEquals;

import com.brirorex.host.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class AppShareItemTest {
    /**
     * The medium and campaign pair expected after every utm_source.
     */
    private static final String UTM = "utm_medium=free&utm_campaign=share";
    private final AppShareItem item = new AppShareItem();

    @Before
    public void setUp() throws Exception {
        Launcher.setUpHost();
        item.setCommonShareUrl("http://h.example/post/7");
        item.setWhatAppShareUrl("http://h.example/?p=7");
    }

    @Test
    public void finalShareLinksNameTheirNetworkOnlyWhenAsked() throws Exception {
        assertEquals("http://h.example/post/7", item.getFinalShareCommonShareUrl(1));
        assertEquals("whatsapp://send?text=" + URLEncoder.encode("http://h.example/?p=7", "UTF-8"),
                item.getWhatAppFinalShareUri().toString());

        // JUnit makes a new test instance, and so a new item, for each test, so setting this field
        // does not carry into other tests.
        item.addExtraParams = true;
        assertEquals("http://h.example/post/7?utm_source=facebook&" + UTM, item.getFinalShareCommonShareUrl(0));
        assertEquals("http://h.example/post/7?utm_source=twitter&" + UTM, item.getFinalShareCommonShareUrl(1));
        assertEquals("http://h.example/post/7?utm_source=googleplus&" + UTM, item.getFinalShareCommonShareUrl(2));
        assertEquals("http://h.example/post/7?utm_source=facebook&" + UTM, item.getFinalShareCommonShareUrl(9));
        // a link with a query gains the params after "&"
        assertEquals("whatsapp://send?text="
                        + URLEncoder.encode("http://h.example/?p=7&utm_source=whatsapp&" + UTM, "UTF-8"),
                item.getWhatAppFinalShareUri().toString());
    }
}
