// Stands in for DrawController of the auto image slider library (com.smarteist.autoimageslider, not served by any
// registry): only its listener for taps on the page indicator.
package com.smarteist.autoimageslider.IndicatorView.draw.controller;

public class DrawController {

    public interface ClickListener {
        void onIndicatorClicked(int position);
    }
}
