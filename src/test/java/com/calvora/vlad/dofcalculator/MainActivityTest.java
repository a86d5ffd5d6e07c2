/*
 * Launches the calculator activity under Robolectric and checks the text its result views show
 * after spinner picks, typed values and slider moves. Each test starts from a fresh activity built
 * in launch(). Most tests call workedExample() first, so that later inputs change one setting from
 * a known state. Spinner picks are followed by draining the main looper so their callbacks run
 * before the views are read. Typed text is read back with no draining. Expected strings carry the
 * unit suffix and the number of decimals each view displays.
 */
package com.calvora.vlad.dofcalculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Drives the calculator through its own views; expected values are worked out from the formulas. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Draining the main looper runs anything posted during setup, such as the first spinner
        // callbacks, before a test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void select(int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        // Spinner selections are delivered through the main looper, so without this idle the
        // results would still reflect the previous selection.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * No idle follows here, because the tests expect the results to change as soon as setText
     * returns.
     */
    private void type(int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    private String shown(int view) {
        return ((TextView) activity.findViewById(view)).getText().toString();
    }

    private int slider() {
        return ((SeekBar) activity.findViewById(R.id.seekBar1)).getProgress();
    }

    /** Nikon D5100, f/2.8, focal 50 mm, distance 3 m. */
    private void workedExample() {
        // Position 5 and position 11 are the camera and aperture named in the comment above.
        select(R.id.cameras, 5);
        select(R.id.diafragma, 11);
        type(R.id.focallength, "50");
        type(R.id.distance, "3");
    }

    @Test
    public void opensCalculator() {
        // These counts fix the size of each spinner's entry list, so adding or removing an entry
        // breaks this test first.
        assertEquals(9, ((Spinner) activity.findViewById(R.id.cameras)).getCount());
        assertEquals(53, ((Spinner) activity.findViewById(R.id.diafragma)).getCount());
        assertEquals(2, ((Spinner) activity.findViewById(R.id.edistance)).getCount());
        // The first selections (Nikon 4S, f/1.0, meters) reach DOF() on start-up.
        assertEquals("0.00 м", shown(R.id.r6));
        type(R.id.focallength, "50");
        type(R.id.distance, "3");
        assertEquals("242.20 м", shown(R.id.r9));
        assertEquals("2.9639 м", shown(R.id.r2));
    }

    @Test
    public void pickCameraUsesItsCircleOfConfusion() {
        type(R.id.focallength, "50");
        type(R.id.distance, "3");
        select(R.id.cameras, 5);
        assertEquals("360.82 м", shown(R.id.r9));
        assertEquals("2.9757 м", shown(R.id.r2));
        assertEquals("3.0247 м", shown(R.id.r1));
    }

    @Test
    public void pickApertureGivesWorkedExample() {
        workedExample();
        assertEquals("2.9329 м", shown(R.id.r2));
        assertEquals("3.0703 м", shown(R.id.r1));
        assertEquals("48.86%", shown(R.id.r3));
        assertEquals("51.14%", shown(R.id.r4));
        assertEquals("3.00 м", shown(R.id.r6));
        // Total depth is far minus near: 3.070285 − 2.932861 = 0.137424, shown as 0.14; the front
        // share is (3 − 2.932861) / 0.137424 ≈ 48.86%.
        assertEquals("0.14 м", shown(R.id.r5));
        assertEquals("128.87 м", shown(R.id.r9));
        // Both halves equal half the hyperfocal distance: 128.8654 / 2 ≈ 64.43.
        assertEquals("64.43 м", shown(R.id.r7));
        assertEquals("64.43 м", shown(R.id.r8));
    }

    @Test
    public void pickCentimetersScalesResults() {
        workedExample();
        select(R.id.edistance, 1);
        // Centimeters scale every length by 100, so 2.932861 m becomes 293.2861 см, keeping the
        // four decimals used for limits.
        assertEquals("293.2861 см", shown(R.id.r2));
        assertEquals("307.0285 см", shown(R.id.r1));
        assertEquals("13.74 см", shown(R.id.r5));
        assertEquals("300.00 см", shown(R.id.r6));
        assertEquals("12886.54 см", shown(R.id.r9));
    }

    @Test
    public void sliderSetsFocalLength() {
        workedExample();
        ((SeekBar) activity.findViewById(R.id.seekBar1)).setProgress(85);
        assertEquals("85", shown(R.id.focallength));
        assertEquals("372.42 м", shown(R.id.r9));
    }

    @Test
    public void typedFocalLengthMovesSliderUnlessDecimal() {
        workedExample();
        assertEquals(50, slider());
        // A value with a decimal point leaves the slider at its last position but still feeds the
        // calculation: (50.5/50)² × 128.87 ≈ 131.46.
        type(R.id.focallength, "50.5");
        assertEquals(50, slider());
        assertEquals("131.46 м", shown(R.id.r9));
        assertEquals("2.9342 м", shown(R.id.r2));
    }

    @Test
    public void typedDistanceRecomputes() {
        workedExample();
        type(R.id.distance, "5");
        assertEquals("5.00 м", shown(R.id.r6));
        assertEquals("4.8150 м", shown(R.id.r2));
        assertEquals("5.1997 м", shown(R.id.r1));
    }

    @Test
    public void farLimitAtOrPastHyperfocalIsInfinite() {
        workedExample();
        type(R.id.distance, "200");
        // At 200 m the subject lies past H = 128.87 m, so the far limit and the rear share show
        // the infinity sign followed by a tab.
        assertEquals("\u221E\t", shown(R.id.r1));
        assertEquals("\u221E\t", shown(R.id.r4));
        assertEquals("78.3816 м", shown(R.id.r2));
        // A subject between H/2 and H has a finite far limit, even where that limit lies past H.
        type(R.id.distance, "100");
        assertEquals("445.6630 м", shown(R.id.r1));
        assertEquals("88.78%", shown(R.id.r4));
    }

    @Test
    public void emptyFocalFieldShowsZeroesAndHalfShares() {
        workedExample();
        type(R.id.focallength, "");
        assertEquals("0 м", shown(R.id.r9));
        assertEquals("0 м", shown(R.id.r7));
        assertEquals("0 м", shown(R.id.r8));
        assertEquals("0 м", shown(R.id.r5));
        // With no depth to split, each share falls back to 50.0%, with one decimal instead of two.
        assertEquals("50.0%", shown(R.id.r3));
        assertEquals("50.0%", shown(R.id.r4));
    }

    @Test
    public void zeroFocalLengthShowsZeroLimits() {
        workedExample();
        type(R.id.focallength, "0");
        // A whole number, zero included, moves the slider to match the typed value.
        assertEquals(0, slider());
        assertEquals("0 м", shown(R.id.r1));
        assertEquals("0 м", shown(R.id.r2));
        assertEquals("50.0%", shown(R.id.r3));
        assertEquals("50.0%", shown(R.id.r4));
    }

    @Test
    public void zeroDistanceShowsHalfShares() {
        workedExample();
        type(R.id.distance, "0");
        assertEquals("0.00 м", shown(R.id.r6));
        assertEquals("50.0%", shown(R.id.r3));
        assertEquals("50.0%", shown(R.id.r4));
    }
}
