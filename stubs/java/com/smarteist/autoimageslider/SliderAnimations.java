// Stands in for SliderAnimations of the auto image slider library (com.smarteist.autoimageslider, not served by any
// registry): the page transform; SIMPLETRANSFORMATION is the ViewPager's plain slide.
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    /**
     * Only one transform exists here, while the library has many.
     */
    SIMPLETRANSFORMATION
}
