/*
 * Extends the kiosk grid fragment with one toolbar action labelled Live News. Tapping the action's
 * custom view goes through onOptionsItemSelected, which asks the hosting LensingKiosk activity to
 * open the MiteVel screen. Every other menu item falls through to the base fragment.
 */
package at.apa.pdfwlclient.lensing.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.apa.pdfwlclient.lensing.LensingKiosk;
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R;

import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.ui.kioskcontent.KioskGridFragment;

public class MiteVelFragment extends KioskGridFragment {

    public static KioskGridFragment newInstance(Bundle args) {
        MiteVelFragment fragment = new MiteVelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never calls onCreateOptionsMenu, so the flip action
        // would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Inflates only while the menu has no visible items, so the flip item is not added a
        // second time when the menu is rebuilt.
        if (!menu.hasVisibleItems()) {
            inflater.inflate(R.menu.flip_menu, menu);
        }

        final MenuItem flipItem = menu.findItem(R.id.menu_flip);
        View actionView = flipItem.getActionView();

        ImageView imageView = actionView.findViewById(R.id.flip_button_vector);
        imageView.setImageResource(R.drawable.ic_cs_live_flip);

        TextView textView = actionView.findViewById(R.id.flip_button_text);
        textView.setText("Live News");

        // An item with a custom action view does not send its own clicks to onOptionsItemSelected,
        // so each click is passed on by hand with the same item.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(flipItem);
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_flip) {
            L.log("firebasetr", " **********  onOptionsItemSelected *****  " + item.toString());

            // Compares the exact class, so a subclass of LensingKiosk or any other host does
            // nothing, yet the item is still reported as handled.
            if (getActivity() != null && getActivity().getClass() == LensingKiosk.class) {

                ((LensingKiosk) getActivity()).openMiteVel();

            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
