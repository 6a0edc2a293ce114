package cc.bridenex.rosycalc.activities.base;

import org.androidannotations.annotations.EActivity;

/**
 * Base of the older calculator's activities. Sharing, closing on FinishEvent and being the
 * application's current activity come from ShareActivity.
 */
@EActivity
public class BaseActivity extends ShareActivity {
}
