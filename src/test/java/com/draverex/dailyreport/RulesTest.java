/*
 * Checks three pieces the report tests depend on: KeyValueUtils storage, the fixed order of
 * ProductTypeComparator, and LockPatternView's detection of cells from touch drags. The pattern
 * test lays the view out at 900 by 900 so that drag coordinates land on known cells, and records
 * each detected pattern through a listener.
 */
package com.draverex.dailyreport;

import android.content.Context;
import android.view.View;

import com.draverex.dailyreport.comp.ProductTypeComparator;
import com.draverex.dailyreport.util.KeyValueUtils;
import com.draverex.dailyreport.view.LockPatternView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the jobs rest on: stored settings, the product type order, the pattern view. */
public class RulesTest extends AppTest {

    @Test
    public void keyValuesLastAcrossContextsAndClearOnNull() {
        Context app = RuntimeEnvironment.getApplication();
        assertNull(KeyValueUtils.getStringValue(app, "USER_NAME"));
        KeyValueUtils.setStringValue(app, "USER_NAME", "manager");
        // A second context built from the same configuration reads the value, so a stored value is
        // not tied to one Context instance.
        assertEquals("manager", KeyValueUtils.getStringValue(app.createConfigurationContext(app.getResources().getConfiguration()), "USER_NAME"));
        // Storing null makes the next read return null.
        KeyValueUtils.setStringValue(app, "USER_NAME", null);
        assertNull(KeyValueUtils.getStringValue(app, "USER_NAME"));
    }

    @Test
    public void productTypesSortByRankThenName() {
        List<String> types = new ArrayList<String>(Arrays.asList("毛衫", "裤子", "连衣裙", "外套", "配饰", "针织", "上衣"));
        Collections.sort(types, new ProductTypeComparator());
        assertEquals(Arrays.asList("外套", "上衣", "连衣裙", "裤子", "配饰", "毛衫", "针织"), types);
        // Sorting again after a shuffle gives the same list, so the result depends only on the
        // names and not on their starting order.
        Collections.shuffle(types);
        Collections.sort(types, new ProductTypeComparator());
        assertEquals(Arrays.asList("外套", "上衣", "连衣裙", "裤子", "配饰", "毛衫", "针织"), types);
    }

    /**
     * Records each detected pattern as its cells' text and clears the view, so the next drag
     * starts a new pattern.
     */
    static class Recorder implements LockPatternView.OnPatternListener {
        final List<String> detected = new ArrayList<String>();
        LockPatternView view;

        public void onPatternStart() {
        }

        public void onPatternCleared() {
        }

        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            detected.add(Arrays.toString(pattern.toArray()));
            view.clearPattern();
        }
    }

    @Test
    public void patternCellsComeInOrderEachOnceAndTheViewIsReadyAgain() {
        LockPatternView view = new LockPatternView(RuntimeEnvironment.getApplication());
        // At 900 by 900 the 3 by 3 grid has cells about 300 pixels wide. The drag below shows that
        // 150, 450 and 750 fall on the first, second and third row or column.
        view.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 900, 900);
        Recorder recorder = new Recorder();
        recorder.view = view;
        view.setOnPatternListener(recorder);
        // through the top row, back over its middle, then down to the centre; the gaps touch no node
        drag(view, 150, 150, 300, 150, 450, 150, 750, 150, 450, 150, 450, 450, 300, 600);
        // The second drag, from row 2 column 2 to the centre, works only because the listener
        // cleared the first pattern.
        drag(view, 750, 750, 450, 450);
        assertEquals(Arrays.asList(
                "[(row=0,column=0), (row=0,column=1), (row=0,column=2), (row=1,column=1)]",
                "[(row=2,column=2), (row=1,column=1)]"), recorder.detected);
    }
}
