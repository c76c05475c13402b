/*
 * Injection provider that builds a new AssetOnlyUpdateStore on each get call; getInstance returns
 * whatever AssetUpdateStoreFactoryHolder supplies.
 */
package app.update;

import javax.inject.Provider;

public final class AssetUpdateStoreFactory implements Provider
{
    @Override
    public final Object get()
    {
        return new AssetOnlyUpdateStore();
    }

    /**
     * @return the instance supplied by {@link AssetUpdateStoreFactoryHolder}.
     */
    public static AssetUpdateStoreFactory getInstance()
    {
        return AssetUpdateStoreFactoryHolder.instance();
    }
}
