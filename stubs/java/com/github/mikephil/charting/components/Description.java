// Stand-in for MPAndroidChart v3 (not served by Maven Central): chart description text.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
