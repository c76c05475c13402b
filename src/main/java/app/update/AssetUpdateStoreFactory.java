package app.update;

import inject.InstanceProvider;

public final class AssetUpdateStoreFactory implements InstanceProvider
{
    /**
     * Every call builds a new store, so callers never share cached values.
     */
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
