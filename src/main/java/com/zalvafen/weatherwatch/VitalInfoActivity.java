/*
 * Two pages, precautions then services, with all four of their fragments' listener interfaces
 * implemented here. A type tap is passed on to the matching fragment's filter method as the type's
 * name, or as null. A precaution tap opens a dialog showing its name and description, and a
 * service tap opens the dialler with its telephone number.
 */
package com.zalvafen.weatherwatch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zalvafen.weatherwatch.common.DrawerActivity;
import com.zalvafen.weatherwatch.core.models.objects.Precaution;
import com.zalvafen.weatherwatch.core.models.objects.PrecautionType;
import com.zalvafen.weatherwatch.core.models.objects.Service;
import com.zalvafen.weatherwatch.core.models.objects.ServiceType;

/**
 * Emergency info: safety precautions and emergency services, each with its type chips. A chip
 * filters its list by the type's Name (the value stored in Precaution.Type and Service.Type); a
 * second tap on it clears the filter.
 */
public class VitalInfoActivity extends DrawerActivity implements
        PrecautionFragment.OnListFragmentInteractionListener,
        PrecautionFragment.OnPrecautionTypeListFragmentInteractionListener,
        ServicesFragment.OnListFragmentInteractionListener,
        ServicesFragment.OnServiceTypeListFragmentInteractionListener {

    /**
     * Kept as fields so the type callbacks reach the same instances the pager shows. The argument
     * 1 is passed straight through.
     */
    PrecautionFragment precautionFragment = PrecautionFragment.newInstance(1);
    ServicesFragment servicesFragment = ServicesFragment.newInstance(1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_vital_info);
            setUpDrawer(R.string.title_vital_info);

            // Page titles pair with fragments by index, in the same order.
            setUpPages(new Fragment[]{precautionFragment, servicesFragment},
                    new String[]{getString(R.string.tab_precautions), getString(R.string.tab_services)});
        } catch (Exception ex) {
            Log.e("onCreate", ex.getStackTrace().toString());
        }
    }

    @Override
    public void onPrecautionTypeListFragmentInteraction(PrecautionType item) {
        // A null item is passed on as a null name rather than dereferenced.
        precautionFragment.updatePrecautions(item == null ? null : item.Name);
    }

    @Override
    public void onListFragmentInteraction(Precaution item) {
        try {
            // The OK button has no listener, so it only dismisses the dialog.
            new AlertDialog.Builder(this)
                    .setTitle(item.Name)
                    .setMessage(item.Description)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } catch (Exception ex) {
            Log.e("onListFragmentInteraction", ex.getStackTrace().toString());
        }
    }

    @Override
    public void onServiceTypeListFragmentInteraction(ServiceType item) {
        // As with precautions, a null item becomes a null name.
        servicesFragment.updateFilterType(item == null ? null : item.Name);
    }

    @Override
    public void onListFragmentInteraction(Service item) {
        try {
            // ACTION_DIAL only fills in the number, and the user places the call.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.Telephone)));
        } catch (Exception ex) {
            Log.e("onListFragmentInteraction", ex.getStackTrace().toString());
        }
    }
}
