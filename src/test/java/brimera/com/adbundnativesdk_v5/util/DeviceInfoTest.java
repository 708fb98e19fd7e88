/*
 * Checks the diagonal for 360x640 dp at xxhdpi (3 px per dp, 480 dpi): 1080x1920 px, sqrt(1080^2 +
 * 1920^2) ≈ 2202.9 px, and 2202.9 / 480 ≈ 4.59 inches.
 */
package brimera.com.adbundnativesdk_v5.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void screenDiagonalOfA1080By1920ScreenAt480DotsPerInch() {
        assertEquals(4.59, DeviceInfo.getScreenDiagonalInches(RuntimeEnvironment.getApplication()), 0.01);
    }
}
