/*
 * Full-screen fragment that shows the stored QR code as a barcode above fixed instructions text.
 * onCreateView inflates the layout, onViewCreated looks up the image and text views, and
 * onActivityCreated renders the barcode into them. The rendering takes its size and format from
 * getContent and its content from SyncPreferences. This order matters, because onActivityCreated
 * writes to fields that are set only in onViewCreated. The options menu replaces any existing
 * items, and its cancel item closes the screen through back navigation.
 */
package app.screen.barcode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import app.config.SemanticStrings;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.MenuResourceIds;
import app.proxy.ViewIds;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.fragments.BaseNavigationFragment;
import com.selbero.azimov.services.SyncPreferences;

public class BarcodeFragment extends BaseNavigationFragment {

  private ImageView barcodeImage;
  private TextView instructionsView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(LayoutIds.barcode_fragment, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    Nav nav = getContent();

    int width = nav.getBarcodeWidth();
    int height = nav.getBarcodeHeight();
    String qrString = SyncPreferences.getQrCode();
    // Same rendering path as the barcode dialog; a failed encode leaves the image view empty.
    BarcodeBitmap barcodeBitmap = new BarcodeBitmap(width, height, nav.getBarcodeFormat(), qrString);

    barcodeImage.setImageBitmap(barcodeBitmap.toBitmap());
    instructionsView.setText(SemanticStrings.getQrAlertInstructions());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    barcodeImage = (ImageView) view.findViewById(ViewIds.iv_barcode);
    instructionsView = (TextView) view.findViewById(ViewIds.tv_barcode_instructions);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Clearing first drops items contributed by the activity or other fragments, so only the
    // barcode viewer's items appear.
    menu.clear();
    inflater.inflate(MenuResourceIds.menu_barcode_viewer, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == ViewIds.menu_item_cancel) {
      closeScreen();
    }

    // Returns true for every item, so all selections are consumed here, not just cancel.
    return true;
  }

  /**
   * Closes by simulating back navigation; nothing happens if the fragment is no longer attached to
   * an activity.
   */
  private void closeScreen() {
    ComponentActivity activity = getActivity();

    if (activity != null) {
      activity.onBackPressed();
    }
  }
}
