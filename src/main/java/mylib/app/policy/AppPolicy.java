/*
 * Lets an activity handler also report, through isEnabled, whether its policy applies.
 */
package mylib.app.policy;

import mylib.app.handler.BaseActivityHandler;

/**
 * Activity handler that also tells whether the app's policy is in force.
 */
public abstract class AppPolicy extends BaseActivityHandler {

    public abstract boolean isEnabled();
}
