/*
 * Marker view interface for the gifts screen, adding nothing to BaseView.
 */
package com.telrodor.sensenow.view.personal.gifts;

import com.telrodor.sensenow.base.BaseView;

public interface GiftsView extends BaseView {
}
