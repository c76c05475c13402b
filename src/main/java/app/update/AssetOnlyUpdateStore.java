package app.update;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps the asset-only update flag in an in-memory map.
 */
public final class AssetOnlyUpdateStore
{

    /*
     * Key of the asset-only update flag.
     */
    private static final String KEY_ASSET_ONLY_UPDATES = "assetOnlyUpdates";

    /**
     * The cache of values.
     */
    private final Map<String, Object> values = new HashMap<>();

    /**
     * Flag checked before the default values are filled in.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Stores false under the flag key and replaces any earlier value. Callers hold the instance
     * lock.
     */
    private final synchronized void initDefaults()
    {
        values.put(KEY_ASSET_ONLY_UPDATES, false);
    }

    /**
     * @return the cached asset-only update flag, or false if it is not a Boolean.
     */
    public final synchronized boolean isAssetOnlyUpdates(String context)
    {
        if (!initialized.get())
            initDefaults();

        Object assetOnly = values.get(KEY_ASSET_ONLY_UPDATES);
        // A missing key gives null, which fails instanceof. A missing or non-Boolean value
        // therefore yields false.
        boolean isAssetOnly = assetOnly instanceof Boolean;

        return !isAssetOnly ? false : (Boolean) assetOnly;
    }
}
