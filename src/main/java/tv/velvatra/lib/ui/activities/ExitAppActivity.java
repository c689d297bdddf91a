package tv.velvatra.lib.ui.activities;

import android.app.Activity;
import android.os.Bundle;

import org.jetbrains.annotations.Nullable;

/**
 * Finishes and removes its whole task as soon as it is created.
 */
public final class ExitAppActivity extends Activity
{
    @Override
    protected void onCreate(@Nullable Bundle b)
    {
        super.onCreate(b);

        // Finishing alone would leave the task in the recents list; this also removes the task.
        finishAndRemoveTask();
    }
}
