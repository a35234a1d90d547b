/*
 * Adapts the a_2 slider callback to QualaTroSliderHost. The method a casts its source to Slider
 * and forwards it, with the value and fromUser flag, to the static
 * QualaTroSliderHost.onSliderChanged along with the host given at construction.
 */
package qualatro;

import com.google.android.material.slider.Slider;
import com.google.android.material.slider.a_2;

import co.valmera.app.ui.common.qualatro.QualaTroSliderHost;

public final class SliderChangeListener implements a_2 {

    @Override
    public final void a(Object source, float value, boolean fromUser) {
        // A source that is not a Slider throws ClassCastException here.
        onSliderChanged((Slider) source, value, fromUser);
    }

    public final void onSliderChanged(Slider slider, float value, boolean fromUser) {
        QualaTroSliderHost.onSliderChanged(this.sliderView, slider, value, fromUser);
    }

    public final QualaTroSliderHost sliderView;

    public SliderChangeListener(QualaTroSliderHost sliderView) {
        this.sliderView = sliderView;
    }
}
