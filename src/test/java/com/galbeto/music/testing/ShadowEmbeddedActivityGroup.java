package com.galbeto.music.testing;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/**
 * ActivityGroup's shadow, so that it shares ShadowEmbeddedActivity's getParent().
 */
@Implements(ActivityGroup.class)
public class ShadowEmbeddedActivityGroup extends ShadowEmbeddedActivity {
}
