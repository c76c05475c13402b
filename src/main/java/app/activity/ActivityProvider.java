/*
 * Supplies an Activity on demand to code that needs one.
 */
package app.activity;

import android.app.Activity;

public interface ActivityProvider
{
    Activity getActivity();
}
