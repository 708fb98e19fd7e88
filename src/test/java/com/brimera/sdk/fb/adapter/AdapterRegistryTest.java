/*
 * Checks that AdapterRegistry maps network ids to native adapters regardless of letter case ("an",
 * "Admob", the YAHOO constant) and returns null for an unknown or null id. It also checks that the
 * native ids are listed as a comma-separated string of AN, ADMOB, INMOBI and YAHOO, compared as a
 * set so their order is not fixed.
 */
package com.brimera.sdk.fb.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brimera.sdk.fb.model.PlacementType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class AdapterRegistryTest {

    @Test
    public void registryBuildsTheAdapterOfEachKnownNetwork() {
        assertTrue(AdapterRegistry.createAdapter("an", PlacementType.NATIVE) instanceof AnNativeAdapter);
        assertTrue(AdapterRegistry.createAdapter("Admob", PlacementType.NATIVE) instanceof AdMobNativeAdapter);
        assertTrue(AdapterRegistry.createAdapter(AdapterId.YAHOO, PlacementType.NATIVE) instanceof YahooNativeAdapter);
        assertNull(AdapterRegistry.createAdapter("other", PlacementType.NATIVE));
        assertNull(AdapterRegistry.createAdapter((String) null, PlacementType.NATIVE));
        assertEquals(new HashSet<>(Arrays.asList("AN", "ADMOB", "INMOBI", "YAHOO")),
                new HashSet<>(Arrays.asList(AdapterRegistry.getAdapterIds(PlacementType.NATIVE).split(","))));
    }
}
