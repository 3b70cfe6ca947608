package com.galbeto.music.testing;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for Robolectric's Activity shadow, whose getParent() forgets the ActivityGroup that
 * embeds a child; Android returns that group, from the activity's own mParent field.
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {

    @Implementation
    @Override
    public Activity getParent() {
        Activity parent = super.getParent();
        return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity(), "mParent");
    }

    private Activity realActivity() {
        return ReflectionHelpers.getField(this, "realActivity");
    }
}
