// Stands in for IndicatorAnimationType of the auto image slider library (com.smarteist.autoimageslider, not served by
// any registry): how the page indicator moves between dots.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    /**
     * Only WORM exists here, while the library has more types.
     */
    WORM
}
