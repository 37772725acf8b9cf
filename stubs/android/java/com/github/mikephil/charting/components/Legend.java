// Stand-in for MPAndroidChart 3.0.x's Legend (com.github.mikephil.charting.components): the stand-in
// chart draws no legend, so only its settings are kept.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
