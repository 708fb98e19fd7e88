/*
 * Applies a partial server JSON style and expects only the given keys to change. bgColor, title
 * textSize and visible take the new values, while bgAlpha stays 225 and title width stays 230. A
 * fitModel object turns title.fitModel on and supplies reduceWidth 12. subTitle is absent from the
 * JSON and keeps fitModel off.
 */
package com.brimera.sdk.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StyleConfigTest {

    @Test
    public void serverStyleOverridesOnlyTheKeysItGives() throws Exception {
        StyleConfig style = new StyleConfig();
        style.applyJson(new JSONObject("{\"bg\":{\"bgColor\":\"#000000\"},"
                + "\"title\":{\"textSize\":18,\"visible\":false,\"fitModel\":{\"reduceWidth\":12}}}"));

        assertEquals("#000000", style.background.bgColor);
        assertEquals(225, style.background.bgAlpha);
        assertEquals(18, style.title.textSize);
        assertFalse(style.title.visible);
        assertTrue(style.title.fitModel);
        assertEquals(12, style.title.reduceWidth);
        assertEquals(230, style.title.width);
        assertFalse(style.subTitle.fitModel);
    }
}
