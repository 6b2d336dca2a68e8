// Stand-in for MPAndroidChart's Description (library not served by any registry): the app only switches it off, and
// this stand-in draws no description.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
