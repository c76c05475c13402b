/*
 * Checks that AssetUpdateStoreFactory.getInstance returns one shared factory whose get builds a
 * new AssetOnlyUpdateStore on each call, reporting false for "app".
 */
package app.update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetUpdateStoreFactoryTest {

    @Test
    public void factoryStoreReadsAssetOnlyFalse() {
        AssetOnlyUpdateStore store = (AssetOnlyUpdateStore) AssetUpdateStoreFactory.getInstance().get();
        assertFalse(store.isAssetOnlyUpdates("app"));
    }

    @Test
    public void oneFactoryGivesNewStoreEachGet() {
        AssetUpdateStoreFactory factory = AssetUpdateStoreFactory.getInstance();
        assertSame(factory, AssetUpdateStoreFactory.getInstance());
        // Two calls on the same factory must give distinct store objects.
        assertNotSame(factory.get(), factory.get());
    }
}
