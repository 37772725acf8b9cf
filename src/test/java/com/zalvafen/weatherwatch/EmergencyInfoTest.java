/*
 * Robolectric tests for the emergency info screen, with its two pages: precautions and services.
 * Each page has a chip list of types above a list of rows. Each test serves types and rows through
 * the StubApi rule and waits until the adapters report the expected counts. Lists are then
 * measured and laid out by hand, so their child views can be read and tapped. The tests check sort
 * order, chip and name filters alone and combined, and whether selection survives scrolling. They
 * also cover what survives a rotation, a new screen and going offline.
 */
package com.zalvafen.weatherwatch;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** Emergency info: precautions and services, their type chips and the name search. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyInfoTest {

    @Rule
    public StubApi api = new StubApi();

    /**
     * Ids run CPS, VH, NPP, PMU, but sorted by name the order is CPS, NPP, PMU, VH. PMU has
     * "Police" in its name but is a Hospital, which lets the name and type filters disagree.
     */
    private static final String CPS = "Central Police Station", NPP = "North Police Post",
            PMU = "Police Medical Unit", VH = "Victoria Hospital";

    /**
     * Serves two precaution types, three precautions, two service types and four services.
     */
    private void putData() {
        // The chips show the Description; Precaution.Type holds the Name.
        api.put("precautiontype", "[{\"Id\":1,\"Name\":\"Cyclone\",\"Description\":\"Cyclones\",\"ImageUrl\":\"ic_precaution_cyclone\"},"
                + "{\"Id\":2,\"Name\":\"Flood\",\"Description\":\"Floods\",\"ImageUrl\":\"ic_precaution_flood\"}]");
        // One Cyclone precaution and two Flood ones, so the Floods chip leaves two rows.
        api.put("precaution", "[{\"Id\":1,\"Type\":\"Cyclone\",\"Name\":\"Board up windows\",\"Description\":\"Nail the shutters.\"},"
                + "{\"Id\":2,\"Type\":\"Flood\",\"Name\":\"Move to high ground\",\"Description\":\"Leave low areas.\"},"
                + "{\"Id\":3,\"Type\":\"Flood\",\"Name\":\"Avoid rivers\",\"Description\":\"Do not cross flowing water.\"}]");
        // Service types show their Name on the chips, unlike precaution types, which show their
        // Description.
        api.put("servicetype", "[{\"Id\":1,\"Name\":\"Police\",\"Description\":\"Police\",\"ImageUrl\":\"ic_service_police\",\"Active\":true},"
                + "{\"Id\":2,\"Name\":\"Hospital\",\"Description\":\"Hospitals\",\"ImageUrl\":\"ic_service_hospital\",\"Active\":true}]");
        api.put("service", "[" + service(1, CPS, "Police", "2081212") + "," + service(2, VH, "Hospital", "4253031") + ","
                + service(3, NPP, "Police", "2663001") + "," + service(4, PMU, "Hospital", "2080000") + "]");
    }

    /**
     * Each service gets the address "Street <id>" and an empty image URL; only the name, type and
     * telephone vary.
     */
    private static String service(int id, String name, String type, String telephone) {
        return "{\"Id\":" + id + ",\"Name\":\"" + name + "\",\"Type\":\"" + type + "\",\"Telephone\":\"" + telephone
                + "\",\"Address\":\"Street " + id + "\",\"Latitude\":-20.1,\"Longitude\":57.5,\"ImageUrl\":\"\"}";
    }

    /** Starts the screen and waits until both pages show their chips and rows. */
    private static VitalInfoActivity start(int services) {
        VitalInfoActivity activity = Robolectric.buildActivity(VitalInfoActivity.class).setup().get();
        // Polls until all four adapters hold their expected counts; the number of services is
        // passed in.
        StubApi.waitFor(() -> count(activity, R.id.precaution_type_list) == 2 && count(activity, R.id.precaution_list) == 3
                && count(activity, R.id.service_type_list) == 2 && count(activity, R.id.service_list) == services);
        return activity;
    }

    private static int count(VitalInfoActivity activity, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(list)).getAdapter();
        // -1 while the list has no adapter yet, so the wait keeps polling.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private static RecyclerView laidOut(VitalInfoActivity activity, int list) {
        RecyclerView recyclerView = activity.findViewById(list);
        // A fixed 1080 by 3000 layout gives room for every row of these short lists. With the list
        // still unscrolled, child index equals adapter position.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 3000);
        return recyclerView;
    }

    private static View row(VitalInfoActivity activity, int list, int position) {
        return laidOut(activity, list).getChildAt(position);
    }

    /**
     * Collects text only from rows laid out as children.
     */
    private static List<String> texts(VitalInfoActivity activity, int list, int text) {
        RecyclerView recyclerView = laidOut(activity, list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            texts.add(((TextView) recyclerView.getChildAt(i).findViewById(text)).getText().toString());
        }
        return texts;
    }

    private static List<String> services(VitalInfoActivity activity) {
        return texts(activity, R.id.service_list, R.id.service_name);
    }

    @Test
    public void precautionsAreListedFilteredByAChipAndDescribedOnTap() {
        putData();
        VitalInfoActivity activity = start(4);
        // Precautions are sorted by name, not by id.
        assertEquals(asList("Avoid rivers", "Board up windows", "Move to high ground"),
                texts(activity, R.id.precaution_list, R.id.precaution_text));
        assertEquals(asList("Cyclones", "Floods"), texts(activity, R.id.precaution_type_list, R.id.precaution_type_text));

        // Tapping the Floods chip filters to its two precautions; tapping it again clears the
        // filter and all three return.
        row(activity, R.id.precaution_type_list, 1).performClick();
        assertEquals(asList("Avoid rivers", "Move to high ground"), texts(activity, R.id.precaution_list, R.id.precaution_text));
        row(activity, R.id.precaution_type_list, 1).performClick();
        assertEquals(3, texts(activity, R.id.precaution_list, R.id.precaution_text).size());

        // Row 0 is "Avoid rivers", and the dialog shows its Description.
        row(activity, R.id.precaution_list, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do not cross flowing water.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void afterARotationAPrecautionChipStillFilters() {
        putData();
        ActivityController<VitalInfoActivity> controller = Robolectric.buildActivity(VitalInfoActivity.class).setup();
        // Switching to landscape and calling configurationChange recreates the activity, so a new
        // instance must be fetched from the controller.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        VitalInfoActivity activity = controller.get();
        StubApi.waitFor(() -> count(activity, R.id.precaution_type_list) == 2 && count(activity, R.id.precaution_list) == 3);
        row(activity, R.id.precaution_type_list, 1).performClick();
        assertEquals(asList("Avoid rivers", "Move to high ground"), texts(activity, R.id.precaution_list, R.id.precaution_text));
    }

    @Test
    public void aTappedPrecautionOrChipAloneStaysHighlightedWhileItsListScrolls() {
        // Twenty chips and twenty precautions, all of type T1, so a 300-pixel list has to scroll.
        StringBuilder types = new StringBuilder(), precautions = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            types.append(",{\"Id\":" + i + ",\"Name\":\"T" + i + "\",\"Description\":\"T" + i + "\",\"ImageUrl\":\"ic_precaution_flood\"}");
            precautions.append(",{\"Id\":" + i + ",\"Type\":\"T1\",\"Name\":\"P" + i + "\",\"Description\":\"D\"}");
        }
        api.put("precautiontype", "[" + types.substring(1) + "]");
        api.put("precaution", "[" + precautions.substring(1) + "]");
        VitalInfoActivity activity = Robolectric.buildActivity(VitalInfoActivity.class).setup().get();
        StubApi.waitFor(() -> count(activity, R.id.precaution_type_list) == 20 && count(activity, R.id.precaution_list) == 20);
        // "[0] true": only row 0 was ever seen selected, and it is selected again once back at the
        // top.
        assertEquals("[0] true", selectedWhileScrolling(activity, R.id.precaution_list));
        assertEquals("[0] true", selectedWhileScrolling(activity, R.id.precaution_type_list));
    }

    /** Taps the first row of a short list, scrolls to its end and back: the rows seen selected, and the first's look. */
    private static String selectedWhileScrolling(VitalInfoActivity activity, int list) {
        RecyclerView recyclerView = activity.findViewById(list);
        // With no view cache, rows that leave the screen go through the recycled pool and are
        // rebound. A stale selected flag would then show up on another position.
        recyclerView.setItemViewCacheSize(0);
        int size = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        recyclerView.measure(size, size);
        recyclerView.layout(0, 0, 300, 300);
        recyclerView.getChildAt(0).performClick();
        Set<Integer> selected = new TreeSet<>();
        for (int step = -40; step < 40; step++) {
            // Forty steps of 60 pixels forward, then forty back. Both axes are scrolled so the
            // same helper works for a vertical list or a horizontal chip row.
            recyclerView.scrollBy(step < 0 ? 60 : -60, step < 0 ? 60 : -60);
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View row = recyclerView.getChildAt(i);
                if (row.isSelected()) selected.add(recyclerView.getChildAdapterPosition(row));
            }
        }
        // The TreeSet prints its sorted positions, for example "[0]".
        return selected + " " + recyclerView.getChildAt(0).isSelected();
    }

    @Test
    public void servicesAreFilteredByChipAndSearchAndATapOpensTheDialler() {
        putData();
        VitalInfoActivity activity = start(4);
        // Services are sorted by name, and the service chips by name: Hospital before Police.
        assertEquals(asList(CPS, NPP, PMU, VH), services(activity));
        assertEquals(asList("Hospital", "Police"), texts(activity, R.id.service_type_list, R.id.service_type_text));
        // Row 3 is Victoria Hospital (id 2), so its address is Street 2.
        View row = row(activity, R.id.service_list, 3);
        assertEquals(asList("Hospital", "4253031", "Street 2"), asList(text(row, R.id.service_type),
                text(row, R.id.service_telephone), text(row, R.id.service_address)));

        // Chip 0 is Hospital, which leaves PMU and VH.
        row(activity, R.id.service_type_list, 0).performClick();
        assertEquals(asList(PMU, VH), services(activity));
        ((EditText) activity.findViewById(R.id.search)).setText("police");
        // The search ignores case and combines with the chip: "police" within Hospitals leaves
        // only PMU.
        assertEquals(asList(PMU), services(activity));
        // The close button clears the search, and the Hospital chip alone applies again.
        activity.findViewById(R.id.close).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.search)).getText().toString());
        assertEquals(asList(PMU, VH), services(activity));

        // Row 0 is PMU, so the dialler opens with its number.
        row(activity, R.id.service_list, 0).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:2080000", dial.getData().toString());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void typeAndNameFiltersApplyAloneOrTogether() {
        putData();
        VitalInfoActivity activity = start(4);
        EditText search = activity.findViewById(R.id.search);
        search.setText("POLICE");
        // Uppercase text matches the same three names as lowercase.
        assertEquals(asList(CPS, NPP, PMU), services(activity));
        row(activity, R.id.service_type_list, 1).performClick();
        // The Police chip narrows the search result to CPS and NPP. Tapping Hospital replaces it,
        // leaving PMU, and tapping Hospital again deselects it.
        assertEquals(asList(CPS, NPP), services(activity));
        row(activity, R.id.service_type_list, 0).performClick();
        assertEquals(asList(PMU), services(activity));
        row(activity, R.id.service_type_list, 0).performClick();
        assertEquals(asList(CPS, NPP, PMU), services(activity));
        // An empty search with no chip shows all four.
        search.setText("");
        assertEquals(asList(CPS, NPP, PMU, VH), services(activity));
    }

    @Test
    public void aNewScreenStartsWithoutTheOldFiltersAndOfflineShowsTheStoredLists() {
        putData();
        ActivityController<VitalInfoActivity> first = Robolectric.buildActivity(VitalInfoActivity.class).setup();
        StubApi.waitFor(() -> count(first.get(), R.id.service_list) == 4 && count(first.get(), R.id.precaution_list) == 3
                && count(first.get(), R.id.service_type_list) == 2);
        ((EditText) first.get().findViewById(R.id.search)).setText("victoria");
        row(first.get(), R.id.service_type_list, 0).performClick();
        assertEquals(asList(VH), services(first.get()));
        // The first screen is fully destroyed before a new one is built.
        first.pause().stop().destroy();

        // With the stub stopped, the new screen shows all four stored services, with no search or
        // chip carried over, and the chips still filter.
        api.stop();
        VitalInfoActivity activity = start(4);
        assertEquals(asList(CPS, NPP, PMU, VH), services(activity));
        row(activity, R.id.service_type_list, 1).performClick();
        assertEquals(asList(CPS, NPP), services(activity));
    }
}
