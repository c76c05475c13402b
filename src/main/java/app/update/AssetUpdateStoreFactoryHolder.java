/*
 * Keeps one AssetUpdateStoreFactory, created when this class first initializes and shared by every
 * caller.
 */
package app.update;

final class AssetUpdateStoreFactoryHolder
{
    private static final AssetUpdateStoreFactory INSTANCE = new AssetUpdateStoreFactory();

    static AssetUpdateStoreFactory instance()
    {
        return INSTANCE;
    }
}
