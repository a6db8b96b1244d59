package com.telrelix.example;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's Activity answers getParent() with a parent that only a test sets; on Android it is
 * the ActivityGroup whose LocalActivityManager started the activity. This gives that parent back,
 * as the screens inside PaymentEntry expect. Named in src/test/resources/robolectric.properties.
 */
@Implements(Activity.class)
public class ParentShadow extends ShadowActivity {
	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
	}
}
