package app.review;

import android.content.Context;

import app.activity.ActivityProvider;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.securepreferences.SecurePreferences;
import logging.AppLogger;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.testing.FakeReviewManager;

/**
 * Shows the in-app review flow at most once: a finished flow, a failed request or a null
 * ReviewInfo all set the "can be sent" preference to false, and later requests then stop early.
 */
public class InAppReviewManager
{
    /**
     * 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms. This fits in int arithmetic before it is widened
     * to long.
     */
    private static final long REVIEW_PERIOD_IN_MS = 3 * 24 * 60 * 60 * 1000; // three days

    // stays null when reviews are disabled and the check is not skipped
    private ReviewManager reviewManager;
    private boolean loggingEnabled;
    private ReviewInfo reviewInfo;
    private ActivityProvider activityProvider;
    private boolean skipCheck;

    public InAppReviewManager(final Context context, SecurePreferences preferences, final ActivityProvider provider)
    {
        initialize(context, preferences, false, false, provider);
    }

    /**
     * The preference is read only here. If reviews are turned off later, the manager still exists,
     * and canCreateReview checks the preference again on each request.
     */
    private void initialize(final Context context, SecurePreferences preferences, boolean useFakeInstance, boolean skipCheck, final ActivityProvider provider)
    {
        if ((!isReviewEnabled(preferences)) && (!skipCheck))
            return; // no review manager -> cannot do anything

        if (useFakeInstance)
            this.reviewManager = new FakeReviewManager(context);
        else
            this.reviewManager = ReviewManagerFactory.create(context);

        this.activityProvider = provider;
        this.skipCheck = skipCheck;
        this.loggingEnabled = false;
    }

    /**
     * The checks run in this order: force, then skip, then the preference, then elapsed time. The
     * first two pass without reading preferences.
     */
    private boolean canCreateReview(SecurePreferences preferences, boolean forceRequest)
    {
        if (forceRequest)
            return true;

        // always continue regardless
        if (skipCheck)
            return true;

        // is review still allowed?
        if (!isReviewEnabled(preferences))
        {
            logDebug("canCreateReview preference FALSE");
            return false;
        }

        final long lastCheck = getLastCheckTime(preferences);
        final long now_ms = System.currentTimeMillis();
        logDebug("canCreateReview preference YES, lastCheck: " + lastCheck + ", nowTimeInMs: " + now_ms);

        // The default of -1 means never checked. The first call only records now and refuses, so
        // the earliest prompt comes one full period later.
        if (lastCheck <= 0)
        {
            setLastCheckTime(preferences, now_ms);
            return false;
        }

        // The difference is absolute, so a clock moved backwards also counts. For example,
        // lastCheck 300,000,000 and now 0 gives 300,000,000, which is at least the period.
        final long diff_ms = Math.abs(now_ms - lastCheck);
        logDebug("canCreateReview diff: " + diff_ms + " >= " + REVIEW_PERIOD_IN_MS);

        // The stored time is not rewritten here, so every call after the period passes until the
        // preference is turned off.
        return (diff_ms >= REVIEW_PERIOD_IN_MS);
    }

    public boolean isReviewEnabled(SecurePreferences preferences)
    {
        return preferences.getBoolean("PREFERENCES_IN_APP_REVIEW_CAN_BE_SENT", true);
    }

    // Check if conditions are satisfied to do in-app review request
    public void requestReview(SecurePreferences preferences)
    {
        requestReviewFlow(preferences, false);
    }

    // Requests the review flow; forceRequest skips the enabled and last check time conditions
    public void requestReviewFlow(SecurePreferences preferences, boolean forceRequest)
    {
        if (reviewManager == null)
            return; // no review manager -> cannot do anything

        // check last time review were requested
        if (!canCreateReview(preferences, forceRequest))
            return;

        logDebug("Task createReview - request review flow");
        final Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        logDebug("Task createReview - start");
        // The result arrives asynchronously, and the preferences object is kept for the listener.
        request.addOnCompleteListener(task -> onReviewInfoTask(preferences, task));
    }


    private void onReviewInfoTask(SecurePreferences preferences, Task<ReviewInfo> task)
    {
        if (task.isSuccessful())
        {
            // We can get the ReviewInfo object
            reviewInfo = task.getResult();
            if (reviewInfo != null)
            {
                logDebug("Task isSuccessful -> review info exists");
                launchReviewFlow(preferences, reviewInfo);
            }
            else
            {
                logDebug("Task isSuccessful -> review info didn't exists");
                setReviewEnabled(preferences, false);
            }
        } else
        {
            // There was some problem, continue regardless of the result.
            logDebug("There was some problem, continue regardless of the result.");
            setReviewEnabled(preferences, false);
            if (task.getException() != null)
                AppLogger.logException(task.getException());
        }
    }

    private void launchReviewFlow(SecurePreferences preferences, ReviewInfo reviewInfo)
    {
        if (reviewManager == null)
            return; // no review manager -> cannot do anything

        // This returns without turning the preference off, so a later request can try again once
        // an activity exists.
        if ((activityProvider == null) || (activityProvider.getActivity() == null))
            return; // activity not available yet -> cannot do anything

        final Task<Void> flow = reviewManager.launchReviewFlow(activityProvider.getActivity(), reviewInfo);
        flow.addOnSuccessListener(this::onFlowSuccess);
        flow.addOnFailureListener(this::onFlowFailure);
        // The completion listener runs on success and on failure, so reviews are turned off either
        // way.
        flow.addOnCompleteListener(task -> onFlowComplete(preferences, task));
    }

    private void onFlowSuccess(Void o)
    {
        // The flow has succeed.
        logDebug("The flow has succeed.");
    }

    private void onFlowFailure(Exception e)
    {
        // The flow has failure.
        logDebug("The flow has failure.");
    }

    private void onFlowComplete(SecurePreferences preferences, Task<Void> task)
    {
        // The flow has finished. The API does not indicate whether the user
        // reviewed or not, or even whether the review dialog was shown. Thus, no
        // matter the result, we continue our app flow.
        setReviewEnabled(preferences, false);
        logDebug("The flow has finished." +
                " The API does not indicate whether the user" +
                " reviewed or not, or even whether the review dialog was shown." +
                " Thus, no matter the result, we continue our app flow."
        );
    }

    private void logDebug(String message)
    {
        if (loggingEnabled)
            AppLogger.debug(message);
    }

    public long getLastCheckTime(SecurePreferences preferences)
    {
        return preferences.getLong("PREFERENCES_IN_APP_REVIEW_LAST_CHECK", -1);
    }

    public void setLastCheckTime(SecurePreferences preferences, long nowTimeInMs)
    {
        preferences.edit().putLong("PREFERENCES_IN_APP_REVIEW_LAST_CHECK", nowTimeInMs).apply();
    }

    public void setReviewEnabled(SecurePreferences preferences, boolean reviewEnabled)
    {
        preferences.edit().putBoolean("PREFERENCES_IN_APP_REVIEW_CAN_BE_SENT", reviewEnabled).apply();
    }
}
