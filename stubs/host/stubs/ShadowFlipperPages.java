/*
 * Part of the phone stand-in: Robolectric's own ViewAnimator shadow divides by the number of pages
 * in showNext, where Android shows nothing for a flipper without pages. This one does as Android
 * does, so the home banner's timer may tick before the banners arrive. Named in
 * robolectric.properties.
 */
package stubs;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewAnimator;

@Implements(ViewAnimator.class)
public class ShadowFlipperPages extends ShadowViewAnimator {

	@Override
	@Implementation
	protected void showNext() {
		if (((ViewAnimator) realView).getChildCount() > 0)
			super.showNext();
	}
}
